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

class RemoteVideoListAdapter :
    BaseQuickAdapter<VideoListResponse.DataDTO, BaseViewHolder>(R.layout.zyild_nyiz_xtfdtk) {
    override fun convert(holder: BaseViewHolder, item: VideoListResponse.DataDTO) {
        val cover = holder.getView<ImageView>(R.id.dywmny)

        // Items with no preview URL cancel the cover's pending load and clear it.
        if (!TextUtils.isEmpty(item.pvurl)) {
            Picasso.get().load(item.pvurl).transform(RoundedCornersTransform(5)).into(cover)
        } else {
            Picasso.get().cancelRequest(cover)
            cover.setImageDrawable(null)
        }
        // An empty name clears the text, so a recycled cell shows nothing stale.
        holder.setText(R.id.iagnkp_ysgilwv, item.nm)
        // The saved call video only counts while this app is the default phone app
        if (!CallAppUtils.isDefaultPhoneCallApp(context)) {
            PrefsUtils.set("CallPhoneVideo", "")
        }
        // A remote item counts as current only if its local save path equals the stored path; an
        // empty stored value never matches a real path.
        if (DownloadUtils.getVideoSavePath(item.url) == PrefsUtils.getString("CallPhoneVideo")){
            holder.setVisible(R.id.xnorevg, true)
        }else{
            holder.setVisible(R.id.xnorevg, false)
        }
    }
}
