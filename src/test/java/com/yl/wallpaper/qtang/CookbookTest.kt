/*
 * Exercises the cookbook tab of MainActivity. fill opens the add dialog or a row's edit dialog and
 * types a title and goods rows, and save clicks the dialog's save button and lays the page out
 * again. The tests then read CookbookRepository or the list. Frames run before clicks so the
 * double-click guard lets them through and the RecyclerViews hold the rows Host.item looks up. The
 * last test calls the repository directly to check its id rules.
 */
package com.yl.wallpaper.qtang

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.main.cookbook.ConfirmDialog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.app.main.cookbook.CookbookDialog
import com.app.main.cookbook.CookbookGoods
import com.app.main.cookbook.CookbookItem
import com.app.main.cookbook.CookbookRepository
import com.quatator.jkhjbj.DateUtil
import com.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CookbookTest {
    /**
     * Rebuilt in openTab for every test.
     */
    private lateinit var main: MainActivity

    @Before
    fun openTab() {
        Host.installProviders()
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.tab_cookbook).performClick()
        frame()
    }

    private fun frame() = Host.frame(main.window.decorView)
    private fun text(id: Int) = main.findViewById<TextView>(id).text.toString()
    private fun list() = main.findViewById<RecyclerView>(R.id.dcbd)

    /** Opens the add dialog, or the edit dialog of the cookbook at [edit], and fills it in. */
    private fun fill(title: String, vararg goods: Pair<String, String>, edit: Int? = null): CookbookDialog {
        // A frame first, so this click is not inside the guard's window of the previous click.
        frame()
        if (edit == null) main.findViewById<View>(R.id.tsmda_pieoxtn).performClick()
        else Host.item(list(), edit).findViewById<View>(R.id.vttjm_utbvxcutwvg).performClick()
        val dialog = ShadowDialog.getLatestDialog() as CookbookDialog
        dialog.findViewById<EditText>(R.id.fsajdvs).setText(title)
        goods.forEachIndexed { i, (name, count) ->
            if (i > 0) dialog.findViewById<View>(R.id.tsmda_pieoxtn).performClick()
            // Lays the dialog out so the row at i exists as a view holder.
            Host.frame(dialog.window!!.decorView)
            val row = Host.item(dialog.findViewById(R.id.dcbd), i)
            for ((id, value) in listOf(R.id.dtawcy to name, R.id.jhsyyp to count)) row.findViewById<EditText>(id).apply {
                // Each field gets focus before its text is set, as typing would do.
                requestFocus()
                setText(value)
            }
        }
        return dialog
    }

    private fun save(dialog: CookbookDialog) {
        Host.frame(dialog.window!!.decorView)
        dialog.findViewById<View>(R.id.arajfb_qruor).performClick()
        frame()
    }

    @Test
    fun showsTodayAndTheEmptyViewThenAddsEditsAndDeletes() {
        // Before anything is saved, the date line shows today and the empty view is visible.
        assertEquals("时间：" + DateUtil.getTodayTime(), text(R.id.eaosl))
        assertTrue(main.findViewById<View>(R.id.pvxa_pdphse).isShown)

        val dialog = fill("红烧肉", "五花肉" to "500克", "冰糖" to "20克")
        // The 3 matches the three characters of the title.
        assertEquals("3/12", dialog.findViewById<TextView>(R.id.fwmpsk).text.toString())
        save(dialog)
        val saved = CookbookRepository.getCookbookList().single()
        // The first saved cookbook gets id 1 and the next gets 2.
        assertEquals(1, saved.id)
        assertEquals(listOf("五花肉", "冰糖"), saved.goods!!.map { it.name })
        assertEquals("红烧肉", Host.item(list(), 0).findViewById<TextView>(R.id.soegni).text.toString())

        save(fill("第二道", "鸡蛋" to "2个"))
        assertEquals(listOf(1, 2), CookbookRepository.getCookbookList().map { it.id })

        // Back-dates item 1, then clicks the tab again to reload the list. The edit that follows
        // changes the title but keeps the stored time.
        CookbookRepository.updateCookbook(CookbookItem(1, "2020-01-01", "红烧肉", saved.goods))
        main.findViewById<View>(R.id.tab_cookbook).performClick()
        frame()
        save(fill("红烧肉改", edit = 0))
        val edited = CookbookRepository.getCookbookList().first()
        assertEquals("红烧肉改" to "2020-01-01", edited.title to edited.time)
        // A third add gets id 3 after 1 and 2.
        save(fill("第三道", "青菜" to "1把"))
        assertEquals(listOf(1, 2, 3), CookbookRepository.getCookbookList().map { it.id })

        // Deleting the second row asks for confirmation and then removes only id 2, leaving 1 and
        // 3.
        Host.item(list(), 1).findViewById<View>(R.id.delet).performClick()
        val confirm = ShadowDialog.getLatestDialog() as ConfirmDialog
        confirm.findViewById<View>(R.id.uoftt_ygvwrq).performClick()
        assertEquals(listOf(1, 3), CookbookRepository.getCookbookList().map { it.id })
    }

    @Test
    fun ticksAGoodInTheListAndInTheDialog() {
        save(fill("汤", "番茄" to "2个"))
        frame()
        // The goods list nested in the first cookbook's row; ticking its only good marks it
        // chosen.
        val good = Host.item(list(), 0).findViewById<RecyclerView>(R.id.afxdyi_nlvgh)
        Host.item(good, 0).findViewById<View>(R.id.kmzjxz_lxvk).performClick()
        assertTrue(chosen(good))

        val dialog = fill("汤", edit = 0)
        Host.frame(dialog.window!!.decorView)
        val row = Host.item(dialog.findViewById(R.id.dcbd), 0)
        row.findViewById<View>(R.id.kmzjxz_lxvk).performClick()
        // The dialog edits the listed cookbook's goods, so the tick made in the list is taken back.
        assertFalse(chosen(dialog.findViewById(R.id.dcbd)))
    }

    @Test
    fun aRowReusedForANewGoodEditsOnlyThatGood() {
        val dialog = fill("凉菜", "盐" to "1勺", "糖" to "2勺", "醋" to "3勺")
        val rows = dialog.findViewById<RecyclerView>(R.id.dcbd)
        // This button on dialog row 0 drops the first good, so [盐, 糖, 醋] becomes [糖, 醋]. The next
        // add puts a row at index 2, which may reuse a view, yet only the new good takes the typed
        // values. The save therefore holds 糖, 醋, 酱油.
        Host.item(rows, 0).findViewById<View>(R.id.vttjm_utbvxcutwvg).performClick()
        Host.frame(dialog.window!!.decorView)
        dialog.findViewById<View>(R.id.tsmda_pieoxtn).performClick()
        Host.frame(dialog.window!!.decorView)
        for ((id, value) in listOf(R.id.dtawcy to "酱油", R.id.jhsyyp to "1瓶")) Host.item(rows, 2).findViewById<EditText>(id).apply {
            requestFocus()
            setText(value)
        }
        save(dialog)
        assertEquals(listOf("糖" to "2勺", "醋" to "3勺", "酱油" to "1瓶"), CookbookRepository.getCookbookList().single().goods!!.map { it.name to it.count })
    }

    /**
     * True when every good in the adapter is ticked, and also true for an empty list.
     */
    private fun chosen(list: RecyclerView) = (list.adapter as BaseQuickAdapter<*, *>).data.all { (it as CookbookGoods).isChoose }

    @Test
    fun refusesToSaveWithoutATitleOrWithAnIncompleteRow() {
        // An empty title gets one toast and a row with an empty count gets the other; neither save
        // stores anything.
        save(fill("", "盐" to "1勺"))
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast())
        save(fill("菜", "盐" to ""))
        assertEquals("请完整输入内容", ShadowToast.getTextOfLatestToast())
        assertTrue(CookbookRepository.getCookbookList().isEmpty())
    }

    @Test
    fun repositoryUpsertsByIdUpdatesInPlaceAndEmptiesTheStore() {
        // Inserting an existing id replaces that item and moves it last, so a, b becomes b, a2.
        // Updating keeps an item's position, an unknown id changes nothing, and a delete needs
        // only the id.
        CookbookRepository.insertCookbook(CookbookItem(1, title = "a"))
        CookbookRepository.insertCookbook(CookbookItem(2, title = "b"))
        CookbookRepository.insertCookbook(CookbookItem(1, title = "a2"))
        assertEquals(listOf("b", "a2"), CookbookRepository.getCookbookList().map { it.title })
        CookbookRepository.updateCookbook(CookbookItem(2, title = "b2"))
        CookbookRepository.updateCookbook(CookbookItem(9, title = "none"))
        assertEquals(listOf("b2", "a2"), CookbookRepository.getCookbookList().map { it.title })
        CookbookRepository.deleteCookbook(CookbookItem(1))
        CookbookRepository.deleteCookbook(CookbookItem(2))
        assertTrue(CookbookRepository.getCookbookList().isEmpty())
        assertFalse(main.isFinishing)
    }
}
