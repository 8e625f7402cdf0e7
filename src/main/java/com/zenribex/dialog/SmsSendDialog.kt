/*
 * Shows the caller's number, reads the typed message, and sends it through SmsManager split into
 * parts when both the number and the text are present. A toast follows and the dialog closes.
 */
package com.zenribex.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.telephony.SmsManager
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.yl.wallpaper.qtang.R

/**
 * Sends a text to the caller's number from the call screen.
 */
class SmsSendDialog(private val activity: Activity, private val phoneNumber: String?) : Dialog(activity, R.style.tvfcsk) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_sms_send)
        findViewById<TextView>(R.id.tv_sms_number).text = phoneNumber
        findViewById<TextView>(R.id.tv_sms_cancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_sms_send).setOnClickListener {
            val message = findViewById<EditText>(R.id.et_sms_content).text.toString().trim()
            // A null or empty number also ends here, with the same prompt that asks for message
            // content.
            if (message.isEmpty() || phoneNumber.isNullOrEmpty()) {
                Toast.makeText(activity, "请输入短信内容", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            val smsManager = activity.getSystemService(SmsManager::class.java)
            // divideMessage splits text longer than one SMS into parts. No sent or delivery
            // intents are passed, so the toast that follows reports the hand-off, not a confirmed
            // delivery.
            smsManager.sendMultipartTextMessage(phoneNumber, null, smsManager.divideMessage(message), null, null)
            Toast.makeText(activity, "短信已发送", Toast.LENGTH_SHORT).show()
            dismiss()
        }
    }
}
