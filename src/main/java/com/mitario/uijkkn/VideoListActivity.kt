/*
 * Shows a vertically paged list of videos, plays the page that snaps into view, loads further
 * pages, and lets the user mute, preview, download, or set a video as ringtone or call video.
 * actionStart fills companion fields that initView binds to a RecyclerView with a PagerSnapHelper;
 * the scroll listener from initData switches playback and asks getDataList for the next page. Each
 * action button sets type and calls checkAndRequestPermission, which goes through downloadVideo,
 * audio separation and toSetRingOrCall to setDefaultCall and initStatus. All of these share
 * mVideoBean and mHolder as the item they act on. While a download runs, disabling the back view
 * also locks scrolling and the back key.
 */
package com.mitario.uijkkn

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.data.model.MessageEvent as EventMessage
import com.evnorio.ddsszx.VideoListResponse
import com.app.adapter.BaseRecyclerAdapter
import com.telderix.activity.CallSettingActivity as SetCallActivity
import com.telderix.activity.LocalVideoSelectActivity as VideoEditActivity
import com.video.adapter.VideoItemViewHolder
import com.zenribex.dialog.PermissionGuideDialog
import com.zenribex.dialog.PermissionResultDialog
import com.cyreno.fjjjjg.ServiceClient as ServiceFactory
import com.download.task.DownloadListener
import com.download.task.DownloadTask
import com.download.task.DownloadUtils
import com.common.ext.checkManagePermisssionOnActivitResult
import com.common.ext.checkPermisssion
import com.common.ext.getPermissionExternal
import com.common.ext.isGranted
import com.common.ext.loadFull
import com.common.ext.loadInterstitial
import com.app.player.VideoPlayer
import com.app.ui.base.BaseActivity
import com.umeng.analytics.MobclickAgent
import com.quatator.jkhjbj.CallPermissionUtils
import com.quatator.jkhjbj.DoubleClickHelper
import com.quatator.jkhjbj.HistoryStore
import com.quatator.jkhjbj.LogUtil
import com.quatator.jkhjbj.SpUtils as PrefsHelper
import com.quatator.jkhjbj.RingtoneHelper
import com.common.utils.StatusBarUtils as StatusBarHelper
import com.common.utils.ToastUtils
import com.quatator.jkhjbj.isInternetAvailable
import com.yl.wallpaper.qtang.R
import kotlinx.android.synthetic.main.alvx_waau.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import java.util.UUID

/**
 * 视频列表详情
 */
class VideoListActivity : BaseActivity() {

    /**
     * Used by the snap helper to find the settled page; its canScrollVertically override ties list
     * swiping to the back view's enabled state.
     */
    private var layoutManager: LinearLayoutManager? = null//垂直滚动帮助类
    private var snapHelper: PagerSnapHelper? = null//页面滚动帮助类
    private var videoAdapter: ListVideoAdapterMP? = null
    /**
     * Starts at 0, not at the entry position, so the first settle on any page other than 0 counts
     * as a page change, even when it is the entry page.
     */
    private var currentPosition = 0 //滚动将要到达的位置
    /**
     * Set by onPause and cleared by onResume, so playback resumes only after this screen paused
     * it.
     */
    private var isPlayResume: Boolean = false //暂停时置为true，恢复时继续播放
    /**
     * Item that download, ringtone and call actions work on; written by every adapter bind and by
     * the scroll listener.
     */
    var mVideoBean: VideoListResponse.DataDTO? = null
    /**
     * Holder whose views initStatus and the download callbacks change; follows the same writers as
     * mVideoBean.
     */
    private var mHolder: VideoViewHolderMP? = null
    private var isLike = false
    /**
     * Compared against "video", "download", "call" and "ring" by checkAndRequestPermission,
     * toSetRingOrCall and setDefaultCall to pick the flow.
     */
    var type: String? = null
    /**
     * Job of the latest page request; each getDataList call overwrites it, and onDestroy cancels
     * whatever is stored.
     */
    private var launch1: Job? = null
    /**
     * Turns false once a page comes back short and is never set back to true here, so page loading
     * stops for the rest of this list.
     */
    private var isCanScroll: Boolean = true

