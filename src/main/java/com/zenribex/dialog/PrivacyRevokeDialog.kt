/*
 * A dialog that asks the user to confirm revoking privacy consent, built on BaseDialog through its
 * override hooks. These supply the layout, the setup in init, a width scale of 0.8 and no enter or
 * exit animation. Tapping sure calls onClickSure and then dismisses, while cancel only dismisses.
 * The body text joins fixed Chinese segments with the app name inserted three times.
 */
package com.zenribex.dialog

import android.animation.AnimatorSet
import android.app.Activity
import android.widget.FrameLayout
import android.widget.TextView
import com.common.ext.click
import com.common.ext.loadNative
import com.widget.span.SpannableTextBuilder
import com.yl.wallpaper.qtang.R

/**
 * 隐私撤销
 */
class PrivacyRevokeDialog(val activity: Activity): BaseDialog(activity) {

    /**
     * Set either directly or through setSureListen. When it is null, a sure tap only dismisses the
     * dialog.
     */
    var onClickListen:OnClickListen ?=null

    override fun getContentViewId() = R.layout.dialog_privacy_revoke

    override fun init() {
        activity.loadNative(findViewById<FrameLayout>(R.id.ad_container),1)
        findViewById<TextView>(R.id.tv_revoke_sure).click {
            onClickListen?.onClickSure()
            dismiss()

        }
        findViewById<TextView>(R.id.tv_revoke_cancel).click {
            dismiss()
        }
        // Segments are appended in reading order. The app_name string resource is read at each of
        // its three places, so the message follows whatever name the resources hold.
        SpannableTextBuilder.with(findViewById<TextView>(R.id.tv_revoke_content))
                .append("撤销同意隐私政策及用户协议后，将清空当前所有信息并退出应用。如果您撤回对").append(context.getString(R.string.app_name))
                .append("隐私政策的同意，我们将会停止收集您的个人信息，并按照法律规定删除应用所收集的个人信息，但其他法律法规对于个人信息保存期限有明确规定的除外。因为").append(
                        context.getString(R.string.app_name))
                .append("服务的提供依赖于必要的个人信息收集，如您撤销同意，则视为您不同意我们继续向您提供").append(
                        context.getString(R.string.app_name)).append("的服务。确定撤销?")
                .create()
    }

    /**
     * 0.8 is returned to BaseDialog as the width scale, compared with 1 in the song option dialog.
     */
    override fun setWidthScale(): Float {
      return 0.8f
    }

    /**
     * Returning null here and from setExitAnim gives BaseDialog no AnimatorSet for showing or
     * closing.
     */
    override fun setEnterAnim(): AnimatorSet? {
       return null
    }

    override fun setExitAnim(): AnimatorSet? {
        return null
    }

    interface OnClickListen{
        fun onClickSure()
    }

    fun setSureListen(onClickListen :OnClickListen){
        this.onClickListen=onClickListen
    }

}
