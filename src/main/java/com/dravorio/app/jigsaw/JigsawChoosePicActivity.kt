/*
 * Lets the user pick two to six photos from the device's image store and hands their file paths to
 * the puzzle screen. getSystemPhotoList fills dataList with one PuzzleItem per readable image,
 * marking items whose path is already in choosePicUrlList as checked. Tapping an item in the
 * four-column grid toggles it and keeps choosePicUrlList, the horizontal thumbnail strip and the
 * count label in step. Deleting a thumbnail undoes the same three things. The confirm button
 * checks the count, shows an interstitial, waits, then starts the puzzle screen for a result and
 * closes this screen when that result is RESULT_OK.
 */
package com.dravorio.app.jigsaw

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.common.ext.loadInterstitial
import com.common.ext.loadNative
import com.app.ui.base.BaseActivity
import com.app.ui.puzzle.tools.PuzzleExporter
import com.quatator.jkhjbj.DoubleClickHelper
import com.quatator.jkhjbj.SpUtils as PrefsUtils
import com.common.utils.ToastUtils
import com.common.utils.StatusBarUtils as StatusBarHelper
import com.yl.wallpaper.qtang.R
import java.io.File
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class JigsawChoosePicActivity : BaseActivity() {



    var isCameraToGallery = false

    /**
     * Built in initData around dataList itself, so clearing or refilling dataList changes what
     * this adapter shows after a notify or setList.
     */
    var jigsawChoosePicAdapter: com.welrevia.lllddf.gjgjhs.PuzzleMultiItemAdapter? = null
    var jigsawCheckedPicAdapter = com.welrevia.lllddf.gjgjhs.DeletableImageAdapter()


    /**
     * Request code for the puzzle screen; onActivityResult finishes this screen only for this code
     * with RESULT_OK.
     */
    val PUZZLEPICTURE = 2

    private val dataList: java.util.ArrayList<com.welrevia.lllddf.gjgjhs.PuzzleItem> = java.util.ArrayList()
    /**
     * Ordered file paths of the selected photos; it is the source for the thumbnail strip, the
     * count label and the extra sent to the puzzle screen.
     */
    val choosePicUrlList: java.util.ArrayList<String> = java.util.ArrayList()

    var intentType:Int=1


    /**
     * Rebuilds dataList from the image store and pushes it to the grid adapter; while that adapter
     * is still null the setList call is skipped, and the rebuilt dataList reaches the grid only
     * through the adapter built over it in initData.
     */
    private fun checkAndRequestPermission() {
        getSystemPhotoList(this)
        jigsawChoosePicAdapter?.setList(dataList)
    }

    override fun onPause() {
        super.onPause()
        PrefsUtils.set("isFirst", true)
    }

    override fun initView(savedInstanceState: Bundle?) {
        PrefsUtils.set("is_ld", true)
        StatusBarHelper.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.kseti_wsmpd))
        StatusBarHelper.darkMode(this)


        again = intent.getStringExtra("again")
        isCameraToGallery = intent.getBooleanExtra("isCameraToGallery", false)

        val gridLayoutManager = GridLayoutManager(this, 4)
        gridLayoutManager.orientation = GridLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.uwfsu).layoutManager = gridLayoutManager
        findViewById<RecyclerView>(R.id.uwfsu).itemAnimator = null

        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = RecyclerView.HORIZONTAL
        findViewById<RecyclerView>(R.id.yavy).layoutManager = linearLayoutManager
        findViewById<RecyclerView>(R.id.yavy).itemAnimator = null
        findViewById<RecyclerView>(R.id.yavy).adapter = jigsawCheckedPicAdapter


        checkAndRequestPermission()

        DoubleClickHelper.doubleClick(findViewById<ImageView>(R.id.gcimxgp),object :DoubleClickHelper.OnEvent{
            override fun onEventClick() {
                finish()
            }
        })
        DoubleClickHelper.doubleClick(findViewById<TextView>(R.id.naidbi),object :DoubleClickHelper.OnEvent{
            override fun onEventClick() {
                // The limits are inclusive, so 2 to 6 selected paths proceed and anything else
                // only shows a toast.
                if (choosePicUrlList.size < 2) {
                    ToastUtils.showShort("请选择至少2张图片")
                } else if (choosePicUrlList.size > 6) {
                    ToastUtils.showShort("图片不能超过6张")
                } else {
                    loadInterstitial(this@JigsawChoosePicActivity) {
                        showProgressDialog(R.string.qvyj_jyma)
                        GlobalScope.launch(Dispatchers.Main) {
                            // The dialog stays up for a fixed 1200 ms before the puzzle screen is
                            // opened with the selected URLs, unless the user has left meanwhile.
                            delay(1200);
                            dismissProgressDialog()
                            if (isFinishing) return@launch
                            val intent = Intent(this@JigsawChoosePicActivity, com.welrevia.lllddf.gjgjhs.PuzzleActivity::class.java)
                            intent.putStringArrayListExtra("imageUriList", choosePicUrlList)
                            startActivityForResult(intent, PUZZLEPICTURE)
                        }
                    }
                }
            }
        })

        jigsawCheckedPicAdapter.setOnDeleteButtonListener(object :
            com.welrevia.lllddf.gjgjhs.DeletableImageAdapter.OnDeleteButtonListener {
            override fun delete(position: Int) {
                //对应的dataList中选中的对应的isChecked改为false
                val jigsawChoosePicBean = dataList.firstOrNull{it.url==choosePicUrlList[position]}
                jigsawChoosePicBean?.isChecked=false
                // The whole grid is refreshed because the matching item's position is not known
                // here.
                jigsawChoosePicAdapter!!.notifyDataSetChanged()

                //选中的缩略图中列表移除对应图片并更新adapter
                choosePicUrlList.removeAt(position)
                jigsawCheckedPicAdapter.setList(choosePicUrlList)

                //更改已选中图片数量
                findViewById<TextView>(R.id.egnbr).text = "${choosePicUrlList.size}"

            }
        })
    }

    override fun initData() {
        val fl_native = findViewById<FrameLayout>(R.id.dhdjxu)
        loadNative(this, fl_native)

        jigsawChoosePicAdapter = com.welrevia.lllddf.gjgjhs.PuzzleMultiItemAdapter(dataList,intentType)
        // The grid has 4 spans per row, so a view type 2 item fills 3 of them and every other type
        // fills 1, which gives four ordinary photos per row.
        jigsawChoosePicAdapter!!.setGridSpanSizeLookup { gridLayoutManager, viewType, position ->
            when (viewType) {
                1 -> 1
                2 -> 3
                else -> 1
            }
        }
        jigsawChoosePicAdapter!!.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.data[position] as com.welrevia.lllddf.gjgjhs.PuzzleItem
            // The whole file is decoded just to prove it is readable and to read its height, and
            // this happens before the toggle, so an undecodable or too tall image can be neither
            // selected nor deselected from the grid.
            val bitmap: Bitmap? = BitmapFactory.decodeFile(item.url)
            if (bitmap == null) {
                ToastUtils.showShort("该图片显示错误，请选择其他图片")
                return@setOnItemChildClickListener
            }

            if (bitmap.height > PuzzleExporter.MAX_HEIGHT) {
                ToastUtils.showShort("该图片过大，请选择其他图片")
                return@setOnItemChildClickListener
            }

            when (view.id) {
                R.id.fyzwcw_jojzd -> {
                    item.isChecked = !item.isChecked
                    if (item.isChecked) {
                        choosePicUrlList.add(item.url)
                    } else {
                        // remove drops the first matching path, which keeps the list in selection
                        // order for the remaining items.
                        choosePicUrlList.remove(item.url)
                    }

                    jigsawChoosePicAdapter!!.notifyItemChanged(position)
                    jigsawCheckedPicAdapter.setList(choosePicUrlList)

                    // Scrolls the strip to the newest thumbnail; the size guard avoids scrolling
                    // to index -1 once the last item is deselected.
                    if (choosePicUrlList.size > 0) {
                        findViewById<RecyclerView>(R.id.yavy).smoothScrollToPosition(choosePicUrlList.size - 1)
                    }

                    findViewById<TextView>(R.id.egnbr).text = "${choosePicUrlList.size}"
                }
            }
        }
        findViewById<RecyclerView>(R.id.uwfsu).adapter = jigsawChoosePicAdapter
    }


    override fun onRestart() {
        super.onRestart()
        // The photo list is rebuilt whenever the screen comes back, so images added or deleted
        // elsewhere are picked up; this clears dataList, and the new beans are checked again from
        // choosePicUrlList.
        checkAndRequestPermission()
    }

    var again: String? = null


    /**
     * A RESULT_OK from the puzzle screen closes this screen as well; any other result leaves the
     * selection in place.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                PUZZLEPICTURE -> {
                    finish()
                }

            }
        }
    }

    /**
     * Queries every image row in external storage with all columns and keeps only paths whose
     * extension is jpg, png, jpeg or bmp, compared case-insensitively, and whose file still
     * exists.
     */
    private fun getSystemPhotoList(context: Context): MutableList<String>? {
        // dataList is cleared first, so an empty or null cursor leaves the grid with no items.
        dataList.clear()
        val result: MutableList<String> = java.util.ArrayList()
        val uri: Uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val resolver = context.contentResolver
        val cursor = resolver.query(
            uri, null,
            null,
            null, null
        )

        if (cursor != null && cursor.count > 0) {
            while (cursor.moveToNext()) {
                val path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))
                // With no dot, lastIndexOf gives -1, so the substring starts at 0 and the whole
                // path is compared; "/a/b.JPG" yields "JPG", which lowercase turns into a match.
                val fileType = path.substring(path.lastIndexOf(".") + 1, path.length)
                // 只保留存在的jpg、png、jpeg、bmp图片
                when (fileType.lowercase(Locale.getDefault())) {
                    "jpg", "png", "jpeg", "bmp" -> if (File(path).exists()) {
                        result.add(path)
                    }

                    else -> {}
                }
            }

            // Cursor rows are added in reverse, so the last row returned comes first in the grid;
            // each item is created with view type 1 and is checked if its path is already
            // selected.
            for (item:String in result.reversed()){
                val jigsawChoosePicBean= com.welrevia.lllddf.gjgjhs.PuzzleItem(item, 1, item in choosePicUrlList)
                dataList.add(jigsawChoosePicBean)
            }
            cursor.close()
            return result
        }
        cursor?.close()
        // Also reached for an empty cursor, which is closed just above.
        return null
    }


    override fun setLayoutId(): Int {
        return R.layout.nmjfj_htayj
    }




}
