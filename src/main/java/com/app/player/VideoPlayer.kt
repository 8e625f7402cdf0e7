package com.app.player

import android.content.Context
import android.util.AttributeSet
import cn.jzvd.Jzvd
import cn.jzvd.JzvdStd

/**
 * The call-show video player, on JiaoZiVideoPlayer, with the volume kept for every video it
 * prepares.
 */
class VideoPlayer(context: Context, attrs: AttributeSet?) : JzvdStd(context, attrs) {

    override fun onPrepared() {
        super.onPrepared()
        // Each video prepares a fresh media interface, so the kept volume is applied again here.
        mediaInterface?.setVolume(volume.toFloat(), volume.toFloat())
    }

    companion object {
        /**
         * This is shared by every player in the process.
         */
        private var volume = 1

        /** 0 mutes, 1 plays at full volume; it holds for the playing video and the next ones. */
        fun setVolume(volume: Int) {
            this.volume = volume
            // This reaches only a player already set up; the others pick the volume up in
            // onPrepared.
            Jzvd.CURRENT_JZVD?.mediaInterface?.setVolume(volume.toFloat(), volume.toFloat())
        }

        fun releaseAllVideos() = Jzvd.releaseAllVideos()
        fun goOnPlayOnResume() = Jzvd.goOnPlayOnResume()
        fun goOnPlayOnPause() = Jzvd.goOnPlayOnPause()
        fun setVideoImageDisplayType(type: Int) = Jzvd.setVideoImageDisplayType(type)
    }
}
