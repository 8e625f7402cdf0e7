package com.quatator.jkhjbj

import android.Manifest
import android.app.Activity
import android.app.role.RoleManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import android.telecom.TelecomManager
import androidx.core.content.ContextCompat

/**
 * The four grants that the call show needs: default phone app, drawing over other apps, writing
 * system settings (the ringtone) and the runtime permissions that CallSettingActivity asks for.
 */
object CallPermissionUtils {
    private val runtimePermissions = arrayOf(
        Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.CALL_PHONE,
        Manifest.permission.READ_CONTACTS,
        Manifest.permission.ANSWER_PHONE_CALLS
    )

    /**
     * The app counts as the default phone app only when the system's default dialer package is
     * this one.
     */
    fun isDefaultTelecom(context: Context) =
        (context.getSystemService(Context.TELECOM_SERVICE) as TelecomManager).defaultDialerPackage == context.packageName

    fun isCanDrawOverlays(context: Context) = Settings.canDrawOverlays(context)

    fun isCanWrite(context: Context) = Settings.System.canWrite(context)

    /**
     * All four permissions must be held; ANSWER_PHONE_CALLS exists only from Android 8.
     */
    fun isCheckPermission(context: Context) = runtimePermissions.all {
        ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
    }

    /** Asks to become the default phone app. */
    fun settingCallShow(activity: Activity) {
        // RoleManager exists only from Android 10.
        val roleManager = activity.getSystemService(RoleManager::class.java)
        // Request code 1 tells this result apart from the overlay screen's 2.
        activity.startActivityForResult(roleManager.createRequestRoleIntent(RoleManager.ROLE_DIALER), 1)
    }

    /** Opens the screen that lets the call screen show over other apps; the caller re-checks on its result. */
    fun openDefaultTelecomSetting(activity: Activity) {
        // Request code 2 tells this result apart from the phone-app request's 1.
        activity.startActivityForResult(
            Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.packageName)), 2
        )
    }
}
