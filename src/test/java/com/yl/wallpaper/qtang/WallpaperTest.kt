/*
 * Covers the wallpaper detail screen, opened both from the main grid and from a category's list,
 * and a download with no network. Storage is granted before each test and each test gets its own
 * server. On a detail screen, set is refused until the download has saved the file; after that,
 * set applies the wallpaper and finishes the screen. The offline test builds the screen from its
 * Intent alone.
 */
package com.yl.wallpaper.qtang

import android.app.Activity
import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import com.albelio.app.ui.WallpaperDetailActivity
import com.app.ui.wallpaper.WallpaperListActivity
import com.app.ui.wallpaper.adapter.WallpaperAdapter
import com.app.ui.wallpaper.adapter.WallpaperListAdapter
import com.app.ui.wallpaper.bean.WallpaperItem
import com.download.task.DownloadUtils
import com.ui.main.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class WallpaperTest {
    private val server = Host.startServer()
    private val app: Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun host() {
        Host.installProviders()
        Host.grantStorage()
    }

    @After
    fun stop() = Host.stopServer(server)

    /** The wallpaper screen that a tap on the list's item at position opened, once its preview has loaded. */
    private fun open(from: Activity, list: RecyclerView, position: Int): WallpaperDetailActivity {
        // Waits until the item's preview has loaded before tapping. The started intent is then
        // built into a real activity, because Robolectric only records it.
        Host.frame(from.window.decorView)
        val preview = Host.item(list, position).findViewById<ImageView>(R.id.iv_wallpaper)
        Host.settle(from.window.decorView) { preview.drawable != null }
        assertTrue(preview.drawable != null)
        Host.frame(from.window.decorView)
        Host.item(list, position).performClick()
        val detail = shadowOf(from).nextStartedActivity
        assertEquals(WallpaperDetailActivity::class.java.name, detail.component!!.className)
        return Robolectric.buildActivity(WallpaperDetailActivity::class.java, detail).setup().get()
    }

    /** Set asks for the download first; the download saves the file, and set then sets it and closes. */
    private fun downloadThenSet(screen: WallpaperDetailActivity, url: String) {
        // The URL must be served under the server's bizhi/ path, so the download goes to the test
        // server.
        assertTrue(url.startsWith(server.url + "bizhi/"))
        screen.findViewById<View>(R.id.bflinl_mbfbh).performClick()
        assertEquals("请下载后再来设置哦", ShadowToast.getTextOfLatestToast())

        Host.frame(screen.window.decorView)
        screen.findViewById<View>(R.id.smhkiku).performClick()
        Host.waitFor { ShadowToast.getTextOfLatestToast() == "保存成功" }
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast())
        // The file exists at the path DownloadUtils derives from url, the download button is
        // hidden and the progress reads 100%.
        assertTrue(File(DownloadUtils.getPhotoSavePath(url)).exists())
        assertEquals(View.GONE, screen.findViewById<View>(R.id.smhkiku).visibility)
        assertEquals("100%", screen.findViewById<TextView>(R.id.zdrurve).text.toString())

        Host.frame(screen.window.decorView)
        screen.findViewById<View>(R.id.bflinl_mbfbh).performClick()
        // Setting finishes the screen, so the wait ends once it is finishing.
        Host.waitFor { screen.isFinishing }
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aWallpaperFromTheGridAndOneFromACategorysListDownloadAndAreSet() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        Host.frame(main.window.decorView)
        val grid = main.findViewById<RecyclerView>(R.id.zjfnhj_cfkhpv)
        // Grid position 5 is a wallpaper; position 4 opens a category list, and the test checks
        // its type extra.
        downloadThenSet(open(main, grid, 5), (grid.adapter as WallpaperAdapter).getItem(5).url!!)

        Host.frame(main.window.decorView)
        Host.item(grid, 4).performClick()
        val category = shadowOf(main).nextStartedActivity
        assertEquals("城市", category.getStringExtra("wallpaper_type"))
        val list = Robolectric.buildActivity(WallpaperListActivity::class.java, category).setup().get()
        val wallpapers = list.findViewById<RecyclerView>(R.id.buzldt_mtadnd)
        // This category holds 18 wallpapers; the last one, at position 17, is opened.
        assertEquals(18, wallpapers.adapter!!.itemCount)
        downloadThenSet(open(list, wallpapers, 17), (wallpapers.adapter as WallpaperListAdapter).getItem(17).url!!)
    }

    /** Also after the process was killed and the screen is recreated from its Intent. */
    @Test
    fun downloadWithoutANetworkSaysSo() {
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).clearAllNetworks()
        val from = Robolectric.buildActivity(Activity::class.java).get()
        WallpaperDetailActivity.actionStart(from, WallpaperItem(0, 1, "", server.url + "bizhi/w.jpg"))
        // Clearing the static wallPaperBean makes the screen read its item from the Intent.
        WallpaperDetailActivity::class.java.getDeclaredField("wallPaperBean").apply { isAccessible = true }.set(null, null)
        val screen = Robolectric.buildActivity(WallpaperDetailActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()
        screen.findViewById<View>(R.id.bflinl_mbfbh).performClick()
        assertEquals("请下载后再来设置哦", ShadowToast.getTextOfLatestToast())
        screen.findViewById<View>(R.id.smhkiku).performClick()
        // Without a network, tapping download reports a connection error instead of saving.
        assertEquals("网络连接异常！", ShadowToast.getTextOfLatestToast())
    }
}
