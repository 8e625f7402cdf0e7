/*
 * Binds each string item to a center-cropped Glide image and lets a second view in the cell report
 * that row's position to an optional delete listener; the adapter changes no data itself.
 */
package com.welrevia.lllddf.gjgjhs

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.quatator.jkhjbj.DoubleClickHelper
import com.yl.wallpaper.qtang.R

class DeletableImageAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.rurp_fvdunl) {
    override fun convert(holder: BaseViewHolder, item: String) {
        Glide.with(context).load(item).apply(
            RequestOptions()
                .centerCrop()
                .placeholder(R.mipmap.qgxt_qlsqi_uxcd)
                .error(R.mipmap.qgxt_qlsqi_uxcd)
        )
            .into(holder.getView<ImageView>(R.id.czupcn))

        DoubleClickHelper.doubleClick(
            holder.getView<View>(R.id.qzxg_ppruoqe),
            object : DoubleClickHelper.OnEvent {
                override fun onEventClick() {
                    // The position is read when the event fires, not at bind time, so it reflects
                    // rows removed earlier; with no listener set the event does nothing.
                    listener?.delete(holder.adapterPosition)
                }
            }
        )
    }
    private var listener:OnDeleteButtonListener? =null
    fun setOnDeleteButtonListener(listener: OnDeleteButtonListener?) {
        this.listener = listener
    }
    interface OnDeleteButtonListener {
        fun delete(position: Int)
    }}
