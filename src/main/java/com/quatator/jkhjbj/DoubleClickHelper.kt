/*
 * Runs a callback on a view's clicks, letting the first tap through and dropping any further taps
 * in the following two seconds.
 */
package com.quatator.jkhjbj

import android.view.View
import com.jakewharton.rxbinding.view.RxView
import java.util.concurrent.TimeUnit

object DoubleClickHelper {
    private var onevent: OnEvent? = null

    fun doubleClick(view: View?, onEvent: OnEvent) {
        RxView.clicks(view!!).throttleFirst(2, TimeUnit.SECONDS).subscribe { aVoid ->
            onEvent.onEventClick()
        }
    }

    interface OnEvent {
        fun onEventClick()
    }

}
