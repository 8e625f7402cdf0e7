/*
 * Shows a permission-explanation dialog at 80% of the screen width with no enter or exit
 * animation, and loads a native ad into its frame. The integer type passed to the constructor
 * picks the message text. The type is stored before BaseDialog calls init(), which sets the text
 * and wires the buttons. Confirm notifies the listener and then dismisses; cancel only dismisses.
 */
package com.zenribex.dialog

import android.animation.AnimatorSet
import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView
import com.common.ext.loadNative
import com.yl.wallpaper.qtang.R

/**
 * Type codes shared with PermissionSettingsDialog through the package; the codes 1, 5 and 6 appear
 * only as bare numbers.
 */
const val LOCATION_AUTH = 3
const val CAMERA_AND_SAVE_AUTH = 2
const val HUNDRED_RINGS_AUTH = 7
class PermissionGuideDialog(context: Context, type:Int) :
    BaseDialog(context) {

    var listener: OnSelectQuitListener? = null
    var ttype:Int=1
    override fun getContentViewId(): Int = R.layout.ugrsu_mbrkuu
    var tcontext: Context? = null

    init {
        tcontext = context
        ttype=type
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
     * The context must be an Activity, or the cast for the ad throws; a type not matched below
     * keeps the layout's own message text.
     */
    override fun init() {
        //原生广告
        loadNative(tcontext as Activity,findViewById<FrameLayout>(R.id.dhdjxu),1)
        when(ttype){
            1->{//照片与音视频权限
                findViewById<TextView>(R.id.gsbmvg).text="“${tcontext?.resources?.getString(com.qq.e.R.string.app_name)}”请求访问您的照片与音视频，用于用户来电视频、铃声的播放和显示"
            }
            CAMERA_AND_SAVE_AUTH->{//相机权限
                findViewById<TextView>(R.id.gsbmvg).text="需要访问您的“相机权限”，才能拍摄图片和视频，请开启权限，方便您继续使用功能"
            }
            LOCATION_AUTH->{//定位权限
                findViewById<TextView>(R.id.gsbmvg).text="需要访问您的“定位权限”，基于您的位置信息提供当地天气信息，请开启权限"
            }
            6->{//设备信息权限
                findViewById<TextView>(R.id.gsbmvg).text="“${tcontext?.resources?.getString(com.qq.e.R.string.app_name)}”需要获取您的设备信息权限,用于读取设备号码，保证您的图片、音视频在手机上正常使用"
            }
            5->{
                findViewById<TextView>(R.id.gsbmvg).text="需要访问您的“存储权限”，用于读取和写入相册内容，请开启权限"
            }
            HUNDRED_RINGS_AUTH->{
                // Only this type relabels the buttons, as refuse on wvbvi and agree on
                // sclnc_ahutuxb, so the same click handlers below serve it.
                findViewById<TextView>(R.id.gsbmvg).text="开通连续包月业务即可设置彩铃，是否开通？"
                findViewById<TextView>(R.id.wvbvi).text="拒绝"
                findViewById<TextView>(R.id.sclnc_ahutuxb).text="同意"
            }
        }

        //确定
        findViewById<TextView>(R.id.sclnc_ahutuxb).setOnClickListener {
            // The listener runs before dismissal; with no listener set, confirm just closes the
            // dialog.
            listener?.sure()
            dismiss()
        }
        //取消
        findViewById<TextView>(R.id.wvbvi).setOnClickListener { dismiss() }
    }

    fun setOnSelectButtonListener(listener: OnSelectQuitListener?) {
        this.listener = listener
    }

    interface OnSelectQuitListener {
        fun sure()
    }



}
