/*
 * Runs the launch screen: it records or asks for user consent, fetches remote configuration, may
 * ask for phone-state permission, then shows up to two splash resources before opening
 * MainActivity. Control runs from initView through consent to checkAndRequestPermission and next.
 * Config fetching runs alongside through getConfig, callComplete and getAllConfigFinish. The flags
 * isGetLASwitch and isLoaSplash let whichever of next and getAllConfigFinish finishes second start
 * loadSplash. mHandler holds the go-home fallback and newHandler2 the 10-second splash limits;
 * openHome's isOpen guard lets only the first timer or callback leave the screen.
 */
package com.yl.wallpaper.qtang.ui.splash

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import com.airbnb.lottie.LottieAnimationView
import com.androidx.basis.BasisTask
import com.androidx.basis.fore.linser.NetListener
import com.androidx.media.ContentProvider
import com.androidx.provider.callback.ResourceCallback
import com.androidx.provider.luck.LuckWork
import com.androidx.provider.tools.LuckResult
import com.androidx.utils.PlateMmkvUtils
import com.cyreno.fjjjjg.ServiceClient as RetrofitClient
import com.prisanex.app.WallpaperApp as App
import com.agreement.manager.AgreementManager
import com.ny.key.AccountCallBack
import com.ny.key.KeyInfro
import com.tbruyelle.rxpermissions2.RxPermissions
import com.ui.main.MainActivity
import com.app.ui.base.BaseActivity
import com.quatator.jkhjbj.SpUtils
import com.common.utils.ChannelUtils
import com.yl.wallpaper.qtang.R
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

//启动页
class SplashActivityZs : BaseActivity() {

    private var index: Int = 0
    /**
     * Set true only on the oaid path in initView after getConfAll has finished there, so getConfig
     * later skips a second fetch and goes straight to callComplete.
     */
    var isRequest: Boolean = false; //是否已请求过配置
    /**
     * Set by onShow of either splash; when the second splash closes, true means go home at once
     * and false means wait 2 seconds.
     */
    private var isShowSplash: Boolean = false   //用来判断开屏广告有没有显示出来
    /**
     * Created only on channels ending in lm the first time the permission step shows it; dismissed
     * by the permission result and again in next.
     */
    private var premissDia: TopPermissionDialog? = null
    private val mHandler = Handler()

    /**
     * Fallback that next, callComplete and getAllConfigFinish post with a 5 s or 2 s delay;
     * loadSplash removes it so the splash callbacks and their own timeouts decide when to leave.
     */
    private val mGoMainTask = Runnable {
        openHome(index)
    }

