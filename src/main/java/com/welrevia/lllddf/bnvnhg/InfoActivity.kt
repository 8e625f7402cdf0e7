/*
 * Wires each row of the info screen to what it opens. Three rows start other activities and four
 * open AgreementWebActivity with a document name. Two rows run confirmation dialogs that end in
 * clearAndClose: privacy revoke needs one confirmation, and account cancel needs two
 * AccountCancelDialog steps, where the second is shown only after the first is agreed.
 */
package com.welrevia.lllddf.bnvnhg

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.agreement.manager.AgreementManager
import com.app.ui.base.BaseActivity
import com.app.ui.web.AgreementWebActivity
import com.common.utils.StatusBarUtils
import com.quatator.jkhjbj.SpUtils
import com.yl.wallpaper.qtang.R
import com.zenribex.dialog.AccountCancelDialog
import com.zenribex.dialog.PrivacyRevokeDialog

/**
 * The info screen: one row for each screen and dialog of this area.
 */
class InfoActivity : BaseActivity() {

    override fun setLayoutId() = R.layout.activity_info

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtils.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.eidzc_lhhfrqx))
        findViewById<ImageView>(R.id.remqy_uyhjxz).setOnClickListener { finish() }
        row(R.id.info_history) { startActivity(Intent(this, HistoryActivity::class.java)) }
        row(R.id.info_young_mode) { startActivity(Intent(this, YoungModeActivity::class.java)) }
        row(R.id.info_about) { startActivity(Intent(this, AboutActivity::class.java)) }
        // The document name goes in the url extra together with type 1, the same pair that the
        // consent dialog's links send.
        row(R.id.info_user_agreement) { openDocument("user_agreement") }
        row(R.id.info_privacy_agreement) { openDocument("privacy_agreement") }
        row(R.id.info_sdk_list) { openDocument("sdk_list_agreement") }
        row(R.id.info_detailed_list) { openDocument("detailed_list_agreement") }
        row(R.id.info_privacy_revoke) {
            PrivacyRevokeDialog(this).apply {
                setSureListen(object : PrivacyRevokeDialog.OnClickListen {
                    override fun onClickSure() = clearAndClose()
                })
            }.show()
        }
        row(R.id.info_account_cancel) {
            // Step 1 shows the first confirmation. Only its agree opens step 2, and only step 2's
            // agree wipes the data.
            AccountCancelDialog(this, 1).apply {
                setSurekListen(object : AccountCancelDialog.OnClickListen {
                    override fun onClickAgree() {
                        // this@InfoActivity is needed here because a plain this inside the
                        // listener object would be the listener, not a Context.
                        AccountCancelDialog(this@InfoActivity, 2).apply {
                            setSurekListen(object : AccountCancelDialog.OnClickListen {
                                override fun onClickAgree() = clearAndClose()
                            })
                        }.show()
                    }
                })
            }.show()
        }
    }

    override fun initData() {}

    /**
     * Each id must exist in activity_info, because a missing view makes the click wiring throw
     * when the screen is built.
     */
    private fun row(id: Int, open: () -> Unit) = findViewById<TextView>(id).setOnClickListener { open() }

    private fun openDocument(document: String) = startActivity(
        Intent(this, AgreementWebActivity::class.java).putExtra("url", document).putExtra("type", 1)
    )

    /** Clears everything the app stored, consent included, and closes the app. */
    private fun clearAndClose() {
        // Clearing goes through commit, so the wipe is written before consent is reset and the
        // activities close.
        SpUtils.clear()
        AgreementManager.saveAgreement(false)
        // finishAffinity finishes this activity and every activity below it in the same task.
        finishAffinity()
    }
}
