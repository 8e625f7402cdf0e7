/*
 * Lets the user browse ring columns, search for rings, preview tracks through one shared
 * MediaPlayer, and set a chosen track as the ringtone. Start-up runs initData, then toGetData,
 * which fills the column feed, while the two SmartRefreshLayouts move the from and searchFrom page
 * counters and call toRefreshGetData or toRefreshSearchData. Those methods switch panels according
 * to network state and start loader coroutines whose jobs are kept in launch1 to launch4. The
 * fields status, type, mPosition and mSearchPosition are shared state: they tell the title
 * double-tap what to reload and tell onCompletion which list item to mark as stopped. Setting a
 * ringtone is a chain that must run in order: toSettingCLorRing, downloadRing, toRing,
 * toRequestRing, a write-settings check that may pass through onActivityResult, then toSetRing and
 * toSetSuccessDialog.
 */
package com.welrevia.lllddf.ytieedf

import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.appdata.model.ColumnSubResponse as ColumnResponse
import com.appdata.model.ColumnListResponse as RingResponse
import com.zenribex.dialog.HUNDRED_RINGS_AUTH
import com.zenribex.dialog.PermissionGuideDialog
import com.zenribex.dialog.PermissionResultDialog
import com.zenribex.dialog.SongOptionDialog
import com.download.task.DownloadListener
import com.download.task.DownloadTask
import com.download.task.DownloadUtils
import com.common.ext.checkManagePermisssionOnActivitResult
import com.common.ext.checkPermisssion
import com.common.ext.click
import com.common.ext.getAccountInfroCallshow
import com.common.ext.getPermissionExternal
import com.common.ext.loadFull
import com.common.ext.loadInterstitial
import com.common.ext.loadNative
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.app.ui.base.BaseActivity
import com.quatator.jkhjbj.DoubleClickHelper
import com.quatator.jkhjbj.LogUtil
import com.quatator.jkhjbj.RingtoneHelper as RingSetter
import com.quatator.jkhjbj.SearchHistory as SearchHistoryUtils
import com.quatator.jkhjbj.SpUtils
import com.common.utils.StatusBarUtils
import com.common.utils.ThreadUtils
import com.quatator.jkhjbj.isInternetAvailable
import com.yl.wallpaper.qtang.R
import com.main.ui.adapter.ColumnAdapter as RingSubAdapter
import com.main.ui.adapter.SongAdapter as RingListAdapter
import com.main.ui.adapter.SongListAdapter as SearchResultAdapter
import com.main.ui.adapter.TagAdapter as SearchHistoryAdapter
import com.syvefen.ui.ring.loadColumnList
import com.syvefen.ui.ring.loadColumnSub

import java.io.IOException
import java.util.concurrent.TimeoutException

