/*
 * Shows the image paths passed in the launching intent in a vertical list, then stitches them into
 * one bitmap and saves it to a DCIM folder named after the app's label. The save button and the
 * back dialog's agree button both go through toLoadVideo, which hands save to loadFull. save runs
 * the stitching in PuzzleRunner with a progress dialog up. PuzzleExporter returns the bitmap, and
 * a version check picks a direct file write or a MediaStore insert. The runner's outcome handlers
 * close the progress dialog, and its success handler also sets RESULT_OK and finishes.
 */
package com.welrevia.lllddf.gjgjhs

import android.app.Activity
import android.content.ContentValues
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.androidx.basis.BasisTask
import com.common.ext.loadFull
import com.app.ui.base.BaseActivity
import com.app.ui.puzzle.tools.MediaRefresher
import com.app.ui.puzzle.tools.PuzzleExporter
import com.app.ui.puzzle.tools.PuzzleRunner
import com.app.ui.puzzle.tools.SaveCallback
import com.quatator.jkhjbj.DoubleClickHelper
import com.common.utils.StatusBarUtils as ScreenUtil
import com.common.utils.ToastUtils as ToastUtil
import com.yl.wallpaper.qtang.R
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import android.content.pm.PackageManager

class PuzzleActivity : BaseActivity() {
    override fun setLayoutId(): Int = R.layout.zxoyfog_qkwa
    /**
     * Set in initView from the "imageUriList" extra and read by both initData and save; it stays
     * null when the extra is missing.
     */
    private var imageUrisList: ArrayList<String>? = null;
    private var puzzleDialog: PuzzleDialog? = null
    override fun initView(savedInstanceState: Bundle?) {
        imageUrisList = intent?.getStringArrayListExtra("imageUriList")
        ScreenUtil.setPaddingSmart(this, findViewById<LinearLayout>(R.id.lyxpc))
        ScreenUtil.darkMode(this)
        DoubleClickHelper.doubleClick(findViewById<ImageView>(R.id.jffzikf), object :
            DoubleClickHelper.OnEvent {
            override fun onEventClick() {
                onBackPressed()
            }
        })
        DoubleClickHelper.doubleClick(findViewById<TextView>(R.id.zubr_xudwg), object :
            DoubleClickHelper.OnEvent {
            override fun onEventClick() {
                toLoadVideo()
            }
        })
    }

    /**
     * save runs only from the block given to loadFull, never directly from a click.
     */
    private fun toLoadVideo() {
        loadFull(this){
            save()
        }
    }


    private val QTPuzzleAdapter = PuzzleAdapter()
    override fun initData() {
        findViewById<RecyclerView>(R.id.vusoir).layoutManager = LinearLayoutManager(this)
        // Without an item animator, list updates are drawn at once with no change animation.
        findViewById<RecyclerView>(R.id.vusoir).itemAnimator = null
        findViewById<RecyclerView>(R.id.vusoir).adapter = QTPuzzleAdapter
        QTPuzzleAdapter.setList(imageUrisList)

    }

