/*
 * Lists local videos between 15 and 30 seconds long in a two-column grid and lets the user pick
 * one as the call video. initData runs a single MediaStore query into mVideoInfos, and the adapter
 * is given that list as its data. Tapping an item stores its content URI in localUrl. If any of
 * the four permission checks then fails, the user is sent to CallSettingActivity. Otherwise a
 * confirmation dialog appears, and accepting it saves the URI to preferences, posts an EventBus
 * message and finishes with RESULT_OK.
 */
package com.telderix.activity

import android.app.Activity
import android.content.ContentUris
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.data.model.MessageEvent as EventMessage
import com.evnorio.ddsszx.LocalVideoItem
import com.video.adapter.LocalVideoGridAdapter as LocalVideoAdapter
import com.zenribex.dialog.PermissionResultDialog
import com.common.ext.loadNative
import com.app.ui.base.BaseActivity
import com.quatator.jkhjbj.LogUtil
import com.quatator.jkhjbj.SpUtils as PrefsUtils
import com.quatator.jkhjbj.CallPermissionUtils
import com.common.utils.StatusBarUtils
import com.yl.wallpaper.qtang.R
import org.greenrobot.eventbus.EventBus
import java.util.concurrent.TimeUnit

class LocalVideoSelectActivity : BaseActivity() {

    /**
     * 本地视频数据
     */
    private val mVideoInfos: MutableList<LocalVideoItem> = mutableListOf()
    /**
     * Created on the first non-empty load and reused afterwards.
     */
    private var localVideoCTListAdapter: LocalVideoAdapter? = null
    /**
     * Set by the item click before toSetCall runs, and read only when the confirmation dialog is
     * accepted.
     */
    private var localUrl: String? = null

    override fun setLayoutId(): Int = R.layout.cgmwv_didt_axbxey

