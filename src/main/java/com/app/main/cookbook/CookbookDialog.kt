/*
 * Bottom-anchored dialog that either creates a new cookbook or edits the one passed in, showing
 * its goods rows in a RecyclerView backed by CookbookEditAdapter. With no cookbook it takes a
 * fresh id from a persisted counter and starts with one blank row; otherwise it loads the given
 * id, title and goods. Adding, toggling and removing rows, and saving, all run inside the callback
 * passed to loadInterstitial or loadFull. Saving checks the title and rows, inserts or updates
 * through CookbookRepository, notifies the listener through onAdd and dismisses.
 */
package com.app.main.cookbook

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.common.ext.loadFull
import com.common.ext.loadInterstitial
import com.quatator.jkhjbj.DateUtil
import com.quatator.jkhjbj.DoubleClickHelper
import com.quatator.jkhjbj.SpUtils as SpUtil
import com.common.utils.ToastUtils as ToastUtil
import com.yl.wallpaper.qtang.R
import com.yl.wallpaper.qtang.ui.cookbook.CookbookEditAdapter
import com.app.main.cookbook.CookbookItem as CookbookBean

/** 菜谱弹窗 */
class CookbookDialog(private val activity: Activity, val cookbookBean: CookbookBean? = null) : Dialog(activity, R.style.tvfcsk) {

    private var mOnSelectClickListener: OnSelectClickListener? = null
    private var isEdit: Boolean = false
    /**
     * Id written into the saved cookbook; for a new one it is also stored as the counter on save.
     */
    private var cookbookId: Int = 0
    private var time: String = ""

    private var adapter: CookbookEditAdapter? = null

    /**
     * The dialog cannot be dismissed by back or an outside tap, so only the close and save buttons
     * end it; the window is stretched to full width and pinned to the bottom.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dyenjg_sbqt)
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        val layoutParams = window!!.attributes
        layoutParams.run {
            gravity = Gravity.BOTTOM
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        initView()
    }

    private fun initView() {
        findViewById<RecyclerView>(R.id.dcbd).layoutManager = LinearLayoutManager(activity)
        adapter = CookbookEditAdapter(activity)
        findViewById<RecyclerView>(R.id.dcbd).adapter = adapter
        if (cookbookBean == null) {
            isEdit = false
            // An empty repository restarts ids at 1; otherwise the stored counter plus one is
            // used, so a stored 5 gives 6.
            cookbookId = if (CookbookRepository.getCookbookList().size == 0) 1 else getCookbookId() + 1
            // A new cookbook opens with one blank row to fill in.
            adapter?.addData(CookbookGoods())
        } else {
            isEdit = true
            cookbookId = cookbookBean.id
            time = cookbookBean.time.toString()
            findViewById<EditText>(R.id.fsajdvs).setText(cookbookBean.title)
            // Shows the title length against 12, so "Soup" gives "4/12"; the watcher below keeps
            // this text current.
            findViewById<TextView>(R.id.fwmpsk).text = findViewById<EditText>(R.id.fsajdvs).text.toString().length.toString() + "/12" + ""
            adapter?.setNewInstance(cookbookBean.goods)
        }
        // The close button calls onAdd and dismisses without saving anything.
        findViewById<ImageView>(R.id.htfojwf_pkeqxjh).setOnClickListener {
            mOnSelectClickListener?.onAdd()
            dismiss()
        }

        findViewById<EditText>(R.id.fsajdvs).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun afterTextChanged(p0: Editable?) {
                findViewById<TextView>(R.id.fwmpsk).text = findViewById<EditText>(R.id.fsajdvs).text.toString().length.toString() + "/12" + ""
            }
        })

        // Appends a blank row, but only once the loadInterstitial callback runs.
        DoubleClickHelper.doubleClick(findViewById(R.id.tsmda_pieoxtn), object : DoubleClickHelper.OnEvent {
            override fun onEventClick() {
                loadInterstitial(activity) { adapter?.addData(CookbookGoods()) }
            }
        })
        adapter?.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as CookbookGoods
            when (view.id) {
                // Flips the row's chosen flag and writes the item back at its position so the row
                // redraws.
                R.id.kmzjxz_lxvk -> {
                    loadInterstitial(activity) {
                        item.isChoose = !item.isChoose
                        (adapter as CookbookEditAdapter).setData(position, item)
                    }
                }

                // Deletes this row from the adapter data.
                R.id.vttjm_utbvxcutwvg -> {
                    loadInterstitial(activity) { (adapter as CookbookEditAdapter).remove(item) }
                }
            }
        }

        // Saving checks in order: the trimmed title is not blank, at least one row exists, and
        // every row has a name and a count. The first check that fails shows a toast and returns,
        // leaving the dialog open.
        DoubleClickHelper.doubleClick(findViewById(R.id.arajfb_qruor), object : DoubleClickHelper.OnEvent {
            override fun onEventClick() {
                loadFull(activity) {
                    if (findViewById<EditText>(R.id.fsajdvs).text.toString().trim().isEmpty()) {
                        ToastUtil.showShort("请输入标题")
                        return@loadFull
                    }
                    // Copies the adapter rows into a separate list that becomes the saved goods.
                    val tmpList = mutableListOf<CookbookGoods>()
                    tmpList.addAll(adapter!!.data)
                    if (tmpList.isEmpty()) {
                        ToastUtil.showShort("请完整输入内容")
                        return@loadFull
                    }
                    for (index in tmpList) {
                        if (index.name.isEmpty() || index.count.isEmpty()) {
                            ToastUtil.showShort("请完整输入内容")
                            return@loadFull
                        }
                    }

                    val cookbook = CookbookBean()
                    // A new cookbook's id is persisted only when saving succeeds, so closing the
                    // dialog without saving lets the next new cookbook reuse the same id; an edit
                    // keeps the last id as it is.
                    if (cookbookBean == null) setCookbookId(cookbookId)
                    cookbook.id = cookbookId
                    // An edit keeps the original creation time, while a new cookbook is stamped
                    // with today's time.
                    if (cookbookBean != null) {
                        cookbook.time = cookbookBean.time
                    } else {
                        cookbook.time = DateUtil.getTodayTime()
                    }
                    cookbook.title = findViewById<EditText>(R.id.fsajdvs).text.toString().trim()
                    cookbook.goods = tmpList
                    // Editing replaces the stored cookbook through updateCookbook; a new one is
                    // added through insertCookbook.
                    if (cookbookBean != null) {
                        CookbookRepository.updateCookbook(cookbook)
                    } else {
                        CookbookRepository.insertCookbook(cookbook)
                    }

                    mOnSelectClickListener?.onAdd()
                    dismiss()
                }
            }
        })
    }

    fun setOnSelectClickListener(listener: OnSelectClickListener?) {
        this.mOnSelectClickListener = listener
    }

    /**
     * onAdd fires both after a successful save and when the close button is pressed.
     */
    interface OnSelectClickListener {
        fun onAdd()
    }

    /**
     * Persists the id counter under the key "cookbook_id", which getCookbookId reads back.
     */
    fun setCookbookId(id: Int) {
        SpUtil.set("cookbook_id", id)
    }

    fun getCookbookId() = SpUtil.getInt("cookbook_id")
}
