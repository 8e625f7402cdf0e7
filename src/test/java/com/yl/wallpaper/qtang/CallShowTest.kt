/*
 * Drives the call show tab end to end under Robolectric against a local stub server. It covers the
 * video grid and its paging, the full-screen pager with mute, download and set-as-call-video, the
 * grant screen and the local video picker. Most tests start MainActivity, switch to the call show
 * tab, and wait through Host helpers until the grid has items. Grants, media extractor tracks and
 * MediaStore rows are staged through shadows before the screen that reads them opens. Each test
 * instance starts its own server, and the server is stopped after the test.
 */
package com.yl.wallpaper.qtang

import android.Manifest
import android.app.Activity
import android.app.AppOpsManager
import android.content.ContentValues
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.media.MediaFormat
import android.net.ConnectivityManager
import android.provider.MediaStore
import android.provider.Settings
import android.telecom.TelecomManager
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.download.task.DownloadUtils
import com.evnorio.ddsszx.VideoListResponse
import com.mitario.uijkkn.VideoListActivity
import com.quatator.jkhjbj.HistoryStore
import com.quatator.jkhjbj.SpUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.stub.server.StubApiServer
import com.telderix.activity.CallSettingActivity
import com.telderix.activity.LocalVideoSelectActivity
import com.ui.main.MainActivity
import com.welrevia.lllddf.ytieedf.RingSearchActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.ShadowMediaStore
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CallShowTest {
    /**
     * JUnit creates a new instance for every test, so each test gets a fresh server, which stop()
     * closes.
     */
    private val server = Host.startServer()

    @Before
    fun host() {
        Host.installProviders()
    }

    @After
    fun stop() {
        Host.stopServer(server)
    }

    private fun tab(): MainActivity {
        // setup() runs the activity through create, start and resume. The click then makes
        // MainActivity replace its container with the call show fragment, which is tab index 1.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.tab_callshow).performClick()
        return main
    }

    /**
     * The !! makes a test fail at once if the list has no adapter yet.
     */
    private fun count(main: MainActivity, list: Int) = main.findViewById<RecyclerView>(list).adapter!!.itemCount

    /** The tab once its first page is in, and its pull-to-refresh layout. */
    private fun loadedTab(): Pair<MainActivity, SmartRefreshLayout> {
        val main = tab()
        Host.waitFor { count(main, R.id.wsiznj) > 0 }
        Host.frame(main.window.decorView)
        return main to main.findViewById(R.id.xjlchn_fivh)
    }

    /** The tab's first page, then the pager opened at the grid's first video (来电秀5003). */
    private fun pager(main: MainActivity = tab()): VideoListActivity {
        Host.waitFor { count(main, R.id.wsiznj) > 0 }
        Host.frame(main.window.decorView)
        Host.item(main.findViewById(R.id.wsiznj), 0).performClick()
        // The click only records an intent on the shadow. Building the pager from that same intent
        // gives it the extras the grid put there.
        val pager = Robolectric.buildActivity(VideoListActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        Host.frame(pager.window.decorView)
        return pager
    }

    /**
     * Finds a view on the pager's first page, which shows the video the pager was opened at.
     */
    private fun page(pager: VideoListActivity, view: Int): View = Host.item(pager.findViewById(R.id.phdrzy), 0).findViewById(view)

    /** What the device holds for a downloaded video: its audio track, as the media extractor reads it. */
    private fun audioTrackOf(video: VideoListResponse.DataDTO) = ShadowMediaExtractor.addTrack(
        DataSource.toDataSource(DownloadUtils.getVideoSavePath(video.url)),
        MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2),
        ByteArray(4096) { it.toByte() }
    )

    /** The four grants of the call show: default phone app, drawing over apps, writing settings (granted here by default) and the runtime ones. */
    private fun grantCallShow() {
        val app = RuntimeEnvironment.getApplication()
        Host.grantStorage()
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE, Manifest.permission.READ_CONTACTS, Manifest.permission.ANSWER_PHONE_CALLS)
        // Making this app the default dialer is one of the four grants, and overlays are the next
        // one. Writing settings is not touched because it is granted by default here.
        shadowOf(app.getSystemService(TelecomManager::class.java)).setDefaultDialerPackage(app.packageName)
        ShadowSettings.setCanDrawOverlays(true)
    }

    /**
     * Asserts the first page's counts, then opens the pager from the grid, toggles mute twice, and
     * taps the ring button.
     */
    @Test
    fun theTabLoadsTheFirstPageAndATapOpensThePagerWhichMutesAndUnmutesAndTheRingButtonOpensRingtones() {
        val main = tab()
        Host.waitFor { count(main, R.id.wsiznj) > 0 }
        // The first page fills iomtn with 3 items and the grid with 7.
        assertEquals(3 to 7, count(main, R.id.iomtn) to count(main, R.id.wsiznj))
        Host.frame(main.window.decorView)
        val grid = main.findViewById<RecyclerView>(R.id.wsiznj)
        assertEquals("来电秀5003", Host.item(grid, 0).findViewById<TextView>(R.id.iagnkp_ysgilwv).text.toString())
        Host.item(grid, 0).performClick()
        // nextStartedActivity removes the intent it returns, so a later call returns only
        // activities started after this one.
        val open = shadowOf(main).nextStartedActivity
        assertEquals(VideoListActivity::class.java.name, open.component!!.className)

        val pager = Robolectric.buildActivity(VideoListActivity::class.java, open).setup().get()
        Host.frame(pager.window.decorView)
        assertEquals("来电秀5003", Host.item(pager.findViewById(R.id.phdrzy), 0).findViewById<TextView>(R.id.vbnnh_hqxkzy).text.toString())
        pager.findViewById<View>(R.id.oqalfmo).performClick()
        // The mute button toggles the stored isNoVoice flag, read here directly from SpUtils.
        assertEquals(true, SpUtils.getBoolean("isNoVoice"))
        Host.frame(pager.window.decorView)
        pager.findViewById<View>(R.id.oqalfmo).performClick()
        assertEquals(false, SpUtils.getBoolean("isNoVoice"))

        // This button sits on the tab, not on the pager. The pager's intent was already taken, so
        // the next started activity is the ring search.
        main.findViewById<View>(R.id.spzwik_glouq).performClick()
        assertEquals(RingSearchActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun loadMoreAddsTheLastVideosAndRefreshStartsOver() {
        val (main, layout) = loadedTab()
        // Load more brings in the 2 remaining videos, so the grid goes from 7 to 9 while iomtn
        // stays at 3.
        layout.autoLoadMore()
        Host.settle(main.window.decorView) { count(main, R.id.wsiznj) == 9 }
        assertEquals(3 to 9, count(main, R.id.iomtn) to count(main, R.id.wsiznj))
        // Refresh loads page one again, so the grid drops back to 7.
        layout.autoRefresh()
        Host.settle(main.window.decorView) { count(main, R.id.wsiznj) == 7 }
        assertEquals(3 to 7, count(main, R.id.iomtn) to count(main, R.id.wsiznj))
    }

    @Test
    fun thePagerPagesOnAtTheSecondToLastVideoAndTheTabThenShowsThePagedVideos() {
        val main = tab()
        val pager = pager(main)
        val list = pager.findViewById<RecyclerView>(R.id.phdrzy)
        assertEquals(7, list.adapter!!.itemCount)
        // Index 5 is the second to last of 7. Reaching it makes the pager fetch the next page,
        // which brings the count to 9.
        list.smoothScrollToPosition(5)
        Host.settle(pager.window.decorView) { list.adapter!!.itemCount == 9 }
        assertEquals(9, list.adapter!!.itemCount)
        pager.finish()
        // After the pager finishes, the tab also shows the 2 videos that were paged in inside the
        // pager.
        Host.frame(main.window.decorView)
        assertEquals(3 to 9, count(main, R.id.iomtn) to count(main, R.id.wsiznj))
    }

    /** Refuses the storage permissions that activity asked for, then grants all-files access on the screen it opens. */
    private fun refuseStorageThenGrantAllFiles(activity: Activity) {
        val asked = shadowOf(activity).lastRequestedPermission
        // Every requested permission is answered as denied. The code under test is then expected
        // to open the all-files access settings screen for a result.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        val grant = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, grant.intent.action)
        // The grant is set before the result is delivered, so the check made on return sees it.
        Host.allFilesAccess(AppOpsManager.MODE_ALLOWED)
        shadowOf(activity).receiveResult(grant.intent, Activity.RESULT_OK, null)
    }

    @Test
    fun aDownloadAfterTheAllFilesGrantSaysSoOnce() {
        val pager = pager()
        // The pager's current video gets an audio track at its save path before the download
        // starts.
        audioTrackOf(pager.mVideoBean!!)
        page(pager, R.id.iahwg).performClick()
        refuseStorageThenGrantAllFiles(pager)
        Host.waitFor { ShadowToast.getTextOfLatestToast() == "下载成功" }
        // A toast count of 1 shows that the success toast appears only once after the refuse and
        // grant round.
        assertEquals("下载成功" to 1, ShadowToast.getTextOfLatestToast() to ShadowToast.shownToastCount())
    }

    /** Also after a swipe that binds the next video and snaps back. */
    @Test
    fun downloadsAVideo() {
        Host.grantStorage()
        val pager = pager()
        val video = pager.mVideoBean!!
        audioTrackOf(video)
        val list = pager.findViewById<RecyclerView>(R.id.phdrzy)
        // Scrolling 400 down binds the next video, and the smooth scroll back returns to the top.
        // The settle waits for idle at offset 0, so the click below lands on the first video's
        // page.
        list.scrollBy(0, 400)
        list.smoothScrollBy(0, -400)
        Host.settle(pager.window.decorView) { list.scrollState == RecyclerView.SCROLL_STATE_IDLE && list.computeVerticalScrollOffset() == 0 }
        page(pager, R.id.iahwg).performClick()
        Host.waitFor { ShadowToast.getTextOfLatestToast() == "下载成功" }
        assertEquals("下载成功", ShadowToast.getTextOfLatestToast())
        // The file at the save path must have content, not merely exist.
        assertEquals(true, File(DownloadUtils.getVideoSavePath(video.url)).length() > 0)
    }

    @Test
    fun settingACallVideoWithAGrantMissingOpensTheCallSettings() {
        val pager = pager()
        // With no grants staged, the set button opens the call settings instead of setting the
        // video.
        page(pager, R.id.bflinl_mbfbh).performClick()
        assertEquals(CallSettingActivity::class.java.name, shadowOf(pager).nextStartedActivity.component!!.className)
    }

    @Test
    fun settingACallVideoSplitsItsAudioSavesItAndAddsItToHistoryOnce() {
        grantCallShow()
        val pager = pager()
        val video = pager.mVideoBean!!
        audioTrackOf(video)
        page(pager, R.id.bflinl_mbfbh).performClick()
        // The confirmation dialog appears only after the video has been processed, so the test
        // waits for its button before clicking it.
        Host.waitFor { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.wblhu_bqrrsz) != null }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.wblhu_bqrrsz).performClick()
        // The video is saved at its save path and the split audio at its ring path, and the ring
        // file must exist on disk.
        assertEquals(DownloadUtils.getVideoSavePath(video.url), SpUtils.getString("CallPhoneVideo"))
        assertEquals(DownloadUtils.getRingSavePath(video.url), SpUtils.getString("CallShowRing"))
        assertEquals(true, File(DownloadUtils.getRingSavePath(video.url)).exists())
        assertEquals("已设定", (page(pager, R.id.irbrteb) as TextView).text.toString())

        Host.frame(pager.window.decorView)
        // Setting the same video a second time must still leave exactly one history entry.
        page(pager, R.id.bflinl_mbfbh).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.wblhu_bqrrsz).performClick()
        assertEquals(listOf(video.id), HistoryStore.historyList.map { it.id })
    }

    @Test
    fun aCallVideoWithoutAnAudioTrackSaysItsProcessingFailed() {
        grantCallShow()
        val pager = pager()
        // Only a video track is registered at the save path, so splitting out the audio finds
        // nothing and the failure toast follows.
        ShadowMediaExtractor.addTrack(
            DataSource.toDataSource(DownloadUtils.getVideoSavePath(pager.mVideoBean!!.url)), MediaFormat.createVideoFormat("video/avc", 720, 1280), ByteArray(4096)
        )
        page(pager, R.id.bflinl_mbfbh).performClick()
        Host.waitFor { ShadowToast.getTextOfLatestToast() == "视频处理失败！" }
        assertEquals("视频处理失败！", ShadowToast.getTextOfLatestToast())
    }

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    @Test
    fun theCallSettingsShowEachGrantAndTheCountLeftAndRecheckTheRingAndOverlayRows() {
        val app = RuntimeEnvironment.getApplication()
        // The app is the default dialer and writing settings is refused through the app op.
        // Overlay and runtime permissions stay ungranted, which gives the 1 on and 3 off shown
        // below.
        shadowOf(app.getSystemService(TelecomManager::class.java)).setDefaultDialerPackage(app.packageName)
        Host.writeSettings(AppOpsManager.MODE_ERRORED)
        val settings = Robolectric.buildActivity(CallSettingActivity::class.java).setup().get()
        // The rows are, in order: default dialer, drawing over apps, writing settings and the
        // runtime permissions.
        val rows = listOf(R.id.inyy_dalkco, R.id.fynnu_fjxv, R.id.eekswk, R.id.hzjdwrq)
        assertEquals(listOf("已开启", "去开启", "去开启", "去开启"), rows.map { text(settings, it) })
        // The count is split across two views: oqub holds 3项 and cxao holds the rest of the
        // sentence.
        assertEquals("3项权限待开启", text(settings, R.id.oqub) + text(settings, R.id.cxao))

        settings.findViewById<View>(R.id.lutby_oqjc).performClick()
        val grant = shadowOf(settings).nextStartedActivityForResult
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, grant.intent.action)
        Host.writeSettings(AppOpsManager.MODE_ALLOWED)
        // The result is RESULT_CANCELED, yet the row still turns on. This shows the screen checks
        // the grant again on return and does not read the result code.
        shadowOf(settings).receiveResult(grant.intent, Activity.RESULT_CANCELED, null)
        assertEquals("已开启", text(settings, R.id.eekswk))
        // With writing settings now granted, 3 missing grants become 2.
        assertEquals("2项", text(settings, R.id.oqub))

        settings.findViewById<View>(R.id.ekuaack_cvpgg).performClick()
        val overlay = shadowOf(settings).nextStartedActivityForResult
        // A request code of 0 or more confirms the overlay screen was started for a result.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION to true, overlay.intent.action to (overlay.requestCode >= 0))
        ShadowSettings.setCanDrawOverlays(true)
        shadowOf(settings).receiveResult(overlay.intent, Activity.RESULT_CANCELED, null)
        assertEquals("已开启", text(settings, R.id.fynnu_fjxv))
        // Granting the overlay leaves 1 missing grant, the runtime row.
        assertEquals("1项", text(settings, R.id.oqub))
    }

    @Test
    fun theKeepRunningRowAsksForTheRuntimePermissionsAndShowsThemOn() {
        val settings = Robolectric.buildActivity(CallSettingActivity::class.java).setup().get()
        // The row first shows a dialog, and that dialog's button starts the runtime permission
        // request.
        settings.findViewById<View>(R.id.anvqdh).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.sclnc_ahutuxb).performClick()
        val asked = shadowOf(settings).lastRequestedPermission
        assertEquals(true, Manifest.permission.ANSWER_PHONE_CALLS in asked.requestedPermissions)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*asked.requestedPermissions)
        // A zero-filled IntArray means every permission is granted, because PERMISSION_GRANTED is
        // 0.
        settings.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size))
        assertEquals("已开启", text(settings, R.id.hzjdwrq))
    }

    @Test
    fun withEveryGrantTheCallSettingsHideTheOneTapButton() {
        grantCallShow()
        val settings = Robolectric.buildActivity(CallSettingActivity::class.java).setup().get()
        // With all four grants present, the summary line says so and the one-tap button is hidden.
        assertEquals("权限已全部开启", text(settings, R.id.cxao))
        assertEquals(View.GONE, settings.findViewById<View>(R.id.uvzooa_ythq).visibility)
    }

    @Test
    fun theGuideButtonListsLocalVideosOf15To30SecondsAndSetsTheChosenOne() {
        val resolver = RuntimeEnvironment.getApplication().contentResolver
        // The durations are in milliseconds: 10 s, 20 s and 40 s. Only the 20 s video falls in the
        // 15 to 30 second window, so the list shows one row, labelled 00:20.
        val ids = listOf(10_000, 20_000, 40_000).map { duration ->
            resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
                put(MediaStore.MediaColumns.DISPLAY_NAME, "v$duration.mp4")
                put(MediaStore.Video.VideoColumns.DURATION, duration)
            })!!
        }
        // A stub bitmap stands in for the thumbnails that the picker loads from MediaStore.
        ShadowMediaStore.setStubBitmapForThumbnails(Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888))
        grantCallShow()
        val main = tab()
        Host.frame(main.window.decorView)
        main.findViewById<View>(R.id.fpsdmh_uhga).performClick()
        val open = shadowOf(main).nextStartedActivity
        assertEquals(LocalVideoSelectActivity::class.java.name, open.component!!.className)
        val local = Robolectric.buildActivity(LocalVideoSelectActivity::class.java, open).setup().get()
        Host.frame(local.window.decorView)
        val list = local.findViewById<RecyclerView>(R.id.tvduf_wizukwm)
        assertEquals(1, list.adapter!!.itemCount)
        assertEquals("00:20", Host.item(list, 0).findViewById<TextView>(R.id.iagnkp_ysgilwv).text.toString())
        // The toast reports that the other local videos were filtered out.
        assertEquals("已为您过滤掉比较大的本地视频！", ShadowToast.getTextOfLatestToast())

        Host.item(list, 0).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.wblhu_bqrrsz).performClick()
        // The call video is stored as the content Uri of the 20 s MediaStore row, not as a file
        // path.
        assertEquals(ids[1].toString(), SpUtils.getString("CallPhoneVideo"))
        // After the choice is confirmed, the picker returns RESULT_OK to whoever started it.
        assertEquals(Activity.RESULT_OK, shadowOf(local).resultCode)
    }

    @Test
    fun theGuideButtonOpensLocalVideosAfterTheAllFilesGrant() {
        val main = tab()
        Host.frame(main.window.decorView)
        main.findViewById<View>(R.id.fpsdmh_uhga).performClick()
        // Storage is refused first, and once all-files access is granted the picker opens.
        refuseStorageThenGrantAllFiles(main)
        assertEquals(LocalVideoSelectActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun aFailedLoadMoreStopsItsSpinnerAndSkipsNoPageAndAnUnreachableServerShowsTheOfflinePanel() {
        val (main, layout) = loadedTab()
        // Pointing the API host at an unknown path makes load more fail. The spinner must stop and
        // the grid must stay at 7.
        System.setProperty("qtang.api.host", server.url + "gone/")
        layout.autoLoadMore()
        Host.settle(main.window.decorView) { layout.state == RefreshState.None }
        assertEquals(RefreshState.None to 7, layout.state to count(main, R.id.wsiznj))

        // With the host restored, load more still brings the grid to 9, so the failed attempt did
        // not move the page forward.
        System.setProperty("qtang.api.host", server.url)
        layout.autoLoadMore()
        Host.settle(main.window.decorView) { count(main, R.id.wsiznj) == 9 }
        assertEquals(9, count(main, R.id.wsiznj))

        // A server that is started and then stopped leaves a URL that nothing listens on. Refresh
        // therefore cannot connect, the offline panel shows, and hxeyh is hidden.
        System.setProperty("qtang.api.host", StubApiServer().start().apply { stop() }.url)
        layout.autoRefresh()
        Host.settle(main.window.decorView) { layout.state == RefreshState.None && main.findViewById<View>(R.id.pvxa_pdphse).visibility == View.VISIBLE }
        assertEquals(RefreshState.None, layout.state)
        assertEquals(View.VISIBLE to View.GONE, main.findViewById<View>(R.id.pvxa_pdphse).visibility to main.findViewById<View>(R.id.hxeyh).visibility)
    }

    @Test
    fun withoutANetworkTheOfflinePanelShows() {
        // With every network removed before the tab opens, the tab shows the offline panel and
        // hides hxeyh.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).clearAllNetworks()
        val main = tab()
        Host.frame(main.window.decorView)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.pvxa_pdphse).visibility)
        assertEquals(View.GONE, main.findViewById<View>(R.id.hxeyh).visibility)
    }
}
