/*
 * Shows a dialog telling the user where in system settings to enable a refused permission, at 80%
 * width, with no animations and with a native ad. The code passed in picks a title and a settings
 * path that embeds the app name. Confirm notifies the listener and then dismisses; cancel only
 * dismisses.
 */
package com.zenribex.dialog

import android.animation.AnimatorSet
import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView
import com.common.ext.loadNative
import com.yl.wallpaper.qtang.R

class PermissionSettingsDialog(context: Context, code:Int) :
    BaseDialog(context) {

    var listener: OnSelectQuitListener? = null
    /**
     * Assigned in init from the constructor argument, so it is set before init() reads it.
     */
    var code:Int=1
    override fun getContentViewId(): Int = R.layout.gmanjd_koli
    var tcontext: Context? = null

    init {
        tcontext = context
        this.code=code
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

    /**
     * An Activity context is required for the ad cast; codes 1 and 5 share the storage text, and
     * any other unmatched code keeps the layout's defaults.
     */
    override fun init() {
        //原生广告
        loadNative(tcontext as Activity,findViewById<FrameLayout>(R.id.dhdjxu),1)
        when(code){
            CAMERA_AND_SAVE_AUTH->{
                findViewById<TextView>(R.id.wwlpmn).text="无法使用相机"
                findViewById<TextView>(R.id.wtwxhg_tqopm).text="在【设置】>【应用程序】>【${tcontext?.resources?.getString(com.qq.e.R.string.app_name)}】>【权限】>【相机】中启用照相机"
            }
            LOCATION_AUTH->{
                findViewById<TextView>(R.id.wwlpmn).text="无法使用位置权限"
                findViewById<TextView>(R.id.wtwxhg_tqopm).text="在【设置】>【应用程序】>【${tcontext?.resources?.getString(com.qq.e.R.string.app_name)}】>【权限】>【位置】中启用位置权限"
            }
            4->{
                findViewById<TextView>(R.id.wwlpmn).text="无法使用发短信权限"
                findViewById<TextView>(R.id.wtwxhg_tqopm).text="在【设置】>【应用程序】>【${tcontext?.resources?.getString(com.qq.e.R.string.app_name)}】>【权限】>【信息】> 启用发送短信"
            }
            1, 5->{
                findViewById<TextView>(R.id.wwlpmn).text="无法使用存储权限"
                findViewById<TextView>(R.id.wtwxhg_tqopm).text="在【设置】>【应用程序】>【${tcontext?.resources?.getString(com.qq.e.R.string.app_name)}】>【权限】>【存储】中启用照片存储权限"
            }
        }

        //确定
        findViewById<TextView>(R.id.wvbvi).setOnClickListener {
            // Here wvbvi is the confirm button, the reverse of PermissionGuideDialog, so only it
            // notifies the listener before closing.
            listener?.sure()
            dismiss()
        }
        //取消
        findViewById<TextView>(R.id.sclnc_ahutuxb).setOnClickListener { dismiss() }
    }

    fun setOnSelectButtonListener(listener: OnSelectQuitListener?) {
        this.listener = listener
    }

    interface OnSelectQuitListener {
        fun sure()
    }



}
