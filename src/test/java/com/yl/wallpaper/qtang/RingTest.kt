package com.yl.wallpaper.qtang

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.appdata.model.ColumnListResponse
import com.chad.library.adapter.base.BaseQuickAdapter
import com.quatator.jkhjbj.SearchHistory
import com.welrevia.lllddf.ytieedf.ResultLayout
import com.welrevia.lllddf.ytieedf.RingSearchActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class RingTest {
    private val server = Host.startServer()
    private lateinit var screen: RingSearchActivity

    @Before
    fun open() {
        Host.installProviders()
        screen = Robolectric.buildActivity(RingSearchActivity::class.java).setup().get()
        settle { titles(R.id.mqdwtxh_bnqu).isNotEmpty() && screen.findViewById<ResultLayout>(R.id.gzse).childCount > 0 }
    }

    @After
    fun stop() {
        Host.stopServer(server)
    }

    private fun settle(done: () -> Boolean) {
        repeat(80) {
            Host.frame(screen.window.decorView)
            if (done()) return
            Thread.sleep(50)
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun rings(list: Int) = (screen.findViewById<RecyclerView>(list).adapter as BaseQuickAdapter<*, *>).data as List<ColumnListResponse.Data>
    private fun titles(list: Int) = rings(list).map { it.title }

    private fun search(word: String) {
        screen.findViewById<View>(R.id.wceerz).performClick()
        screen.findViewById<EditText>(R.id.mumsdgt_ghcnw).apply {
            setText(word)
            onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        }
    }

    @Test
    fun loadsColumnsRingsAndHotWordsThenSwitchesColumn() {
        val columns = screen.findViewById<RecyclerView>(R.id.vzfjf_mugy)
        assertEquals(listOf("流行", "经典"), (0..1).map { Host.item(columns, it).findViewById<TextView>(R.id.tv_name).text.toString() })
        assertEquals(20, titles(R.id.mqdwtxh_bnqu).size)
        assertEquals(4, screen.findViewById<ResultLayout>(R.id.gzse).childCount)

        Host.item(columns, 1).performClick()
        settle { titles(R.id.mqdwtxh_bnqu) == listOf("红豆", "遇见", "青花瓷") }
        assertEquals(listOf("红豆", "遇见", "青花瓷"), titles(R.id.mqdwtxh_bnqu))
    }

    @Test
    fun searchesFromTheBoxSavesTheWordAndRefusesAnEmptyBox() {
        search("周杰伦")
        settle { titles(R.id.thgpgt).isNotEmpty() }
        val found = rings(R.id.thgpgt)
        assertEquals(6, found.size)
        assertEquals(setOf("周杰伦"), found.map { it.singer }.toSet())
        assertEquals(listOf("周杰伦"), SearchHistory().historyList)

        screen.findViewById<EditText>(R.id.mumsdgt_ghcnw).apply {
            setText("")
            onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        }
        assertEquals("搜索内容不能为空！", ShadowToast.getTextOfLatestToast())
    }
}
