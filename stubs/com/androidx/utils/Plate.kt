// Stand-in for the maker's utility SDK (com.androidx.utils), which is not served: the app context,
// the list of open activities that the call screen and ad pages are tracked in, and flags kept in
// the MMKV stand-in.
package com.androidx.utils

import android.app.Activity
import android.content.Context
import com.tencent.mmkv.MMKV

object PlateContextUtils {
    var context: Context? = null
        private set

    fun setContext(context: Context) { this.context = context }
}

class PlateInsideActivityUtil private constructor() {
    private val activities = mutableListOf<Activity>()

    fun addActivity(activity: Activity) {
        if (activity !in activities) activities.add(activity)
    }

    fun getActivity(cls: Class<*>): Activity? = activities.lastOrNull { it.javaClass == cls }

    /** Takes the activity off the list and finishes it unless it is finishing already. */
    fun finishActivity(activity: Activity) {
        activities.remove(activity)
        if (!activity.isFinishing) activity.finish()
    }

    companion object {
        private val instance = PlateInsideActivityUtil()
        fun getInstance() = instance
    }
}

object PlateMmkvUtils {
    fun getBoolean(key: String, default: Boolean = false) = MMKV.defaultMMKV().decodeBool(key, default)
}
