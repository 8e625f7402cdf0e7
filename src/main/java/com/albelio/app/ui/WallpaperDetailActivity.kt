/*
 * Shows one wallpaper full-screen and lets the user download it or set it as the device wallpaper.
 * actionStart stores the item in the companion and passes its url in the Intent. initView then
 * loads the image with Picasso, wires the two double-click buttons, and calls refreshUI to hide
 * the download button once the file exists. The enabled flag of sgkyj_egujgkk acts as a busy lock:
 * the download callbacks and setWallpapers clear it while work runs, and while it is false, back
 * presses and both buttons do nothing. Wallpaper setting runs on a plain thread and reports back
 * through EventBus to onEvent on the main thread.
 */
package com.albelio.app.ui

import android.app.WallpaperManager
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.data.model.MessageEvent as EventMessage
import com.download.task.DownloadListener
import com.download.task.DownloadTask
import com.download.task.DownloadUtils
import com.common.ext.checkManagePermisssionOnActivitResult
import com.common.ext.checkPermisssion
import com.common.ext.loadFull
import com.common.ext.permissionExternal
import com.squareup.picasso.Picasso
import com.app.ui.wallpaper.bean.WallpaperItem as WallPaperBean
import com.app.ui.base.BaseActivity
import com.quatator.jkhjbj.DoubleClickHelper
import com.quatator.jkhjbj.LogUtil
import com.common.utils.StatusBarUtils as PaddingUtil
import com.quatator.jkhjbj.SpUtils as SpUtil
import com.common.utils.ToastUtils as ToastUtil
import com.quatator.jkhjbj.isInternetAvailable
import com.yl.wallpaper.qtang.R