    private var isOpen: Boolean = true
    /**
     * Guarded so the fallback, a 10 s splash timeout and onClose can all fire but only the first
     * one broadcasts, starts MainActivity with CLEAR_TOP and finishes this screen.
     */
    private fun openHome(index: Int) {
        if (isOpen) {
            isOpen = false
            App.CONTEXT.sendBroadcast(Intent("clearactivity_action"))
            val intent = Intent(this@SplashActivityZs, MainActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(intent)
            finish()
        }
    }

    val ss = arrayOf(Manifest.permission.READ_PHONE_STATE)

    /**
     * isLoaSplash means next ran before config finished, so getAllConfigFinish must start the
     * splash; isGetLASwitch means config finished first, so next starts it itself.
     */
    private var isLoaSplash = false
    private var isGetLASwitch = false
    override fun setLayoutId(): Int {
        return R.layout.activity_splash
    }

    override fun initData() {

    }

    /**
     * Agreement URLs are fetched whatever the consent state. If the BasisTask check passes,
     * consent is saved and setup runs at once. Otherwise xxl and xiaomisd go straight to the
     * dialog, and other channels read an oaid. An empty oaid leads to the dialog. A non-empty one
     * fetches all config, marks isRequest, then repeats the same check to choose between the
     * direct path and the dialog.
     */
    override fun initView(savedInstanceState: Bundle?) {
        getAgreementList()
        if (BasisTask.exeTaskEventResultBoolen(null, 5)) {
            AgreementManager.saveAgreement(true)
            initSdk()
            getZMAllConfig()
            checkAndRequestPermission()
        } else {
            if (ChannelUtils.getChannel(this@SplashActivityZs) == "xxl" || ChannelUtils.getChannel(this@SplashActivityZs) == "xiaomisd") {
                agreeDialog()
            } else {
                BasisTask.getOaid {
                    if (it.isNullOrEmpty()) {
                        getZMAllConfig()
                        agreeDialog()
                    } else {
                        BasisTask.getConfAll(object : NetListener() {
                            override fun onFinish() {
                                isRequest = true
                                getZMAllConfig()
                                if (BasisTask.exeTaskEventResultBoolen(null, 5)) {
                                    AgreementManager.saveAgreement(true)
                                    initSdk();
                                    checkAndRequestPermission();
                                } else {
                                    agreeDialog()
                                }
                            }
                        })

                    }

                }

            }

        }

    }

    fun initSdk() {
        // Channels whose name ends in lm never reach initSDK from this screen, here or in onAgree.
        if (!ChannelUtils.getChannel(this@SplashActivityZs).endsWith("lm")) {
            (App.CONTEXT as App).initSDK()
        }
    }

    fun agreeDialog() {
        // A consent already saved skips the dialog. onAgree stores consent in both BasisTask and
        // AgreementManager. For vivo or honor channels it runs initSDK only when both switches are
        // on. The click upload happens only when agreementDialogIsClick is stored true. onDelay
        // closes the app without going home.
        if (AgreementManager.isAgree()) {
            checkAndRequestPermission()
        } else {

            AgreementDialog.showAgreementDialog(this@SplashActivityZs, object : AgreementDialog.AgreementCallBack {


                override fun onAgree() {
                    BasisTask.setAgree(true)
                    AgreementManager.saveAgreement(true)
                    if (!ChannelUtils.getChannel(this@SplashActivityZs).endsWith("lm")) {
                        if (ChannelUtils.getChannel(this@SplashActivityZs).contains("vivo") || ChannelUtils.getChannel(this@SplashActivityZs).contains("honor")) {
                            if (BasisTask.isTotalWOnoff() && BasisTask.isInsideLOnoff()) {
                                if (PlateMmkvUtils.getBoolean("agreementDialogIsClick")) {
                                    BasisTask.uploadClickPriAgree()
                                }
                                (App.CONTEXT as App).initSDK()
                            }

                        } else {
                            if (PlateMmkvUtils.getBoolean("agreementDialogIsClick")) {
                                BasisTask.uploadClickPriAgree()
                            }
                            (App.CONTEXT as App).initSDK()
                        }

                        if (ChannelUtils.getChannel(this@SplashActivityZs) == "xxl" || ChannelUtils.getChannel(this@SplashActivityZs) == "xiaomisd") {
                        }

                    }
                    checkAndRequestPermission()
                }

                override fun onDelay() {
                    finish()
                }

            })

        }
    }

    private fun getAgreementList() {
        // Only a code of 200 with non-null data is read; protocol types 1, 2, 7 and 8 are stored
        // under the four agreement keys. Other types and null entries are skipped, and any
        // exception is swallowed so previously stored URLs stay in place.
        CoroutineScope(Dispatchers.Main).launch {
            try {
                val apiService = RetrofitClient(1).service
                var response = apiService.getAgreementConfig()
                if (response.code == 200 && response.data != null) {
                    for (info in response.data!!){
                        if (info?.protocolType != null && info?.protocolType == 1) {
                            SpUtils.set("privacy_agreement",info.protocolUrl)
                        }
                        if (info?.protocolType != null && info?.protocolType == 2) {
                            SpUtils.set("user_agreement",info.protocolUrl)
                        }
                        if (info?.protocolType != null && info?.protocolType == 7) {
                            SpUtils.set("sdk_list_agreement",info.protocolUrl)
                        }
                        if (info?.protocolType != null && info?.protocolType == 8) {
                            SpUtils.set("detailed_list_agreement",info.protocolUrl)
                        }
                    }

                }
            } catch (e: Exception) {

            }
        }
    }


    @SuppressLint("CheckResult")
    fun checkAndRequestPermission() {
        getZMAllConfig1()
        if (ChannelUtils.getChannel(this@SplashActivityZs).startsWith("vivo")) {
            next()
            return
        }
        if (!ChannelUtils.getChannel(this@SplashActivityZs).endsWith("lm")) {
            next()
            return
        }
        // The window is 1000*60*60*24*2 = 172,800,000 ms, so at most one request every two days.
        // The timestamp is saved before asking, and the explanatory dialog appears only the first
        // time ever, after 500 ms.
        if (Date().time - SpUtils.getLong("permission", 0L) > 1000 * 60 * 60 * 24 * 2) {
            SpUtils.setLong("permission", Date().time)
            if (!SpUtils.getBoolean("permissdialog_isShow")) {
                premissDia = TopPermissionDialog(this@SplashActivityZs, 0)
                Handler(Looper.getMainLooper()).postDelayed({
                    premissDia?.show()
                }, 500)
                SpUtils.set("permissdialog_isShow", true)

            }
            val permissions = RxPermissions(this)
            // Any result, granted or denied, continues to next.
            permissions.requestEachCombined(*ss).subscribe {
                premissDia?.dismiss()
                // Dropped, so a result within the 500 ms leaves the delayed show nothing to show.
                premissDia = null
                next()
                return@subscribe
            }
        } else {
            next()
        }


    }


    //  下一步
    fun next() {
        // Shows the loading animation, requests account keys and arms the 5 s fallback. If config
        // already finished, it loads the splash when both switches are on and otherwise shortens
        // the wait to 2 s. If config has not finished, it leaves a flag for getAllConfigFinish to
        // continue.
        findViewById<LottieAnimationView>(R.id.lottie_loading).visibility = View.VISIBLE
        findViewById<LottieAnimationView>(R.id.lottie_loading).playAnimation()
        getAccountInfro()
        premissDia?.dismiss()
        setReportAndBj()
        mHandler.postDelayed(mGoMainTask, 5000)
        if (isGetLASwitch) {
            isLoaSplash = false
            if (BasisTask.isTotalWOnoff() && BasisTask.isInsideLOnoff()) {
                loadSplash()
            } else {
                mHandler.removeCallbacks(mGoMainTask)
                mHandler.postDelayed(mGoMainTask, 2000)
            }
        } else {
            isLoaSplash = true
        }

    }

    private fun getAccountInfro() {
        // The two returned strings are stored under callshow_appkey and appkey; a null is stored
        // as given.
        KeyInfro.getAcccount("YOUR_APP_ID", false, "YOUR_AUTHORIZATION", object : AccountCallBack() {
            override fun callshowInfro(str: String?) {
                SpUtils.set("callshow_appkey", str)
            }

            override fun jishuInfro(str: String?) {
                SpUtils.set("appkey", str)
            }

        })
    }

    private fun getZMAllConfig1() {
        // 非 lm 渠道拉取配置
        if (!ChannelUtils.getChannel(this@SplashActivityZs).endsWith("lm")) {
            getConfig()
        }
    }

    fun getZMAllConfig() {
        // lm 渠道拉取配置
        if (ChannelUtils.getChannel(this@SplashActivityZs).endsWith("lm")) {
            getConfig()
        }
    }


    private fun getConfig() {
        if (!isRequest) {
            BasisTask.getConfAll(object : NetListener() {
                override fun onFinish() {
                    callComplete()
                }

            })
        } else {
            callComplete()
        }
    }

    private fun callComplete() {

        // Runs after config arrives. With both switches on it initialises LuckResult and continues
        // to getAllConfigFinish. Otherwise non-lm channels move the fallback to 2 s, while lm
        // channels keep the 5 s one that next posts.
        BasisTask.uploadLaunchAndBj()

        if (BasisTask.exeTaskEventResultBoolen(null, 5)) {
            (App.CONTEXT as App).initwork()
        }
        if (BasisTask.isTotalWOnoff() && BasisTask.isInsideLOnoff()) {
            LuckResult.init(applicationContext,null)
            getAllConfigFinish()
        } else {
            if (ChannelUtils.getChannel(this@SplashActivityZs).endsWith("lm")) {

            } else {
                mHandler.removeCallbacks(mGoMainTask)
                mHandler.postDelayed(mGoMainTask, 2000)
            }
        }
        ContentProvider.getTime()
    }

    private fun getAllConfigFinish() {
        // Marks config done. If next already ran, it either loads the splash or resets the
        // fallback to 2 s, matching the branch in next.
        isGetLASwitch = true
        if (isLoaSplash) {
            if (BasisTask.isTotalWOnoff() && BasisTask.isInsideLOnoff()) {
                loadSplash()
            } else {
                mHandler.removeCallbacks(mGoMainTask)
                mHandler.postDelayed(mGoMainTask, 2000)
            }
        }


    }


    /**
     * Type 0 shows the BASIS_TEN entry in fl_splash_con1, and type 1 shows BASIS_ZERO in
     * fl_splash_con2. For example, if the first splash never shows, type 1 loads after 10 s. If
     * that one shows and closes, openHome runs at once. If it never shows, openHome runs after
     * another 10 s.
     */
    private fun loadSplash(type: Int = 0) {
        mHandler.removeCallbacks(mGoMainTask)
        LuckWork.loadS(this@SplashActivityZs, BasisTask.getBasisEntryByPID(BasisTask.decryption(if (type == 0) BasisTask.BASIS_TEN else BasisTask.BASIS_ZERO)), findViewById<FrameLayout>(if (type == 0) R.id.fl_splash_con1 else R.id.fl_splash_con2), true, object : ResourceCallback {
            override fun onClose() {
                newHandler2.removeCallbacksAndMessages(null)
                if (type == 0) {
                    findViewById<FrameLayout>(R.id.fl_splash_con1).visibility = View.GONE
                    findViewById<FrameLayout>(R.id.fl_splash_con2).visibility = View.VISIBLE
                    loadSplash(1)
                } else {
                    if (isShowSplash) {
                        openHome(index)
                    } else {
                        mHandler.postDelayed(mGoMainTask, 2000)
                    }
                }

            }

            override fun onShow() {
                // A shown splash cancels its own timeout, so only onClose moves on from here.
                newHandler2.removeCallbacksAndMessages(null)
                isShowSplash = true
            }

        })
        if (type == 0) {
            newHandler2.removeCallbacksAndMessages(null)
            newHandler2.postDelayed({ loadSplash(1) }, 10000)
        } else {
            newHandler2.removeCallbacksAndMessages(null)
            newHandler2.postDelayed({ openHome(index) }, 10000)
        }

    }


    private fun setReportAndBj() {
        BasisTask.exeTaskEventResultBoolen(null, 5)
    }

    /**
     * Property initialisers run at construction, so this exists before initView can reach
     * loadSplash.
     */
    private val newHandler2 = Handler(Looper.getMainLooper())
    override fun onDestroy() {
        super.onDestroy()
        // Clearing both handlers stops a pending openHome or loadSplash from running after the
        // screen is gone.
        mHandler.removeCallbacksAndMessages(null)
        newHandler2.removeCallbacksAndMessages(null)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // 屏蔽返回键
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is consumed, so in this screen only the agreement dialog's onDelay closes
            // without going home.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
