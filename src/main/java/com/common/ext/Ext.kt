package com.common.ext

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.ny.key.AccountCallBack
import com.ny.key.KeyInfro
import com.quatator.jkhjbj.SpUtils
import com.tbruyelle.rxpermissions2.RxPermissions
import com.yl.wallpaper.qtang.ui.splash.TopPermissionDialog

fun <T : View> T.click(block: (T) -> Unit) = setOnClickListener { block(this) }

/**
 * The JvmName stops this clashing on the JVM with the extension above, which compiles to the same
 * signature.
 */
@JvmName("clickOn")
fun <T : View> click(view: T, block: (T) -> Unit) = view.click(block)

/** Native ads are off (the ad stand-in's switches), so the container shows nothing. */
fun Activity.loadNative(container: ViewGroup, type: Int = 0) = container.removeAllViews()

/**
 * This has the same signature clash as clickOn, hence its own JVM name.
 */
@JvmName("loadNativeIn")
fun loadNative(activity: Activity, container: ViewGroup, type: Int = 0) = activity.loadNative(container, type)

/** Interstitial ads are off, so the block runs at once. */
fun Activity.loadInterstitial(block: () -> Unit) = block()

@JvmName("loadInterstitialIn")
fun loadInterstitial(activity: Activity, block: () -> Unit) = activity.loadInterstitial(block)

/** Full-screen ads are off, so the block runs at once. */
fun Activity.loadFull(block: () -> Unit) = block()

@JvmName("loadFullIn")
fun loadFull(activity: Activity, block: () -> Unit) = activity.loadFull(block)

fun getPermissionExternal() =
    arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

/**
 * Without the JvmName, the getter would clash with getPermissionExternal on the JVM.
 */
@get:JvmName("permissionExternalValue")
val permissionExternal get() = getPermissionExternal()

/** All-files access counts as holding the storage permissions. */
fun Context.isGranted(vararg permissions: String) = permissions.all {
    // Every permission must pass; an empty list counts as granted.
    ContextCompat.checkSelfPermission(this, it) == PackageManager.PERMISSION_GRANTED ||
        (it in getPermissionExternal() && isStorageManager())
}

/**
 * Only Android 11 and later have all-files access.
 */
private fun isStorageManager() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && Environment.isExternalStorageManager()

/**
 * Runs the block once the storage permissions are held. Otherwise the explanation of the given
 * type shows while they are asked for; when they are refused on Android 11 and later, the
 * all-files grant is asked for with requestCode, and checkManagePermisssionOnActivitResult
 * resumes from there.
 */
fun checkPermisssion(activity: FragmentActivity, permissions: Array<String>, type: Int, requestCode: Int, block: () -> Unit) {
    if (activity.isGranted(*permissions)) {
        block()
        return
    }
    val dialog = TopPermissionDialog(activity, type).apply { show() }
    // requestEachCombined answers once for all the permissions, and the answer is granted only
    // when every one is.
    RxPermissions(activity).requestEachCombined(*permissions).subscribe { permission ->
        dialog.dismiss()
        // Below Android 11, a refusal ends here without running the block.
        if (permission.granted) block()
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) activity.startActivityForResult(
            Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, Uri.parse("package:" + activity.packageName)),
            requestCode
        )
    }
}

/**
 * 1001 is the request code that the activity's onActivityResult must match.
 */
fun FragmentActivity.checkPermisssion(permissions: Array<String>, type: Int, block: () -> Unit) =
    checkPermisssion(this, permissions, type, 1001, block)

fun checkManagePermisssionOnActivitResult(block: () -> Unit) {
    // The block runs only if all-files access is now held; the result's request code is not
    // checked.
    if (isStorageManager()) block()
}

/** Hands the catalogue key to the block: the stored one, or the key service's. */
fun getAccountInfroCallshow(owner: Any, block: (String) -> Unit) {
    val key = SpUtils.getString("callshow_appkey")
    // A stored key wins; the key service is asked only while no key is stored.
    if (key.isNotEmpty()) {
        block(key)
        return
    }
    KeyInfro.getAcccount("YOUR_APP_ID", false, "YOUR_AUTHORIZATION", object : AccountCallBack() {
        override fun callshowInfro(str: String?) {
            // An empty answer is stored too, but the next call treats it as no key and asks again.
            SpUtils.set("callshow_appkey", str)
            if (!str.isNullOrEmpty()) block(str)
        }

        override fun jishuInfro(str: String?) {
            SpUtils.set("appkey", str)
        }
    })
}
