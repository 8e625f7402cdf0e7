/*
 * Acts on the one telecom call held in the shared companion field, which the in-call service sets
 * when a call is added. answer and disconnect do nothing while no call is held, and each posts an
 * event naming its action; answering also turns on the speaker. destroy drops the context, the
 * audio manager and the shared call.
 */
package com.mitario.uijkkn

import android.content.Context
import android.media.AudioManager
import android.telecom.Call
import android.telecom.VideoProfile
import android.util.Log
import com.data.model.MessageEvent as CallEvent
import org.greenrobot.eventbus.EventBus

class CallController {
    private var audioManager: AudioManager? = null
    private var context: Context? = null
    constructor(context: Context) {
        this.context = context
        audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    }

    fun answer() {
        Log.e("call show", "QTANGLS answer")
        call?.let {
            it.answer(VideoProfile.STATE_AUDIO_ONLY)
            openSpeaker()
            EventBus.getDefault().post(CallEvent.getInstance("pickUp"))
        }
    }

    fun disconnect() {
        Log.e("call show", "QTANGLS disconnect")
        call?.let {
            it.disconnect()
            EventBus.getDefault().post(CallEvent.getInstance("hangUp"))
        }
    }

    fun openSpeaker() {
        audioManager?.let {
            // The in-call mode is set before the speaker is switched on, so call audio goes to the
            // loudspeaker.
            it.mode = AudioManager.MODE_IN_CALL
            it.isSpeakerphoneOn = true
        }
    }

    fun destroy() {
        // This clears the call for every instance, not just this one.
        call = null
        context = null
        audioManager = null
    }

    companion object {
        /**
         * Shared by all instances; cleared on removal only when the removed call is the one held.
         */
        var call: Call? = null
    }
}
