// Stand-in for Umeng's analytics SDK, which is not served: it records nothing.
package com.umeng.analytics

import android.content.Context

object MobclickAgent {
    enum class PageMode { AUTO }

    fun setPageCollectionMode(mode: PageMode) {}
    fun onEvent(context: Context, eventId: String) {}
}
