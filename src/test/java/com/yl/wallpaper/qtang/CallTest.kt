/*
 * Drives the call screen under Robolectric. ringingCall builds a real telecom Call whose requests
 * are recorded, screenFor passes it to CallMonitorService.onCallAdded and builds CallActivity from
 * the intent the service starts, and the tests click the screen's buttons. They then check the
 * labels and the request names in asked. Host.frame runs between two clicks on one screen so the
 * double-click guard's clock has moved on. JUnit builds a new instance per test, so server and
 * asked are fresh each time.
 */
package com.yl.wallpaper.qtang

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.telecom.Call
import android.view.View
import android.widget.TextView
import com.mitario.uijkkn.CallController
import com.mitario.uijkkn.CallMonitorService
import com.telderix.phone.CallActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.CallDetailsBuilder
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import java.lang.reflect.Proxy
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CallTest {
    /**
     * Started while the test instance is built, before host() runs, and stopped in stop().
     * Host.startServer also points the app at it through the qtang.api.host system property.
     */
    private val server = Host.startServer()
    /** What the call asked telecom to do, as the telecom service would hear it. */
    private val asked = mutableListOf<String>()

    @Before
    fun host() {
        Host.installProviders()
    }

    @After
    fun stop() {
        Host.stopServer(server)
    }

    /**
     * Calls Call's non-public constructor with a null Phone and an InCallAdapter wrapping a
     * dynamic proxy of IInCallAdapter. Any request the Call sends to telecom, such as answer or
     * disconnect, only appends the method name to asked and returns null. The shadow then sets the
     * state and a tel: handle for number.
     */
    private fun ringingCall(number: String, state: Int): Call {
        val loader = RuntimeEnvironment.getApplication().classLoader
        val binder = Class.forName("com.android.internal.telecom.IInCallAdapter", true, loader)
        val telecom = Proxy.newProxyInstance(loader, arrayOf(binder)) { _, method, _ -> asked.add(method.name); null }
        val adapterClass = Class.forName("android.telecom.InCallAdapter", true, loader)
        val adapter = ReflectionHelpers.callConstructor(adapterClass, ClassParameter(binder, telecom))
        val phoneClass = Class.forName("android.telecom.Phone", true, loader)
        val call = ReflectionHelpers.callConstructor(Call::class.java,
            ClassParameter(phoneClass, null), ClassParameter(String::class.java, "call-1"),
            ClassParameter(adapterClass, adapter), ClassParameter(String::class.java, "com.yl.wallpaper.qtang"),
            ClassParameter(Int::class.javaPrimitiveType, 34))
        shadowOf(call).setState(state)
        shadowOf(call).setDetails(CallDetailsBuilder.newBuilder().setHandle(Uri.parse("tel:$number")).setState(state).build())
        return call
    }

    /**
     * Asserts that the service opens CallActivity, then builds the activity from that same started
     * intent, so it sees the service's extras.
     */
    private fun screenFor(call: Call): CallActivity {
        val service = Robolectric.buildService(CallMonitorService::class.java).create().get()
        service.onCallAdded(call)
        val started = shadowOf(service).nextStartedActivity
        assertEquals(CallActivity::class.java.name, started.component!!.className)
        return Robolectric.buildActivity(CallActivity::class.java, started).setup().get()
    }

    /**
     * Twenty frames 50 ms apart give the app's threads about a second of real time. Since each
     * Host.frame adds three seconds, they move the guard's clock 60 seconds.
     */
    private fun settle(screen: CallActivity) = repeat(20) {
        Host.frame(screen.window.decorView)
        Thread.sleep(50)
    }

    private fun text(screen: CallActivity, id: Int) = screen.findViewById<TextView>(id).text.toString()

    @Test
    fun anIncomingCallIsShownAnsweredTimedAndHungUp() {
        val call = ringingCall("13812345678", Call.STATE_RINGING)
        val screen = screenFor(call)
        settle(screen)
        // The eleven digits are shown grouped 3-4-4.
        assertEquals("138-1234-5678", text(screen, R.id.jpdld_syfcpp))
        assertEquals("来电", text(screen, R.id.chynmra_glpmuri))
        // Checked only after settle has given the app's own threads time to fill it in.
        assertEquals("广东深圳 中国移动", text(screen, R.id.xebtlq_iwgxlrs))

        screen.findViewById<View>(R.id.plbwmfh_mwvioiz).performClick()
        // The answer button reaches telecom as answerCall on the proxy.
        assertTrue("answerCall" in asked)
        // 1.1 s of looper time ticks the call timer once, giving 00:01.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        assertEquals("通话中：00:01", text(screen, R.id.chynmra_glpmuri))

        // Moves the guard's clock so the hang-up click is not dropped as a double click.
        Host.frame(screen.window.decorView)
        screen.findViewById<View>(R.id.edaqeba).performClick()
        assertTrue("disconnectCall" in asked)
        // Two more seconds pass and the label still reads 00:01, so hanging up stopped the timer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals("通话中：00:01", text(screen, R.id.chynmra_glpmuri))

        // The screen is expected to finish once telecom reports the call as disconnected.
        shadowOf(call).triggerStateChanged(Call.STATE_DISCONNECTED)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun aWithheldNumberRingsWithNoNumber() {
        val call = ringingCall("", Call.STATE_RINGING)
        // These details replace the earlier ones with details that have no handle. The number view
        // stays empty while the status still shows the incoming label.
        shadowOf(call).setDetails(CallDetailsBuilder.newBuilder().setState(Call.STATE_RINGING).build())
        val screen = screenFor(call)
        assertEquals("来电" to "", text(screen, R.id.chynmra_glpmuri) to text(screen, R.id.jpdld_syfcpp))
    }

    @Test
    fun aWaitingCallStaysAnswerableWhenTheFirstEndsAndARestartWithNoIntentAsksNothing() {
        // Both calls share asked, so a list holding a single answerCall shows that only one call
        // was answered.
        val service = Robolectric.buildService(CallMonitorService::class.java).create().get()
        val first = ringingCall("13812345678", Call.STATE_RINGING)
        service.onCallAdded(first)
        service.onCallAdded(ringingCall("10086", Call.STATE_RINGING))
        // The intent taken from the service after the first call is removed shows the waiting
        // call's number.
        service.onCallRemoved(first)
        val second = Robolectric.buildActivity(CallActivity::class.java, shadowOf(service).nextStartedActivity).setup().get()
        assertEquals("10086", text(second, R.id.jpdld_syfcpp))
        second.findViewById<View>(R.id.plbwmfh_mwvioiz).performClick()
        assertEquals(listOf("answerCall"), asked)

        // A start with a null intent must send telecom nothing more.
        service.onStartCommand(null, 0, 2)
        assertEquals(listOf("answerCall"), asked)
    }

    @Test
    fun anOutgoingCallTurnsTheSpeakerOnAndATelIntentPlacesTheCall() {
        // A connecting call is treated as outgoing: the status shows the dialling label and the
        // speaker is switched on.
        val screen = screenFor(ringingCall("10086", Call.STATE_CONNECTING))
        assertEquals("呼叫中···", text(screen, R.id.chynmra_glpmuri))
        val audio = screen.getSystemService(android.media.AudioManager::class.java)
        assertTrue(audio.isSpeakerphoneOn)

        // Opened by an ACTION_DIAL intent with no Call, the same button starts ACTION_CALL for the
        // intent's tel: URI and closes the screen.
        val dial = Robolectric.buildActivity(CallActivity::class.java, Intent(Intent.ACTION_DIAL, Uri.parse("tel:10086"))).setup().get()
        dial.findViewById<View>(R.id.plbwmfh_mwvioiz).performClick()
        val placed = shadowOf(dial).nextStartedActivity
        assertEquals("android.intent.action.CALL" to "tel:10086", placed.action to placed.data.toString())
        assertTrue(dial.isFinishing)
    }

    @Test
    fun speakerTogglesAndSmsNeedsItsPermission() {
        val screen = screenFor(ringingCall("13812345678", Call.STATE_RINGING))
        val audio = screen.getSystemService(android.media.AudioManager::class.java)
        // Each click flips the speaker. The frame between the two clicks keeps the guard from
        // swallowing the second one.
        screen.findViewById<View>(R.id.jfurta_awjdbez).performClick()
        assertTrue(audio.isSpeakerphoneOn)
        Host.frame(screen.window.decorView)
        screen.findViewById<View>(R.id.jfurta_awjdbez).performClick()
        assertTrue(!audio.isSpeakerphoneOn)

        // This local asked is the permission request, not the telecom list. A denial leads to
        // PermissionSettingsDialog, and once SEND_SMS is granted the same button opens
        // SmsSendDialog.
        screen.findViewById<View>(R.id.csgfdtc_ewhq).performClick()
        val asked = shadowOf(screen).lastRequestedPermission
        assertEquals(listOf(android.Manifest.permission.SEND_SMS), asked.requestedPermissions.toList())
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(android.content.pm.PackageManager.PERMISSION_DENIED))
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog() is com.zenribex.dialog.PermissionSettingsDialog)

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.SEND_SMS)
        Host.frame(screen.window.decorView)
        screen.findViewById<View>(R.id.csgfdtc_ewhq).performClick()
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog() is com.zenribex.dialog.SmsSendDialog)
    }

    @Test
    fun theSavedCallVideoPlaysAndMuteTogglesItsLabel() {
        // A saved path under CallPhoneVideo makes the screen show the video container and set that
        // path on the VideoView.
        com.quatator.jkhjbj.SpUtils.set("CallPhoneVideo", "/sdcard/call.mp4")
        val screen = screenFor(ringingCall("13812345678", Call.STATE_RINGING))
        val video = screen.findViewById<android.widget.VideoView>(R.id.xcdt_oqzd)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.zcjxye).visibility)
        assertEquals("/sdcard/call.mp4", shadowOf(video).videoPath)

        // ShadowMediaPlayer prepares only sources it has media info for: here a duration of 1000
        // ms and no preparation delay.
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(
            org.robolectric.shadows.util.DataSource.toDataSource("/sdcard/call.mp4"),
            org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0))
        val player = android.media.MediaPlayer().apply {
            setDataSource("/sdcard/call.mp4")
            prepare()
        }
        // The prepared player goes to the screen's own listener. Each click on the mute button
        // then flips its label between the two texts.
        shadowOf(video).onPreparedListener.onPrepared(player)
        screen.findViewById<View>(R.id.guctlxu_obuvi).performClick()
        assertEquals("取消静音", text(screen, R.id.guctlxu_obuvi))
        screen.findViewById<View>(R.id.guctlxu_obuvi).performClick()
        assertEquals("静音", text(screen, R.id.guctlxu_obuvi))
    }
}
