package com.app.ui.base

import android.app.ProgressDialog
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.androidx.utils.PlateInsideActivityUtil

/**
 * Every screen's base: its layout, then initView and initData. Open screens are kept in
 * PlateInsideActivityUtil's list, where the call callback finds the call screen.
 */
abstract class BaseActivity : AppCompatActivity() {
    private var progressDialog: ProgressDialog? = null

    abstract fun setLayoutId(): Int
    abstract fun initView(savedInstanceState: Bundle?)
    abstract fun initData()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout comes first so that initView can find its views.
        setContentView(setLayoutId())
        // The screen stays in the list from here until onDestroy removes it.
        PlateInsideActivityUtil.getInstance().addActivity(this)
        initView(savedInstanceState)
        initData()
    }

    override fun onDestroy() {
        // The dialog is dismissed before super, so its window does not outlive the activity's.
        dismissProgressDialog()
        PlateInsideActivityUtil.getInstance().finishActivity(this)
        super.onDestroy()
    }

    fun showProgressDialog(messageId: Int) {
        // Each screen has one dialog that is reused; a later call only changes its message.
        if (progressDialog == null) progressDialog = ProgressDialog(this)
        progressDialog?.setMessage(getString(messageId))
        progressDialog?.show()
    }

    fun dismissProgressDialog() {
        progressDialog?.dismiss()
    }
}
