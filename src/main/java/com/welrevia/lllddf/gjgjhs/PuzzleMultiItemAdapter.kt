/*
 * A two-type list over PuzzleItem: addItemType maps each item's reported type to a layout. Type 1
 * rows load item.url into an image and show one of two backgrounds according to item.isChecked.
 * Type 2 rows collapse their container to zero height. The image's id is registered for child
 * clicks, so the host gets those taps; changing isChecked and refreshing the row are left to the
 * host.
 */
package com.welrevia.lllddf.gjgjhs

import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.yl.wallpaper.qtang.R

class PuzzleMultiItemAdapter(
    data: MutableList<PuzzleItem>,
    intentType: Int
) :
    BaseMultiItemQuickAdapter<PuzzleItem, BaseViewHolder>(data) {
    private var intentType: Int = 3;

    init {
        addItemType(1, R.layout.rodjr_xncyi_xrdlcjt)
        addItemType(2, R.layout.lampksv_fvrhg_eabnvjm)
        addChildClickViewIds(R.id.fyzwcw_jojzd)
        this.intentType = intentType
    }

    override fun convert(holder: BaseViewHolder, item: PuzzleItem) {
        when (holder.itemViewType) {
            1 -> {
                val ivLogo = holder.getView<ImageView>(R.id.fyzwcw_jojzd)
                val tvUse = holder.getView<ImageView>(R.id.qzxg_ppruoqe)
                Glide.with(context).load(item.url).apply(
                    RequestOptions()
                        .centerCrop()
                        .placeholder(R.mipmap.qgxt_qlsqi_uxcd)
                        .error(R.mipmap.qgxt_qlsqi_uxcd)
                )

                    .into(ivLogo)
                if (item.isChecked) {
                    tvUse.setBackgroundResource(R.mipmap.tclo_lacws)
                } else {
                    tvUse.setBackgroundResource(R.mipmap.nbhiww_ipih_sctvara)
                }

            }
            2->{
                val layoutParams = holder.getView<FrameLayout>(R.id.lathzw).layoutParams
                // Height 0 keeps type-2 rows in the data and positions while they take no space on
                // screen; any type other than 1 or 2 is bound with nothing.
                layoutParams.height = 0
                holder.getView<FrameLayout>(R.id.lathzw).layoutParams = layoutParams
            }
        }
    }
}
