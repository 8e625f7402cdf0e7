package com.yl.wallpaper.qtang

import android.webkit.WebView
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowWebView

/**
 * The host's part of WallpaperApp.onCreate: under Robolectric the process name that the app reads
 * from /proc/self/cmdline is the JVM's command line, which no WebView data folder suffix can be,
 * so the suffix is taken and dropped as a device with one app process would never see it.
 */
@Implements(WebView::class)
class HostWebViewShadow : ShadowWebView() {
    companion object {
        @JvmStatic
        @Implementation
        fun setDataDirectorySuffix(suffix: String) {
        }
    }
}
