/*
 * Checks that NativeAdRenderer fills a created view from ad data. It sets the title and
 * description texts, using fixed fallback texts when they are missing, and shows one of three
 * containers according to the ad's pattern type. Each case builds a fresh renderer and view
 * through render. It then checks the view and also the counters that the Ad subclass records when
 * the renderer binds image views or a media view.
 */
package com.yl.wallpaper.qtang

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.core.ads.nativead.nativeadrender.NativeAdRenderer
import com.windmill.sdk.natives.WMNativeAdData
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class NativeAdRendererTest {
    private val context: Context get() = RuntimeEnvironment.getApplication()

    /** Ad data of one pattern; it records which views were bound. */
    private class Ad(private val title: String?, private val desc: String?, private val pattern: Int) : WMNativeAdData() {
        // Number of image views given to the last bindImageViews call; stays 0 when the renderer
        // binds none.
        var images = 0
        // Set once bindMediaView is called; the video case checks it together with images staying
        // 0.
        var media = false
        override fun getTitle() = title
        override fun getDesc() = desc
        override fun getIconUrl(): String? = null
        override fun getCTAText() = "查看"
        override fun getAdPatternType() = pattern
        override fun bindViewForInteraction(context: Context, adView: View, clickViews: List<View>, creativeViews: List<View>, closeView: View?) {}
        override fun bindImageViews(context: Context, imageViews: List<ImageView>, placeholder: Int) { images = imageViews.size }
        override fun bindMediaView(context: Context, mediaContainer: ViewGroup) { media = true }
    }

    /**
     * Passes 0 both to NativeAdRenderer and to createView, then renders into that same view, so
     * the returned view holds whatever renderAdView set.
     */
    private fun render(ad: Ad): View {
        val renderer = NativeAdRenderer(0)
        val view = renderer.createView(context, 0)
        renderer.renderAdView(view, ad)
        return view
    }

    private fun View.visible(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun showsTitleAndDescriptionOrTheirFallbacksAndTheAdsPattern() {
        val one = Ad("标题", "描述", 1)
        val view = render(one)
        assertEquals("标题" to "描述", view.findViewById<TextView>(R.id.cadyf_kkeyhh_szbug_uatdqt).text.toString() to
            view.findViewById<TextView>(R.id.sftdm_asbr_ycli).text.toString())
        assertEquals(listOf(true, false, false), listOf(R.id.gumsm_olyiy_msjthe_dvmc, R.id.xgt_moyyqlr_aatzlh_mqnp, R.id.auiss_chowzou_mjopf).map { view.visible(it) })
        assertEquals(1, one.images)

        // Null title and empty description both get their fallback texts, so an empty string
        // counts as missing just like null. Pattern 3 binds three image views and shows only the
        // second container.
        val three = Ad(null, "", 3)
        val group = render(three)
        assertEquals("点开有惊喜" to "听说点开它的人都交了好运!", group.findViewById<TextView>(R.id.cadyf_kkeyhh_szbug_uatdqt).text.toString() to
            group.findViewById<TextView>(R.id.sftdm_asbr_ycli).text.toString())
        assertEquals(listOf(false, true, false), listOf(R.id.gumsm_olyiy_msjthe_dvmc, R.id.xgt_moyyqlr_aatzlh_mqnp, R.id.auiss_chowzou_mjopf).map { group.visible(it) })
        assertEquals(3, three.images)

        // Pattern 4 binds the media view instead of any image views and shows only the third
        // container.
        val video = Ad("v", "d", 4)
        val media = render(video)
        assertEquals(listOf(false, false, true), listOf(R.id.gumsm_olyiy_msjthe_dvmc, R.id.xgt_moyyqlr_aatzlh_mqnp, R.id.auiss_chowzou_mjopf).map { media.visible(it) })
        assertEquals(true to 0, video.media to video.images)
    }
}