    private fun save() {
        showProgressDialog(R.string.qvyj_jyma)
        PuzzleRunner.runAsync {
            // Each entry goes through File and Uri.fromFile, so entries must be file-system paths;
            // a null list yields an empty URI list.
            val list = ArrayList<Uri>()
            imageUrisList?.forEach {
                list.add(Uri.fromFile(File(it)))
            }
            PuzzleExporter.puzzleUri(this, list, object : SaveCallback() {
                override fun onSuccess(saveBitmap: Bitmap?) {
                    super.onSuccess(saveBitmap)
                    // A null bitmap writes nothing and shows no message from this callback.
                    if (saveBitmap != null) {
                        try {
                            val pm = packageManager
                            val info = pm.getApplicationInfo(packageName, 0)
                            // The app's visible label becomes the folder under DCIM used by both
                            // save branches.
                            val dir = pm.getApplicationLabel(info) as String
                            // Below API 29 the PNG is written straight to the public DCIM path;
                            // from API 29 on, a JPEG goes through MediaStore with RELATIVE_PATH, a
                            // column that exists only from that level.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                                saveBitmapBeforeAndroidQ(dir, saveBitmap)
                            } else {
                                saveBitmapAndroidQ(this@PuzzleActivity, dir, saveBitmap)
                            }
                        } catch (e: PackageManager.NameNotFoundException) {
                            e.printStackTrace()
                        }
                    }
                }

                override fun onFail(e: Exception?) {
                    super.onFail(e)
                    dismissProgressDialog()
                    ToastUtil.showShort("图片过大，请重新选择图片")
                }
            })
        }.onSuccess {
            dismissProgressDialog()
            ToastUtil.showShort("图片保存成功")
            setResult(Activity.RESULT_OK)
            finish()
        }.onCompleted {
            // The progress dialog is closed in the success, completed and failure handlers alike.
            dismissProgressDialog()
        }.onFailure {
            dismissProgressDialog()
            ToastUtil.showShort("图片过大，请重新选择图片")
        }
    }

    override fun onBackPressed() {
        // The confirm dialog appears only when both BasisTask flags are on; otherwise back closes
        // the screen at once without saving.
        if(BasisTask.isTotalWOnoff()&& BasisTask.isInsideLOnoff()){
            // A new dialog is built on each back press; step 1 selects the unsaved-image message,
            // cancel finishes, and agree starts the same save path as the save button.
            puzzleDialog = PuzzleDialog(this, 1)
            puzzleDialog!!.setOnSureListener(object : PuzzleDialog.OnClickListener {
                override fun onClickCancel() {
                    finish()
                }

                override fun onClickAgree() {
                    toLoadVideo()
                }

            })
            puzzleDialog!!.show()
        }else{
            finish()
        }

    }

    /**
     * Writes a PNG file; if the folder can't be created or the write fails, the IOException goes
     * on to the caller, so the save is not reported as done.
     */
    internal fun saveBitmapBeforeAndroidQ(dir: String, b: Bitmap) {
        val saveRoot =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString() +
                    File.separator + dir
        val file = File(saveRoot)
        // A plain file at this path makes mkdirs fail, which ends in the IOException below.
        if (!file.exists() || !file.isDirectory()) {
            if (!file.mkdirs()) {
                throw IOException("cannot create $saveRoot")
            }
        }
        try {
            // createTempFile puts a generated part between "IMG_" and ".png", so repeated saves do
            // not overwrite each other.
            val picFile = File.createTempFile("IMG_", ".png", file)
            FileOutputStream(picFile).use { fos ->
                b.compress(Bitmap.CompressFormat.PNG, 100, fos)
                fos.flush()
            }
            // The media scan runs only after use has closed the stream, so it sees the complete
            // file.
            MediaRefresher.refresh(applicationContext, picFile)
        } catch (e: IOException) {
            e.printStackTrace()
            throw e
        }

    }

    internal fun saveBitmapAndroidQ(act: Activity, dir: String, b: Bitmap) {
        // Names differ only by the millisecond timestamp.
        val filename = "IMG_${System.currentTimeMillis()}.jpg"
        val contentValues = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, filename)
            put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
            put(MediaStore.MediaColumns.RELATIVE_PATH, "DCIM/$dir")
        }
        val resolver = act.contentResolver
        val collection =
            if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState())
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            else MediaStore.Images.Media.INTERNAL_CONTENT_URI
        // A failed insert or write throws on to the caller, so the save is not reported as done;
        // a failed write also removes its empty entry.
        val item = resolver.insert(collection, contentValues) ?: throw IOException("insert failed")
        try {
            val fos = resolver.openOutputStream(item)
            fos.use {
                b.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                fos?.flush()
            }
        } catch (e: IOException) {
            e.printStackTrace()
            resolver.delete(item, null, null)
            throw e
        }
    }
}
