/*
 * Confirmation dialog built on BaseDialog, shown at 80% of the width with no enter or exit
 * animation. When it is set up, it loads a native view into a container and wires two buttons. The
 * confirm button calls the listener's sure() and then dismisses, while the other button only
 * dismisses. A listener can be set or replaced with either setter at any time before a click.
 */
package com.mitario.uijkkn

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import com.zenribex.dialog.BaseDialog
import com.common.ext.loadNative
import com.yl.wallpaper.qtang.R

class QuitDialog : BaseDialog {
    private var listener: OnSelectQuitListener? = null
    private val contentViewId: Int
    var tcontext: Context?

    override fun getContentViewId(): Int {
        return contentViewId
    }

    override fun init() {
        // The dialog must be built with an Activity; any other Context fails this cast when init
        // runs.
        val activity = tcontext as Activity
        loadNative(activity, findViewById<FrameLayout>(R.id.dhdjxu), 1)

        findViewById<View>(R.id.qzojzng).setOnClickListener {
            if (listener != null) {
                listener!!.sure()
            }
            dismiss()
        }
        findViewById<View>(R.id.yrjeqt_cdhlsm).setOnClickListener { dismiss() }
    }

    override fun setWidthScale(): Float {
        return 0.8f
    }

    override fun setEnterAnim(): Nothing? {
        return null
    }

    override fun setExitAnim(): Nothing? {
        return null
    }

    fun getListener(): OnSelectQuitListener? {
        return listener
    }

    fun setListener(listener: OnSelectQuitListener?) {
        this.listener = listener
    }

    constructor(context: Context) : super(context) {
        contentViewId = R.layout.pjpv_limb_dirxkp
        tcontext = context
    }

    /**
     * Does the same as setListener.
     */
    fun setOnSelectButtonListener(listener: OnSelectQuitListener?) {
        this.listener = listener
    }

    interface OnSelectQuitListener {
        fun sure()
    }
}
