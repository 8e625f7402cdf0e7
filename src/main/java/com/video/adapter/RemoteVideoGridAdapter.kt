/*
 * Binds remote video entries into grid cells. Picasso loads each preview image with a corner
 * radius of 12, and the name becomes the label. A marker view is shown only on the entry whose
 * download save path equals the path stored under "CallPhoneVideo". That stored path is cleared
 * whenever the app is not the default phone app, and the comparison then runs against the cleared
 * value.
 */
package com.video.adapter

import android.text.TextUtils
import android.widget.ImageView
import com.evnorio.ddsszx.VideoListResponse
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.download.task.DownloadUtils
import com.squareup.picasso.Picasso
import com.image.transform.RoundedCornersTransform
import com.quatator.jkhjbj.SpUtils as PrefsUtils
import com.mitario.uijkkn.PhoneCallUtils as CallAppUtils
import com.yl.wallpaper.qtang.R

class RemoteVideoGridAdapter : BaseQuickAdapter<VideoListResponse.DataDTO, BaseViewHolder>(
    R.layout.glimc_uylht
) {
    override fun convert(holder: BaseViewHolder, item: VideoListResponse.DataDTO) {
        val thumb = holder.getView<ImageView>(R.id.dywmny)

        if (!TextUtils.isEmpty(item.pvurl)) {
            Picasso.get().load(item.pvurl).transform(RoundedCornersTransform(12)).into(thumb)
        } else {
            // Cancelling the pending load stops a recycled cell from later receiving an earlier
            // item's image.
            Picasso.get().cancelRequest(thumb)
            thumb.setImageDrawable(null)
        }
        // An empty name clears the text, so a recycled cell shows nothing stale.
        holder.setText(R.id.iagnkp_ysgilwv, item.nm)
        // The saved call video only counts while this app is the default phone app
        if (!CallAppUtils.isDefaultPhoneCallApp(context)) {
            PrefsUtils.set("CallPhoneVideo", "")
        }
        if (DownloadUtils.getVideoSavePath(item.url) == PrefsUtils.getString("CallPhoneVideo")){
            holder.setVisible(R.id.xnorevg, true)
        }else{
            holder.setVisible(R.id.xnorevg, false)
        }
    }
}
