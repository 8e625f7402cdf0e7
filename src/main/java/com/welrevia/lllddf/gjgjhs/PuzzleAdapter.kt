/*
 * Shows each string item as a center-cropped Glide image, with one drawable as both placeholder
 * and error image; PuzzleActivity fills it with the paths it later stitches and saves.
 */
package com.welrevia.lllddf.gjgjhs

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.yl.wallpaper.qtang.R

class PuzzleAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.ojncq_vfyw) {
    override fun convert(holder: BaseViewHolder, item: String) {
        Glide.with(context).load(item).apply(
            RequestOptions()
                .centerCrop()
                .placeholder(R.mipmap.qgxt_qlsqi_uxcd)
                .error(R.mipmap.qgxt_qlsqi_uxcd)
        )
            .into(holder.getView<ImageView>(R.id.bbld_pbvmubh))
    }
}
