// Stand-in for the maker's ad-context SDK (com.androidx.media), which is not served: with ads off
// there is nothing to hand the context or the ad activity to.
package com.androidx.media

import android.app.Activity
import android.content.Context

object ContentProvider {
    fun getContext(context: Context) {}
    fun getAct(activity: Activity) {}
    fun getTime() {}
}
