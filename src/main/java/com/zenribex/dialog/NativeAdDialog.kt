/*
 * Dialog that hosts a native ad and stays open only while both BasisTask switches are on;
 * otherwise init dismisses it at once. The close image also dismisses it. Back presses and outside
 * taps reach dismiss through Dialog's cancel, so every closing path runs the overridden dismiss,
 * which notifies the DismissListener first.
 */
package com.zenribex.dialog

import android.animation.AnimatorSet
import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import android.widget.ImageView
import com.androidx.basis.BasisTask
import com.common.ext.loadNative
import com.yl.wallpaper.qtang.R

class NativeAdDialog(private val mcontext: Context) : BaseDialog(mcontext) {
    private var mListener: DismissListener? = null
    override fun init() {
        findViewById<ImageView>(R.id.htfojwf_pkeqxjh).setOnClickListener {
            dismiss()
        }
        if (BasisTask.isTotalWOnoff() && BasisTask.isInsideLOnoff()){
            // The cast requires that the dialog was built with an Activity context; any other
            // Context throws ClassCastException here.
            val activity = mcontext as Activity
            val viewGroup = findViewById<FrameLayout>(R.id.dhdjxu)
            activity.loadNative(viewGroup, 1)
        }else{
            dismiss()
        }
    }

    fun setDismissListener(listener: DismissListener) {
        mListener = listener
    }

    override fun getContentViewId(): Int {
        return R.layout.mfhi_hgne_hcvhu
    }

    override fun setEnterAnim(): AnimatorSet? {
        return null
    }

    override fun setExitAnim(): AnimatorSet? {
        return null
    }

    override fun setWidthScale(): Float {
        return 0.8f
    }

    override fun dismiss() {
        if (mListener != null) {
            mListener!!.onDismiss()
        }
        super.dismiss()
    }

    interface DismissListener {
        fun onDismiss()
    }
}
