/*
 * Shows the result of a setting attempt. The status chooses a success or failure icon and title, a
 * native ad loads into the frame, and the single button notifies the optional Linstener and
 * dismisses. Back and outside taps are disabled, so that button is the user's only way to close
 * the dialog.
 */
package com.zenribex.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.common.ext.loadNative
import com.yl.wallpaper.qtang.R

class PermissionResultDialog(private val activity: Activity, private val status: Int = 0) : Dialog(activity, R.style.tvfcsk), View.OnClickListener {
    private var mLinstener: Linstener? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.kkyojmn_awdai_lbmivp)
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        initView()
    }

    private fun initView() {
        // status 0 means the setting succeeded, anything else means a permission is missing
        if (status == 0) {
            // The default status of 0 gives the success icon and title.
            findViewById<ImageView>(R.id.xehfxxb).setImageResource(R.mipmap.mzima_nkup)
            findViewById<TextView>(R.id.bjtxro).setText("尊享奇妙来电")
        } else {
            findViewById<ImageView>(R.id.xehfxxb).setImageResource(R.mipmap.ptpv_gggqnqn)
            findViewById<TextView>(R.id.bjtxro).setText("未开通相应权限，设置失败")
        }
        findViewById<TextView>(R.id.wblhu_bqrrsz).setOnClickListener(this)
        activity.loadNative(findViewById<FrameLayout>(R.id.dhdjxu), 1)
    }

    /**
     * Only one view registers this handler, so the view id is not checked.
     */
    override fun onClick(v: View?) {
        if (mLinstener != null) {
            mLinstener!!.onClick()
        }
        dismiss()
    }

    fun setSureListener(linstener: Linstener?) {
        mLinstener = linstener
    }

    interface Linstener {
        fun onClick()
    }
}
