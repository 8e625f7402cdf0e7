/*
 * Holds two independent helpers: one checks whether this app is the default dialer, the other sets
 * the music volume to a fixed level.
 */
package com.mitario.uijkkn

import android.content.Context
import android.media.AudioManager
import android.os.Build
import android.telecom.TelecomManager

object PhoneCallUtils {
    @JvmStatic
    fun isDefaultPhoneCallApp(context: Context): Boolean {
        // Below API 23 there is no default-dialer query, so the answer is false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val telecomManager = context.getSystemService(Context.TELECOM_SERVICE) as TelecomManager
            // When no default dialer is set, the result is false.
            if (telecomManager.defaultDialerPackage != null) {
                return telecomManager.defaultDialerPackage == context.packageName
            }
        }
        return false
    }

    /**
     * 设置音量控制方向 0是降低 1是增加
     */
    fun setVoiceVolume(context: Context, direction: Int) {
        try {
            val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            // The level is absolute, not a step: 0 mutes the music stream, and 1 sets it to level
            // 5. Other values change nothing, and the flag 0 shows no volume UI.
            when (direction) {
                0 ->
                    audioManager.setStreamVolume(
                        AudioManager.STREAM_MUSIC,  //流类型
                        0,
                        0)
                1 -> audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                    5,
                    0)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
