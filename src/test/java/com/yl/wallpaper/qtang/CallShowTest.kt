package com.yl.wallpaper.qtang

import android.content.Context
import android.net.ConnectivityManager
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mitario.uijkkn.VideoListActivity
import com.quatator.jkhjbj.SpUtils
import com.ui.main.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CallShowTest {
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
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.tab_callshow).performClick()
        return main
    }

    private fun count(main: MainActivity, list: Int) = main.findViewById<RecyclerView>(list).adapter!!.itemCount

    @Test
    fun theTabLoadsTheFirstPageAndATapOpensThePagerWhichMutesAndUnmutes() {
        val main = tab()
        Host.waitFor { count(main, R.id.wsiznj) > 0 }
        assertEquals(3 to 7, count(main, R.id.iomtn) to count(main, R.id.wsiznj))
        Host.frame(main.window.decorView)
        val grid = main.findViewById<RecyclerView>(R.id.wsiznj)
        assertEquals("来电秀5003", Host.item(grid, 0).findViewById<TextView>(R.id.iagnkp_ysgilwv).text.toString())
        Host.item(grid, 0).performClick()
        val open = shadowOf(main).nextStartedActivity
        assertEquals(VideoListActivity::class.java.name, open.component!!.className)

        val pager = Robolectric.buildActivity(VideoListActivity::class.java, open).setup().get()
        Host.frame(pager.window.decorView)
        assertEquals("来电秀5003", Host.item(pager.findViewById(R.id.phdrzy), 0).findViewById<TextView>(R.id.vbnnh_hqxkzy).text.toString())
        pager.findViewById<View>(R.id.oqalfmo).performClick()
        assertEquals(true, SpUtils.getBoolean("isNoVoice"))
        Host.frame(pager.window.decorView)
        pager.findViewById<View>(R.id.oqalfmo).performClick()
        assertEquals(false, SpUtils.getBoolean("isNoVoice"))
    }

    @Test
    fun withoutANetworkTheOfflinePanelShows() {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).clearAllNetworks()
        val main = tab()
        Host.frame(main.window.decorView)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.pvxa_pdphse).visibility)
        assertEquals(View.GONE, main.findViewById<View>(R.id.hxeyh).visibility)
    }
}
