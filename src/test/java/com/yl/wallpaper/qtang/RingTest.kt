/*
 * Drives RingSearchActivity through a server started by Host: column and ring loading, paging,
 * playback, search and its history, setting a ringtone through the write-settings grant, the
 * colour-ring offer and the offline panel. Each test starts from the screen that open() has built
 * and settled. Lists are checked through their adapters' data and rows are reached through
 * Host.item. One test replaces screen and controller with a new activity, so the helpers always
 * act on whichever screen was built last.
 */
package com.yl.wallpaper.qtang

import android.app.Activity
import android.app.AppOpsManager
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.media.MediaPlayer
import android.media.RingtoneManager
import android.os.Looper
import android.provider.MediaStore
import android.provider.Settings
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.appdata.model.ColumnListResponse
import com.chad.library.adapter.base.BaseQuickAdapter
import com.download.task.DownloadUtils
import com.quatator.jkhjbj.SearchHistory
import com.quatator.jkhjbj.SpUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.welrevia.lllddf.ytieedf.ResultLayout
import com.zenribex.dialog.PermissionGuideDialog
import com.welrevia.lllddf.ytieedf.RingSearchActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowDialog
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class RingTest {
    /**
     * Started when the test instance is created, so each test method gets its own server; stop()
     * hands it back to Host.stopServer after each test.
     */
    private val server = Host.startServer()
    private lateinit var screen: RingSearchActivity
    private lateinit var controller: ActivityController<RingSearchActivity>

    @Before
    fun open() {
        Host.installProviders()
        controller = Robolectric.buildActivity(RingSearchActivity::class.java).setup()
        screen = controller.get()
        // Setup is not done until the first column's rings and the hot-word layout both have
        // content, so every test starts from that loaded state.
        settle { titles(R.id.mqdwtxh_bnqu).isNotEmpty() && screen.findViewById<ResultLayout>(R.id.gzse).childCount > 0 }
    }

    @After
    fun stop() {
        Host.stopServer(server)
    }

    private fun settle(done: () -> Boolean) = Host.settle(screen.window.decorView, done)

    /**
     * Reads the adapter's backing list rather than the views, so counts include rows that are not
     * laid out; the cast assumes both ring lists hold ColumnListResponse.Data.
     */
    @Suppress("UNCHECKED_CAST")
    private fun rings(list: Int) = (screen.findViewById<RecyclerView>(list).adapter as BaseQuickAdapter<*, *>).data as List<ColumnListResponse.Data>
    private fun titles(list: Int) = rings(list).map { it.title }
    private fun row(list: Int, position: Int, view: Int): View = Host.item(screen.findViewById(list), position).findViewById(view)
    /**
     * History items in the order the adapter shows them; tests compare this with the order
     * SearchHistory stores.
     */
    private fun history() = (screen.findViewById<RecyclerView>(R.id.yldhe).adapter as BaseQuickAdapter<*, *>).data

    /**
     * Opens the search box through R.id.wceerz first, then submits word as if the keyboard's
     * search key had been pressed.
     */
    private fun search(word: String) {
        screen.findViewById<View>(R.id.wceerz).performClick()
        screen.findViewById<EditText>(R.id.mumsdgt_ghcnw).apply {
            setText(word)
            onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        }
    }

    private fun searchAndSettle(word: String) {
        search(word)
        // Done only when the first result mentions word in its title or singer, so a list still
        // holding an earlier search's rows does not count.
        settle { rings(R.id.thgpgt).firstOrNull()?.let { word in it.title.orEmpty() || word in it.singer.orEmpty() } == true }
    }

    /** Leaves the search results for the search page with its history. */
    private fun showHistory() {
        screen.findViewById<View>(R.id.ustc).performClick()
        // A frame after each click lets the screen switch before the next view is touched.
        Host.frame(screen.window.decorView)
        screen.findViewById<View>(R.id.wceerz).performClick()
        Host.frame(screen.window.decorView)
    }

    /**
     * Acts on the dialog shown most recently, whichever one the previous step opened.
     */
    private fun tapDialog(button: Int) = ShadowDialog.getLatestDialog().findViewById<View>(button).performClick()

    @Test
    fun loadsColumnsRingsAndHotWordsThenSwitchesColumn() {
        val columns = screen.findViewById<RecyclerView>(R.id.vzfjf_mugy)
        assertEquals(listOf("流行", "经典"), (0..1).map { Host.item(columns, it).findViewById<TextView>(R.id.tv_name).text.toString() })
        // The first column's first page holds 20 rings, and there are 4 hot words.
        assertEquals(20, titles(R.id.mqdwtxh_bnqu).size)
        assertEquals(4, screen.findViewById<ResultLayout>(R.id.gzse).childCount)

        Host.item(columns, 1).performClick()
        settle { titles(R.id.mqdwtxh_bnqu) == listOf("红豆", "遇见", "青花瓷") }
        assertEquals(listOf("红豆", "遇见", "青花瓷"), titles(R.id.mqdwtxh_bnqu))
    }

    @Test
    fun loadMoreAddsTheLastRingsAndRefreshStartsOver() {
        val layout = screen.findViewById<SmartRefreshLayout>(R.id.mpqmpc_hnepcf)
        // Loading more adds 5 rings, giving 25 with the asserted ring last; refreshing then drops
        // back to the first page's 20 instead of keeping 25.
        layout.autoLoadMore()
        settle { titles(R.id.mqdwtxh_bnqu).size == 25 }
        assertEquals("那些年", titles(R.id.mqdwtxh_bnqu).last())
        Host.frame(screen.window.decorView)
        layout.autoRefresh()
        settle { titles(R.id.mqdwtxh_bnqu).size == 20 }
        assertEquals(20, titles(R.id.mqdwtxh_bnqu).size)
    }

    @Test
    fun aRingPlaysTheSameRingPausesAndCompletionClearsItsMark() {
        val ring = rings(R.id.mqdwtxh_bnqu)[0]
        // MediaInfo(1000, 0) gives a one-second ring with no preparation delay, so after idling
        // two seconds it has completed and the mark on ring is cleared.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ring.audiourl), ShadowMediaPlayer.MediaInfo(1000, 0))
        row(R.id.mqdwtxh_bnqu, 0, R.id.iv_play).performClick()
        Host.frame(screen.window.decorView)
        assertEquals(true to true, screen.isPlaying() to ring.isPlaying)

        // A second tap on the playing row pauses instead of restarting, and clears both the
        // screen's flag and the ring's flag.
        row(R.id.mqdwtxh_bnqu, 0, R.id.iv_play).performClick()
        assertEquals(false to false, screen.isPlaying() to ring.isPlaying)

        Host.frame(screen.window.decorView)
        row(R.id.mqdwtxh_bnqu, 0, R.id.iv_play).performClick()
        Host.frame(screen.window.decorView)
        assertTrue(ring.isPlaying)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(false to false, screen.isPlaying() to ring.isPlaying)
    }

    @Test
    fun aRingStillPreparingWhenTheScreenLeavesStaysSilentAndDestroyReleasesThePlayer() {
        val ring = rings(R.id.mqdwtxh_bnqu)[1]
        // Preparation takes 500 ms; pausing the screen before it ends and then idling past it must
        // leave the ring silent.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ring.audiourl), ShadowMediaPlayer.MediaInfo(1000, 500))
        row(R.id.mqdwtxh_bnqu, 1, R.id.iv_play).performClick()
        // The private player field is read by reflection so its state can still be checked after
        // the activity is destroyed.
        val player = RingSearchActivity::class.java.getDeclaredField("mMideaPlayer").apply { isAccessible = true }.get(screen) as MediaPlayer
        controller.pause()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(false to false, screen.isPlaying() to ring.isPlaying)
        controller.stop().destroy()
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).state)
    }

    @Test
    fun searchesFromTheBoxSavesTheWordAndRefusesAnEmptyBox() {
        search("周杰伦")
        settle { titles(R.id.thgpgt).isNotEmpty() }
        val found = rings(R.id.thgpgt)
        // The server returns 6 rings for this singer, and the word becomes the only entry in
        // SearchHistory.
        assertEquals(6, found.size)
        assertEquals(setOf("周杰伦"), found.map { it.singer }.toSet())
        assertEquals(listOf("周杰伦"), SearchHistory().historyList)

        // Submitting an empty box shows a toast instead of searching.
        screen.findViewById<EditText>(R.id.mumsdgt_ghcnw).apply {
            setText("")
            onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        }
        assertEquals("搜索内容不能为空！", ShadowToast.getTextOfLatestToast())

        search("无此铃声")
        val notFound = screen.findViewById<TextView>(R.id.aioasc_otntp)
        settle { notFound.visibility == View.VISIBLE }
        // The not-found text includes the searched word, and the result list is hidden.
        assertEquals("未搜索到无此铃声铃声" to View.GONE, notFound.text.toString() to screen.findViewById<View>(R.id.thgpgt).visibility)
    }

    @Test
    fun searchesFromAHotWordAndFromHistoryNewestFirstAndPagesOn() {
        searchAndSettle("群星")
        assertEquals(20, titles(R.id.thgpgt).size)
        screen.findViewById<SmartRefreshLayout>(R.id.gqszxe).autoLoadMore()
        // A second page adds 2 results to the first 20 for the same word.
        settle { titles(R.id.thgpgt).size == 22 }
        assertEquals("热歌22", titles(R.id.thgpgt).last())

        val hotWord = screen.findViewById<ResultLayout>(R.id.gzse).getChildAt(1) as TextView
        assertEquals("晴天", hotWord.text.toString())
        hotWord.performClick()
        settle { titles(R.id.thgpgt) == listOf("晴天") }
        // The shown history lists the newest word first: the hot word tapped after the first
        // search comes first.
        assertEquals(listOf("晴天", "群星"), history())

        showHistory()
        // Position 1 is the older word; searching it again moves it to the front of the shown
        // list, while the stored list keeps its oldest-first order.
        Host.item(screen.findViewById(R.id.yldhe), 1).performClick()
        settle { titles(R.id.thgpgt).size == 20 }
        assertEquals(listOf("群星", "晴天"), history())
        assertEquals(listOf("晴天", "群星"), SearchHistory().historyList)

        // A new activity reading the same stored history shows it newest first, and tapping its
        // second row puts that word into the search box.
        controller = Robolectric.buildActivity(RingSearchActivity::class.java).setup()
        screen = controller.get()
        screen.findViewById<View>(R.id.wceerz).performClick()
        Host.frame(screen.window.decorView)
        assertEquals(listOf("群星", "晴天"), history())
        Host.item(screen.findViewById(R.id.yldhe), 1).performClick()
        assertEquals("晴天", screen.findViewById<EditText>(R.id.mumsdgt_ghcnw).text.toString())
    }

    @Test
    fun historyRowsDeleteOneByOneAndAllAtOnce() {
        searchAndSettle("晴天")
        searchAndSettle("夜曲")
        searchAndSettle("后来")
        showHistory()
        // Deletes the middle shown row, which is the word searched second; afterwards the stored
        // order is oldest first and the shown order newest first.
        row(R.id.yldhe, 1, R.id.iv_delete).performClick()
        Host.frame(screen.window.decorView)
        assertEquals(listOf("晴天", "后来"), SearchHistory().historyList)
        assertEquals(listOf("后来", "晴天"), history())

        // Clearing all empties the stored history and hides R.id.mldn.
        screen.findViewById<View>(R.id.kcliej_spvx).performClick()
        assertEquals(emptyList<String>(), SearchHistory().historyList)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.mldn).visibility)
    }

    /** Taps "set ringtone" on the first ring; with storage granted it downloads, then asks for the write-settings grant. */
    private fun setRingtoneUntilTheGrant(): ShadowActivity.IntentForResult {
        // Storage is granted and the write-settings op is denied, so after the download the flow
        // reaches the permission guide dialog; its button then starts the settings screen for a
        // result.
        Host.grantStorage()
        Host.writeSettings(AppOpsManager.MODE_ERRORED)
        row(R.id.mqdwtxh_bnqu, 0, R.id.tv_set).performClick()
        tapDialog(R.id.tv_set_ring)
        settle { ShadowDialog.getLatestDialog() is PermissionGuideDialog }
        tapDialog(R.id.sclnc_ahutuxb)
        return shadowOf(screen).nextStartedActivityForResult
    }

    @Test
    fun setRingtoneDownloadsAsksForWriteSettingsAndSetsTheDefaultRingtone() {
        // Registers LegacyMediaStore under the media store authority, so the app's insert by file
        // path lands in store.rows; the failure test below runs without it.
        val store = Robolectric.setupContentProvider(LegacyMediaStore::class.java, MediaStore.AUTHORITY)
        val ring = rings(R.id.mqdwtxh_bnqu)[0]
        val grant = setRingtoneUntilTheGrant()
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, grant.intent.action)

        Host.writeSettings(AppOpsManager.MODE_ALLOWED)
        // With the op now allowed, a RESULT_OK makes the screen insert the downloaded file and set
        // it as the default ringtone.
        shadowOf(screen).receiveResult(grant.intent, Activity.RESULT_OK, null)
        val path = DownloadUtils.getRingSavePath(ring.audiourl)
        assertEquals(path, store.rows.single().getAsString(MediaStore.MediaColumns.DATA))
        assertEquals(true, store.rows.single().getAsBoolean(MediaStore.Audio.Media.IS_RINGTONE))
        // The id is 1 because LegacyMediaStore numbers rows from 1 in insert order, and this is
        // its only row.
        assertEquals(1L, ContentUris.parseId(RingtoneManager.getActualDefaultRingtoneUri(screen, RingtoneManager.TYPE_RINGTONE)))
        assertEquals("尊享奇妙来电", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.bjtxro).text.toString())
        tapDialog(R.id.wblhu_bqrrsz)
        // The follow-up dialog's button stores the same path under "CallShowRing".
        assertEquals(path, SpUtils.getString("CallShowRing"))
    }

    @Test
    fun refusingTheWriteSettingsGrantShowsTheFailure() {
        val grant = setRingtoneUntilTheGrant()
        // A cancelled result leaves the default ringtone unset and shows the failure text in a
        // dialog.
        shadowOf(screen).receiveResult(grant.intent, Activity.RESULT_CANCELED, null)
        assertEquals("未开通相应权限，设置失败", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.bjtxro).text.toString())
        assertEquals(null, RingtoneManager.getActualDefaultRingtoneUri(screen, RingtoneManager.TYPE_RINGTONE))
    }

    @Test
    fun aMediaStoreThatRefusesTheRingShowsTheFailure() {
        // No LegacyMediaStore is registered here, so the insert by path fails and only a toast
        // reports it.
        val grant = setRingtoneUntilTheGrant()
        Host.writeSettings(AppOpsManager.MODE_ALLOWED)
        shadowOf(screen).receiveResult(grant.intent, Activity.RESULT_OK, null)
        assertEquals("设置铃声失败！", ShadowToast.getTextOfLatestToast())
        assertEquals(null, RingtoneManager.getActualDefaultRingtoneUri(screen, RingtoneManager.TYPE_RINGTONE))
    }

    @Test
    fun theOptionsCloseFromTheirCloseButton() {
        row(R.id.mqdwtxh_bnqu, 0, R.id.tv_set).performClick()
        val options = ShadowDialog.getLatestDialog()
        Host.frame(options.window!!.decorView)
        val close = options.findViewById<ImageView>(R.id.iv_song_close)
        // The close button must have an image, be shown, and have a width after a frame, not
        // merely exist.
        assertTrue(close.drawable != null && close.isShown && close.width > 0)
        close.performClick()
        assertEquals(false, options.isShowing)
    }

    @Test
    fun setColourRingAsksThenOpensThePartnerPage() {
        row(R.id.mqdwtxh_bnqu, 0, R.id.tv_set).performClick()
        tapDialog(R.id.tv_set_cl)
        assertEquals("开通连续包月业务即可设置彩铃，是否开通？", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.gsbmvg).text.toString())
        tapDialog(R.id.sclnc_ahutuxb)
        val chooser = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val page = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The chooser wraps the page's intent, whose data URI carries the query parameter wno.
        assertEquals("7000", page.data!!.getQueryParameter("wno"))
    }

    @Test
    fun withoutANetworkTheRetryShowsTheOfflinePanel() {
        // With every network cleared, the retry view shows the offline panel and hides the refresh
        // layout.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).clearAllNetworks()
        screen.findViewById<View>(R.id.vbyvi_mcacspw).performClick()
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.qetnp).visibility)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.mpqmpc_hnepcf).visibility)
        assertEquals("请检查网络是否连接!", ShadowToast.getTextOfLatestToast())
    }
}
