/*
 * Builds the wallpaper home screen as a three-column grid fed by a fixed list of five categories.
 * Each category is a header item followed by three image items, whose addresses are
 * getHost(WALLPAPER_URL) plus a category folder and an index. Tapping an image or a header goes
 * through loadInterstitial before opening the detail screen or WallpaperListActivity, which
 * receives the header name as "wallpaper_type". The "is_wall" preference flag is set in initView
 * and cleared in onResume, so the native ad loads once per setting.
 */
package com.app.ui.wallpaper

import android.graphics.Paint
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.albelio.app.ui.WallpaperDetailActivity
import com.common.ext.loadInterstitial
import com.common.ext.loadNative
import com.welrevia.lllddf.bnvnhg.InfoActivity
import com.app.ui.wallpaper.bean.WallpaperItem
import com.cyreno.fjjjjg.WALLPAPER_URL
import com.cyreno.fjjjjg.getHost
import com.app.ui.wallpaper.adapter.WallpaperAdapter
import com.app.ui.web.WebHelper
import com.app.ui.base.BaseFragment
import com.quatator.jkhjbj.DoubleClickHelper
import com.quatator.jkhjbj.SpUtils as PreferenceUtil
import com.common.utils.StatusBarUtils as StatusBarUtil
import com.yl.wallpaper.qtang.R

import org.jetbrains.anko.startActivity

class WallpaperFragment : BaseFragment() {
    override fun setLayoutResId() = R.layout.guqiihl_icxlsh_itvdn

    private var wallpaperAdapter: WallpaperAdapter? = null

    override fun initView() {
        // Setting the flag arms onResume to load the native ad on the first resume after the view
        // is built. WallpaperListActivity sets the same flag, so coming back from that screen
        // loads the ad again.
        PreferenceUtil.set("is_wall", true)

        StatusBarUtil.setPaddingSmart(requireActivity(), requireView().findViewById<RelativeLayout>(R.id.botodpw))
        StatusBarUtil.darkMode(requireActivity(), true)


        // Three columns match the three images per category built in getWallpaperImage.
        requireView().findViewById<RecyclerView>(R.id.zjfnhj_cfkhpv)?.layoutManager = GridLayoutManager(requireActivity(), 3)

        wallpaperAdapter = WallpaperAdapter(getWallpaperImage())
        // then receives an image item, and the detail screen is started only inside the
        // loadInterstitial callback.
        wallpaperAdapter?.then = {
            requireActivity().loadInterstitial {
                WallpaperDetailActivity.actionStart(requireActivity(), it)
            }
        }

        // then1 receives a header item. Its name, such as 护眼, is passed as "wallpaper_type", and
        // WallpaperListActivity matches it against the same five names.
        wallpaperAdapter?.then1 = {
            requireActivity().loadInterstitial {
                requireActivity().startActivity<WallpaperListActivity>(
                    "wallpaper_type" to it.name
                )
            }
        }
        requireView().findViewById<RecyclerView>(R.id.zjfnhj_cfkhpv)?.adapter = wallpaperAdapter


        // The info screen is opened only after the interstitial callback runs.
        DoubleClickHelper.doubleClick(requireView().findViewById<ImageView>(R.id.folr), object : DoubleClickHelper.OnEvent {
            override fun onEventClick() {
                requireActivity().loadInterstitial {
                    requireActivity().startActivity<InfoActivity>()
                }
            }
        })

            // ORing in UNDERLINE_TEXT_FLAG underlines the text while keeping the paint's existing
            // flags.
            requireView().findViewById<TextView>(R.id.gzhdv).paint.run { flags = flags or Paint.UNDERLINE_TEXT_FLAG }

            DoubleClickHelper.doubleClick(requireView().findViewById<TextView>(R.id.gzhdv), object : DoubleClickHelper.OnEvent {
                override fun onEventClick() {
                    // Opens an in-app web page with a fixed address and title; no interstitial is
                    // shown on this path.
                    WebHelper.showWeb(requireActivity(),"https://beian.miit.gov.cn/#/Integrated/recordQuery", "ICP/IP地址/域名信息备案管理系统")
                }
            })




    }

    /**
     * Returns 20 items: for each category code c from 0 to 4, a header WallpaperItem(-1, c, name,
     * "") and then WallpaperItem(c, i, "", url) for i from 1 to 3. For example, the second item
     * has type 0 and index 1 and points at bizhi/eye/1.jpg.
     */
    private fun getWallpaperImage(): MutableList<WallpaperItem> {
        val wallpaperImages = arrayListOf<WallpaperItem>()

        // Type -1 entries are category headers followed by three preview images each
        wallpaperImages.add(WallpaperItem(-1, 0, "护眼", ""))
        for (i in 1..3) {
            wallpaperImages.add(WallpaperItem(0, i, "", "${getHost(WALLPAPER_URL)}bizhi/eye/${i}.jpg"))
        }

        wallpaperImages.add(WallpaperItem(-1, 1, "城市", ""))

        for (i in 1..3) {
            wallpaperImages.add(WallpaperItem(1, i, "", "${getHost(WALLPAPER_URL)}bizhi/city/${i}.jpg"))
        }

        wallpaperImages.add(WallpaperItem(-1, 2, "美食", ""))

        for (i in 1..3) {
            wallpaperImages.add(WallpaperItem(2, i, "", "${getHost(WALLPAPER_URL)}bizhi/delicacy/${i}.jpg"))
        }

        wallpaperImages.add(WallpaperItem(-1, 3, "风景", ""))

        for (i in 1..3) {
            wallpaperImages.add(WallpaperItem(3, i, "", "${getHost(WALLPAPER_URL)}bizhi/landscape/${i}.jpg"))
        }

        wallpaperImages.add(WallpaperItem(-1, 4, "萌宠", ""))
        for (i in 1..3) {
            wallpaperImages.add(WallpaperItem(4, i, "", "${getHost(WALLPAPER_URL)}bizhi/animal/${i}.jpg"))
        }



        return wallpaperImages
    }

    override fun initData() {

    }

    override fun onResume() {
        super.onResume()
        // Reading and clearing the flag together means later resumes do not reload the native ad
        // until something sets the flag again.
        if (PreferenceUtil.getBoolean("is_wall")) {
            PreferenceUtil.set("is_wall", false)
            requireActivity().loadNative(requireView().findViewById<FrameLayout>(R.id.ypjcq))
        }
    }
}
