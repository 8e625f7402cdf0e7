package com.app.ui.web

import android.app.Activity
import android.content.Intent
import android.net.Uri

/**
 * Opens a web page in the browser that the user picks, under the given title.
 */
object WebHelper {
    /**
     * The chooser shows every time, even when a default browser is set.
     */
    fun showWeb(activity: Activity, url: String, title: String) =
        activity.startActivity(Intent.createChooser(Intent(Intent.ACTION_VIEW, Uri.parse(url)), title))
}
