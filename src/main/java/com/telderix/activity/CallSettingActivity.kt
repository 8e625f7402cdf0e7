/*
 * Shows a checklist of four call-related permission states, lets the user open each system screen
 * or request dialog from its row, and shows how many are still off. initData paints each row
 * through its own status method and then setPermissionTotal recounts; both use the same
 * CallPermissionUtils checks, so the rows and the count agree. Results come back two ways: system
 * screens return through onActivityResult, which repaints and recounts, while the
 * runtime-permission request repaints from its RxPermissions callback. The bottom button fires all
 * four requests in a row without waiting for any result.
 */
package com.telderix.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.zenribex.dialog.PermissionGuideDialog as PermissionTipDialog
import com.zenribex.dialog.PermissionSettingsDialog
import com.tbruyelle.rxpermissions2.RxPermissions
import com.app.ui.base.BaseActivity
import com.quatator.jkhjbj.CallPermissionUtils
import com.common.utils.SettingJumpUtils
import com.common.utils.StatusBarUtils
import com.yl.wallpaper.qtang.R

class CallSettingActivity : BaseActivity() {
    override fun setLayoutId(): Int {
        return R.layout.eytn_bxyq_cibyj
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtils.setPaddingSmart(this, findViewById(R.id.xcsfci_ipsl))
        StatusBarUtils.darkMode(this,true)
        // The back icon only finishes the activity; nothing is returned to the caller.
        findViewById<ImageView>(R.id.tpucj).setOnClickListener { finish() }
        /**
         * 设置默认来电应用
         */
        findViewById<LinearLayout>(R.id.zjuv).setOnClickListener {
            // Only reachable while the isDefaultTelecom check fails, since
            // replaceIncomingCallInterface disables this row once it passes.
            CallPermissionUtils.settingCallShow(this)
        }
        /**
         * 来电显示权限开启
         */
        findViewById<LinearLayout>(R.id.ekuaack_cvpgg).setOnClickListener {
            // displayIncomingCallVideo disables this row once the isCanDrawOverlays check passes,
            // so this launch only happens while the row shows the go-enable label.
            CallPermissionUtils.openDefaultTelecomSetting(this)
        }
        /**
         * 来电铃声进入系统设置
         */
        findViewById<LinearLayout>(R.id.lutby_oqjc).setOnClickListener {
            writeSetting()
        }
        /**
         * 开启后台运行权限
         */
        findViewById<LinearLayout>(R.id.anvqdh).setOnClickListener {
            checkAndRequestPermission()
        }
        /**
         * 一键开启全部权限
         */
        findViewById<TextView>(R.id.uvzooa_ythq).setOnClickListener {
            // Starts all four requests back to back without waiting; each outcome is picked up
            // later by onActivityResult or the RxPermissions callback, and writeSetting returns
            // early if writing is already allowed.
            CallPermissionUtils.settingCallShow(this)
            CallPermissionUtils.openDefaultTelecomSetting(this)
            writeSetting()
            checkAndRequestPermission()
        }
    }

    /**
     * Paints the four rows first, then the count; setPermissionTotal repeats the four checks
     * itself rather than reading the rows.
     */
    override fun initData() {
        replaceIncomingCallInterface()
        displayIncomingCallVideo()
        modifyIncomingCallRing()
        runningKeepCallNormally()
        setPermissionTotal()
    }

    /**
     * 替换来电接口
     */
    private fun replaceIncomingCallInterface() {
        // Each status method follows one pattern: when the check passes, the label reads enabled,
        // is selected for styling and its row is disabled so it can't be tapped again; otherwise
        // the label invites enabling and the row stays clickable.
        if (CallPermissionUtils.isDefaultTelecom(this)) {
            findViewById<TextView>(R.id.inyy_dalkco).text = "已开启"
            findViewById<LinearLayout>(R.id.zjuv).isEnabled = false
            findViewById<TextView>(R.id.inyy_dalkco).isSelected = true
        } else {
            findViewById<TextView>(R.id.inyy_dalkco).text = "去开启"
            findViewById<LinearLayout>(R.id.zjuv).isEnabled = true
            findViewById<TextView>(R.id.inyy_dalkco).isSelected = false
        }
    }

    /**
     * 显示来电全屏视频
     */
    private fun displayIncomingCallVideo() {
        if (CallPermissionUtils.isCanDrawOverlays(this)) {
            findViewById<TextView>(R.id.fynnu_fjxv).text = "已开启"
            findViewById<LinearLayout>(R.id.ekuaack_cvpgg).isEnabled = false
            findViewById<TextView>(R.id.fynnu_fjxv).isSelected = true
        } else {
            findViewById<TextView>(R.id.fynnu_fjxv).text = "去开启"
            findViewById<LinearLayout>(R.id.ekuaack_cvpgg).isEnabled = true
            findViewById<TextView>(R.id.fynnu_fjxv).isSelected = false
        }
    }