import javax.net.ssl.SSLHandshakeException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class RingSearchActivity : BaseActivity(), MediaPlayer.OnCompletionListener {
    /**
     * Set in this class to "ring", "search", "editText" or "history". The double-tap on
     * vbyvi_mcacspw reads it to choose between reloading the columns and refreshing the search.
     */
    var status = "ring"

    /**
     * True from prepareAsync in play until mPreparedListener runs. pause and onPause check it
     * before they touch the player.
     */
    private var isPreparing = false
    /**
     * The track last picked in toSettingCLorRing. downloadRing, toSetRing and the success dialog
     * all read it. A new pick made while a download is still running changes what those later
     * steps use.
     */
    private var mAudioBean: RingResponse.Data? = null
    private var mMideaPlayer: MediaPlayer? = null
    var ringSubAdapter: RingSubAdapter? = null
    var mSubPosition: Int = 0
    var cloumnSub: List<ColumnResponse.Data.Col>? = null
    var ringListAdapter: RingListAdapter? = null
    /**
     * Indexed by mPosition in onCompletion when type is 0.
     */
    var columnList: MutableList<RingResponse.Data> = mutableListOf()
    /**
     * Page counter for the column list. onRefresh resets it to 0 and onLoadMore adds 1, so two
     * load-mores after a refresh leave it at 2.
     */
    var from: Int = 0
    /**
     * These hold the jobs started by getData, getDataList, getSearchList and getRmssList, in that
     * order. Each new call overwrites its slot, so onDestroy cancels only the most recent job in
     * each slot.
     */
    private var launch1: Job? = null
    private var launch2: Job? = null
    private var launch3: Job? = null
    private var launch4: Job? = null

    var searchHiUtils: SearchHistoryUtils? = null
    var searchMPHistoryAdapter: SearchHistoryAdapter? = null
    /**
     * Trimmed query text. It is set by an IME search or a history tap and reset to "" when the
     * input box becomes empty.
     */
    var searchContent: String? = null
    /**
     * Page counter for the search results, moved by the gqszxe layout in the same way that from is
     * moved by the list layout.
     */
    var searchFrom: Int = 0
    var subId: String? = null

    var searchList: MutableList<RingResponse.Data> = mutableListOf()
    /**
     * Starts at -1. onCompletion indexes searchList with it when type is 1.
     */
    var mSearchPosition = -1
    var newSearchAdapter: SearchResultAdapter? = null

    /**
     * Starts at -1. onCompletion indexes columnList with it when type is 0.
     */
    var mPosition = -1
    // 0: ring list is playing, 1: search result is playing
    var type: Int = 0

    /**
     * Sent with the write-settings screen and matched in onActivityResult to resume setting the
     * ringtone.
     */
    private val REQUEST_CODE_GENERAL_SET_RING = 10001

    override fun setLayoutId(): Int {
        return R.layout.itqmw_zxhes
    }

    override fun initView(savedInstanceState: android.os.Bundle?) {
        loadNative(this, findViewById<FrameLayout>(R.id.yrid))
        SpUtils.set("is_ld", true)
        StatusBarUtils.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.gjsgva))
        StatusBarUtils.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.zduqp))
        StatusBarUtils.darkMode(this, true)

        findViewById<ImageView>(R.id.remqy_uyhjxz).setOnClickListener { finish() }

        // This single player is reused by play for every preview and released in onDestroy.
        mMideaPlayer = MediaPlayer()

        // The sub-column strip scrolls horizontally. The ring list and the search results below it
        // are three-column vertical grids.
        findViewById<RecyclerView>(R.id.vzfjf_mugy).run {
            layoutManager = LinearLayoutManager(this@RingSearchActivity, RecyclerView.HORIZONTAL, false)
            ringSubAdapter = RingSubAdapter()
            adapter = ringSubAdapter
        }
        findViewById<RecyclerView>(R.id.mqdwtxh_bnqu).run {
            layoutManager = GridLayoutManager(this@RingSearchActivity, 3, RecyclerView.VERTICAL, false)
            ringListAdapter = RingListAdapter()
            adapter = ringListAdapter
        }
        findViewById<RecyclerView>(R.id.thgpgt).run {
            layoutManager = GridLayoutManager(this@RingSearchActivity, 3, RecyclerView.VERTICAL, false)
            newSearchAdapter = SearchResultAdapter()
            adapter = newSearchAdapter
        }

        // With isClick set to true, a tap while offline also shows a toast. The column feed is
        // reloaded for "ring", and the search is refreshed for the search-type statuses.
        findViewById<TextView>(R.id.vbyvi_mcacspw).run {
            DoubleClickHelper.doubleClick(this, object : DoubleClickHelper.OnEvent {
                override fun onEventClick() {
                    when (status) {
                        "ring" -> toGetData(true)
                        "search", "flow", "editText", "history" -> toRefreshSearchData(true)
                    }

                }
            })
        }

        // Refresh layout for the column list. Load-more advances from, while refresh resets it to
        // 0 and pauses any preview first. Both set status back to "ring" before refetching.
        findViewById<SmartRefreshLayout>(R.id.mpqmpc_hnepcf)?.run {
            setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    loadInterstitial(this@RingSearchActivity, ListLoadMoreNoOp)
                    from += 1
                    status = "ring"
                    toRefreshGetData()
                }

                override fun onRefresh(refreshLayout: RefreshLayout) {
                    loadInterstitial(this@RingSearchActivity, ListRefreshNoOp)
                    from = 0
                    status = "ring"
                    if (isPlaying()) {
                        pause()
                    }
                    toRefreshGetData()
                }

            })
        }

        // Same scheme for the search results, using searchFrom and status "search".
        findViewById<SmartRefreshLayout>(R.id.gqszxe)?.run {
            setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    loadInterstitial(this@RingSearchActivity, HomeLoadMoreNoOp)
                    searchFrom += 1
                    status = "search"
                    toRefreshSearchData()
                }

                override fun onRefresh(refreshLayout: RefreshLayout) {
                    loadInterstitial(this@RingSearchActivity, HomeRefreshNoOp)
                    searchFrom = 0
                    status = "search"
                    if (isPlaying()) {
                        pause()
                    }
                    toRefreshSearchData()
                }
            })
        }

        // Switches from the list view to the search view: the list layout and result layout are
        // hidden, and orickr_qrgs and dmqglar are shown.
        findViewById<ImageView>(R.id.wceerz).let {
            DoubleClickHelper.doubleClick(it, object : DoubleClickHelper.OnEvent {
                override fun onEventClick() {
                    loadInterstitial(this@RingSearchActivity, EventClickNoOp)
                    findViewById<ImageView>(R.id.wceerz).visibility = android.view.View.GONE
                    findViewById<SmartRefreshLayout>(R.id.mpqmpc_hnepcf).visibility =
                        android.view.View.GONE
                    findViewById<RelativeLayout>(R.id.orickr_qrgs).visibility =
                        android.view.View.VISIBLE
                    findViewById<NestedScrollView>(R.id.dmqglar).visibility =
                        android.view.View.VISIBLE
                    findViewById<SmartRefreshLayout>(R.id.gqszxe)?.visibility =
                        android.view.View.GONE
                }

            })
        }

        // Returns to the column list. status is reset first so a later title double-tap reloads
        // columns.
        findViewById<TextView>(R.id.ustc).run {
            DoubleClickHelper.doubleClick(this, object : DoubleClickHelper.OnEvent {
                override fun onEventClick() {
                    status = "ring"
                    toCancelSearch()
                }
            })
        }

        searchHiUtils = SearchHistoryUtils()
        searchMPHistoryAdapter = SearchHistoryAdapter()
        // After a delete, mldn is hidden when no history remains. Otherwise the remaining list is
        // shown reversed.
        searchMPHistoryAdapter?.setDeleteListener(object : SearchHistoryAdapter.Linstener {
            override fun onClick(name: String) {
                val list = searchHiUtils!!.deleteHistoryList(name)
                if (list.size <= 0) {
                    findViewById<LinearLayout>(R.id.mldn).visibility = android.view.View.GONE
                } else {
                    findViewById<LinearLayout>(R.id.mldn).visibility =
                        android.view.View.VISIBLE
                    list.reverse()
                    searchMPHistoryAdapter?.setNewInstance(list)
                    searchMPHistoryAdapter?.notifyDataSetChanged()
                }
            }
        })
        // Any exception thrown while wiring up the history list is caught and ignored, so the
        // screen still opens.
        try {
            findViewById<RecyclerView>(R.id.yldhe).layoutManager = LinearLayoutManager(
                this@RingSearchActivity, RecyclerView.VERTICAL, false
            )
            val list = searchHiUtils!!.historyList
            if (list.size <= 0) {
                findViewById<LinearLayout>(R.id.mldn).visibility = android.view.View.GONE
            } else {
                findViewById<LinearLayout>(R.id.mldn).visibility = android.view.View.VISIBLE
            }
            findViewById<RecyclerView>(R.id.yldhe).adapter = searchMPHistoryAdapter
            // History is shown reversed. Stored [a, b, c] appears as [c, b, a].
            list.reverse()
            searchMPHistoryAdapter?.setNewInstance(list)
            // A fresh copy is reversed the same way, so position i maps to the entry shown there.
            // Tapping position 0 of [c, b, a] searches for c.
            searchMPHistoryAdapter?.setOnItemClickListener { _, _, i ->
                val list = searchHiUtils!!.historyList
                list.reverse()
                val result = list[i].toString()
                searchFromHistory(result)
            }
        } catch (e: Exception) {
        }

        // Clears the stored history, then rereads it to decide whether mldn stays visible.
        findViewById<LinearLayout>(R.id.kcliej_spvx).click {
            searchHiUtils!!.clearHistory()
            val list = searchHiUtils!!.historyList
            if (list.size <= 0) {
                findViewById<LinearLayout>(R.id.mldn).visibility = android.view.View.GONE
            } else {
                findViewById<LinearLayout>(R.id.mldn).visibility =
                    android.view.View.VISIBLE
                searchMPHistoryAdapter?.setNewInstance(list)
                searchMPHistoryAdapter?.notifyDataSetChanged()
            }
        }

        findViewById<EditText>(R.id.mumsdgt_ghcnw).let {
            it.addTextChangedListener(object : TextWatcher {
                // Emptying the box, including through setText(""), resets paging and the query, so
                // the next search starts at page 0.
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    val text = findViewById<EditText>(R.id.mumsdgt_ghcnw).text
                    if (text.isEmpty()) {
                        searchFrom = 0
                        searchContent = ""
                    }
                }

                override fun beforeTextChanged(
                    s: CharSequence, start: Int, count: Int, after: Int
                ) {
                }

                override fun afterTextChanged(s: Editable) {}
            })

            // Only IME_ACTION_SEARCH is handled. The handler returns true when the box has text
            // and false otherwise, which lets the IME handle an empty submit after the toast.
            it.setOnEditorActionListener { _, actionId, _ ->

                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    val content = findViewById<EditText>(R.id.mumsdgt_ghcnw).text
                    if (content.isNotEmpty()) {
                        toHideSoft()

                        searchContent = findViewById<EditText>(R.id.mumsdgt_ghcnw).text.toString().trim()

                        // Moves the cursor to the end of the text.
                        findViewById<EditText>(R.id.mumsdgt_ghcnw).setSelection(
                            findViewById<EditText>(R.id.mumsdgt_ghcnw).text.length
                        )

                        // Text made only of spaces passes the earlier check but trims to "". In
                        // that case nothing is searched or stored, yet the action is still
                        // consumed.
                        if (!TextUtils.isEmpty(searchContent)) {
                            searchHiUtils!!.insertHistory(searchContent!!)
                            val list = searchHiUtils!!.historyList
                            if (list.size <= 0) {
                                findViewById<LinearLayout>(R.id.mldn).visibility =
                                    android.view.View.GONE
                            } else {
                                findViewById<LinearLayout>(R.id.mldn).visibility =
                                    android.view.View.VISIBLE
                                list.reverse()
                                searchMPHistoryAdapter?.setNewInstance(list)
                                searchMPHistoryAdapter?.notifyDataSetChanged()
                                findViewById<RecyclerView>(R.id.yldhe).adapter =
                                    searchMPHistoryAdapter
                            }

                            // The preview is paused before the search view replaces the list it
                            // belongs to.
                            status = "editText"
                            if (isPlaying()) {
                                pause()
                            }
                            toRefreshSearchData()
                        }
                        return@setOnEditorActionListener true
                    } else {
                        Toast.makeText(this@RingSearchActivity, "搜索内容不能为空！", Toast.LENGTH_SHORT)
                            .show()
                    }
                }
                return@setOnEditorActionListener false
            }
        }
    }

    /**
     * Restores the column list view and clears the query. Clearing the text triggers the
     * TextWatcher, which resets searchFrom and searchContent.
     */
    private fun toCancelSearch() {
        findViewById<ImageView>(R.id.wceerz).visibility = android.view.View.VISIBLE
        findViewById<SmartRefreshLayout>(R.id.mpqmpc_hnepcf).visibility = android.view.View.VISIBLE
        findViewById<RelativeLayout>(R.id.orickr_qrgs).visibility = android.view.View.GONE
        findViewById<NestedScrollView>(R.id.dmqglar).visibility = android.view.View.GONE
        findViewById<SmartRefreshLayout>(R.id.gqszxe)?.visibility = android.view.View.GONE
        findViewById<EditText>(R.id.mumsdgt_ghcnw).setText("")
        toHideSoft()
        // Only a preview started from the search results is stopped here. Every search item's
        // isPlaying flag is cleared so no cell stays marked as playing.
        if (type == 1) {
            if (isPlaying()) {
                pause()
                for (bean in searchList) {
                    bean.isPlaying = false
                }
                newSearchAdapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * Puts the chosen history entry in the box, records it again in history, reloads the reversed
     * list, and runs the search with status "history".
     */
    private fun searchFromHistory(result: String) {
        // The text is not empty, so the TextWatcher leaves searchFrom and searchContent alone.
        val edit = Editable.Factory.getInstance().newEditable(result)
        findViewById<EditText>(R.id.mumsdgt_ghcnw).setText(edit)
        searchContent = result
        searchHiUtils!!.insertHistory(searchContent!!)
        val list = searchHiUtils!!.historyList
        list.reverse()
        searchMPHistoryAdapter?.setNewInstance(list)
        searchMPHistoryAdapter?.notifyDataSetChanged()
        status = "history"
        if (isPlaying()) {
            pause()
        }
        toRefreshSearchData()
    }

    /**
     * Hides the soft keyboard using the decor view's window token, passing no hide flags.
     */
    fun toHideSoft() {
        val view: android.view.View = window.peekDecorView()
        view?.let {
            val inputManager: InputMethodManager =
                getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            inputManager.hideSoftInputFromWindow(
                it.windowToken, 0
            )
        }
    }

    /**
     * isClick is left false, so starting offline shows the qetnp panel without a toast.
     */
    override fun initData() {
        toGetData()
    }

    /**
     * When online, shows the list layout, hides the search panels and qetnp, and starts both the
     * sub-column load and the Rms list load. When offline, hides every panel and shows qetnp.
     */
    private fun toGetData(isClick: Boolean = false) {
        if (isInternetAvailable()) {
            findViewById<SmartRefreshLayout>(R.id.mpqmpc_hnepcf).visibility =
                android.view.View.VISIBLE
            findViewById<RelativeLayout>(R.id.orickr_qrgs).visibility =
                android.view.View.GONE
            findViewById<NestedScrollView>(R.id.dmqglar).visibility =
                android.view.View.GONE
            findViewById<SmartRefreshLayout>(R.id.gqszxe)?.visibility =
                android.view.View.GONE
            findViewById<LinearLayout>(R.id.qetnp).visibility = android.view.View.GONE

            getData()
            getRmssList()
        } else {
            findViewById<SmartRefreshLayout>(R.id.mpqmpc_hnepcf).visibility =
                android.view.View.GONE
            findViewById<RelativeLayout>(R.id.orickr_qrgs).visibility =
                android.view.View.GONE
            findViewById<NestedScrollView>(R.id.dmqglar).visibility =
                android.view.View.GONE
            findViewById<SmartRefreshLayout>(R.id.gqszxe)?.visibility =
                android.view.View.GONE
            findViewById<LinearLayout>(R.id.qetnp).visibility = android.view.View.VISIBLE
            if (isClick) {
                Toast.makeText(this, "请检查网络是否连接!", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Online, it reloads only the column list for the current from. Offline, it also ends the pull
     * gesture on the list layout: finishRefresh when from is 0, otherwise finishLoadMore.
     */
    fun toRefreshGetData(isClick: Boolean = false) {
        if (isInternetAvailable()) {
            findViewById<SmartRefreshLayout>(R.id.mpqmpc_hnepcf).visibility =
                android.view.View.VISIBLE
            findViewById<RelativeLayout>(R.id.orickr_qrgs).visibility =
                android.view.View.GONE
            findViewById<NestedScrollView>(R.id.dmqglar).visibility =
                android.view.View.GONE
            findViewById<SmartRefreshLayout>(R.id.gqszxe)?.visibility =
                android.view.View.GONE
            findViewById<LinearLayout>(R.id.qetnp).visibility = android.view.View.GONE
            getDataList()
        } else {
            findViewById<SmartRefreshLayout>(R.id.mpqmpc_hnepcf).visibility =
                android.view.View.GONE
            findViewById<RelativeLayout>(R.id.orickr_qrgs).visibility =
                android.view.View.GONE
            findViewById<NestedScrollView>(R.id.dmqglar).visibility =
                android.view.View.GONE
            findViewById<SmartRefreshLayout>(R.id.gqszxe)?.visibility =
                android.view.View.GONE
            findViewById<LinearLayout>(R.id.qetnp).visibility = android.view.View.VISIBLE
            if (isClick) {
                Toast.makeText(this, "请检查网络是否连接!", Toast.LENGTH_SHORT).show()
            }

            if (from == 0) {
                findViewById<SmartRefreshLayout>(R.id.mpqmpc_hnepcf)?.finishRefresh()
            } else {
                findViewById<SmartRefreshLayout>(R.id.mpqmpc_hnepcf)?.finishLoadMore()
            }
        }
    }

    /**
     * Online, it shows the search container, the result layout and the thgpgt grid, hides
     * aioasc_otntp and qetnp, then loads the searchFrom page. Offline, it ends the gesture on
     * gqszxe the same way toRefreshGetData does for the list.
     */
    fun toRefreshSearchData(isClick: Boolean = false) {
        if (isInternetAvailable()) {
            findViewById<SmartRefreshLayout>(R.id.mpqmpc_hnepcf).visibility =
                android.view.View.GONE
            findViewById<RelativeLayout>(R.id.orickr_qrgs).visibility =
                android.view.View.VISIBLE
            findViewById<NestedScrollView>(R.id.dmqglar).visibility =
                android.view.View.GONE
            findViewById<SmartRefreshLayout>(R.id.gqszxe)?.visibility =
                android.view.View.VISIBLE
            findViewById<RecyclerView>(R.id.thgpgt).visibility = android.view.View.VISIBLE
            findViewById<TextView>(R.id.aioasc_otntp).visibility = android.view.View.GONE
            findViewById<LinearLayout>(R.id.qetnp).visibility = android.view.View.GONE
            getSearchList()
        } else {
            findViewById<SmartRefreshLayout>(R.id.mpqmpc_hnepcf).visibility =
                android.view.View.GONE
            findViewById<RelativeLayout>(R.id.orickr_qrgs).visibility =
                android.view.View.GONE
            findViewById<NestedScrollView>(R.id.dmqglar).visibility =
                android.view.View.GONE
            findViewById<SmartRefreshLayout>(R.id.gqszxe)?.visibility =
                android.view.View.GONE
            findViewById<LinearLayout>(R.id.qetnp).visibility = android.view.View.VISIBLE
            if (isClick) {
                Toast.makeText(this, "请检查网络是否连接!", Toast.LENGTH_SHORT).show()
            }

            if (searchFrom == 0) {
                findViewById<SmartRefreshLayout>(R.id.gqszxe)?.finishRefresh()
            } else {
                findViewById<SmartRefreshLayout>(R.id.gqszxe)?.finishLoadMore()
            }
        }
    }

    /**
     * The value passed to getAccountInfroCallshow's callback goes to the loader, inside a
     * coroutine on the Main dispatcher. Its scope is not tied to the activity, so the job is kept
     * for onDestroy to cancel.
     */
    private fun getData() {
        getAccountInfroCallshow(this@RingSearchActivity) {
            launch1 = CoroutineScope(Dispatchers.Main).launch {
                loadColumnSub(it)
            }
        }
    }

    fun getDataList() {
        getAccountInfroCallshow(this@RingSearchActivity) {
            launch2 = CoroutineScope(Dispatchers.Main).launch {
                loadColumnList(it)
            }
        }
    }

    private fun getSearchList() {
        getAccountInfroCallshow(this@RingSearchActivity) {
            launch3 = CoroutineScope(Dispatchers.Main).launch {
                SearchPageLoader(it, this@RingSearchActivity).load()
            }
        }
    }

    private fun getRmssList() {
        getAccountInfroCallshow(this@RingSearchActivity) {
            launch4 = CoroutineScope(Dispatchers.Main).launch {
                RmsListLoader(it, this@RingSearchActivity).load()
            }
        }
    }

    /**
     * Only TimeoutException and SSLHandshakeException switch to the qetnp panel. Any other
     * exception falls through the when and leaves the views unchanged.
     */
    fun toException(e: Exception) {
        when (e) {
            is TimeoutException, is SSLHandshakeException -> {
                findViewById<SmartRefreshLayout>(R.id.mpqmpc_hnepcf).visibility =
                    android.view.View.GONE
                findViewById<RelativeLayout>(R.id.orickr_qrgs).visibility =
                    android.view.View.GONE
                findViewById<NestedScrollView>(R.id.dmqglar).visibility =
                    android.view.View.GONE
                findViewById<SmartRefreshLayout>(R.id.gqszxe)?.visibility =
                    android.view.View.GONE
                findViewById<LinearLayout>(R.id.qetnp).visibility = android.view.View.VISIBLE
            }
        }
    }

    /**
     * Playback starts only here, once the async prepare has finished. isPreparing is cleared first
     * so pause works afterwards.
     */
    private val mPreparedListener = MediaPlayer.OnPreparedListener {
        isPreparing = false
        mMideaPlayer?.start()
    }

    fun toSettingCLorRing(bean: RingResponse.Data) {
        // Stored before any dialog opens so the download and ringtone steps that follow act on
        // this bean.
        mAudioBean = bean
        SongOptionDialog(this, bean).apply {
            setButtonListener(object : SongOptionDialog.Linstener {
                override fun onSetCl() {
                    // A colour ring first offers the monthly plan (HUNDRED_RINGS_AUTH); SetClListener
                    // handles the bean once it is accepted.
                    PermissionGuideDialog(this@RingSearchActivity, HUNDRED_RINGS_AUTH).apply {
                        setOnSelectButtonListener(
                            SetClListener(
                                this@RingSearchActivity, bean
                            )
                        )
                        show()
                    }
                }

                override fun onSetRing() {
                    // downloadRing runs once the external storage permission is granted. Request
                    // code 1001 is also matched in onActivityResult, which retries the download
                    // through checkManagePermisssionOnActivitResult.
                    checkPermisssion(this@RingSearchActivity, getPermissionExternal(), 1, 1001) {
                        downloadRing()
                    }
                }
            })
            show()
        }
    }

    /**
     * Downloads mAudioBean's audiourl. Callbacks that touch views post through
     * ThreadUtils.runOnUiThread, but onAlreadyDownload calls toRing directly on the thread the
     * listener fires on.
     */
    fun downloadRing() {
        DownloadUtils.downloadAudioUrl(
            mAudioBean?.audiourl,
            object : DownloadListener {
                override fun onAlreadyDownload() {
                    LogUtil.d("download onAlreadyDownload")
                    toRing()
                }

                override fun onPrepare(downloadTask: DownloadTask?) {
                    LogUtil.d("download onPrepare")
                }

                override fun onStart(downloadTask: DownloadTask?) {
                    LogUtil.d("download onStart")
                    ThreadUtils.runOnUiThread {
                        findViewById<LinearLayout>(R.id.dhswxlk_zhwzrg).visibility =
                            android.view.View.VISIBLE
                    }
                }

                override fun onDownloading(downloadTask: DownloadTask?) {
                    LogUtil.d("download onDownloading")
                    ThreadUtils.runOnUiThread {
                        // toInt truncates, so 42.7 shows "42%". If the task or its percent is
                        // null, the template yields "null%".
                        val percent = downloadTask?.percent?.toInt()
                        findViewById<TextView>(R.id.zdrurve).text = "$percent%"
                    }
                }

                override fun onPause(downloadTask: DownloadTask?) {
                    LogUtil.d("download onPause")
                    ThreadUtils.runOnUiThread {
                        findViewById<LinearLayout>(R.id.dhswxlk_zhwzrg).visibility =
                            android.view.View.GONE
                    }
                }

                override fun onCancel(downloadTask: DownloadTask?) {
                    LogUtil.d("download onCancel")
                    ThreadUtils.runOnUiThread {
                        findViewById<LinearLayout>(R.id.dhswxlk_zhwzrg).visibility =
                            android.view.View.GONE
                    }
                }

                override fun onCompleted(downloadTask: DownloadTask?) {
                    LogUtil.d("download onCompleted")
                    ThreadUtils.runOnUiThread {
                        findViewById<LinearLayout>(R.id.dhswxlk_zhwzrg).visibility =
                            android.view.View.GONE

                        toRing()
                    }
                }

                // The toast appears only when the device is offline. The progress panel
                // dhswxlk_zhwzrg is hidden in every case.
                override fun onError(downloadTask: DownloadTask?, errorCode: Int) {
                    LogUtil.d("download onError")
                    ThreadUtils.runOnUiThread {
                        if (!isInternetAvailable()) {
                            Toast.makeText(this@RingSearchActivity, "网络连接异常！", Toast.LENGTH_LONG)
                                .show()
                        }
                        findViewById<LinearLayout>(R.id.dhswxlk_zhwzrg).visibility =
                            android.view.View.GONE
                    }
                }
            })
    }

    /**
     * toRequestRing runs from the callback passed to loadFull.
     */
    private fun toRing() {
        loadFull(this@RingSearchActivity) {
            toRequestRing()
        }
    }

    private fun toRequestRing() {
        // From API 23, changing the default ringtone requires the write-settings permission.
        // Without it, the guide dialog's sure button opens ACTION_MANAGE_WRITE_SETTINGS for this
        // package.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.System.canWrite(this)) {
                PermissionGuideDialog(this, 6).apply {
                    setOnSelectButtonListener(object : PermissionGuideDialog.OnSelectQuitListener {

                        override fun sure() {
                            val intent = Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS)
                            intent.data = Uri.parse("package:" + this@RingSearchActivity.packageName)
                            this@RingSearchActivity.startActivityForResult(
                                intent, REQUEST_CODE_GENERAL_SET_RING
                            )
                        }
                    })
                    show()
                }
            } else {
                toSetRing()
            }
        }
    }

    /**
     * After the write-settings screen returns, canWrite is checked again. The result leads either
     * to setting the ring or to the failure dialog.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == REQUEST_CODE_GENERAL_SET_RING) {
            if (Settings.System.canWrite(this)) {
                toSetRing()
            } else {
                toShowPermissionFail()
            }
        } else if (requestCode == 1001) {
            checkManagePermisssionOnActivitResult { downloadRing() }
        }
    }

    /**
     * Passes mAudioBean's url, title and singer to setDefaultRing. The success dialog opens only
     * from onSuccess.
     */
    private fun toSetRing() {
        RingSetter.setDefaultRing(this, mAudioBean?.audiourl, mAudioBean?.title, mAudioBean?.singer,
            object : RingSetter.Listener {
                override fun onSuccess() {
                    toSetSuccessDialog()
                }
            })
    }

    private fun toSetSuccessDialog() {
        PermissionResultDialog(this).apply {
            setSureListener(object : PermissionResultDialog.Linstener {
                override fun onClick() {
                    // On confirm, stores the save path of mAudioBean's url under "CallShowRing".
                    SpUtils.set("CallShowRing", DownloadUtils.getRingSavePath(mAudioBean?.audiourl))
                }
            })
            show()
        }
    }

    private fun toShowPermissionFail() {
        PermissionResultDialog(this, 1).apply {
            setSureListener(PermissionFailListener())
            show()
        }
    }


    /**
     * Playback is paused and the player released before the four loader jobs are cancelled. Each
     * job runs in its own CoroutineScope, so cancelling it here is the only thing that stops it
     * after the screen is gone.
     */
    override fun onDestroy() {
        if (isPlaying()) {
            pause()
        }
        // After the player is nulled, isPlaying and isPreparing both return false, so later calls
        // leave the player untouched.
        mMideaPlayer?.release()
        mMideaPlayer = null

        launch1?.cancel()
        launch2?.cancel()
        launch3?.cancel()
        launch4?.cancel()

        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // Stores true under "isFirst" on every pause.
        SpUtils.set("isFirst", true)
        // A track still preparing would start behind the screen once prepared, so it is dropped
        // and its mark cleared as a paused one is.
        if (isPreparing()) {
            // reset stops the pending prepare, and onCompletion is then called by hand because the
            // player will not report completion for it.
            mMideaPlayer?.reset()
            isPreparing = false
            onCompletion(mMideaPlayer)
        }
        // Calling onCompletion here clears the playing flag of the paused item and rebinds its
        // list.
        if (isPlaying()) {
            pause()
            onCompletion(mMideaPlayer)
        }
    }

    /**
     * Returns early while preparing or when nothing is playing, since calling MediaPlayer.pause in
     * those states is invalid.
     */
    fun pause() {
        if (isPreparing()) {
            return
        }
        if (!isPlaying()) {
            return
        }
        if (mMideaPlayer != null) {
            mMideaPlayer?.pause()
        }
    }

    /**
     * Resets the player, loads audioUrl and prepares it asynchronously. It does not set type,
     * mPosition or mSearchPosition; onCompletion relies on those already pointing at the item
     * being started.
     */
    fun play(audioUrl: String?) {
        try {
            mMideaPlayer?.reset()
            mMideaPlayer?.setDataSource(audioUrl)
            mMideaPlayer?.prepareAsync()
            isPreparing = true
            mMideaPlayer?.setOnPreparedListener(mPreparedListener)
            mMideaPlayer?.setOnCompletionListener(this)
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    fun isPlaying(): Boolean {
        return mMideaPlayer != null && mMideaPlayer!!.isPlaying
    }

    private fun isPreparing(): Boolean {
        return mMideaPlayer != null && isPreparing
    }

    /**
     * Called both by the player and by onPause. For type 1 with mSearchPosition 4,
     * searchList[4].isPlaying becomes false and the whole grid rebinds. Any type other than 0 or 1
     * does nothing.
     */
    override fun onCompletion(mp: MediaPlayer?) {
        when (type) {
            0 -> {
                columnList[mPosition].isPlaying = false
                ringListAdapter?.notifyDataSetChanged()
            }
            1 -> {
                searchList[mSearchPosition].isPlaying = false
                newSearchAdapter?.notifyDataSetChanged()
            }
        }

    }


}
