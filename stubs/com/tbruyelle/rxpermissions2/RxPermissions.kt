// Stand-in for RxPermissions (not served), on RxJava 2: runtime permissions asked through the
// activity's result registry, answered as one combined Permission.
package com.tbruyelle.rxpermissions2

import android.content.pm.PackageManager
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * Lacks the shouldShowRequestPermissionRationale field of RxPermissions' Permission.
 */
class Permission(val name: String, val granted: Boolean)

class RxPermissions(private val activity: FragmentActivity) {

    fun requestEachCombined(vararg permissions: String): Observable<Permission> {
        val name = permissions.joinToString()
        // Asking for no permissions yields a granted Permission here, while RxPermissions throws
        // IllegalArgumentException.
        if (permissions.all { ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED }) {
            return Observable.just(Permission(name, true))
        }
        val subject = PublishSubject.create<Permission>()
        val key = "rxpermissions#" + System.nanoTime()
        var launcher: androidx.activity.result.ActivityResultLauncher<Array<String>>? = null
        launcher = activity.activityResultRegistry.register(key, ActivityResultContracts.RequestMultiplePermissions()) { result ->
            launcher?.unregister()
            subject.onNext(Permission(name, result.isNotEmpty() && result.values.all { it }))
            subject.onComplete()
        }
        launcher.launch(arrayOf(*permissions))
        return subject
    }
}
