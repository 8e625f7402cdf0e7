/*
 * Shows a paged feed of remote videos split into a three-column strip and a two-column grid, with
 * refresh, load-more, an offline panel and shortcut buttons that mostly sit behind an interstitial
 * ad. Loading runs in two steps: getCallShowData fetches the column list and keeps the first
 * entry's id in subId, then getDataList fetches page from of that column and rebuilds both
 * adapters from the accumulated videoList. toGetCallShowData is the entry point from initData,
 * refresh, load-more and the retry button; it checks connectivity first and either starts the
 * chain or shows the offline panel. The from field is shared by load-more, the page request and
 * the failure paths, which step it back after a failed later page. Both coroutines run on scopes
 * not tied to the fragment, so onDestroyView cancels the jobs held in launch1 and launch2.
 */
package com.app.ui.callshow

import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.data.model.MessageEvent
import com.evnorio.ddsszx.VideoListResponse
import com.appdata.model.VideoSubResponse
import com.video.adapter.RemoteVideoGridAdapter
import com.video.adapter.RemoteVideoListAdapter
import com.cyreno.fjjjjg.ServiceClient as ApiClient
import com.common.ext.checkManagePermisssionOnActivitResult
import com.common.ext.checkPermisssion
import com.common.ext.getAccountInfroCallshow
import com.common.ext.getPermissionExternal
import com.common.ext.loadInterstitial
import com.common.ext.loadNative
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.welrevia.lllddf.bnvnhg.InfoActivity
import com.app.ui.base.BaseFragment
import com.telderix.activity.LocalVideoSelectActivity as GuideActivity
import com.welrevia.lllddf.ytieedf.RingSearchActivity
import com.quatator.jkhjbj.DoubleClickHelper
import com.quatator.jkhjbj.LogUtil
import com.quatator.jkhjbj.SpUtils as SpUtil
import com.quatator.jkhjbj.isInternetAvailable
import com.mitario.uijkkn.VideoListActivity
import com.yl.wallpaper.qtang.R
import java.util.HashMap
import java.util.UUID
import java.io.IOException
import java.util.concurrent.TimeoutException
import javax.net.ssl.SSLHandshakeException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.support.v4.startActivity

