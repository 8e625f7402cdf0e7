package com.mitario.uijkkn

import com.telderix.phone.CallActivity as QTANGIG
import android.content.Intent
import android.telecom.Call
import android.telecom.InCallService
import android.util.Log
import com.quatator.jkhjbj.SpUtils as PrefsUtil

class CallMonitorService : InCallService() {

    private val callback: Call.Callback = CallStateCallback()
    /**
     * Every call the system adds marks "PhoneCalling" true and replaces the shared
     * CallController.call, so only the most recent call can be answered or hung up from here.
     */
    override fun onCallAdded(call: Call) {
        super.onCallAdded(call)
        Log.e("call show", "call status " + call.state)
        PrefsUtil.set("PhoneCalling", true)
        call.registerCallback(callback)
        CallController.call = call

        var mCallType: CallType? = null
        // Only ringing (incoming) and connecting (outgoing) calls open the call screen; calls
        // added in any other state get the callback but no screen.
        if (call.state == Call.STATE_RINGING) {
            mCallType = CallType.CALL_IN
        } else if (call.state == Call.STATE_CONNECTING) {
            mCallType = CallType.CALL_OUT
        }

        if (mCallType != null) {
            val uri = call.details.handle
            // The handle is a tel: URI, so the scheme-specific part is the bare number; a withheld
            // number has no handle and opens the screen without one.
            val phone = uri?.schemeSpecificPart
            QTANGIG.actionStart(this, phone, mCallType)
        }
    }

    override fun onCallRemoved(call: Call) {
        super.onCallRemoved(call)
        // The shared call is cleared only if it is this one, so a waiting call that replaced it can
        // still be answered or hung up.
        call.unregisterCallback(callback)
        if (CallController.call == call) CallController.call = null
    }

    enum class CallType {
        CALL_IN, CALL_OUT, CALL_ACTIVE, CALL_MAKE
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A null intent (for example after the system restarts the service) asks for nothing.
        val type = intent?.getStringExtra("callType")
        Log.e("call show", "call type $type")
        if (type == "hangUp") {
            CallController(this).disconnect()
        } else if (type == "pickUp") {
            CallController(this).answer()
        }

        return super.onStartCommand(intent, flags, startId)
    }
}
