/*
 * Lists the stored watch history in a two-column grid and lets the user select and delete entries.
 * dealData copies HistoryStore's entries into mHistoryList, which the adapter shares, so refreshes
 * only need notify calls. The header button has two roles: its first tap enters edit mode, and
 * later taps open a confirm dialog whose sure() runs deleteHistory and then toDelete. toDelete
 * removes entries from the store and calls init to rebuild the screen. An EventBus registration,
 * opened in initView and closed in onDestroy, refreshes the list when a "setCallPhone" message
 * arrives, including the one toDelete posts itself.
 */
package com.welrevia.lllddf.bnvnhg

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.data.model.MessageEvent
import com.evnorio.ddsszx.VideoListResponse
import com.list.adapter.HistoryAdapter
import com.zenribex.dialog.ConfirmDialog as DeleteDialog
import com.app.ui.base.BaseActivity
import com.quatator.jkhjbj.SpUtils as AppPrefs
import com.quatator.jkhjbj.HistoryStore
import com.quatator.jkhjbj.LogUtil
import com.common.utils.StatusBarUtils as StatusBarHelper
import com.mitario.uijkkn.VideoListActivity
import com.yl.wallpaper.qtang.R

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HistoryActivity : BaseActivity() {

    private var CTAdapter // 历史记录的适配器
            : HistoryAdapter? = null
    private val mHistoryList: MutableList<VideoListResponse.DataDTO> =
        ArrayList() // 历史记录数据,传参给adapter
    private var canEdit = true

    /**
     * Runs on the main thread, so the adapter may be notified directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: MessageEvent) {
        if (event.message == "setCallPhone") {
            LogUtil.d("update list " + event.message)
            CTAdapter?.notifyDataSetChanged()
        }
    }

    override fun setLayoutId(): Int {
        return R.layout.zjzkfib_moalhbx
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Must be paired with the unregister in onDestroy, otherwise the bus keeps a reference to
        // this finished activity.
        EventBus.getDefault().register(this)
        StatusBarHelper.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.tgkt))
        StatusBarHelper.darkMode(this, true)
        findViewById<RecyclerView>(R.id.gqooubt_xrrehww).layoutManager =
            GridLayoutManager(this, 2, RecyclerView.VERTICAL, false)
        findViewById<ImageView>(R.id.remqy_uyhjxz).setOnClickListener { finish() }
        // canEdit is true only before the first tap, so that tap turns on edit mode and every
        // later tap asks to delete.
        findViewById<TextView>(R.id.wvzz_wfizn).setOnClickListener {
            if (canEdit) {
                canEdit = false
                getEdit()
            } else {
                getDelete()
            }
        }
    }

    override fun initData() {
        init()
    }

    private fun init() {
        // Nothing to edit when the store is empty, so the edit button is hidden.
        if (HistoryStore.historyList.size <= 0) {
            findViewById<TextView>(R.id.wvzz_wfizn).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.wvzz_wfizn).visibility = View.VISIBLE
        }
        dealData()
    }

    private fun dealData() {
        mHistoryList.clear()

        val historyList = HistoryStore.historyList

        // With no entries the grid is hidden and the empty view shown; returning here skips
        // adapter setup.
        if (historyList.size <= 0) {
            findViewById<RecyclerView>(R.id.gqooubt_xrrehww).visibility = View.GONE
            findViewById<LinearLayout>(R.id.vjbgs_kljulaq).visibility = View.VISIBLE
            return
        }
        // Reversed before copying, so for a store holding A, B, C the grid shows C, B, A.
        historyList.reverse()

        mHistoryList.addAll(historyList)


        // The adapter holds mHistoryList itself, so it is created once and later calls only notify
        // it of changes.
        if (CTAdapter == null) {
            CTAdapter = HistoryAdapter(this, mHistoryList)
            findViewById<RecyclerView>(R.id.gqooubt_xrrehww).adapter = CTAdapter
        } else {
            CTAdapter!!.notifyDataSetChanged()
        }

        CTAdapter?.setOnCheckBoxClickListener(object : HistoryAdapter.OnCheckBoxClickListener {

            override fun onItemClick(
                historyIds: String,
                mCheckBox: CheckBox?
            ) {
                var historyIdss = ""
                Log.e("historyIds", historyIds + "")
                var flag = false
                for (i in mHistoryList.indices) {
                    // isSelected is forced non-null here. The button is enabled only if at least
                    // one row is selected; with none selected it stays disabled.
                    if (mHistoryList[i].isSelected!!) {
                        flag = true
                        if (TextUtils.isEmpty(historyIdss)) {
                            historyIdss += historyIds
                            Log.e("historyIds111", historyIdss + "")
                        } else {
                            historyIdss += "," + historyIds
                            Log.e("goodsIds222", historyIdss + "")
                        }
                    }
                }
                findViewById<TextView>(R.id.wvzz_wfizn).isEnabled = flag
            }
        })
        CTAdapter?.setOnItemClickListener { view, position ->
            VideoListActivity.actionStart(this, mHistoryList, position)
        }
    }

    fun setCanEdit(canEdit: Boolean) {
        CTAdapter?.setCanEdit(canEdit)
    }

    fun getNotifi() {
        CTAdapter?.notifyItemRangeChanged(0, mHistoryList.size)
    }

    private fun deleteHistory() {
        // Joins selected ids with a trailing comma: selecting ids 3 and 7 gives "3,7,".
        if (mHistoryList.size > 0) {
            var historyIds = ""
            for (i in mHistoryList.indices) {
                if (mHistoryList[i].isSelected!!) {
                    historyIds += mHistoryList[i].id.toString() + ","
                }
            }
            toDelete(historyIds)
        }
    }

    private fun toDelete(CIds: String) {
        var CIds = CIds
        // Splitting "3,7," yields "3", "7" and an empty string; the empty check skips the last.
        if (!TextUtils.isEmpty(CIds)) {
            val listId = CIds.split(",".toRegex()).toTypedArray()
            for (id in listId) {
                if (!TextUtils.isEmpty(id)) {
                    findViewById<TextView>(R.id.wvzz_wfizn).isEnabled = false
                    val hisUrl = AppPrefs.getString("CallPhoneVideo")
                    // If the deleted entry is the one saved under "CallPhoneVideo", the preference
                    // is cleared and "setCallPhone" is posted so subscribers such as onEvent
                    // refresh.
                    if (id == HistoryStore.findIdByUrl(hisUrl)) {
                        AppPrefs.set("CallPhoneVideo", "")
                        EventBus.getDefault().post(MessageEvent.getInstance("setCallPhone"))
                    }
                    CIds = id

                    // findHistoryById must find the id, since a null result throws at the !!
                    // below.
                    val videoListM = HistoryStore.findHistoryById(CIds)
                    HistoryStore.deleteHistory(videoListM!!)
                }
            }
            init()
        }
    }

    private fun getEdit() {
        // Disabled until the checkbox listener sees a selection; the label changes to delete.
        findViewById<TextView>(R.id.wvzz_wfizn).isEnabled = false
        findViewById<TextView>(R.id.wvzz_wfizn).text = "删除"
        // Passes canEdit, already set to false by the click handler, to the adapter, then redraws
        // every row.
        setCanEdit(canEdit)
        getNotifi()
    }

    private fun getDelete() {
        val deleteDialog = DeleteDialog(this)
        deleteDialog.setOnSelectButtonListener(object : DeleteDialog.OnSelectButtonListener {

            override fun sure() {
                deleteHistory()
            }
        })
        deleteDialog.show()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
