/*
 * An options dialog for one ColumnListResponse.Data item that shows its title and singer. It
 * offers a close icon plus two actions, onSetCl and onSetRing. Each action calls the listener if
 * one is set and then dismisses. The close icon only dismisses. Unlike the other dialogs, it calls
 * loadNative with only the container.
 */
package com.zenribex.dialog

import android.animation.AnimatorSet
import android.app.Activity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.appdata.model.ColumnListResponse as SongResponse
import com.common.ext.click
import com.common.ext.loadNative
import com.yl.wallpaper.qtang.R

class SongOptionDialog(private val activity: Activity, private var bean: SongResponse.Data? = null) : BaseDialog(activity){

    override fun getContentViewId() = R.layout.dialog_song_option

    override fun init() {
        activity.loadNative(findViewById<FrameLayout>(R.id.song_ad_container))
        // When bean is null, both text views get null text, which a TextView shows as empty.
        findViewById<TextView>(R.id.tv_song_title).text = bean?.title
        findViewById<TextView>(R.id.tv_song_singer).text = bean?.singer

        findViewById<ImageView>(R.id.iv_song_close).click { dismiss() }
        findViewById<TextView>(R.id.tv_set_cl).click {
            mLinstener?.onSetCl()
            dismiss()
        }
        findViewById<TextView>(R.id.tv_set_ring).click {
            mLinstener?.onSetRing()
            dismiss()
        }

    }

    override fun setWidthScale(): Float {
        return 1f
    }

    override fun setEnterAnim(): AnimatorSet? {
        return null
    }

    override fun setExitAnim(): AnimatorSet? {
        return null
    }

    interface Linstener{
        fun onSetCl()
        fun onSetRing()
    }

    /**
     * The click lambdas read this field at tap time, so a listener set after init still takes
     * effect.
     */
    private var mLinstener: Linstener? = null

    fun setButtonListener(listener: Linstener?) {
        this.mLinstener = listener
    }

}
