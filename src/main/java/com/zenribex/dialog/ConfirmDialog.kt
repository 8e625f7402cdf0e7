/*
 * Yes/no dialog inflated from its own layout, which can also be closed with back or an outside
 * tap. The confirm view notifies up to two independent listeners before dismissing: first the
 * Linstener set by setSureListener, then the OnSelectButtonListener. The cancel view just
 * dismisses.
 */
package com.zenribex.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.yl.wallpaper.qtang.R

class ConfirmDialog(activity: Activity) : Dialog(activity, R.style.tvfcsk), View.OnClickListener {
    private var mLinstener: Linstener? = null
    var listener: OnSelectButtonListener? = null
    private val activity: Activity
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mxxtglg_iowerw)
        setCanceledOnTouchOutside(true)
        setCancelable(true)
        initView()
    }

    private fun initView() {
        val tv_sure = findViewById<TextView>(R.id.epfbw_xseuwz)
        tv_sure.setOnClickListener(this)
        findViewById<TextView>(R.id.qgqape).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // Both buttons go through this one handler and are told apart by view id; clicks from any
        // other view do nothing.
        when (v?.id) {
            R.id.epfbw_xseuwz -> {
                if (mLinstener != null) {
                    mLinstener!!.onClick()
                }
                listener?.sure()
                dismiss()
            }
            R.id.qgqape -> dismiss()
        }
    }

    fun setSureListener(linstener: Linstener?) {
        mLinstener = linstener
    }

    interface Linstener {
        fun onClick()
    }

    fun setOnSelectButtonListener(l: OnSelectButtonListener?) {
        listener = l
    }

    interface OnSelectButtonListener {
        fun sure()
    }

    init {
        this.activity = activity
    }
}
