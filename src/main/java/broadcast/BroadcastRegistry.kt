package broadcast

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build

/**
 * Keeps the app's notifications for as long as the app runs: the splash's "clearactivity_action"
 * broadcast clears them.
 */
object BroadcastRegistry {
    /**
     * unregisterReceiver throws for a receiver that is not registered, so this flag guards
     * unregister.
     */
    private var registered = false
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) =
            (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancelAll()
    }

    fun register(context: Context) {
        registered = true
        val filter = IntentFilter("clearactivity_action")
        // From Android 13 an export flag is passed; as not exported, only broadcasts sent by this
        // app reach the receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
        else context.registerReceiver(receiver, filter)
    }

    /** Does nothing unless register ran: the app always calls this on the way out. */
    fun unregister(context: Context) {
        if (registered) context.unregisterReceiver(receiver)
        registered = false
    }
}
