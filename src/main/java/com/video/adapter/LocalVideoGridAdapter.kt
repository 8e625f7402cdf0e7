package com.video.adapter

import android.provider.MediaStore
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.evnorio.ddsszx.LocalVideoItem
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.image.transform.GlideRoundedCornersTransform
import com.quatator.jkhjbj.SpUtils as PrefsUtils
import com.mitario.uijkkn.PhoneCallUtils as CallAppUtils
import com.yl.wallpaper.qtang.R

class LocalVideoGridAdapter :
    BaseQuickAdapter<LocalVideoItem, BaseViewHolder>(R.layout.glimc_uylht) {

    override fun convert(holder: BaseViewHolder, item: LocalVideoItem) {
        Glide.with(context).clear(holder.getView<ImageView>(R.id.dywmny))
        if (item.contentUri != null) {
            // The thumbnail is looked up by the item's numeric id, not its content URI; a null
            // result leaves the view cleared.
            val thumbNailBitmap = MediaStore.Video.Thumbnails.getThumbnail(
                context.contentResolver,
                item.id, MediaStore.Video.Thumbnails.MINI_KIND, null
            )
            if (thumbNailBitmap != null) {
                Glide.with(context)
                    .load(thumbNailBitmap)
                    .transform(GlideRoundedCornersTransform(12))
                    .into(holder.getView<ImageView>(R.id.dywmny))
            }
        }
        // The duration is shown as mm:ss
        val countdown = item.duration / 1000
        val minutes = String.format("%02d:", countdown / 60)
        // Single-digit seconds get a leading zero, so 7 seconds shows as 00:07 and 90 as 01:30.
        if (countdown % 60 < 10) {
            holder.setText(R.id.iagnkp_ysgilwv, minutes + "0" + countdown % 60)
        } else {
            holder.setText(R.id.iagnkp_ysgilwv, minutes + countdown % 60)
        }
        // The saved call video only counts while this app is the default phone app
        if (!CallAppUtils.isDefaultPhoneCallApp(context)) {
            PrefsUtils.set("CallPhoneVideo", "")
        }

        // Local items match the stored value by their content URI string, unlike remote items
        // which use a save path.
        if (item.contentUri.toString() == PrefsUtils.getString("CallPhoneVideo")){
            holder.setVisible(R.id.xnorevg, true)
        }else{
            holder.setVisible(R.id.xnorevg, false)
        }
    }
}
