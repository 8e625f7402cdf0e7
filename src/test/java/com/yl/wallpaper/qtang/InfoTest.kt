/*
 * Covers InfoActivity and the screens it opens: rows that start activities or dialogs, the history
 * list with its delete mode, young mode, agreement pages linked from a local HTTP server, and
 * revoking or cancelling. Checks read the intent an activity started, the latest dialog from
 * ShadowDialog, or values kept by HistoryStore, SpUtils, PrefsManager and AgreementManager.
 * Host.frame lays windows out and moves the double-click guard's clock before later clicks on the
 * same screen.
 */
package com.yl.wallpaper.qtang

import android.view.View
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.agreement.manager.AgreementManager
import com.app.ui.web.AgreementWebActivity
import com.download.task.DownloadUtils
import com.evnorio.ddsszx.VideoListResponse.DataDTO
import com.mitario.uijkkn.VideoListActivity
import com.quatator.jkhjbj.HistoryStore
import com.quatator.jkhjbj.PrefsManager
import com.quatator.jkhjbj.SpUtils
import com.stub.server.StubApiServer
import com.welrevia.lllddf.bnvnhg.AboutActivity
import com.welrevia.lllddf.bnvnhg.HistoryActivity
import com.welrevia.lllddf.bnvnhg.InfoActivity
import com.welrevia.lllddf.bnvnhg.YoungModeActivity
import com.zenribex.dialog.AccountCancelDialog
import com.zenribex.dialog.ConfirmDialog
import com.zenribex.dialog.PrivacyRevokeDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class InfoTest {

    @Before
    fun host() = Host.installProviders()

    /**
     * A fresh InfoActivity on each call, so each row's click is the first one on its screen.
     */
    private fun info() = Robolectric.buildActivity(InfoActivity::class.java).setup().get()

    private fun opened(row: Int): android.content.Intent {
        val info = info()
        info.findViewById<View>(row).performClick()
        return shadowOf(info).nextStartedActivity
    }

    @Test
    fun eachRowOpensItsScreenOrDialog() {
        assertEquals(HistoryActivity::class.java.name, opened(R.id.info_history).component!!.className)
        assertEquals(YoungModeActivity::class.java.name, opened(R.id.info_young_mode).component!!.className)
        assertEquals(AboutActivity::class.java.name, opened(R.id.info_about).component!!.className)
        // The four document rows all open AgreementWebActivity, with their key in "url" and type
        // 1.
        val documents = listOf(R.id.info_user_agreement, R.id.info_privacy_agreement, R.id.info_sdk_list, R.id.info_detailed_list).map {
            opened(it).run { assertEquals(AgreementWebActivity::class.java.name, component!!.className); getStringExtra("url") to getIntExtra("type", 0) }
        }
        assertEquals(listOf("user_agreement", "privacy_agreement", "sdk_list_agreement", "detailed_list_agreement").map { it to 1 }, documents)
        // Revoke opens a dialog rather than an activity.
        info().findViewById<View>(R.id.info_privacy_revoke).performClick()
        assertTrue(ShadowDialog.getLatestDialog() is PrivacyRevokeDialog)
    }

    @Test
    fun historyListsNewestFirstOpensOneAndDeletesTheTickedOnes() {
        // Inserted oldest first; the list must show the later insert at the top.
        val old = DataDTO("1", "旧视频", "http://127.0.0.1/v1.mp4")
        HistoryStore.insertHistory(old)
        HistoryStore.insertHistory(DataDTO("2", "新视频", "http://127.0.0.1/v2.mp4"))
        // Points the call video setting at the old video's save path, so deleting that history
        // entry must clear the setting.
        SpUtils.set("CallPhoneVideo", DownloadUtils.getVideoSavePath(old.url))
        val history = Robolectric.buildActivity(HistoryActivity::class.java).setup().get()
        Host.frame(history.window.decorView)
        val list = history.findViewById<RecyclerView>(R.id.gqooubt_xrrehww)
        val box = { position: Int -> Host.item(list, position).findViewById<CheckBox>(R.id.cb_history) }
        assertEquals(View.GONE, history.findViewById<View>(R.id.vjbgs_kljulaq).visibility)
        assertEquals("新视频", Host.item(list, 0).findViewById<TextView>(R.id.tv_history_name).text.toString())
        // Outside delete mode the boxes are hidden and a row click opens VideoListActivity.
        assertEquals(View.GONE, box(0).visibility)
        Host.item(list, 0).performClick()
        assertEquals(VideoListActivity::class.java.name, shadowOf(history).nextStartedActivity.component!!.className)

        val button = history.findViewById<TextView>(R.id.wvzz_wfizn)
        // Delete mode shows the boxes and a disabled delete button, and a row click then opens
        // nothing.
        button.performClick()
        Host.frame(history.window.decorView)
        assertEquals("删除" to false, button.text.toString() to button.isEnabled)
        assertEquals(View.VISIBLE, box(1).visibility)
        Host.item(list, 0).performClick()
        assertEquals(null, shadowOf(history).nextStartedActivity)
        // Position 1 is the old video: deleting it leaves id 2 and empties CallPhoneVideo. The row
        // left at 0 is then ticked and deleted, so the empty view shows.
        for (position in listOf(1, 0)) {
            box(position).performClick()
            assertTrue(button.isEnabled)
            button.performClick()
            (ShadowDialog.getLatestDialog() as ConfirmDialog).findViewById<View>(R.id.epfbw_xseuwz).performClick()
            if (position == 1) assertEquals(listOf("2") to "", HistoryStore.historyList.map { it.id } to SpUtils.getString("CallPhoneVideo"))
            Host.frame(history.window.decorView)
        }
        assertEquals(View.VISIBLE, history.findViewById<View>(R.id.vjbgs_kljulaq).visibility)
    }

    @Test
    fun theBackButtonsOfHistoryYoungModeAndAboutShowAndClose() {
        // Each screen is laid out first, so the back icon's width can be checked as above zero.
        for (screen in listOf(HistoryActivity::class.java, YoungModeActivity::class.java, AboutActivity::class.java)) {
            val activity = Robolectric.buildActivity(screen).setup().get()
            Host.frame(activity.window.decorView)
            val back = activity.findViewById<ImageView>(R.id.remqy_uyhjxz)
            assertTrue(back.drawable != null && back.isShown && back.width > 0)
            back.performClick()
            assertTrue(activity.isFinishing)
        }
    }

    @Test
    fun youngModeTurnsOnAndOffAfterConfirmingAndIsKept() {
        val young = Robolectric.buildActivity(YoungModeActivity::class.java).setup().get()
        // The dialog's confirm button turns young mode on and stores it, and a new screen then
        // shows the off label.
        young.findViewById<View>(R.id.kfab_ctkero_cmmr).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.zodef_rybeyj).performClick()
        assertTrue(PrefsManager.getInstance().getBoolean("youngMode", false))
        val again = Robolectric.buildActivity(YoungModeActivity::class.java).setup().get()
        assertEquals("关闭", again.findViewById<TextView>(R.id.kfab_ctkero_cmmr).text.toString())
        Host.frame(again.window.decorView)
        // The frame moves past the guard. Pressing the dialog's other button leaves the stored
        // flag on.
        again.findViewById<View>(R.id.kfab_ctkero_cmmr).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.odyp_spzhera).performClick()
        assertTrue(PrefsManager.getInstance().getBoolean("youngMode", false))
    }

    @Test
    fun anAgreementLoadsItsLinkFromTheServerAndAnUnknownOneTheErrorPage() {
        // Runs its own server and clears the property in finally, so the host setting does not
        // outlive this test.
        val server = StubApiServer().start()
        System.setProperty("qtang.api.host", server.url)
        try {
            // A known key loads the page the server links for it; an unknown key ends on the error
            // URL.
            for ((document, page) in listOf("user_agreement" to server.url + "doc/user.html", "unknown" to "https://error/")) {
                val web = Robolectric.buildActivity(AgreementWebActivity::class.java,
                    android.content.Intent().putExtra("url", document).putExtra("type", 0)).setup().get()
                val view = web.findViewById<WebView>(R.id.ywyalkv_dytrgut)
                // Lays out at most 60 frames 50 ms apart, and only while the WebView has not yet
                // been asked to load a URL.
                repeat(60) { if (shadowOf(view).lastLoadedUrl == null) { Host.frame(web.window.decorView); Thread.sleep(50) } }
                assertEquals(page, shadowOf(view).lastLoadedUrl)
            }
        } finally {
            System.clearProperty("qtang.api.host")
            server.stop()
        }
    }

    @Test
    fun revokingOrCancellingClearsWhatWasStoredAndCloses() {
        // The agreement and a history_manager value are stored first, so their clearing can be
        // seen.
        AgreementManager.saveAgreement(true)
        SpUtils.set("history_manager", "x")
        val info = info()
        // Cancelling takes two confirms on AccountCancelDialog. After them the agreement is off,
        // history_manager is empty and the screen finishes.
        info.findViewById<View>(R.id.info_account_cancel).performClick()
        (ShadowDialog.getLatestDialog() as AccountCancelDialog).findViewById<View>(R.id.uoftt_ygvwrq).performClick()
        (ShadowDialog.getLatestDialog() as AccountCancelDialog).findViewById<View>(R.id.uoftt_ygvwrq).performClick()
        assertFalse(AgreementManager.isAgree())
        assertEquals("", SpUtils.getString("history_manager"))
        assertTrue(info.isFinishing)

        AgreementManager.saveAgreement(true)
        val again = info()
        // Revoking from a fresh screen takes one confirm, turns the agreement off and closes the
        // screen.
        again.findViewById<View>(R.id.info_privacy_revoke).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_revoke_sure).performClick()
        assertFalse(AgreementManager.isAgree())
        assertTrue(again.isFinishing)
    }
}
