/*
 * Reacts to state changes of a telecom call that this callback is registered on. On a disconnect
 * it resets the "PhoneCalling" flag, closes the call screen if it is open, shows a notification
 * and posts "hangUp". When the call becomes active it posts "pickUp", and all other states are
 * only logged.
 */
package com.mitario.uijkkn

import android.app.Activity
import android.app.Application
import android.telecom.Call
import android.util.Log
import com.androidx.utils.PlateInsideActivityUtil
import com.data.model.MessageEvent as CallEvent
import com.rendador.helper.NotificationHelper
import com.prisanex.app.WallpaperApp as BaseApp
import com.quatator.jkhjbj.SpUtils as PrefsUtil
import org.greenrobot.eventbus.EventBus

class CallStateCallback : Call.Callback() {

    override fun onStateChanged(call: Call, state: Int) {
        super.onStateChanged(call, state)
        Log.e("call show", "call status other " + state)
        when (state) {
            Call.STATE_DISCONNECTED -> {
                Log.e("call show","miss call 000")
                PrefsUtil.set("PhoneCalling", false)
                // Any exception here is swallowed and skips the remaining steps; the flag above is
                // reset in any case.
                try {
                    // Close the call screen if it is still open
                    val activity: Activity? = PlateInsideActivityUtil.getInstance().getActivity(Class.forName("com.telderix.phone.CallActivity"))
                    if (activity!=null)
                        PlateInsideActivityUtil.getInstance().finishActivity(activity)
                    NotificationHelper.showNotification(BaseApp.CONTEXT as Application)
                    EventBus.getDefault().post(CallEvent.getInstance("hangUp"))
                } catch (e: Exception) {

                }
            }
            Call.STATE_ACTIVE -> {
                EventBus.getDefault().post(CallEvent.getInstance("pickUp"))
            }
        }
    }

}
