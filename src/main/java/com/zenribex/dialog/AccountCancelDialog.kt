/*
 * Confirmation dialog for cancelling an account, built on BaseDialog. A step of 1 and any other
 * step get different confirm labels and warning texts. Each warning has one clause rendered red
 * through Html.fromHtml. Confirming calls the registered listener's onClickAgree and then
 * dismisses, while the cancel view only dismisses. init also loads a native ad into the dialog's
 * frame.
 */
package com.zenribex.dialog

import android.animation.AnimatorSet
import android.app.Activity
import android.text.Html
import android.widget.FrameLayout
import android.widget.TextView
import com.common.ext.click
import com.common.ext.loadNative
import com.yl.wallpaper.qtang.R

class AccountCancelDialog(val activity: Activity, private var step:Int) :
    BaseDialog(activity) {
    var onClickListen: OnClickListen? = null
    override fun init() {
        activity.loadNative(findViewById<FrameLayout>(R.id.dhdjxu), 1)
        if (step == 1) {
            findViewById<TextView>(R.id.uoftt_ygvwrq).text = "确定"
            findViewById<TextView>(R.id.gsbmvg).text =
                Html.fromHtml("我们将<font color=\"#FF3E3E\">彻底删除你的相关信息</font>，一旦删除将不可恢复，请确认是否注销")
        } else {
            findViewById<TextView>(R.id.uoftt_ygvwrq).text = "注销"
            findViewById<TextView>(R.id.gsbmvg).text =
                Html.fromHtml("注销账号是<font color=\"#FF3E3E\">不可恢复的操作，</font>操作之前请确认与账号相关的服务均可进行妥善处理")
        }
        // The listener runs before dismiss, so it sees the dialog still showing; with no listener
        // set, confirming only closes the dialog.
        findViewById<TextView>(R.id.uoftt_ygvwrq).click {
            onClickListen?.onClickAgree()
            dismiss()
        }
        findViewById<TextView>(R.id.ustc).click {
            dismiss()
        }
    }

    fun setSurekListen(onClickListen: OnClickListen) {
        this.onClickListen = onClickListen
    }

    interface OnClickListen {
        fun onClickAgree()
    }

    override fun getContentViewId(): Int {
        return R.layout.bboutf_glzidma_ntymchr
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
