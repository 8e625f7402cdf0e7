/*
 * A centered, cancelable confirmation dialog that passes its ad_container frame and 1 to the
 * activity's loadNative and reports a confirm tap to an optional listener. Both buttons use
 * ClickListener, which acts on the tapped view's id: t3sure1 calls sure() and then dismisses, and
 * t3 only dismisses. The listener can be set through the property or setOnSelectButtonListener. It
 * is read at tap time, so it only needs to be set before the user taps.
 */
package com.zenribex.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import com.common.ext.loadNative
import com.yl.wallpaper.qtang.R

class ConfirmDialog(private val activity: Activity) : Dialog(activity, R.style.confirm_dialog_theme) {
    var listener: OnSelectButtonListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_confirm)
        setCanceledOnTouchOutside(true)
        setCancelable(true)
        val window = window!!
        val params = window.attributes
        params.gravity = Gravity.CENTER
        // Color 0 is fully transparent, so only the layout's own drawing shows instead of the
        // theme's window background.
        window.setBackgroundDrawable(ColorDrawable(0))

        initView()
    }

    private fun initView() {
        val layout = findViewById<FrameLayout>(R.id.ad_container)
        activity.loadNative(layout,1)
        findViewById<View>(R.id.t3).setOnClickListener(ClickListener())
        findViewById<View>(R.id.t3sure1).setOnClickListener(ClickListener())
    }

    fun setOnSelectButtonListener(l: OnSelectButtonListener?) {
        listener = l
    }

    private inner class ClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            when (v.id) {
                R.id.t3sure1 -> {
                    // The listener runs before dismiss, while the dialog is still showing. With no
                    // listener set, the tap only closes the dialog.
                    listener?.sure()
                    dismiss()
                }
                R.id.t3 -> dismiss()
            }
        }
    }

    interface OnSelectButtonListener {
        fun sure()
    }
}
