/*
 * Shows a full-width dialog at the top of the screen that explains why a permission is requested,
 * using a title, text and image chosen by the numeric code. The window is set up in onCreate, and
 * the texts are filled in on each show, so changing code before showing again selects another
 * explanation.
 */
package com.yl.wallpaper.qtang.ui.splash

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.yl.wallpaper.qtang.R

class TopPermissionDialog constructor(private val mContext: Context, var code: Int) : Dialog(mContext) {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_permission)
        window!!.setBackgroundDrawable(ColorDrawable(Color.parseColor("#80000000")))
        // The width fills the screen and the height follows the content, so with top gravity the
        // dialog sits as a banner along the upper edge.
        window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        window!!.setGravity(Gravity.TOP)
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT));

    }


    override fun show() {
        // The content is set after super.show() because the first show runs onCreate, which
        // inflates the layout these lookups need.
        super.show()
        // Codes 1 and 5 share the storage text, 2 is camera and 3 is location; any other value
        // leaves the layout's own texts and image.
        when (code) {
            1, 5 -> {
                val title = findViewById<TextView>(R.id.tv_title)
                val content = findViewById<TextView>(R.id.tv_content)
                val image = findViewById<ImageView>(R.id.im_image)
                title.text = "存储权限使用说明"
                content.text = "用于读取和写入相册内容，请开启权限"
                image.setImageResource(R.mipmap.im_permission_external)
            }
            2 -> {
                val title = findViewById<TextView>(R.id.tv_title)
                val content = findViewById<TextView>(R.id.tv_content)
                val image = findViewById<ImageView>(R.id.im_image)
                title.text = "相机权限使用说明"
                content.text = "用于拍摄图片和视频，请开启权限，方便您继续使用功能"
                image.setImageResource(R.mipmap.im_permission_carme)
            }

            3 -> {
                val title = findViewById<TextView>(R.id.tv_title)
                val content = findViewById<TextView>(R.id.tv_content)
                val image = findViewById<ImageView>(R.id.im_image)
                title.text = "位置权限使用说明"
                content.text = "基于您的位置信息提供附近WiFi信息，请开启权限"
                image.setImageResource(R.mipmap.im_permission_location)
            }
        }
    }


}