    /**
     * 修改来电铃声
     */
    private fun modifyIncomingCallRing() {
        if (CallPermissionUtils.isCanWrite(this)) {
            findViewById<TextView>(R.id.eekswk).text = "已开启"
            findViewById<LinearLayout>(R.id.lutby_oqjc).isEnabled = false
            findViewById<TextView>(R.id.eekswk).isSelected = true
        } else {
            findViewById<TextView>(R.id.eekswk).text = "去开启"
            findViewById<LinearLayout>(R.id.lutby_oqjc).isEnabled = true
            findViewById<TextView>(R.id.eekswk).isSelected = false
        }
    }

    /**
     * 运行保持来电正常运行
     */
    private fun runningKeepCallNormally() {
        if (CallPermissionUtils.isCheckPermission(this)) {
            findViewById<TextView>(R.id.hzjdwrq).text = "已开启"
            findViewById<LinearLayout>(R.id.anvqdh).isEnabled = false
            findViewById<TextView>(R.id.hzjdwrq).isSelected = true
        } else {
            findViewById<TextView>(R.id.hzjdwrq).text = "去开启"
            findViewById<LinearLayout>(R.id.anvqdh).isEnabled = true
            findViewById<TextView>(R.id.hzjdwrq).isSelected = false
        }
    }

    /**
     * 设置权限待开启数量
     */
    private fun setPermissionTotal() {
        // Starts from 4 on each call and subtracts one per passing check, so repeated calls never
        // drift; for example, with the default telecom and overlay checks passing it ends at 2 and
        // the label reads 2项.
        permissionTotal = 4
        if (CallPermissionUtils.isDefaultTelecom(this)) {
            permissionTotal--
        }
        if (CallPermissionUtils.isCanDrawOverlays(this)) {
            permissionTotal--
        }
        if (CallPermissionUtils.isCanWrite(this)) {
            permissionTotal--
        }
        if (CallPermissionUtils.isCheckPermission(this)) {
            permissionTotal--
        }
        // When nothing is left, the count text is cleared and the one-tap button hidden; any
        // remaining item brings the button back.
        if (permissionTotal <= 0) {
            findViewById<TextView>(R.id.oqub).text = ""
            findViewById<TextView>(R.id.cxao).text = "权限已全部开启"
            findViewById<TextView>(R.id.uvzooa_ythq).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.oqub).text = "$permissionTotal" + "项"
            findViewById<TextView>(R.id.cxao).text = "权限待开启"
            findViewById<TextView>(R.id.uvzooa_ythq).visibility = View.VISIBLE
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the write-settings screen uses this code; its row is repainted only when writing is
        // now allowed, because otherwise the row is still in its earlier enabled state.
        if (requestCode == REQUEST_CODE_GENERAL_SET_PERMISSION) {
            val paramBoolean = Settings.System.canWrite(this)
            if (paramBoolean) {
                modifyIncomingCallRing()
            }
        }
        // Runs for every request code, so returning from the default-telecom or overlay screens
        // also repaints those rows; the background row is not repainted here, but the count still
        // rechecks all four.
        replaceIncomingCallInterface()
        displayIncomingCallVideo()
        setPermissionTotal()
    }

    /**
     * Declared below the methods that use it; it is initialized at construction, before any
     * callback can run.
     */
    private val REQUEST_CODE_GENERAL_SET_PERMISSION = 1101

    /**
     * WRITE_SETTINGS权限申请
     */
    private fun writeSetting() {
        try {
            // Skips launching the screen when writing is already allowed, so the one-tap button
            // does not open it again.
            if (CallPermissionUtils.isCanWrite(this)) return
            val intent = Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS)
            intent.data = Uri.parse("package:" + packageName)
            startActivityForResult(intent, REQUEST_CODE_GENERAL_SET_PERMISSION)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 开启后台运行的权限检查和申请
     */
    private fun checkAndRequestPermission() {
        val permissionList = arrayOf(
            android.Manifest.permission.READ_PHONE_STATE,
            android.Manifest.permission.CALL_PHONE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.READ_CONTACTS,
            android.Manifest.permission.ANSWER_PHONE_CALLS
        )
        // The guide dialog comes first; the system request is made only after the user confirms in
        // it, and backing out of it requests nothing.
        val tipDialog = PermissionTipDialog(this, 6)
        tipDialog.setOnSelectButtonListener(object : PermissionTipDialog.OnSelectQuitListener {
            override fun sure() {
                val permissions = RxPermissions(this@CallSettingActivity)
                permissions
                    .requestEachCombined(*permissionList)
                    .subscribe { permission ->
                        if (permission.granted) {
                            runningKeepCallNormally()
                            setPermissionTotal()
                        } else {
                            // A new settings dialog is built on each denial and stored in the
                            // field, replacing the previous reference; its confirm button opens
                            // the app's system settings.
                            wmPermissionsDialog = PermissionSettingsDialog(this@CallSettingActivity, 2)
                            wmPermissionsDialog?.setOnSelectButtonListener(object :
                                PermissionSettingsDialog.
                            OnSelectQuitListener {
                                override fun sure() {
                                    SettingJumpUtils.GoToSetting(this@CallSettingActivity)
                                }
                            })
                            wmPermissionsDialog?.show()
                        }
                    }
            }
        })
        tipDialog.show()
    }

    private var wmPermissionsDialog: PermissionSettingsDialog? = null
    /**
     * Recomputed by setPermissionTotal; the initial 4 matches the number of checks it counts.
     */
    private var permissionTotal = 4
}
