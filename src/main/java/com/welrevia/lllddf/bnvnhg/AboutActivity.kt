/*
 * Shows a static about screen: it pads the top bar below the status bar, calls darkMode with
 * false, and closes itself when the back image is tapped; it loads no data.
 */
package com.welrevia.lllddf.bnvnhg

import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout

import com.app.ui.base.BaseActivity
import com.common.utils.StatusBarUtils as StatusBarHelper
import com.yl.wallpaper.qtang.R

class AboutActivity : BaseActivity() {

    override fun setLayoutId(): Int {
        return R.layout.wsons_yhmck
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarHelper.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.eidzc_lhhfrqx))
        StatusBarHelper.darkMode(this, false)
        findViewById<ImageView>(R.id.remqy_uyhjxz).setOnClickListener { finish() }
    }

    override fun initData() {
    }

}