import java.io.File

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class WallpaperDetailActivity :BaseActivity(){
    companion object {
        /**
         * Held in the companion, not in the Intent, so it is process-wide and the last actionStart
         * call wins. If the process is recreated it is null again, and initView rebuilds it from the
         * url that actionStart also put in the Intent.
         */
        private var wallPaperBean: WallPaperBean? = null

        /**
         * The Intent carries only the url, so every other field of the item survives only in the
         * companion copy set here.
         */
        fun actionStart(context: Context,wallPaperBean: WallPaperBean) {
            val intent= Intent(context, WallpaperDetailActivity::class.java)
            Companion.wallPaperBean=wallPaperBean
            intent.putExtra("url", wallPaperBean.url)
            context.startActivity(intent)
        }
    }
    override fun setLayoutId(): Int {
        return R.layout.gsvquy_xsqvit
    }
    override fun initData() {

    }

    /**
     * While sgkyj_egujgkk is disabled, back is consumed by returning true and never reaches the
     * base class, so the screen can't be left mid-task; all other keys pass through unchanged.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.keyCode==KeyEvent.KEYCODE_BACK){
            if (findViewById<LinearLayout>(R.id.sgkyj_egujgkk).isEnabled){
                return super.dispatchKeyEvent(event)
            }
            return true
        }
        return super.dispatchKeyEvent(event)
    }
    override fun onPause() {
        super.onPause()
        SpUtil.set("isFirst",true)
    }
    /**
     * Order matters here: the bean must be non-null before the image load, the button handlers and
     * refreshUI, which all dereference it with !!. Registering with EventBus here pairs with the
     * unregister in onDestroy.
     */
    override fun initView(savedInstanceState: Bundle?) {
        PaddingUtil.setPaddingSmart(this,findViewById(R.id.wzokc_bedmq))
        EventBus.getDefault().register(this)
        SpUtil.set("is_wall",true)
        // Used when the companion is empty, for example after process recreation: only the url
        // comes from the Intent, and the other constructor arguments are fixed constants.
        if (wallPaperBean == null) wallPaperBean = WallPaperBean(0, 0, "", intent.getStringExtra("url"))
        // The view used as the busy lock also closes the screen; a disabled view receives no
        // clicks, so closing is blocked while work runs.
        findViewById<LinearLayout>(R.id.sgkyj_egujgkk).setOnClickListener{
          finish()
        }
        wallPaperBean?.let {
            // fit() scales the decoded image to the ImageView's measured size; a null url skips
            // the load entirely.
            wallPaperBean!!.url ?.let { Picasso.get().load(it).fit().into(findViewById<ImageView>(R.id.blqlibt_lhua)) }
        }
        val downView=findViewById<LinearLayout>(R.id.smhkiku)
        // Download path: ignored while busy; otherwise checkAndRequestPermission checks the
        // network and storage permission before downloading.
        DoubleClickHelper.doubleClick(downView,object: DoubleClickHelper.OnEvent {
            override fun onEventClick() {
               if (!findViewById<LinearLayout>(R.id.sgkyj_egujgkk).isEnabled){
                    return
               }
                checkAndRequestPermission()
            }
        })

        val wallpaperView=findViewById<TextView>(R.id.bflinl_mbfbh)
        DoubleClickHelper.doubleClick(wallpaperView,object: DoubleClickHelper.OnEvent {
            override fun onEventClick() {
                if (!findViewById<LinearLayout>(R.id.sgkyj_egujgkk).isEnabled){
                    return
                }
                // Goes through loadFull and then setWallpapers, which itself refuses to run unless
                // the file is already saved locally.
                loadFull(this@WallpaperDetailActivity) {  setWallpapers()}
            }
        })
        refreshUI()


    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Works only from the local file: if checkPhotoDownload says the url isn't saved, a toast asks
     * the user to download first. Otherwise, under request code 1002, it locks the screen, shows
     * untlv, and decodes and applies the saved file on a new thread, since decoding and setBitmap
     * block.
     */
    fun setWallpapers() {
        if (DownloadUtils.checkPhotoDownload(wallPaperBean!!.url)){
            checkPermisssion(this,permissionExternal,1,1002){
                val wallpaperManager = WallpaperManager.getInstance(this)
                findViewById<LinearLayout>(R.id.sgkyj_egujgkk).isEnabled=false
                findViewById<LinearLayout>(R.id.untlv).visibility=View.VISIBLE
                Thread{
                    try {
                        // Any exception from decoding or setBitmap becomes a to_error event. The
                        // thread never touches views itself, because it is not the main thread.
                        wallpaperManager.setBitmap(BitmapFactory.decodeFile(DownloadUtils.getPhotoSavePath(wallPaperBean!!.url)))
                        EventBus.getDefault().post(EventMessage.getInstance("to_finish"))
                    }catch (e:Exception){
                        EventBus.getDefault().post(EventMessage.getInstance("to_error"))
                    }
                  }.start()
                }
        }else{
            ToastUtil.showLong("请下载后再来设置哦")
        }
    }
    // Result posted by the wallpaper-setting thread
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventMessage) {
        // Both outcomes re-enable the lock and hide untlv, but only success closes the screen; any
        // other message string is ignored.
        if (event.message=="to_finish"){
            findViewById<LinearLayout>(R.id.sgkyj_egujgkk).isEnabled=true
            findViewById<LinearLayout>(R.id.untlv).visibility=View.GONE
            ToastUtil.showLong("设置成功")
            finish()
        }else if (event.message=="to_error"){
            findViewById<LinearLayout>(R.id.sgkyj_egujgkk).isEnabled=true
            findViewById<LinearLayout>(R.id.untlv).visibility=View.GONE
            ToastUtil.showLong("设置失败")
        }
    }

    /**
     * Hides the download button smhkiku when the file for the url already exists locally and shows
     * it otherwise; this runs at start and after each completed download.
     */
    private fun refreshUI() {
        val bean = wallPaperBean!!

        if (DownloadUtils.checkPhotoDownload(bean.url)) {
            findViewById<LinearLayout>(R.id.smhkiku).visibility=View.GONE
        } else {
            findViewById<LinearLayout>(R.id.smhkiku).visibility=View.VISIBLE
        }
    }
    /*
   检查权限和在没有权限的时候申请权限
    */
    private fun checkAndRequestPermission() {
        // The network is checked first, so no permission prompt appears while offline.
        if (!isInternetAvailable()) {
            Toast.makeText(
                this,
                "网络连接异常！${""}",
                Toast.LENGTH_LONG
            ).show()
            return
        }
        // 1001 is the request code onActivityResult matches, so a result coming back from the
        // permission screen retries the download.
        checkPermisssion(this, permissionExternal, 1,1001) {
            loadFull(this) {  download() }
        }

    }

    /*
    下载操作
     */
    fun download() {
        // An already-saved file short-circuits with a toast, so no second download starts.
        val bean = wallPaperBean!!
            if (DownloadUtils.checkPhotoDownload(bean.url)) {
                ToastUtil.showLong("已下载")
                return
            }
            // Callbacks may arrive off the main thread, so every view change is wrapped in
            // runOnUiThread; onAlreadyDownload and onPrepare only log.
            DownloadUtils.downloadPhotoUrl(wallPaperBean!!.url, object : DownloadListener {
                override fun onAlreadyDownload() {
                    LogUtil.d("download onAlreadyDownload")
                }

                override fun onPrepare(downloadTask: DownloadTask?) {
                    LogUtil.d("download onPrepare")
                }

                override fun onStart(downloadTask: DownloadTask?) {
                    LogUtil.d("download onStart")
                    runOnUiThread {
                        findViewById<LinearLayout>(R.id.sgkyj_egujgkk).isEnabled=false
                        //下载开始的回调，更新UI在这里做

                        findViewById<LinearLayout>(R.id.dhswxlk_zhwzrg).visibility = View.VISIBLE

                    }
                }

                override fun onDownloading(downloadTask: DownloadTask?) {
                    LogUtil.d("download onDownloading")
                    runOnUiThread {
                        findViewById<LinearLayout>(R.id.sgkyj_egujgkk).isEnabled=false
                        // percent goes through toInt, so 37.8 shows as "37%"; a null task or
                        // percent prints "null%".
                        findViewById<TextView>(R.id.zdrurve).setText("${downloadTask?.percent?.toInt()}%")
                    }
                }

                // Pause, cancel, completion and error all undo onStart by re-enabling the lock and
                // hiding the progress view dhswxlk_zhwzrg.
                override fun onPause(downloadTask: DownloadTask?) {
                    LogUtil.d("download onPause")
                    //下载暂停的回调
                    runOnUiThread {
                        findViewById<LinearLayout>(R.id.sgkyj_egujgkk).isEnabled=true
                        findViewById<LinearLayout>(R.id.dhswxlk_zhwzrg).visibility = View.GONE
                    }
                }

                override fun onCancel(downloadTask: DownloadTask?) {
                    LogUtil.d("download onCancel")
                    //下载取消的回调
                    runOnUiThread {
                        findViewById<LinearLayout>(R.id.sgkyj_egujgkk).isEnabled=true
                        findViewById<LinearLayout>(R.id.dhswxlk_zhwzrg).visibility = View.GONE
                    }
                }

                override fun onCompleted(downloadTask: DownloadTask?) {
                    LogUtil.d("download onCompleted")
                    //下载完成的回调
                    runOnUiThread {
                        findViewById<LinearLayout>(R.id.sgkyj_egujgkk).isEnabled=true
                        findViewById<LinearLayout>(R.id.dhswxlk_zhwzrg).visibility = View.GONE
                        // A media scanner broadcast for the saved path lets other apps see the
                        // file. refreshUI then re-evaluates checkPhotoDownload to hide the
                        // download button.
                        val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                        val contentUri= Uri.fromFile(File(DownloadUtils.getPhotoSavePath(wallPaperBean!!.url)))
                        intent.data = contentUri
                        sendBroadcast(intent)
                        ToastUtil.showLong("保存成功")
                        refreshUI()
                    }

                }

                override fun onError(downloadTask: DownloadTask?, errorCode: Int) {
                    LogUtil.d("download onError")
                    runOnUiThread {
                        // The network toast appears only when connectivity is gone; errorCode
                        // itself is never shown or checked.
                        if (!isInternetAvailable()) {
                            Toast.makeText(
                                this@WallpaperDetailActivity,
                                "网络连接异常！",
                                Toast.LENGTH_LONG
                            ).show()
                        }
                        findViewById<LinearLayout>(R.id.sgkyj_egujgkk).isEnabled=true
                        findViewById<LinearLayout>(R.id.dhswxlk_zhwzrg).visibility = View.GONE
                    }

                }
            })


    }


    /**
     * Only request 1001 is handled: checkManagePermisssionOnActivitResult receives the download
     * retry as its callback.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            1001 -> checkManagePermisssionOnActivitResult {
                loadFull(this) {
                    download()
                }
            }
        }
    }

}