    override fun initView(savedInstanceState: Bundle?) {
        PrefsUtils.set("isFirst", true)
        PrefsUtils.set("isFirst1", true)
        StatusBarUtils.setPaddingSmart(this, findViewById(R.id.micqhk))
        StatusBarUtils.darkMode(this,true)
        findViewById<ImageView>(R.id.remqy_uyhjxz).setOnClickListener {
            finish()
        }
        // Two columns with vertical scrolling.
        findViewById<RecyclerView>(R.id.tvduf_wizukwm).layoutManager = GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false)
    }

    override fun initData() {
        loadNative(this, findViewById(R.id.ynobx_vochoz))
        initVideoData()
    }

    /**
     * 本地视频只加载15s-30s时间的显示出来
     */
    private fun initVideoData() {
        // 只查询时长在15秒到30秒之间的视频
        val selection = MediaStore.Video.VideoColumns.DURATION + " between ? and ?"
        // TimeUnit converts the bounds to milliseconds to match the DURATION column: 15 s gives
        // 15000 and 30 s gives 30000, and SQL between includes both ends.
        val selectionArgs = arrayOf(
            TimeUnit.MILLISECONDS.convert(15, TimeUnit.SECONDS).toString(),
            TimeUnit.MILLISECONDS.convert(30, TimeUnit.SECONDS).toString()
            // 30s
        )

        // If the query returns null, the block is skipped entirely, so neither the list nor the
        // visibility of the grid and empty view changes.
        contentResolver.query(
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
            sLocalVideoColumns, selection, selectionArgs, null
        )?.use { cursor -> // Read media ID and duration from each query result row.
            val idColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns._ID)
            val durationColumnIndex =
                cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DURATION)

            while (cursor.moveToNext()) {
                // Fetches a mini thumbnail synchronously for each row; rows with no thumbnail are
                // dropped, so the list can be shorter than the cursor.
                val thumb = MediaStore.Video.Thumbnails.getThumbnail(
                    this.contentResolver,
                    cursor.getLong(idColumnIndex),
                    MediaStore.Images.Thumbnails.MINI_KIND,
                    null
                )
                if (thumb != null) {
                    val videoItem = LocalVideoItem()
                    videoItem.id = cursor.getLong(idColumnIndex)
                    videoItem.duration = cursor.getInt(durationColumnIndex)
                    videoItem.contentUri =
                        ContentUris.withAppendedId(
                            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                            videoItem.id
                        )
                    LogUtil.e("local video $videoItem")
                    mVideoInfos.add(videoItem)
                }
            }

            // Empty means no row both matched the duration range and had a thumbnail, so the
            // empty-state layout is shown instead of the grid.
            if (mVideoInfos.size <= 0) {
                findViewById<RecyclerView>(R.id.tvduf_wizukwm).visibility = View.GONE
                findViewById<LinearLayout>(R.id.vjbgs_kljulaq).visibility = View.VISIBLE
            } else {
                findViewById<RecyclerView>(R.id.tvduf_wizukwm).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.vjbgs_kljulaq).visibility = View.GONE
                if (localVideoCTListAdapter == null) {
                    localVideoCTListAdapter = LocalVideoAdapter()
                    findViewById<RecyclerView>(R.id.tvduf_wizukwm).adapter = localVideoCTListAdapter
                    // The adapter is handed mVideoInfos itself, and click positions index back
                    // into that same list.
                    localVideoCTListAdapter?.setNewInstance(mVideoInfos)
                    localVideoCTListAdapter?.setOnItemClickListener { _, _, i ->
                        localUrl = mVideoInfos[i].contentUri.toString()
                        toSetCall()
                    }
                } else {
                    // Only reached if this method runs again with an adapter in place; new rows
                    // are appended to mVideoInfos, not swapped in.
                    localVideoCTListAdapter?.notifyDataSetChanged()
                }
                Toast.makeText(this, "已为您过滤掉比较大的本地视频！", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * The four checks stop at the first failure; in that case CallSettingActivity is started
     * without a result, so the user must tap a video again after enabling everything.
     */
    private fun toSetCall() {
        val hasAllPermissions =
            CallPermissionUtils.isDefaultTelecom(this) &&
                    CallPermissionUtils.isCanDrawOverlays(this) &&
                    CallPermissionUtils.isCanWrite(this) &&
                    CallPermissionUtils.isCheckPermission(this)
        if (!hasAllPermissions) {
            startActivity(Intent(this@LocalVideoSelectActivity, CallSettingActivity::class.java))
        } else {
            setDefaultCall()
        }
    }

    private fun setDefaultCall() {
        val dialog = PermissionResultDialog(this)
        dialog.setSureListener(object : PermissionResultDialog.Linstener {
            override fun onClick() {
                // The preference is written before the event is posted and before RESULT_OK is set
                // and the activity finishes.
                PrefsUtils.set("CallPhoneVideo", localUrl)
                EventBus.getDefault().post(EventMessage.getInstance("setCallPhone"))
                setResult(Activity.RESULT_OK)
                finish()
            }
        })
        dialog.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        LogUtil.d("set default callback $resultCode")
        // Only request code 102 is handled, and any other result is just logged; for 102,
        // RESULT_OK shows the confirmation dialog and any other result shows the failure dialog.
        if (requestCode == REQUEST_CODE_GENERAL_LOCAL_VIDEO)
            if (resultCode == Activity.RESULT_OK) {
                setDefaultCall()
            } else {
                toShowPermissionFail()
            }
    }

    private fun toShowPermissionFail() {
        // Type 1 dialog; its confirm listener does nothing, so the dialog only informs the user.
        val dialog = PermissionResultDialog(this, 1)
        dialog.setSureListener(object : PermissionResultDialog.Linstener {
            override fun onClick() {

            }
        })
        dialog.show()
    }

    private val REQUEST_CODE_GENERAL_LOCAL_VIDEO = 102

    /**
     * Projection read by getColumnIndexOrThrow in initVideoData; removing either column makes that
     * lookup throw.
     */
    private val sLocalVideoColumns = arrayOf(
        MediaStore.Video.VideoColumns._ID,
        MediaStore.Video.VideoColumns.DURATION
    )


}
