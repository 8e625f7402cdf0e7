/*
 * Shows a confirmation dialog built from the layout and width scale returned below, with null
 * enter and exit animation sets. init casts mContext to Activity, so the dialog must be
 * constructed with an Activity. Callers register an OnClickListen through setOnClickAgree before
 * show.
 */
package com.app.main.cookbook

import android.animation.AnimatorSet
import android.app.Activity
import android.content.Context
import com.zenribex.dialog.BaseDialog
import com.common.ext.click
import com.common.ext.loadNative
import com.yl.wallpaper.qtang.R
import kotlinx.android.synthetic.main.hlrfxw_xxmmwcq.*

class ConfirmDialog(private val mContext: Context) : BaseDialog(mContext) {

    var onClickListen: OnClickListen? = null

    override fun init() {
        // Agree invokes the listener only when one is set, then dismisses either way.
        uoftt_ygvwrq.click {
            onClickListen?.onClickAgree()
            dismiss()
        }
        ustc.click {
            dismiss()
        }
        (mContext as Activity).loadNative(sdaku_puvblbe, 1)
    }

    fun setOnClickAgree(onClickListen: OnClickListen) {
        this.onClickListen = onClickListen
    }

    interface OnClickListen {
        fun onClickAgree()
    }

    override fun setEnterAnim(): AnimatorSet? {
        return null
    }

    override fun setExitAnim(): AnimatorSet? {
        return null
    }

    override fun getContentViewId(): Int {
        return R.layout.hlrfxw_xxmmwcq
    }

    override fun setWidthScale(): Float {
        return 0.8f
    }
}
