/*
 * A confirm dialog whose text depends on step: 1 shows the unsaved-stitched-image prompt, and any
 * other value shows the save-locally prompt. init fills a FrameLayout through loadNative and wires
 * two buttons. Each button calls the listener given to setOnSureListener, then dismisses the
 * dialog.
 */
package com.welrevia.lllddf.gjgjhs

import android.animation.AnimatorSet
import android.app.Activity
import android.widget.FrameLayout
import android.widget.TextView
import com.zenribex.dialog.BaseDialog
import com.common.ext.click
import com.common.ext.loadNative
import com.yl.wallpaper.qtang.R

class PuzzleDialog(
    val activity: Activity,
    private val step:Int
) :
    BaseDialog(
        activity
    ) {
    var onClickListen: OnClickListener? = null
    interface OnClickListener {
        fun onClickCancel()
        fun onClickAgree()
    }
    override fun init() {
        loadNative(activity,findViewById<FrameLayout>(R.id.ynobx_vochoz),1)
        if (step == 1) {
            findViewById<TextView>(R.id.vyvcjyv).text="拼接的长图还未保存，是否看视频保存？"
        } else {
            findViewById<TextView>(R.id.vyvcjyv).text="是否观看视频保存至本地？"
        }
        click(findViewById<TextView>(R.id.rvdcumv_hhgd)){
            // The listener runs before dismiss, so a listener that finishes the activity does so
            // while the dialog is still showing.
            onClickListen?.onClickCancel()
            dismiss()
        }
        click(findViewById<TextView>(R.id.lart)){
            onClickListen?.onClickAgree()
            dismiss()
        }
    }
    fun setOnSureListener(listener: OnClickListener) {
        onClickListen = listener
    }
    override fun setEnterAnim(): AnimatorSet? = null

    override fun setExitAnim(): AnimatorSet? = null

    override fun getContentViewId(): Int = R.layout.kbjqjr_zwnpu_fdghjz

    override fun setWidthScale(): Float = 0.9F
}
