package com.yl.wallpaper.qtang

import com.squareup.picasso.PicassoProvider
import org.robolectric.Robolectric

/**
 * The device's part that Robolectric leaves out: the content providers that the libraries'
 * manifests declare are created when the app starts (Picasso takes its context from its own).
 */
object Host {
    fun installProviders() {
        Robolectric.setupContentProvider(PicassoProvider::class.java, "com.yl.wallpaper.qtang.com.squareup.picasso")
    }
}
