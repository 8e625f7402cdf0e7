package com.yl.wallpaper.qtang

import android.Manifest
import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import com.albelio.app.ui.WallpaperDetailActivity
import com.app.ui.wallpaper.WallpaperListActivity
import com.app.ui.wallpaper.bean.WallpaperItem
import com.download.task.DownloadUtils
import com.ui.main.MainActivity
import com.stub.server.StubApiServer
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
    private val images = StubApiServer().start()
    private val app: Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun host() {
        Host.installProviders()
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    @After
    fun stop() = images.stop()

    private fun detail(url: String): WallpaperDetailActivity {
        WallpaperDetailActivity.actionStart(Robolectric.buildActivity(android.app.Activity::class.java).get(), WallpaperItem(0, 1, "", url))
        return Robolectric.buildActivity(WallpaperDetailActivity::class.java).setup().get()
    }


    @Test
    fun opensACategoryFromItsHeaderAndAWallpaperFromTheGridAndTheList() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        Host.frame(main.window.decorView)
        val grid = main.findViewById<RecyclerView>(R.id.zjfnhj_cfkhpv)
        Host.item(grid, 4).performClick()
        val open = shadowOf(main).nextStartedActivity
        assertEquals("城市", open.getStringExtra("wallpaper_type"))
        Host.frame(main.window.decorView)
        Host.item(grid, 5).performClick()
        assertEquals(WallpaperDetailActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)

        val list = Robolectric.buildActivity(WallpaperListActivity::class.java, open).setup().get()
        Host.frame(list.window.decorView)
        val wallpapers = list.findViewById<RecyclerView>(R.id.buzldt_mtadnd)
        assertEquals(18, wallpapers.adapter!!.itemCount)
        Host.item(wallpapers, 17).performClick()
        assertEquals(WallpaperDetailActivity::class.java.name, shadowOf(list).nextStartedActivity.component!!.className)
    }

    @Test
    fun downloadsThenSetsTheWallpaper() {
        val url = images.url + "media/city/1.jpg"
        val screen = detail(url)

        screen.findViewById<View>(R.id.bflinl_mbfbh).performClick()
        assertEquals("请下载后再来设置哦", ShadowToast.getTextOfLatestToast())

        Host.frame(screen.window.decorView)
        screen.findViewById<View>(R.id.smhkiku).performClick()
        Host.waitFor { ShadowToast.getTextOfLatestToast() == "保存成功" }
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast())
        assertTrue(File(DownloadUtils.getPhotoSavePath(url)).exists())
        assertEquals(View.GONE, screen.findViewById<View>(R.id.smhkiku).visibility)
        assertEquals("100%", screen.findViewById<TextView>(R.id.zdrurve).text.toString())

        Host.frame(screen.window.decorView)
        screen.findViewById<View>(R.id.bflinl_mbfbh).performClick()
        Host.waitFor { screen.isFinishing }
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun downloadWithoutANetworkSaysSo() {
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).clearAllNetworks()
        val screen = detail(images.url + "media/w.jpg")
        screen.findViewById<View>(R.id.smhkiku).performClick()
        assertEquals("网络连接异常！", ShadowToast.getTextOfLatestToast())
    }
}
