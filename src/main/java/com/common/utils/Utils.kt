package com.common.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.Toast
import com.prisanex.app.WallpaperApp

object StatusBarUtils {
    /** Pads the bar view by the status bar's height, so it sits below the see-through status bar. */
    fun setPaddingSmart(context: Context, view: View) {
        // This is 0 when the system has no such dimension, and the padding then stays as it is.
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        val height = if (id > 0) context.resources.getDimensionPixelSize(id) else 0
        // This adds to the current padding, so a second call pads twice.
        view.setPadding(view.paddingLeft, view.paddingTop + height, view.paddingRight, view.paddingBottom)
    }

    /** Dark status bar icons on light screens, light ones otherwise. */
    fun darkMode(activity: Activity, dark: Boolean = true) {
        val decor = activity.window.decorView
        // The light-status-bar flag gives dark icons; the other branch clears only that flag.
        decor.systemUiVisibility = if (dark) decor.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        else decor.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
    }
}

object ToastUtils {
    /**
     * The application context needs no activity, but Toast.makeText must run on a thread with a
     * Looper.
     */
    fun showShort(msg: String) = Toast.makeText(WallpaperApp.CONTEXT, msg, Toast.LENGTH_SHORT).show()
    fun showLong(msg: String) = Toast.makeText(WallpaperApp.CONTEXT, msg, Toast.LENGTH_LONG).show()
}

object ChannelUtils {
    /** The store channel, from the manifest's CHANNEL meta-data; "official" when none is set. */
    fun getChannel(context: Context): String = context.packageManager
        .getApplicationInfo(context.packageName, android.content.pm.PackageManager.GET_META_DATA)
        .metaData?.getString("CHANNEL") ?: "official"
}

object ThreadUtils {
    private val handler = Handler(Looper.getMainLooper())
    fun runOnUiThread(block: () -> Unit) {
        // On the main thread the block runs at once, before this returns; on any other thread it
        // is queued.
        if (Looper.myLooper() == Looper.getMainLooper()) block() else handler.post(block)
    }
}

object SettingJumpUtils {
    /** Opens this app's page in the system settings. */
    fun GoToSetting(activity: Activity) = activity.startActivity(
        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
    )
}