    /**
     * Request codes that onActivityResult dispatches on; the storage-permission flow passes 1001
     * directly instead.
     */
    private val REQUEST_CODE_GENERAL_BASIC = 100
    private val REQUEST_CODE_GENERAL_SYSTEM_SETTING = 101
    private val REQUEST_CODE_GENERAL_LOCAL_SET_SUCCESS = 102

    override fun setLayoutId(): Int {
        return R.layout.alvx_waau
    }

    /**
     * Swallows Back, both key down and up, while the back view is disabled, which the download
     * callbacks do from onStart until the download ends.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            if (sgkyj_egujgkk.isEnabled) {
                return super.dispatchKeyEvent(event)
            } else {
                return true
            }
        }
        return super.dispatchKeyEvent(event)
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Stores the "is_ld" flag each time the screen is built.
        PrefsHelper.set("is_ld", true)
        StatusBarHelper.setPaddingSmart(this, wzokc_bedmq)
        StatusBarHelper.darkMode(this, true)
        snapHelper = PagerSnapHelper()
        // Makes each fling settle on exactly one item; this works as paging because the adapter
        // makes each item fill the list's height.
        snapHelper!!.attachToRecyclerView(phdrzy)
        //初始化视频列表
        videoAdapter = ListVideoAdapterMP(mList)
        // Swiping is allowed only while the back view is enabled, so a running download also
        // freezes the list.
        layoutManager = object : LinearLayoutManager(this) {
            override fun canScrollVertically(): Boolean {
                return sgkyj_egujgkk.isEnabled
            }
        }
        phdrzy.layoutManager = layoutManager
        phdrzy.adapter = videoAdapter
        // Jumps to the entry item without animation; the bind at that position is what starts its
        // playback.
        phdrzy.scrollToPosition(mPosition)
        sgkyj_egujgkk.setOnClickListener {
            finish()
        }
        // Toggles mute only when a network is available and only after the interstitial callback
        // runs; the stored "isNoVoice" flag and the icon flip together, and any exception is
        // dropped.
        oqalfmo.setOnClickListener {
            if (!isInternetAvailable()) {
                Toast.makeText(this, "网络连接异常！", Toast.LENGTH_LONG).show()
                return@setOnClickListener
            }

            loadInterstitial(this) {
                try {
                    if (PrefsHelper.getBoolean("isNoVoice")) {
                        VideoPlayer.setVolume(1)
                        oqalfmo.setImageResource(R.mipmap.sycxeu_bclhr_ocia)
                        PrefsHelper.set("isNoVoice", false)
                    } else {
                        VideoPlayer.setVolume(0)
                        oqalfmo.setImageResource(R.mipmap.oiwz_gbpej)
                        PrefsHelper.set("isNoVoice", true)
                    }
                } catch (mException: Exception) {
                }
            }
        }
        // Applies the stored mute state at start, so the mute choice carries over between visits.
        if (PrefsHelper.getBoolean("isNoVoice")) {
            VideoPlayer.setVolume(0)
            oqalfmo.setImageResource(R.mipmap.oiwz_gbpej)
        } else {
            VideoPlayer.setVolume(1)
            oqalfmo.setImageResource(R.mipmap.sycxeu_bclhr_ocia)
        }
    }


    /**
     * 获取数据
     */
    private fun getDataList() {
        // Launches on the main dispatcher; the query asks for page mFrom with a page size of 10,
        // and each call gets a fresh 32-character hex tc value made from a random UUID with its
        // dashes removed.
        launch1 = CoroutineScope(Dispatchers.Main).launch {
            try {
                val mMap = mutableMapOf<String, Any>()
                mMap["a"] = "YOUR_DEVICE_ID"
                mMap["id"] = mSubId
                mMap["px"] = mFrom
                mMap["ps"] = 10
                val uuid = UUID.randomUUID().toString().replace("-", "")
                mMap["tc"] = uuid
                val listBean = ServiceFactory(2).service.getVideoList(mMap)
                listBean.data?.let {
                    // A short page marks the end: for example, 7 items against a page size of 10
                    // stops further loads.
                    if (it.size < 10) {
                        isCanScroll = false
                    }
                    // Appends in place to the shared list; notifyDataSetChanged rebinds the
                    // visible items, and each rebind moves mHolder and mVideoBean again.
                    mList?.addAll(it)
                    videoAdapter?.notifyDataSetChanged()
                }
            } catch (e: Exception) {
                // The page was not loaded, so the next reach of the second-to-last item asks again.
                mFrom--
            }
        }
    }

