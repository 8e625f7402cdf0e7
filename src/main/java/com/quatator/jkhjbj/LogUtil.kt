package com.quatator.jkhjbj

import android.util.Log
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object LogUtil {
    /**
     * Every message goes under this one tag, so a single logcat filter catches all of them.
     */
    private const val TAG = "qtang"
    fun d(msg: String) = Log.d(TAG, msg)
    fun e(msg: String) = Log.e(TAG, msg)
}

object DateUtil {
    /** Today's date, as the cookbook shows and stores it. */
    fun getTodayTime(): String = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date())
}
