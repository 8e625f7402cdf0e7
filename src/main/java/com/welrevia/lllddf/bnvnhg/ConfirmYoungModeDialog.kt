/*
 * Confirmation dialog for switching the young mode. The question it shows depends on the current
 * mode. The confirm button calls the listener's sure() before dismissing, and the cancel button
 * only dismisses.
 */
package com.welrevia.lllddf.bnvnhg

import android.animation.AnimatorSet
import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView

import com.zenribex.dialog.BaseDialog
import com.common.ext.loadNative
import com.yl.wallpaper.qtang.R

/**
 * 二次弹框确认
 */
class ConfirmYoungModeDialog(context: Context, isOpenMode: Boolean) : BaseDialog(context) {
    /**
     * Kept for init(), which casts it to Activity, so the dialog must be built with an Activity
     * context.
     */
    private var tcontext: Context? = context
    var listener: OnSelectQuitListener? = null
    private var mIsOpenMode: Boolean = false

    init {
        mIsOpenMode = isOpenMode
    }

    override fun getContentViewId(): Int {
        return R.layout.leluaqa_vjsacfh
    }

    override fun init() {
        loadNative(tcontext as Activity,findViewById<FrameLayout>(R.id.wzphbjo), 1)
        // True means the mode is on now, so the dialog asks whether to turn it off.
        if (mIsOpenMode){
            findViewById<TextView>(R.id.gsbmvg).text = "确认关闭青少年模式吗？"
        }else{
            findViewById<TextView>(R.id.gsbmvg).text = "确认开启青少年模式吗？"
        }
        findViewById<TextView>(R.id.zodef_rybeyj).setOnClickListener {
            listener?.sure()
            dismiss()

        }
        findViewById<TextView>(R.id.odyp_spzhera).setOnClickListener {
            dismiss()
        }
    }

    /**
     * With no listener set, confirming just closes the dialog.
     */
    fun setOnSelectButtonListener(listener: OnSelectQuitListener?) {
        this.listener = listener
    }

    interface OnSelectQuitListener {
        fun sure()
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

}
