// Stand-in for the maker's ad provider SDK (com.androidx.provider), which is not served. Ads are
// off: a splash slot closes at once without showing anything.
package com.androidx.provider.luck

import android.app.Activity
import android.view.ViewGroup
import com.androidx.provider.callback.ResourceCallback

object LuckWork {
    fun loadS(activity: Activity, entry: Any?, container: ViewGroup, show: Boolean, callback: ResourceCallback) =
        callback.onClose()
}
