/*
 * Drives a full-screen incoming and outgoing call screen that turns the screen on over the lock
 * screen and shows the number and its looked-up region. The call type from the launching intent
 * picks one layout in initData: a looping ringtone video for incoming calls, speaker controls for
 * outgoing ones, or a bare dial screen. A main-thread Handler ticks once a second to show and
 * notify the call duration. EventBus "pickUp" and "hangUp" messages start and stop that timer. The
 * flags isNoVoice and isCall hold the mute and speaker toggle states between taps.
 */
package com.telderix.phone

import android.Manifest
import android.annotation.SuppressLint
import android.app.Application
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.VideoView

import com.data.model.MessageEvent
import com.rendador.helper.NotificationHelper
import com.zenribex.dialog.PermissionSettingsDialog
import com.zenribex.dialog.SmsSendDialog
import com.mitario.uijkkn.CallController as PhoneCallManager
import com.mitario.uijkkn.CallMonitorService
import com.mitario.uijkkn.CallTimeFormatter
import com.cyreno.fjjjjg.ServiceClient as ApiServiceFactory
import com.prisanex.app.WallpaperApp as AppContextHolder
import com.tbruyelle.rxpermissions2.RxPermissions
import com.app.ui.base.BaseActivity
import com.quatator.jkhjbj.SpUtils as ConfigStore
import com.quatator.jkhjbj.DoubleClickHelper
import com.quatator.jkhjbj.LogUtil
import com.yl.wallpaper.qtang.R

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CallActivity : BaseActivity() {


    override fun setLayoutId(): Int {
        return R.layout.xuey_tlfzg
    }

    companion object{
        /**
         * Sets FLAG_ACTIVITY_NEW_TASK so a Service or other non-Activity context can start the
         * screen. Both extras may be null. No "time" extra is added, so such launches start the
         * duration counter at 0.
         */
        @JvmStatic
        fun actionStart(context: Context, phoneNumber: String? = null, callType: CallMonitorService.CallType? = null) {
            val intent = Intent(context, CallActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.putExtra("type", callType)
            intent.putExtra("phone", phoneNumber)
            context.startActivity(intent)
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        Log.e("call show", "onNewIntent")
    }

    /**
     * The number to show and to dial. It comes from the "phone" extra or from the part after the
     * colon in a tel-style data URI.
     */
    private var phoneNumber: String? = null
    private var callType: CallMonitorService.CallType? = null
    /**
     * Seconds elapsed in the current call, incremented by each Handler tick and reset to 0 by
     * stopTimer.
     */
    private var callingTime = 0
    /**
     * True while the ringtone video is muted. The mute button's handler flips it and swaps the
     * icon and label to match.
     */
    private var isNoVoice = false
    /**
     * True while the speaker toggle is on. openSpeaker and closeSpeaker are chosen from it on each
     * tap.
     */
    private var isCall = false
    private  lateinit var phoneCallManager: PhoneCallManager
    /**
     * The region lookup coroutine, kept so onDestroy can cancel it before it writes to a destroyed
     * view.
     */
    private var launch1: Job? = null
    override fun initView(savedInstanceState: Bundle?) {
        Log.e("call show", "initView " + intent.data)
        EventBus.getDefault().register(this)
        phoneCallManager = PhoneCallManager(this)
        if (intent != null) {
            // A data URI means a dial request. For example, "tel:10086" splits into ["tel",
            // "10086"], which gives the number "10086" and the type CALL_MAKE.
            if (intent.data != null) {
                val data = intent.data!!.toString()
                val strArr = data.split(":").toTypedArray()
                if (strArr.isNotEmpty()) {
                    phoneNumber = strArr[1]
                    callType = CallMonitorService.CallType.CALL_MAKE
                }
            } else {
                phoneNumber = intent.getStringExtra("phone")
                callType = intent.getSerializableExtra("type") as CallMonitorService.CallType?
                callingTime = intent.getIntExtra("time", 0)
            }
        }
        val mDecorView = window.decorView
        // Hides the navigation bar and lays content out as if it were absent. Sticky immersive
        // mode lets a swipe show the bars only briefly.
        mDecorView.systemUiVisibility = (
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)

        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON)
        showOnLkScreen()
        setVideoViewLayoutParams()
        val jt_answer = findViewById<ImageView>(R.id.plbwmfh_mwvioiz)
        DoubleClickHelper.doubleClick(jt_answer,object : DoubleClickHelper.OnEvent{
            override fun onEventClick() {
                // For a dial request, a tap hands the number to the system ACTION_CALL intent and
                // closes this screen. Any other type answers the ringing call instead.
                if (callType == CallMonitorService.CallType.CALL_MAKE) {
                    val phoneIntent = Intent("android.intent.action.CALL",
                        Uri.parse("tel:$phoneNumber"))
                    startActivity(phoneIntent)
                    finish()
                } else {
                    toPickUp()
                }
            }

        })

        val jt_hang_up = findViewById<ImageView>(R.id.edaqeba)
        DoubleClickHelper.doubleClick(jt_hang_up,object : DoubleClickHelper.OnEvent{
            override fun onEventClick() {
                toHangUp()
            }

        })
        findViewById<TextView>(R.id.guctlxu_obuvi).setOnClickListener {
            try {
                // mediaPlayer is assigned only in the video's onPrepared callback. If the tap
                // comes earlier, reading it throws, the catch swallows it, and the button keeps
                // its old state.
                if (!isNoVoice) {
                    if (mediaPlayer.isPlaying) {
                        mediaPlayer.setVolume(0f, 0f)
                    }
                    val drawable = resources.getDrawable(R.mipmap.bhjahce_kkxo)
                    drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                    findViewById<TextView>(R.id.guctlxu_obuvi).setCompoundDrawables(null, drawable, null, null)
                    findViewById<TextView>(R.id.guctlxu_obuvi).compoundDrawablePadding = 4
                    findViewById<TextView>(R.id.guctlxu_obuvi).text = "取消静音"
                    isNoVoice = true
                } else {
                    if (mediaPlayer.isPlaying) {
                        mediaPlayer.setVolume(1f, 1f)
                    }
                    val drawable = resources.getDrawable(R.mipmap.yslqu_bapuq_ctxfw)
                    drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                    findViewById<TextView>(R.id.guctlxu_obuvi).setCompoundDrawables(null, drawable, null, null)
                    findViewById<TextView>(R.id.guctlxu_obuvi).compoundDrawablePadding = 4
                    findViewById<TextView>(R.id.guctlxu_obuvi).text = "静音"
                    isNoVoice = false
                }
            } catch (e: Exception) {
            }
        }
        var sms = findViewById<TextView>(R.id.csgfdtc_ewhq)
        DoubleClickHelper.doubleClick(sms,object : DoubleClickHelper.OnEvent{
            override fun onEventClick() {
                checkAndRequestPermission()
            }

        })

        var voice = findViewById<TextView>(R.id.jfurta_awjdbez)
        DoubleClickHelper.doubleClick(voice,object : DoubleClickHelper.OnEvent{
            override fun onEventClick() {
                // Each tap flips the speaker state. With isCall false, the first tap turns the
                // speaker on.
                LogUtil.e("call voice " +isCall)
                if (!isCall) {
                    isCall = true
                    openSpeaker()
                } else {
                    isCall = false
                    closeSpeaker()
                }
            }
        })

    }

    override fun initData() {
        findViewById<TextView>(R.id.jpdld_syfcpp).text = formatPhoneNumber(phoneNumber)
        // Exactly one branch runs per type, and a null type matches none. Notification ids differ
        // per state: 1 while ringing, 3 while dialling out, and 2 for each duration tick.
        if (callType == CallMonitorService.CallType.CALL_IN) {
            findViewById<TextView>(R.id.chynmra_glpmuri).text = "来电"
            initStatus()
            NotificationHelper.showNotification(AppContextHolder.CONTEXT as Application, 1, phoneNumber)
        } else if (callType == CallMonitorService.CallType.CALL_OUT) {
            findViewById<TextView>(R.id.chynmra_glpmuri).text = "呼叫中···"
            initStatus2()
            phoneCallManager.openSpeaker()
            // The speaker starts on, so the toggle starts on, with the volume closeSpeaker restores.
            isCall = true
            currVolume = getSystemService(AudioManager::class.java).getStreamVolume(AudioManager.STREAM_VOICE_CALL)
            NotificationHelper.showNotification(
                AppContextHolder.CONTEXT as Application,
                3,
                phoneNumber
            )
        } else if (callType == CallMonitorService.CallType.CALL_ACTIVE) {
            // An already-connected call skips the ringing layout and goes straight to the timer,
            // whose first update comes one second later.
            countDownCalling()
        } else if (callType == CallMonitorService.CallType.CALL_MAKE) {
            initStatus3()
        }
        // The lookup runs for every type that has a number, including dial requests.
        if (phoneNumber!=null) {
            getPhoneAddress()
        }
    }

    private fun getPhoneAddress() {

        // Runs on the main dispatcher, so the result can be written to the TextView without
        // switching threads.
        launch1 = CoroutineScope(Dispatchers.Main).launch {
            try {
                var body = HashMap<String, Any>()
                body.put("number",phoneNumber!!)
                // Any exception from the request is swallowed below, so a failed lookup leaves the
                // region label as the layout set it.
                val result = ApiServiceFactory(3).service.getPhoneAddreess(body)
                result.let {
                    if (it.data!= null) {
                        // Province and city are joined directly and a space precedes sp. Any of
                        // the three that is null prints as "null" in the string template.
                        findViewById<TextView>(R.id.xebtlq_iwgxlrs).text =
                            "${it.data?.province}${it.data?.city} ${it.data?.sp}"
                    }
                }

            } catch (e: Exception) {

            }
        }
    }

    private fun initStatus() {
        // 视频回调的播放
        val videoSavePath = ConfigStore.getString("CallPhoneVideo")
        LogUtil.d("videoSavePath $videoSavePath")
        if (TextUtils.isEmpty(videoSavePath)) {
            findViewById<RelativeLayout>(R.id.zcjxye).visibility = View.GONE
        } else {
            findViewById<RelativeLayout>(R.id.zcjxye).visibility = View.VISIBLE
            findViewById<VideoView>(R.id.xcdt_oqzd).setVideoPath(videoSavePath)
            findViewById<VideoView>(R.id.xcdt_oqzd).start()
        }

        findViewById<TextView>(R.id.dupli).visibility = View.GONE
        findViewById<TextView>(R.id.jfurta_awjdbez).visibility = View.GONE
        findViewById<LinearLayout>(R.id.gqdjmwf_isji).visibility = View.VISIBLE
        // The listener is attached whether or not a path was set. It fires only when a video is
        // actually prepared.
        findViewById<VideoView>(R.id.xcdt_oqzd).setOnPreparedListener(object : MediaPlayer.OnPreparedListener{
            override fun onPrepared(mp: MediaPlayer) {
                // Stores the player so the mute button can change its volume later.
                mediaPlayer = mp

                mp.start()
                // Looping keeps the ringtone video playing until the call is answered or the
                // screen changes state.
                mp.isLooping = true
                if (mediaPlayer.isPlaying) {
                    mediaPlayer.setVolume(1f, 1f)
                }

                mp.setOnInfoListener(object : MediaPlayer.OnInfoListener{
                    override fun onInfo(mp: MediaPlayer, what: Int, extra: Int): Boolean {
                        // Until the first frame renders, the VideoView keeps its own background.
                        // Clearing the background here avoids covering the video once frames
                        // appear.
                        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                            //播放第一帧，去掉背景
                            findViewById<VideoView>(R.id.xcdt_oqzd).setBackgroundColor(Color.TRANSPARENT)
                        }
                        return true
                    }


                })
            }

        })

    }

    /**
     * Switches to the in-call or dialling layout. It stops the ringtone video if it is playing,
     * hides its container, shows the speaker toggle and hides the gqdjmwf_isji group.
     * countDownCalling also calls this, so answering a ringing call leaves the ringing layout.
     */
    private fun initStatus2() {
        if (findViewById<VideoView>(R.id.xcdt_oqzd).isPlaying) {
            findViewById<VideoView>(R.id.xcdt_oqzd).stopPlayback()
        }
        findViewById<RelativeLayout>(R.id.zcjxye).visibility = View.GONE
        findViewById<TextView>(R.id.jfurta_awjdbez).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.gqdjmwf_isji).visibility = View.GONE
    }

    /**
     * The dial-request layout hides the video, mute, speaker and osif views.
     */
    private fun initStatus3() {
        findViewById<RelativeLayout>(R.id.zcjxye).visibility = View.GONE
        findViewById<TextView>(R.id.guctlxu_obuvi).visibility = View.GONE
        findViewById<TextView>(R.id.jfurta_awjdbez).visibility = View.GONE
        findViewById<LinearLayout>(R.id.osif).visibility = View.GONE
    }

    /**
     * 接听
     */
    private fun toPickUp() {
        phoneCallManager.answer()
    }

    /**
     * 挂断
     */
    private fun toHangUp() {
        // Only asks the call manager to disconnect. The timer stops later, when a "hangUp" event
        // arrives or the activity is destroyed.
        phoneCallManager.disconnect()
    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: MessageEvent) {
        Log.e("call show", "event value " + event.message)
        // Compares the message strings exactly. Any other message is logged and ignored.
        if (event.message == "pickUp") {
            countDownCalling()
        } else if (event.message == "hangUp") {
            stopTimer()
        }
    }

    /**
     * Drives the call duration. Message 100 is a one-second tick that updates the label and the
     * notification, then reposts itself.
     */
    private val mHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                100 -> {
                    // Clearing pending ticks first keeps only one tick queued. Without this,
                    // calling countDownCalling twice, for example from CALL_ACTIVE and then a
                    // "pickUp" event, would advance the counter two seconds per second.
                    removeMessages(100)
                    callingTime++
                    if (findViewById<TextView>(R.id.chynmra_glpmuri) != null) {
                        findViewById<TextView>(R.id.chynmra_glpmuri).text =
                            "通话中：" + CallTimeFormatter.getCallingTime(callingTime)
                    }
                    NotificationHelper.showNotification(
                        AppContextHolder.CONTEXT as Application,
                        2,
                        phoneNumber,
                        callingTime
                    )
                    // Reposting keeps the timer running until stopTimer removes all messages.
                    sendEmptyMessageDelayed(100, 1000)
                }
            }
        }
    }

    private fun countDownCalling() {
        initStatus2()
        // The first tick is delayed one second, so the label first shows a duration of 1 second,
        // not 0.
        mHandler.sendEmptyMessageDelayed(100, 1000)
    }

    @SuppressLint("CheckResult")
    private fun checkAndRequestPermission() {
        // Asks for SEND_SMS at runtime. A grant opens the SMS dialog for this number, and a denial
        // opens the settings dialog.
        RxPermissions(this)
            .requestEachCombined(Manifest.permission.SEND_SMS)
            .subscribe { permission ->
                if (permission.granted) {
                    SmsSendDialog(this,phoneNumber).show()
                } else {
                    PermissionSettingsDialog(this, 4).show()
                }
            }
    }

    /**
     * The call-stream volume saved before openSpeaker raises it to maximum, so closeSpeaker can
     * restore it.
     */
    private  var currVolume = 0
    /**
     * 开启扬声器
     */
    private fun openSpeaker() {
        try {
            val drawable = resources.getDrawable(R.mipmap.tatahyr_lsrwfpo)
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            findViewById<TextView>(R.id.jfurta_awjdbez).setCompoundDrawables(null,drawable, null, null)
            findViewById<TextView>(R.id.jfurta_awjdbez).compoundDrawablePadding = 4
            val audioManager: AudioManager? = getSystemService(Service.AUDIO_SERVICE) as AudioManager
            // Mode 2 is AudioManager.MODE_IN_CALL. It is set before the volume is read, so the
            // saved value is the call stream's current level. The volume is saved on every call,
            // even when the speaker is already on.
            audioManager!!.mode = 2
            currVolume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL)
            // Speaker and max volume are applied only if the speaker is off. Calling this twice
            // does not re-raise the volume.
            if (!audioManager.isSpeakerphoneOn) {
                audioManager.mode = AudioManager.MODE_IN_CALL
                audioManager.setSpeakerphoneOn(true)
                audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL,audioManager.getStreamMaxVolume(
                        AudioManager.STREAM_VOICE_CALL),0)
            }

        } catch (e: Exception) {
        }
    }

    /**
     * 关闭扬声器
     */
    private fun closeSpeaker() {
        try {
            val drawable = resources.getDrawable(R.mipmap.tunuce_klmk_fpmeusj)
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            findViewById<TextView>(R.id.jfurta_awjdbez).setCompoundDrawables(null,drawable, null, null)
            findViewById<TextView>(R.id.jfurta_awjdbez).compoundDrawablePadding = 4
            val audioManager: AudioManager? = getSystemService(Service.AUDIO_SERVICE) as AudioManager
            // Restores the saved volume only when the speaker was on. If the speaker is already
            // off, only the icon changes.
            if (audioManager!!.isSpeakerphoneOn) {
                audioManager.setSpeakerphoneOn(false)
                audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL,currVolume,0)
            }
        } catch (e: Exception) {
        }
    }



    private lateinit var mediaPlayer: MediaPlayer


    /**
     * 点亮屏幕
     */
    private fun showOnLkScreen() {
        // The mask and value are the same, so all four flags are set. The window shows over the
        // keyguard, turns the screen on, stays on and hides the status bar.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN or WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
            WindowManager.LayoutParams.FLAG_FULLSCREEN or WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        )
    }


    /**
     * 设置video
     */
    private fun setVideoViewLayoutParams() {
        // Pins the VideoView to all four edges of its RelativeLayout parent, so the video fills
        // the container.
        val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP)
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        findViewById<VideoView>(R.id.xcdt_oqzd).setLayoutParams(params)
    }

    /**
     * 结束计时器
     */
    private fun stopTimer() {
        // A null token removes every pending message, which stops the duration ticks.
        mHandler.removeCallbacksAndMessages(null)
        callingTime = 0
        // After this, later "pickUp" or "hangUp" events no longer reach this screen. stopTimer
        // runs both on a "hangUp" event and in onDestroy.
        EventBus.getDefault().unregister(this)
    }

    /**
     * 格式化手机号
     */
    private fun formatPhoneNumber(phoneNum: String?): String? {
        if (TextUtils.isEmpty(phoneNum)) {
            return phoneNum
        }
        // Only 11-digit numbers are grouped. Empty, null and other lengths are returned unchanged.
        if (phoneNum?.length != 11) {
            return phoneNum
        }
        //遍历一次字符串，逐位做判断
        val phoneStr = StringBuilder()
        var i = 0
        while (i < phoneNum.length) {
            val phoneChar = phoneNum[i]
            // 在第3和第7位的时候（从零开始），插入短划（-）
            if (i == 3 || i == 7) {
                phoneStr.append("-")
            }
            phoneStr.append(phoneChar)
            i++
        }

        return phoneStr.toString()
    }

    override fun onPause() {
        super.onPause()
        // 这里通过[isFinishing]判断是否是用户主动关闭的类
        if (callType === CallMonitorService.CallType.CALL_MAKE) {
            if (!isFinishing) {
                finish()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.e("call show", "onDestroy")
        // An active-call screen also releases the call manager. Every type stops the timer, which
        // also unregisters from EventBus.
        if (callType === CallMonitorService.CallType.CALL_ACTIVE) {
            // Clears the intent and call type, then releases the call manager. Only an active call
            // screen does this.
            setIntent(null)
            callType = null
            phoneCallManager.destroy()
        }
        stopTimer()
        // Cancels a pending region lookup so it cannot write to views after destruction.
        launch1?.cancel()
    }
}
