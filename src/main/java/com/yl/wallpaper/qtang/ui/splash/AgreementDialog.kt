/*
 * Shows the first-start consent text, built in code, with two clickable spans that open
 * AgreementWebActivity on a named document. The user's choice is reported through
 * AgreementCallBack. Back presses and outside taps cannot close the dialog, so one of the two
 * buttons must be pressed. Each button dismisses the dialog before it calls back.
 */
package com.yl.wallpaper.qtang.ui.splash

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.app.ui.web.AgreementWebActivity
import com.yl.wallpaper.qtang.R

/**
 * The consent dialog of the first start: agree goes on, decline closes the splash. Its two links
 * open the user agreement and the privacy policy.
 */
class AgreementDialog(private val activity: Activity, private val callBack: AgreementCallBack) :
    Dialog(activity, R.style.tvfcsk) {

    /**
     * onAgree follows the agree button and onDelay the decline button; inside this dialog nothing
     * else calls them.
     */
    interface AgreementCallBack {
        fun onAgree()
        fun onDelay()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_agreement)
        // Without this, a back press or an outside tap would close the dialog and neither callback
        // would run.
        setCancelable(false)
        val appName = activity.getString(R.string.app_name)
        val content = SpannableStringBuilder("欢迎使用$appName！请您阅读并同意")
        link(content, "《用户协议》", "user_agreement")
        content.append("和")
        link(content, "《隐私政策》", "privacy_agreement")
        content.append("，我们将严格按照其中的约定收集、使用和保护您的个人信息。")
        findViewById<TextView>(R.id.tv_agreement_content).apply {
            text = content
            // The ClickableSpans react to taps only with LinkMovementMethod set; without it the
            // two links would be plain text.
            movementMethod = LinkMovementMethod.getInstance()
        }
        findViewById<TextView>(R.id.tv_agree).setOnClickListener {
            // The dialog is gone before the callback runs, so the callback may finish the
            // activity.
            dismiss()
            callBack.onAgree()
        }
        findViewById<TextView>(R.id.tv_disagree).setOnClickListener {
            dismiss()
            callBack.onDelay()
        }
    }

    private fun link(content: SpannableStringBuilder, label: String, document: String) {
        // The start is taken before the label is appended, so the span covers exactly the label.
        // For example, with content 20 chars long, the 6-char 《用户协议》 gets the span 20 to 26.
        // EXCLUSIVE_EXCLUSIVE keeps text appended later, such as 和, outside the span.
        val start = content.length
        content.append(label)
        content.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                activity.startActivity(
                    Intent(activity, AgreementWebActivity::class.java)
                        .putExtra("url", document).putExtra("type", 1)
                )
            }
        }, start, content.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    companion object {
        /**
         * The dialog keeps the activity so that the links can start AgreementWebActivity from it.
         */
        fun showAgreementDialog(activity: Activity, callBack: AgreementCallBack) =
            AgreementDialog(activity, callBack).show()
    }
}