class CallShowFragment : BaseFragment() {
    /**
     * Id of the first column from the last column fetch; getDataList sends it as "id" and both
     * click listeners pass it on, or an empty string while it is still null.
     */
    var subId: String? = null
    var from = 0
    /**
     * Set only in getDataList, from the same lists the adapters are given, so an adapter position
     * indexes straight into them.
     */
    lateinit var vertList: MutableList<VideoListResponse.DataDTO>
    lateinit var horiList: MutableList<VideoListResponse.DataDTO>
    /**
     * Only the most recently started job of each fetch is kept; onDestroyView cancels these two.
     */
    private var launch1: Job? = null
    private var launch2: Job? = null
    /**
     * Rebuilt by each column fetch; entry 0 is marked selected and supplies subId.
     */
    var videoSub = mutableListOf<VideoSubResponse.DataDTO.ColsDTO>()
    /**
     * All pages loaded so far for subId: replaced on page 0 and appended to on later pages, then
     * split into horiList and vertList.
     */
    var videoList = mutableListOf<VideoListResponse.DataDTO>()
    var vertWallpaperAdapter: RemoteVideoGridAdapter? = null
    var horiWallpaperAdapter: RemoteVideoListAdapter? = null
    override fun setLayoutResId(): Int = R.layout.fmbren_xhyp_dtcyn
    override fun initView() {
        // Arms the one-shot native ad load that onResume performs and then clears.
        SpUtil.set("is_ld", true)
        // Needed for onEvent to receive messages; onDestroyView unregisters it.
        EventBus.getDefault().register(this)
        horiWallpaperAdapter = RemoteVideoListAdapter()
        vertWallpaperAdapter = RemoteVideoGridAdapter()
        // Three columns with vertical scrolling switched off, so this list itself never scrolls
        // vertically.
        val horiLayoutManager = object : GridLayoutManager(requireContext(), 3, VERTICAL, false) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        requireView().findViewById<RecyclerView>(R.id.iomtn)?.apply {
            layoutManager = horiLayoutManager
        }
        requireView().findViewById<RecyclerView>(R.id.iomtn)?.adapter = horiWallpaperAdapter
        //首次点击只注册跳转监听
        horiWallpaperAdapter?.setOnItemClickListener { adapter, view, position ->
            horiWallpaperAdapter?.setOnItemClickListener { adapter, view, position ->
                loadInterstitial(requireActivity()) {
                    // The inner listener replaces the outer one, so from the second tap on, each
                    // tap shows an interstitial and then opens the player list at the tapped index
                    // of horiList.
                    VideoListActivity.actionStart(requireContext(), horiList, position, subId ?: "", from)
                }
            }
        }


        // Same non-scrolling setup with two columns for the items after the first three.
        val vertLayoutManager = object : GridLayoutManager(requireContext(), 2, VERTICAL, false) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        requireView().findViewById<RecyclerView>(R.id.wsiznj)?.apply {
            layoutManager = vertLayoutManager
            adapter = vertWallpaperAdapter
        }
        // Unlike the strip, a grid tap opens the list at once with no interstitial; position
        // indexes vertList, which starts at the fourth loaded item.
        vertWallpaperAdapter?.setOnItemClickListener { adapter, view, position ->
            VideoListActivity.actionStart(requireContext(), vertList, position, subId ?: "", from)
        }

        // Passing true is the only way to get the offline toast in toGetCallShowData.
        DoubleClickHelper.doubleClick(requireView().findViewById<TextView>(R.id.ubujqh_tdqbbcp), object :
            DoubleClickHelper.OnEvent {
            override fun onEventClick() {
                toGetCallShowData(true)
            }
        })
        //刷新
        requireView().findViewById<SmartRefreshLayout>(R.id.xjlchn_fivh)?.setOnRefreshLoadMoreListener(object :
            OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadInterstitial(requireActivity()) {
                    // from is the page index sent as "px"; it advances before the request, and a
                    // failed load-more steps it back.
                    from++
                    showProgressDialog(R.string.csfywo_lgfqza)
                    // This restarts the whole chain, so each load-more fetches the column list
                    // again before asking for the next page.
                    toGetCallShowData()
                }
            }

            // Refresh resets to page 0, which makes getDataList replace videoList instead of
            // appending; unlike load-more it shows no progress dialog.
            override fun onRefresh(refreshLayout: RefreshLayout) {
                loadInterstitial(requireActivity()) {
                    from = 0
                    toGetCallShowData()
                }
            }
        })
        DoubleClickHelper.doubleClick(requireView().findViewById<ImageView>(R.id.svaf), object : DoubleClickHelper.OnEvent {
            override fun onEventClick() {
                loadInterstitial(requireActivity()) {
                    startActivity<InfoActivity>()
                }
            }
        })
        //点击引导页面
        DoubleClickHelper.doubleClick(requireView().findViewById<ImageView>(R.id.fpsdmh_uhga), object : DoubleClickHelper.OnEvent {
            override fun onEventClick() {
                loadInterstitial(requireActivity()) {
                    // GuideActivity opens only after the interstitial and once the permission
                    // check for getPermissionExternal with request code 5 lets it through.
                    requireActivity().checkPermisssion(getPermissionExternal(), 5) {
                        startActivity<GuideActivity>()
                    }
                }
            }
        })
        DoubleClickHelper.doubleClick(requireView().findViewById<ImageView>(R.id.spzwik_glouq), object : DoubleClickHelper.OnEvent {
            override fun onEventClick() {
                loadInterstitial(requireActivity()) {
                    startActivity<RingSearchActivity>()
                }
            }
        })
    }

    /**
     * Chooses between the content panel and the offline panel by connectivity before any request
     * is made. isClick defaults to false and is forced non-null, so null must not be passed; the
     * toast shows only for true. Offline, stopFailedLoad ends any spinner and undoes a load-more's
     * page step, so from 1 goes back to 0.
     */
    private fun toGetCallShowData(isClick: Boolean? = false) {
        if (isInternetAvailable()) {
            requireView().findViewById<LinearLayout>(R.id.hxeyh).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.pvxa_pdphse).visibility = View.GONE
            getCallShowData()
        } else {
            requireView().findViewById<LinearLayout>(R.id.hxeyh).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.pvxa_pdphse).visibility = View.VISIBLE
            stopFailedLoad()
            if (isClick!!){
                Toast.makeText(requireContext(), "请检查网络是否连接!", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /** A load that failed stops both spinners and the dialog, and steps a load-more's page back. */
    private fun stopFailedLoad() {
        view?.findViewById<SmartRefreshLayout>(R.id.xjlchn_fivh)?.finishRefresh()
        view?.findViewById<SmartRefreshLayout>(R.id.xjlchn_fivh)?.finishLoadMore()
        dismissProgressDialog()
        // Guarded so page 0 never goes negative; a failed load-more from 2 returns to 1.
        if (from > 0) from--
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 1001 is handed to the manage-permission helper, which opens GuideActivity
        // when it allows.
        if (requestCode == 1001) {
            checkManagePermisssionOnActivitResult {
                startActivity<GuideActivity>()
            }
        }

    }

    /**
     * The first load goes through the same connectivity check as refresh and retry.
     */
    override fun initData() {
        toGetCallShowData()
    }

    /**
     * Fetches 20 columns of page 0 under a fixed parent id, sending the value from
     * getAccountInfroCallshow as "a". The result is flattened into videoSub: every top-level
     * column except id 318629, followed by that column's nested columns minus those with the
     * filtered name. When cols is present and all steps succeed it continues into getDataList; any
     * exception ends in stopFailedLoad.
     */
    private fun getCallShowData() {
        getAccountInfroCallshow(this@CallShowFragment) {
            launch1 = CoroutineScope(Dispatchers.Main).launch {
                try {
                    val clickParams = HashMap<String, Any>()
                    clickParams["a"] = it
                    clickParams["id"] = "318633"
                    clickParams["px"] = 0
                    clickParams["ps"] = 20
                    // A random 32-hex-character token, new for each request.
                    clickParams["tc"] = UUID.randomUUID().toString().replace("-", "")
                    val videoSubMine = ApiClient(2).service.getVideoSub(clickParams)
                    if (videoSubMine.data?.cols != null) {
                        val videoSubMine1 = videoSubMine.data?.cols!!.filter {
                            it.id != "318629"
                        }
                        // [0] throws if no column has id 318629, which the catch turns into a
                        // stopped load; that column's nested cols are then cast to the column
                        // type.
                        var subCols = videoSubMine.data?.cols!!.filter {
                            it.id == "318629"
                        }[0].cols as List<VideoSubResponse.DataDTO.ColsDTO>
                        // videoSub is refilled on each call; only the first entry's id is used.
                        videoSub.clear()
                        videoSub.addAll(videoSubMine1)
                        // The loop walks the list it started with while subCols is reassigned, so
                        // removing during iteration does not disturb it; minus drops only the
                        // first matching element.
                        for (col in subCols) {
                            if (col.name == "美女") {
                                subCols = subCols.minus(col)
                            }
                        }
                        videoSub.addAll(subCols)
                        // Throws into the catch when the flattened list is empty.
                        videoSub[0].selected = true
                        subId = videoSub[0].id
                        LogUtil.d("subid " + subId)
                        getDataList()
                    }
                } catch (e: Exception) {
                    // Any failure stops the load; network failures (timeouts, unreachable hosts,
                    // TLS) also switch to the offline panel.
                    stopFailedLoad()
                    // Other exceptions leave the content panel showing.
                    if (e is TimeoutException || e is SSLHandshakeException || e is IOException) {
                        requireView().findViewById<LinearLayout>(R.id.hxeyh).visibility = View.GONE
                        requireView().findViewById<LinearLayout>(R.id.pvxa_pdphse).visibility = View.VISIBLE
                    }
                }

            }
        }
    }


    /**
     * Fetches page from, 10 items, of column subId and rebuilds both adapters; subId must already
     * be set, which getCallShowData does first. For example, page 0 with 10 items gives horiList 3
     * and vertList 7 and keeps load-more on; a next page of 6 grows the list to 16, vertList to
     * 13, and turns load-more off.
     */
    fun getDataList() {
        getAccountInfroCallshow(this@CallShowFragment) {
            launch2 = CoroutineScope(Dispatchers.Main).launch {
                try {
                    val clickParams = HashMap<String, Any>()
                    clickParams["a"] = it
                    clickParams["id"] = subId!!
                    clickParams["px"] = from
                    clickParams["ps"] = 10
                    clickParams["tc"] = UUID.randomUUID().toString().replace("-", "")
                    val videoListMy = ApiClient(2).service.getVideoList(clickParams)
                    // The refresh or load-more spinner and the progress dialog are stopped as soon
                    // as the response arrives, before the data is checked.
                    if (from == 0) requireView().findViewById<SmartRefreshLayout>(R.id.xjlchn_fivh)?.finishRefresh()
                    else requireView().findViewById<SmartRefreshLayout>(R.id.xjlchn_fivh)?.finishLoadMore()
                    dismissProgressDialog()
                    videoListMy.data?.let { its ->
                        if (its.size < 10)
                            requireView().findViewById<SmartRefreshLayout>(R.id.xjlchn_fivh)?.setEnableLoadMore(false)
                        else requireView().findViewById<SmartRefreshLayout>(R.id.xjlchn_fivh)?.setEnableLoadMore(true)

                        when (from) {
                            0 -> {
                                // Page 0 takes the response list itself by casting, so later pages
                                // append into that same list object.
                                videoList = its as MutableList<VideoListResponse.DataDTO>
                            }
                            else -> {
                                videoList.addAll(its as MutableList<VideoListResponse.DataDTO>)
                            }
                        }

                        // The first three items go to the three-column strip and the rest to the
                        // two-column grid; subList throws if fewer than three items came back, and
                        // both are copies, so the pager may page on in the one it is handed.
                        horiList = videoList.subList(0, 3).toMutableList()
                        vertList = videoList.subList(3, videoList.size).toMutableList()

                        horiWallpaperAdapter?.setNewInstance(horiList)
                        vertWallpaperAdapter?.setNewInstance(vertList)
                    }


                } catch (e: Exception) {
                    // Failure stops the matching spinner; a failed later page steps from back so
                    // the next load-more asks for the same page again.
                    when (from) {
                        0 -> {
                            view?.findViewById<SmartRefreshLayout>(R.id.xjlchn_fivh)?.finishRefresh()
                        }
                        else -> {
                            view?.findViewById<SmartRefreshLayout>(R.id.xjlchn_fivh)?.finishLoadMore()
                            from--
                        }
                    }
                    dismissProgressDialog()
                    if (e is TimeoutException || e is SSLHandshakeException || e is IOException) {
                        requireView().findViewById<LinearLayout>(R.id.hxeyh).visibility = View.GONE
                        requireView().findViewById<LinearLayout>(R.id.pvxa_pdphse).visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    /**
     * The jobs belong to scopes not tied to the fragment, so they are cancelled here together with
     * the EventBus registration from initView.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
        launch1?.cancel()
        launch2?.cancel()
    }

    //事件处理
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(msg: MessageEvent) {
        // Only setCallPhone is matched, and it is only logged; other messages are ignored.
        when (msg.message) {
            "setCallPhone" -> {
                LogUtil.d("update list " + msg.message)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The flag set in initView makes the native ad load into its container on the first resume
        // after that, and not again until initView sets it once more.
        if (SpUtil.getBoolean("is_ld")) {
            SpUtil.set("is_ld", false)
            requireActivity().loadNative(requireView().findViewById<FrameLayout>(R.id.oqln_hannt))
        }
    }


}
