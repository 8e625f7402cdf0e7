package com.zenribex.dialog

import android.animation.AnimatorSet
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle

/**
 * The dialogs' base: content from getContentViewId, a width that is a share of the screen's, and
 * optional enter and exit animations on the content.
 */
abstract class BaseDialog(context: Context) : Dialog(context) {
    abstract fun getContentViewId(): Int
    abstract fun init()
    abstract fun setWidthScale(): Float
    abstract fun setEnterAnim(): AnimatorSet?
    abstract fun setExitAnim(): AnimatorSet?

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getContentViewId())
        // Transparent, so only the layout's own shape shows around the content.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Width is a share of the screen: 1080 px × 0.8 gives 864 px. The height stays as the
        // window had it.
        window?.setLayout((context.resources.displayMetrics.widthPixels * setWidthScale()).toInt(), window!!.attributes.height)
        // init runs after setContentView, so the views it looks up exist.
        init()
    }

    override fun show() {
        super.show()
        setEnterAnim()?.apply { setTarget(window?.decorView); start() }
    }

    override fun dismiss() {
        setExitAnim()?.apply { setTarget(window?.decorView); start() }
        super.dismiss()
    }
}
