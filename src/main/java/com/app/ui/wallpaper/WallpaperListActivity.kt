/*
 * Shows eighteen wallpapers of one category in a two-column grid, or none if the category name is
 * unknown. The name arrives as the "wallpaper_type" extra and is shown as the title. initData
 * builds the list from the name that initView stored, so it relies on initView having run first.
 * Setup writes "is_wall" as true and every pause writes "isFirst" as true; WallpaperFragment reads
 * "is_wall".
 */
package com.app.ui.wallpaper

import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.albelio.app.ui.WallpaperDetailActivity
import com.common.ext.loadInterstitial
import com.common.ext.loadNative
import com.app.ui.wallpaper.bean.WallpaperItem
import com.cyreno.fjjjjg.WALLPAPER_URL
import com.cyreno.fjjjjg.getHost
import com.app.ui.wallpaper.adapter.WallpaperListAdapter
import com.app.ui.base.BaseActivity
import com.quatator.jkhjbj.SpUtils as PreferenceUtil
import com.common.utils.StatusBarUtils as StatusBarUtil
import com.yl.wallpaper.qtang.R

class WallpaperListActivity : BaseActivity() {

    private var wallpaperListAdapter: WallpaperListAdapter? = null
    /**
     * Defaults to 护眼, but initView overwrites it from the intent.
     */
    private var wallpaperType = "护眼"

    override fun onPause() {
        super.onPause()
        PreferenceUtil.set("isFirst", true)
    }

    override fun initView(savedInstanceState: Bundle?) {
        loadNative(findViewById<FrameLayout>(R.id.vmgox))
        PreferenceUtil.set("is_wall", true)

        StatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.xzdgp))
        StatusBarUtil.darkMode(this, true)

        // A missing extra becomes the text "null" through toString. That matches no branch in
        // getWallpaperImage, so the grid is empty.
        wallpaperType = intent.getStringExtra("wallpaper_type").toString()

        findViewById<TextView>(R.id.bypdnfw_ctgb).text = wallpaperType
        findViewById<ImageView>(R.id.quucdz_kmcbxmv).setOnClickListener { finish() }


        findViewById<RecyclerView>(R.id.buzldt_mtadnd)?.layoutManager = GridLayoutManager(this, 2)

        wallpaperListAdapter = WallpaperListAdapter()
        // Here loadInterstitial gets an empty callback, and the detail screen starts at once
        // without waiting for the ad.
        wallpaperListAdapter?.then = {
            loadInterstitial {}
            WallpaperDetailActivity.actionStart(this, it)

        }
        findViewById<RecyclerView>(R.id.buzldt_mtadnd)?.adapter = wallpaperListAdapter
    }

    override fun initData() {
        wallpaperListAdapter?.setList(getWallpaperImage())

    }

    /**
     * Each known name maps to the same type code and folder that WallpaperFragment uses. For 城市
     * this yields items 1 to 18 of type 1, from bizhi/city/1.jpg through bizhi/city/18.jpg.
     */
    private fun getWallpaperImage(): MutableList<WallpaperItem> {
        val wallpaperImages = arrayListOf<WallpaperItem>()
        when (wallpaperType) {
            "护眼" -> {
                for (i in 1..18) {
                    wallpaperImages.add(WallpaperItem(0, i, "", "${getHost(WALLPAPER_URL)}bizhi/eye/${i}.jpg"))
                }
            }
            "城市" -> {
                for (i in 1..18) {
                    wallpaperImages.add(WallpaperItem(1, i, "", "${getHost(WALLPAPER_URL)}bizhi/city/${i}.jpg"))
                }
            }
            "美食" -> {
                for (i in 1..18) {
                    wallpaperImages.add(WallpaperItem(2, i, "", "${getHost(WALLPAPER_URL)}bizhi/delicacy/${i}.jpg"))
                }
            }
            "风景" -> {
                for (i in 1..18) {
                    wallpaperImages.add(WallpaperItem(3, i, "", "${getHost(WALLPAPER_URL)}bizhi/landscape/${i}.jpg"))
                }
            }
            "萌宠" -> {
                for (i in 1..18) {
                    wallpaperImages.add(WallpaperItem(4, i, "", "${getHost(WALLPAPER_URL)}bizhi/animal/${i}.jpg"))
                }
            }
            else -> {}
        }



        return wallpaperImages
    }

    override fun setLayoutId() = R.layout.mkpxpma_fskdygg_fndbm

}
