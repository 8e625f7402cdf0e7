// Stand-in for the maker's keep-alive manager (com.ny.common.call), which is not served: it keeps
// nothing alive.
package com.ny.common.call

import android.app.Application
import android.content.Context

class ApplicatinManager private constructor() {
    fun attachBaseContext(base: Context, application: Application) {}
    fun onCreate(application: Application) {}

    companion object {
        private val instance = ApplicatinManager()
        fun getInstance() = instance
    }
}
