// Stand-in for the Windmill ad SDK's native ad types (not served): the renderer contract and the
// ad data that it reads and binds views to. Ads are off, so only the renderer's own test makes ad
// data.
package com.windmill.sdk.natives

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

interface WMNativeAdRender<T : WMNativeAdData> {
    fun createView(context: Context, position: Int): View
    fun renderAdView(adView: View, nativeAdData: T)
}

abstract class WMNativeAdData {
    abstract fun getTitle(): String?
    abstract fun getDesc(): String?
    abstract fun getIconUrl(): String?
    abstract fun getCTAText(): String?

    /** 1 and 2: one image, 3: three images, 4: video. */
    abstract fun getAdPatternType(): Int

    abstract fun bindViewForInteraction(context: Context, adView: View, clickViews: List<View>, creativeViews: List<View>, closeView: View?)
    abstract fun bindImageViews(context: Context, imageViews: List<ImageView>, placeholder: Int)
    abstract fun bindMediaView(context: Context, mediaContainer: ViewGroup)
}
