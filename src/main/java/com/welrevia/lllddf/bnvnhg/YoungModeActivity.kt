/*
 * Lets the user turn the young mode on or off, keeping the state in the "youngMode" preference,
 * which is false by default. The button label names the action available: "关闭" while the mode is
 * on, "开启" while it is off. Its click, routed through DoubleClickHelper, opens
 * ConfirmYoungModeDialog with the current state, and only the dialog's sure() changes anything.
 */
package com.welrevia.lllddf.bnvnhg

import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.app.ui.base.BaseActivity
import com.quatator.jkhjbj.DoubleClickHelper
import com.quatator.jkhjbj.PrefsManager
import com.common.utils.StatusBarUtils as StatusBarHelper
import com.yl.wallpaper.qtang.R

class YoungModeActivity : BaseActivity() {

    /**
     * In-memory copy of the preference; it is read in initView and rewritten together with the
     * preference in sure().
     */
    var isOpenMode = false
    override fun setLayoutId(): Int {
        return R.layout.wqnnncx_ksnfb_qyvj
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarHelper.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.eidzc_lhhfrqx))
        StatusBarHelper.darkMode(this, true)
        findViewById<ImageView>(R.id.remqy_uyhjxz).setOnClickListener { finish() }
        isOpenMode = PrefsManager.getInstance().getBoolean("youngMode",false)
        if (isOpenMode) {
            findViewById<TextView>(R.id.kfab_ctkero_cmmr).text = "关闭"
        } else {
            findViewById<TextView>(R.id.kfab_ctkero_cmmr).text = "开启"

        }
        DoubleClickHelper.doubleClick(findViewById<TextView>(R.id.kfab_ctkero_cmmr),
            object : DoubleClickHelper.OnEvent {
                override fun onEventClick() {
                    val quitDialog = ConfirmYoungModeDialog(this@YoungModeActivity, isOpenMode)

                    quitDialog.setOnSelectButtonListener(object :
                        ConfirmYoungModeDialog.OnSelectQuitListener {
                        override fun sure() {
                            // The label is chosen from the old value before it flips: with the
                            // mode off, confirming shows "关闭", sets isOpenMode to true and stores
                            // true.
                            if (!isOpenMode) {
                                findViewById<TextView>(R.id.kfab_ctkero_cmmr).text = "关闭"
                            } else {
                                findViewById<TextView>(R.id.kfab_ctkero_cmmr).text = "开启"
                            }
                            isOpenMode = !isOpenMode
                            PrefsManager.getInstance().put("youngMode",isOpenMode)
                        }
                    })
                    quitDialog.show()
                }
            })
    }

    override fun initData() {
    }

}