    override fun initData() {
        // Acts only when scrolling stops, reading the page the snap helper settled on.
        phdrzy.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == 0) {//SCROLL_STATE_IDLE = 0
                    val view = snapHelper!!.findSnapView(layoutManager)!!
                    val position = recyclerView.getChildAdapterPosition(view)
                    // On a new page, every player is released first, so only the snapped page
                    // plays.
                    if (currentPosition != position) {
                        VideoPlayer.releaseAllVideos()

                        val viewHolder = recyclerView.getChildViewHolder(view)
                        if (viewHolder is VideoViewHolderMP) {
                            if (isInternetAvailable()) {
                                // Starts the snapped page's video only with a network available;
                                // otherwise it only shows a toast.
                                viewHolder.jz_video.startVideoAfterPreloading()
                            } else {
                                Toast.makeText(this@VideoListActivity, "网络连接异常！", Toast.LENGTH_LONG)
                                    .show()
                            }
                            mVideoBean = mList?.get(position)
                            mHolder = viewHolder
                        }
                        // Prefetches when the list settles exactly on the second-to-last item,
                        // e.g. index 8 of 10 items requests page mFrom + 1, and only while more
                        // pages may exist.
                        if (position == mList!!.size - 2 && isCanScroll) {
                            mFrom++
                            getDataList()
                        }
                    } else (recyclerView.getChildViewHolder(view) as? VideoViewHolderMP)?.let {
                        // Settling back on the same page points the shared bean and holder at it
                        // again, as a bind of a neighbour may have moved them.
                        mVideoBean = mList?.get(position)
                        mHolder = it
                    }
                    // Remembered after either branch, so the next settle compares against this
                    // page.
                    currentPosition = position
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            }
        })

    }


    /**
     * 检查存储权限并按类型执行对应操作
     */
    fun checkAndRequestPermission() {
        // Every action needs a network, so the check comes before the permission lookup.
        if (!isInternetAvailable()) {
            Toast.makeText(this@VideoListActivity, "网络连接异常！", Toast.LENGTH_LONG).show()
            return
        }
        val perm = getPermissionExternal()
        // With storage granted: "video" opens the local video picker for a result, "call"
        // downloads at once, and "download" and "ring" download only after the full-screen ad
        // callback.
        if (isGranted(*perm)) {
            when (type) {
                "video" -> {
                    startActivityForResult(
                        Intent(this@VideoListActivity, VideoEditActivity::class.java),
                        REQUEST_CODE_GENERAL_LOCAL_SET_SUCCESS
                    )
                    return
                }
                "download", "call", "ring" -> {
                    if (type == "call") {
                        downloadVideo()
                    } else {
                        loadFull(this@VideoListActivity) {
                            downloadVideo()
                        }
                    }
                }
                else -> {}
            }
        } else {
            // Without storage access the flow skips the download: "download" then asks for
            // permission and downloads on grant, while "call" and "ring" go on to their own
            // permission checks.
            toSetCall()
        }
    }


    /**
     * 下载视频
     */
    private fun downloadVideo() {
        // Downloads mVideoBean's url; every UI change in the callbacks is posted with
        // runOnUiThread.
        DownloadUtils.downloadUrl(
            mVideoBean?.url,
            object : DownloadListener {
                // A file that is already there skips straight to the ringtone or call step.
                override fun onAlreadyDownload() {
                    LogUtil.d("download onAlreadyDownload")
                    toSetCall()
                }

                override fun onPrepare(downloadTask: DownloadTask?) {
                    LogUtil.d("download onPrepare")
                }

                // Locks the back view, which also stops swiping and the back key, disables the
                // holder's background, and shows the progress overlay.
                override fun onStart(downloadTask: DownloadTask?) {
                    LogUtil.d("download onStart")
                    runOnUiThread {
                        sgkyj_egujgkk.isEnabled = false
                        mHolder?.iv_bg?.isEnabled = false
                        dhswxlk_zhwzrg.visibility = View.VISIBLE
                    }
                }

                override fun onDownloading(downloadTask: DownloadTask?) {
                    LogUtil.d("download onDownloading")
                    runOnUiThread {
                        sgkyj_egujgkk.isEnabled = false
                        mHolder?.iv_bg?.isEnabled = false
                        // The percent is truncated, not rounded, e.g. 42.7 shows as "42%".
                        val percent = downloadTask?.percent?.toInt().toString() + "%"
                        zdrurve.text = percent
                    }
                }

                override fun onPause(downloadTask: DownloadTask?) {
                    LogUtil.d("download onPause")
                    runOnUiThread {
                        // Pause, cancel, completion and error all undo the onStart lock and hide
                        // the overlay.
                        sgkyj_egujgkk.isEnabled = true
                        mHolder?.iv_bg?.isEnabled = true
                        dhswxlk_zhwzrg.visibility = View.GONE
                    }
                }

                override fun onCancel(downloadTask: DownloadTask?) {
                    LogUtil.d("download onCancel")
                    runOnUiThread {
                        sgkyj_egujgkk.isEnabled = true
                        mHolder?.iv_bg?.isEnabled = true
                        dhswxlk_zhwzrg.visibility = View.GONE
                    }
                }

                override fun onCompleted(downloadTask: DownloadTask?) {
                    LogUtil.d("download onCompleted")
                    runOnUiThread {
                        sgkyj_egujgkk.isEnabled = true
                        mHolder?.iv_bg?.isEnabled = true
                        dhswxlk_zhwzrg.visibility = View.GONE
                        // Extracts the audio from the saved mp4 into the ring path; only a
                        // successful extraction continues to the ringtone or call step.
                        AudioSeparator.separateMp4(
                            DownloadUtils.getVideoSavePath(mVideoBean?.url),
                            DownloadUtils.getRingSavePath(mVideoBean?.url),
                            object : AudioSeparator.Listener {
                                override fun onResult(success: Boolean?) {
                                    if (success!!) {
                                        toSetCall()
                                    } else {
                                        Toast.makeText(
                                            this@VideoListActivity,
                                            "视频处理失败！", Toast.LENGTH_LONG
                                        ).show()
                                    }
                                }
                            })
                    }
                }

                override fun onError(downloadTask: DownloadTask?, errorCode: Int) {
                    LogUtil.d("download onError")
                    runOnUiThread {
                        // An error toast appears only when the network is down; any other error is
                        // only logged.
                        if (!isInternetAvailable()) {
                            Toast.makeText(this@VideoListActivity, "网络连接异常！", Toast.LENGTH_LONG).show()
                        }
                        sgkyj_egujgkk.isEnabled = true
                        mHolder?.iv_bg?.isEnabled = true
                        dhswxlk_zhwzrg.visibility = View.GONE
                    }

                }
            })
    }


    /**
     * 初始化状态
     */
    fun initStatus() {
        LogUtil.e("click status ${PrefsHelper.getBoolean("VideoClick")}")
        // The current item counts as set when its saved video path equals the stored
        // "CallPhoneVideo" path; then the item is marked as set, its set button is hidden, and
        // background and preview are disabled.
        if (DownloadUtils.getVideoSavePath(mVideoBean?.url) == PrefsHelper.getString("CallPhoneVideo")) {
            mHolder?.rl_show?.visibility = View.VISIBLE
            mHolder?.ll_show_right?.visibility = View.VISIBLE
            mHolder?.ll_set?.visibility = View.GONE
            mHolder?.tv_show?.text = "已设定"
            mHolder?.tv_set?.visibility = View.GONE
            mHolder?.iv_bg?.isEnabled = false
            mHolder?.tv_show?.isEnabled = false
        } else {
            mHolder?.tv_show?.text = "预览"
            mHolder?.tv_set?.visibility = View.VISIBLE
            mHolder?.iv_bg?.isEnabled = true
            mHolder?.tv_show?.isEnabled = true
            // "VideoClick" is one global flag, so the preview layout (ll_set shown, other overlays
            // hidden) applies to whichever holder is refreshed, not to a single item.
            if (PrefsHelper.getBoolean("VideoClick")) {
                mHolder?.rl_show?.visibility = View.GONE
                mHolder?.ll_show_right?.visibility = View.GONE
                mHolder?.ll_set?.visibility = View.VISIBLE
            } else {
                mHolder?.rl_show?.visibility = View.VISIBLE
                mHolder?.ll_show_right?.visibility = View.VISIBLE
                mHolder?.ll_set?.visibility = View.GONE
            }
        }
    }

    fun toSetCall() {
        // Download, extraction and dialog callbacks can arrive after the screen starts closing, so
        // nothing more is opened then.
        if (isFinishing) {
            return
        }
        toSetRingOrCall()
    }


    private fun toSetRingOrCall() {
        when (type) {
            "ring" -> {
                // Changing the ringtone needs the write-settings permission from Android M on;
                // without it, a guide dialog sends the user to this package's system page and the
                // result comes back as 101.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!Settings.System.canWrite(this)) {
                        val dialog = PermissionGuideDialog(this, 6)
                        dialog.setOnSelectButtonListener(object :
                            PermissionGuideDialog.OnSelectQuitListener {
                            override fun sure() {
                                val intent =
                                    Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS)
                                intent.data = Uri.parse("package:$packageName")
                                startActivityForResult(
                                    intent,
                                    REQUEST_CODE_GENERAL_SYSTEM_SETTING
                                )
                            }
                        })
                        dialog.show()
                    } else {
                        toSetRing()
                    }
                }
            }
            "call" -> {
                // If any of the four call-show checks fails, the user is sent to the call settings
                // screen instead of setting the video.
                if (!CallPermissionUtils.isDefaultTelecom(this)
                    || !CallPermissionUtils.isCanDrawOverlays(this)
                    || !CallPermissionUtils.isCanWrite(this)
                    || !CallPermissionUtils.isCheckPermission(this)
                ) {
                    startActivity(Intent(this, SetCallActivity::class.java))
                } else {
                    setDefaultCall()
                }
            }
            "download" -> {
                val perm = getPermissionExternal()
                // This branch is reached after a finished or existing download, so granted storage
                // just confirms success; otherwise permission is requested with code 1001 and the
                // download runs on grant.
                if (isGranted(*perm)) {
                    ToastUtils.showShort("下载成功")
                } else {
                    checkPermisssion(
                        this@VideoListActivity,
                        getPermissionExternal(),
                        0,
                        1001
                    ) {
                        downloadVideo()
                    }
                }
            }
        }

    }

    private fun toSetRing() {
        // Sets the ringtone from the item's url, song name and singer; on success it goes on to
        // setDefaultCall, so the ring flow also shows the result dialog.
        RingtoneHelper.setDefaultRing(
            this,
            mVideoBean?.url,
            mVideoBean?.song?.name,
            mVideoBean?.song?.singer,
            object : RingtoneHelper.Listener {
                override fun onSuccess() {
                    setDefaultCall()
                }
            })
    }


    /**
     * 设置为来电视频
     */
    private fun setDefaultCall() {
        // The result dialog opens only after the full-screen ad callback; confirming it always
        // stores the ring path under "CallShowRing", whatever the type.
        loadFull(this@VideoListActivity) {
            PermissionResultDialog(this@VideoListActivity).apply {
                setSureListener(object :
                    PermissionResultDialog.Linstener {
                    override fun onClick() {
                        run {
                            PrefsHelper.set("CallShowRing", DownloadUtils.getRingSavePath(mVideoBean?.url))
                            when (type) {
                                "ring" -> {
                                }
                                "call" -> {
                                    // Scans the whole history for the item's id, so an item
                                    // already there is never inserted twice.
                                    var isAppear = false
                                    for (item in HistoryStore.historyList) {
                                        if (item.id == mVideoBean?.id) {
                                            isAppear = true
                                        }
                                    }
                                    if (!isAppear) {
                                        mVideoBean?.isSelected = false
                                        HistoryStore.insertHistory(mVideoBean!!)
                                    }
                                    // Storing this path is what makes initStatus show the item as
                                    // set; VideoClick is reset so the normal layout returns.
                                    PrefsHelper.set(
                                        "CallPhoneVideo",
                                        DownloadUtils.getVideoSavePath(mVideoBean?.url)
                                    )
                                    PrefsHelper.set("VideoClick", false)
                                    initStatus()
                                    EventBus.getDefault().post(EventMessage.getInstance("setCallPhone"))
                                }
                            }
                        }
                    }

                })
                show()
            }
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        LogUtil.d("setdefault callback $resultCode")
        // Request code 100 continues to setDefaultCall on RESULT_OK; any other result shows the
        // failure dialog.
        if (requestCode == REQUEST_CODE_GENERAL_BASIC) {
            if (resultCode == RESULT_OK) {
                setDefaultCall()
            } else {
                toShowPermissionFail()
            }
        } else if (requestCode == REQUEST_CODE_GENERAL_SYSTEM_SETTING) {
            // The user may return from the system page without granting, so write access is
            // checked again here.
            if (Settings.System.canWrite(this)) {
                toSetRing()
            } else {
                toShowPermissionFail()
            }
        } else if (requestCode == REQUEST_CODE_GENERAL_LOCAL_SET_SUCCESS) {
            // After the local video picker, the item is refreshed and "setCallPhone" is posted
            // whatever the result code.
            initStatus()
            EventBus.getDefault().post(EventMessage.getInstance("setCallPhone"))
        } else if (requestCode == 1001) {
            // Handles the return from the storage-management screen and downloads if access was
            // given.
            checkManagePermisssionOnActivitResult {
                downloadVideo()
            }
        }
    }

    private fun toShowPermissionFail() {
        // Shows the failure variant of the result dialog; its confirm listener is empty, so
        // confirming starts no further step.
        PermissionResultDialog(this, 1).apply {
            setSureListener(object :
                PermissionResultDialog.Linstener {
                override fun onClick() {

                }
            })
            show()

        }
    }

    /**
     * Inner so each bind can write the activity's shared mHolder and mVideoBean and read type,
     * mPosition and the helpers.
     */
    inner class ListVideoAdapterMP(list: MutableList<VideoListResponse.DataDTO>?) :
        BaseRecyclerAdapter<VideoListResponse.DataDTO, VideoViewHolderMP>(list) {
        override fun onHolder(holder: VideoViewHolderMP?, bean: VideoListResponse.DataDTO?, position: Int) {
            // Every bind overwrites mHolder and mVideoBean, so they point to the last bound item,
            // which may be a prefetched neighbour; the scroll listener resets them to the snapped
            // page once scrolling stops, also when it settles back on the same page.
            mHolder = holder
            mVideoBean = bean
            // Each item fills the list's full height, which makes the snap helper settle on one
            // video per page.
            val layoutParams = holder!!.itemView.layoutParams
            layoutParams.height = RecyclerView.LayoutParams.MATCH_PARENT
            // Preview needs a network; after an analytics event and the interstitial callback it
            // sets the global VideoClick flag and refreshes mHolder.
            DoubleClickHelper.doubleClick(mHolder?.tv_show, object : DoubleClickHelper.OnEvent {
                override fun onEventClick() {
                    if (!isInternetAvailable()) {
                        Toast.makeText(this@VideoListActivity, "网络连接异常！", Toast.LENGTH_LONG).show()
                        return
                    }
                    MobclickAgent.onEvent(this@VideoListActivity, "yl")
                    loadInterstitial(this@VideoListActivity) {
                        PrefsHelper.set("VideoClick", true)
                        initStatus()
                    }
                }
            })
            // Every action button only sets type and enters checkAndRequestPermission; refuse and
            // accept both choose the call flow.
            DoubleClickHelper.doubleClick(mHolder?.tv_downlaod_video, object : DoubleClickHelper.OnEvent {
                override fun onEventClick() {
                    type = "download"
                    checkAndRequestPermission()
                }

            })
            DoubleClickHelper.doubleClick(mHolder?.iv_refuse, object : DoubleClickHelper.OnEvent {
                override fun onEventClick() {
                    type = "call"
                    checkAndRequestPermission()
                }

            })
            DoubleClickHelper.doubleClick(mHolder?.iv_accept, object : DoubleClickHelper.OnEvent {
                override fun onEventClick() {
                    type = "call"
                    checkAndRequestPermission()
                }

            })
            DoubleClickHelper.doubleClick(mHolder?.tv_set, object : DoubleClickHelper.OnEvent {
                override fun onEventClick() {
                    MobclickAgent.onEvent(this@VideoListActivity, "szldx")
                    type = "call"
                    checkAndRequestPermission()
                }

            })
            // Runs right after mHolder was set to this holder, so the freshly bound item shows the
            // correct state.
            initStatus()
            // Flips the global VideoClick flag and refreshes whatever mHolder points to at tap
            // time, which may be a neighbour bound later.
            holder.iv_bg.setOnClickListener {
                if (PrefsHelper.getBoolean("VideoClick")) {
                    PrefsHelper.set("VideoClick", false)
                } else {
                    PrefsHelper.set("VideoClick", true)
                }
                initStatus()
            }
            // A local copy pins this bind's bean for the player setup below.
            val mVideoBean = mVideoBean
            holder.tv_video_name.text = mVideoBean?.nm
            holder.jz_video.setUp(mVideoBean?.url, mVideoBean?.nm, 0)

            Glide.with(context).load(mVideoBean?.pvurl).into(holder.jz_video.posterImageView)
            VideoPlayer.setVideoImageDisplayType(1)
            // Only the entry position starts on bind; other pages start from the scroll listener.
            // Because mPosition never changes here, a later rebind of the entry item starts it
            // again.
            if (mPosition == position) {
                if (isInternetAvailable()) {
                    holder.jz_video.startVideoAfterPreloading()
                } else {
                    Toast.makeText(this@VideoListActivity, "网络连接异常！", Toast.LENGTH_LONG).show()
                }
            }
        }

        override fun onCreateHolder(): VideoViewHolderMP {
            // Inflates the page layout for every new holder.
            return VideoViewHolderMP(getViewByRes(R.layout.qodqy_cuxgpo))
        }
    }


    /**
     * Looks up its views once when the holder is created, so binds and initStatus reuse them.
     */
    inner class VideoViewHolderMP(rootView: View) : VideoItemViewHolder(rootView) {
        var rootView = rootView
        var tv_video_name: TextView = rootView.findViewById(R.id.vbnnh_hqxkzy)
        var iv_bg: ImageView = rootView.findViewById(R.id.xnorevg)
        var jz_video: VideoPlayer = rootView.findViewById(R.id.gmub)
        var tv_show: TextView = rootView.findViewById(R.id.irbrteb)
        var tv_downlaod_video: TextView = rootView.findViewById(R.id.iahwg)
        var iv_refuse: ImageView = rootView.findViewById(R.id.fkpwxd)
        var iv_accept: ImageView = rootView.findViewById(R.id.pzkwo_ipaazlk)
        var tv_set: TextView = rootView.findViewById(R.id.bflinl_mbfbh)
        var rl_show: RelativeLayout = rootView.findViewById(R.id.nyhqruw_iald)
        var ll_show_right: LinearLayout = rootView.findViewById(R.id.lfynlg_krva)
        var ll_set: LinearLayout = rootView.findViewById(R.id.untlv)
    }

    override fun onResume() {
        super.onResume()
        if (isPlayResume) {
            // Resumes only playback that onPause itself paused.
            VideoPlayer.goOnPlayOnResume()
            isPlayResume = false
        }
    }

    override fun onPause() {
        super.onPause()
        // Stores the "isFirst" flag each time the screen pauses.
        PrefsHelper.set("isFirst", true)
        VideoPlayer.goOnPlayOnPause()
        isPlayResume = true
    }


    override fun onDestroy() {
        super.onDestroy()
        LogUtil.e("video list onDestroy")
        // Cancels the page request so it cannot update this closed screen's adapter.
        launch1?.let {
            it.cancel()
            launch1 = null
        }
        // Releases every player so no video keeps playing after the screen is gone.
        VideoPlayer.releaseAllVideos()
    }


    /**
     * Launch arguments live in static fields rather than intent extras, so a later actionStart
     * overwrites them, and they stay set after the screen closes.
     */
    companion object {
        private var mSubId = ""
        /**
         * The very list the caller passed in, so appended pages also grow the caller's list.
         */
        private var mList: MutableList<VideoListResponse.DataDTO>? = null
        private var mPosition: Int = 0//传进来的位置
        /**
         * Raised before each request and lowered again when that request fails.
         */
        private var mFrom: Int = 0//请求的页码

        /**
         * Must be used to open this screen, because initView and the adapter read these fields
         * instead of the intent.
         */
        fun actionStart(
            context: Context, list: MutableList<VideoListResponse.DataDTO>?, position: Int = 0,
            subId: String = "", form: Int = 0
        ) {
            val intent = Intent(context, VideoListActivity::class.java)
            mPosition = position
            mList = list
            mSubId = subId
            mFrom = form
            context.startActivity(intent)
        }
    }
}
