/*
 * Shows one agreement page in a WebView. The page is chosen by the key passed in the "url" extra,
 * and its address is read from SpUtils under that same key. onCreate sets the layout, then
 * initData reads the extras and initViewsAndEvents sets up the WebView and decides whether a
 * cached address is enough or getAgreementList must fetch the list first. getAgreementList writes
 * each address it receives into SpUtils and then calls loadWebView, which reads them back, so the
 * stored preferences are the state shared between fetch and load. The toolbar title comes from the
 * loaded page, and onDestroy cancels any pending fetch before destroying the WebView.
 */
package com.app.ui.web

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.androidx.basis.BasisTask
import com.androidx.utils.PlateInsideActivityUtil
import com.cyreno.fjjjjg.ServiceClient as ApiClient
import com.agreement.manager.AgreementManager as PrivacyConfig
import com.gyf.immersionbar.ImmersionBar
import com.quatator.jkhjbj.SpUtils
import com.common.utils.ChannelUtils
import com.common.utils.StatusBarUtils
import com.yl.wallpaper.qtang.R

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.launch

class AgreementWebActivity : AppCompatActivity() {


    /**
     * 0 forces a network fetch before anything is loaded; any other value lets a cached address be
     * used directly.
     */
    private var mType = 0
    /**
     * Key such as "privacy_agreement"; it picks both the SpUtils entry and the branch taken in
     * initViewsAndEvents and loadWebView.
     */
    private var mUrl: String? = null
    private var mInitTitle: String? = null
    /**
     * Kept so onDestroy can cancel a fetch that is still running.
     */
    private var agreementJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initData, because every later step looks views up by id.
        setContentView(setLayoutId())
        // If locking to portrait throws, the failure is swallowed and the page still opens.
        try {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } catch (_: Exception) {

        }
        // Paired with finishActivity in onDestroy.
        PlateInsideActivityUtil.getInstance().addActivity(this)
        initImmersionBar()
        initData()
    }

    fun setLayoutId(): Int {
        return R.layout.htnrn_fvrto_hbhcbet
    }

    /**
     * 初始化沉浸式
     * Init immersion bar.
     */
    fun initImmersionBar() {
        //设置共同沉浸式样式
        ImmersionBar.with(this).statusBarDarkFont(true).navigationBarColor(R.color.njejke).init()
    }

    protected fun getBundleExtras(extras: Bundle) {
        // Missing keys fall back to an empty string and 0, so an intent with extras but no "url"
        // or "type" takes the fetch path and ends on the error URL.
        mUrl = extras.getString("url", "")
        mInitTitle = extras.getString("title", "")
        mType = extras.getInt("type", 0)
    }

    /**
     * 初始化相关数据
     */
    fun initData() {
        // With no extras at all, mUrl stays null and mType stays 0, which likewise reaches the
        // error URL after the fetch.
        intent.extras?.let { getBundleExtras(it) }
        initViewsAndEvents()
    }

    /**
     * 初始化控件
     */
    protected fun initViewsAndEvents() {
        //设置自定义状态栏
        val rcToolBar = findViewById<RelativeLayout>(R.id.eidzc_lhhfrqx)
        StatusBarUtils.setPaddingSmart(this, rcToolBar)
        StatusBarUtils.darkMode(this, true)

        // Settings and clients must be in place before any branch below calls loadUrl.
        initWebView()
        // Type 0 always fetches the agreement list first
        if (mType == 0) {
            getAgreementList()
        } else {
            // Only these four keys are handled here; any other key with a nonzero type loads
            // nothing on this path and leaves the WebView blank.
            when (mUrl) {
                "privacy_agreement" -> {

                    // The boolean whose key comes from this string resource is set to true as soon
                    // as the privacy or user agreement is opened, before it is known whether a
                    // cached address exists.
                    SpUtils.set(getString(com.androidx.provider.R.string.epe_iqkyecd_fdvbcr), true)
                    // The cached URL is preferred; the network is hit only when nothing is stored
                    // yet, and loadWebView then sets the flag again and reports the click.
                    if (TextUtils.isEmpty(SpUtils.getString("privacy_agreement"))) {
                        getAgreementList()
                    } else {
                        val channel: String = ChannelUtils.getChannel(this@AgreementWebActivity)
                        // The click is reported only when the channel ends with "lm" or
                        // PrivacyConfig.isAgree() is true; for example a channel "abc_lm" reports
                        // even while isAgree() is false.
                        if (channel.endsWith("lm") || PrivacyConfig.isAgree()) {
                            BasisTask.uploadClickPriAgree()
                        }
                        val mView = findViewById<WebView>(R.id.ywyalkv_dytrgut)
                        mView?.loadUrl(SpUtils.getString("privacy_agreement"))
                    }
                }

                "user_agreement" -> {
                    SpUtils.set(getString(com.androidx.provider.R.string.epe_iqkyecd_fdvbcr), true)
                    if (TextUtils.isEmpty(SpUtils.getString("user_agreement"))) {
                        getAgreementList()
                    } else {
                        val channel: String = ChannelUtils.getChannel(this@AgreementWebActivity)
                        if (channel.endsWith("lm") || PrivacyConfig.isAgree()) {
                            BasisTask.uploadClickPriAgree()
                        }
                        val mView = findViewById<WebView>(R.id.ywyalkv_dytrgut)
                        mView?.loadUrl(SpUtils.getString("user_agreement"))
                    }
                }
                "sdk_list_agreement" -> {
                    // The SDK list and detailed list neither set the flag nor report a click, on
                    // this path or in loadWebView.
                    if (TextUtils.isEmpty(SpUtils.getString("sdk_list_agreement"))) {
                        getAgreementList()
                    } else {
                        val mView = findViewById<WebView>(R.id.ywyalkv_dytrgut)
                        mView?.loadUrl(SpUtils.getString("sdk_list_agreement"))
                    }
                }
                "detailed_list_agreement" -> {
                    if (TextUtils.isEmpty(SpUtils.getString("detailed_list_agreement"))) {
                        getAgreementList()
                    } else {
                        val mView = findViewById<WebView>(R.id.ywyalkv_dytrgut)
                        mView?.loadUrl(SpUtils.getString("detailed_list_agreement"))
                    }
                }
            }
        }

        // Registered last, after the page load has been started or the fetch launched.
        initLisenter()

    }

    private fun getAgreementList() {
        // The scope is not tied to the activity lifecycle, so onDestroy cancels the job, and a
        // cancelled request ends without loadWebView.
        agreementJob = CoroutineScope(Dispatchers.Main).launch {
            try {
                val mApiService = ApiClient(1).service
                val data = mApiService.getAgreementConfig()
                // A response with another code, or with null data, stores nothing but still goes
                // on to loadWebView, which then shows an address cached earlier or the error page.
                if (data.code == 200 && data.data != null) {
                    // Beans map by protocolType: 1 to privacy, 2 to user, 7 to SDK list, 8 to
                    // detailed list; null beans and other types are skipped, and when two beans
                    // share a type the later one wins. For example [{2, urlA}, {3, urlB}, {2,
                    // urlC}] leaves user_agreement = urlC and stores nothing for urlB.
                    for (bean in data.data!!) {
                        if (bean != null && bean.protocolType == 1) {
                            SpUtils.set("privacy_agreement", bean.protocolUrl)
                        }
                        if (bean != null && bean.protocolType == 2) {
                            SpUtils.set("user_agreement", bean.protocolUrl)
                        }
                        if (bean != null && bean.protocolType == 7) {
                            SpUtils.set("sdk_list_agreement", bean.protocolUrl)
                        }
                        if (bean != null && bean.protocolType == 8) {
                            SpUtils.set("detailed_list_agreement", bean.protocolUrl)
                        }
                    }
                }
            } catch (e: Exception) {
                // Any other exception falls through, so a failed fetch still reaches loadWebView
                // and shows the cached page or the error page.
                if (e is CancellationException) return@launch
            }
            // The coroutine runs on Dispatchers.Main, so the WebView is touched on the UI thread.
            loadWebView()
        }
    }

    private fun loadWebView() {
        when (mUrl) {
            "privacy_agreement" -> {
                SpUtils.set(getString(com.androidx.provider.R.string.epe_iqkyecd_fdvbcr), true)
                val channel: String = ChannelUtils.getChannel(this@AgreementWebActivity)
                if (channel.endsWith("lm") || PrivacyConfig.isAgree()) {
                    BasisTask.uploadClickPriAgree()
                }
                val mView = findViewById<WebView>(R.id.ywyalkv_dytrgut)
                if (TextUtils.isEmpty(SpUtils.getString("privacy_agreement"))) {
                    mView?.loadUrl("https://error/")
                } else {
                    mView?.loadUrl(SpUtils.getString("privacy_agreement"))
                }
                return
            }

            "user_agreement" -> {
                SpUtils.set(getString(com.androidx.provider.R.string.epe_iqkyecd_fdvbcr), true)
                val channel: String = ChannelUtils.getChannel(this@AgreementWebActivity)
                if (channel.endsWith("lm") || PrivacyConfig.isAgree()) {
                    BasisTask.uploadClickPriAgree()
                }
                val mView = findViewById<WebView>(R.id.ywyalkv_dytrgut)
                if (TextUtils.isEmpty(SpUtils.getString("user_agreement"))) {
                    mView?.loadUrl("https://error/")
                } else {
                    mView?.loadUrl(SpUtils.getString("user_agreement"))
                }
                return
            }

            "sdk_list_agreement" -> {
                val mView = findViewById<WebView>(R.id.ywyalkv_dytrgut)
                if (TextUtils.isEmpty(SpUtils.getString("sdk_list_agreement"))) {
                    mView?.loadUrl("https://error/")
                } else {
                    mView?.loadUrl(SpUtils.getString("sdk_list_agreement"))
                }
                return
            }
            "detailed_list_agreement" -> {
                val mView = findViewById<WebView>(R.id.ywyalkv_dytrgut)
                if (TextUtils.isEmpty(SpUtils.getString("detailed_list_agreement"))) {
                    mView?.loadUrl("https://error/")
                } else {
                    mView?.loadUrl(SpUtils.getString("detailed_list_agreement"))
                }
                return
            }
        }
        // Reached only when mUrl matched none of the four keys, including null and the empty
        // string.
        val mView = findViewById<WebView>(R.id.ywyalkv_dytrgut)
        mView?.loadUrl("https://error/")
    }

    private fun initWebView() {
        // JavaScript is on and LOAD_NO_CACHE makes every open load the page from the network
        // rather than from the WebView cache.
        val webSettings: WebSettings = findViewById<WebView>(R.id.ywyalkv_dytrgut).getSettings()
        webSettings.setJavaScriptEnabled(true)
        findViewById<WebView>(R.id.ywyalkv_dytrgut).setWebViewClient(webClien)
        findViewById<WebView>(R.id.ywyalkv_dytrgut).setWebChromeClient(webChomrClient)

        webSettings.setAppCacheEnabled(false)
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        webSettings.setSupportZoom(true)
        webSettings.setUseWideViewPort(true)
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        webSettings.setDisplayZoomControls(true)
        webSettings.setDefaultFontSize(12)
    }

    /**
     * Each title the page reports replaces the toolbar text, so the heading follows the loaded
     * page rather than the "title" extra.
     */
    val webChomrClient: WebChromeClient = object : WebChromeClient() {
        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
            val mTitleView = findViewById<TextView>(R.id.xhfadi)
            mTitleView.text = title
        }
    }

    /**
     * Even an empty client keeps link navigation inside this WebView instead of handing it to
     * another app.
     */
    val webClien: WebViewClient = object : WebViewClient() {
    }

    /**
     * 设置监听
     */
    fun initLisenter() {
        findViewById<ImageView>(R.id.remqy_uyhjxz).setOnClickListener { finish() }
    }

    /**
     * The back key closes the activity at once, so it never steps back through WebView history;
     * super is still called and its result returned.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // 监听手机返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onResume() {
        super.onResume()
        // resumeTimers acts on all WebViews in the process, not only this one.
        findViewById<WebView>(R.id.ywyalkv_dytrgut).resumeTimers()
        findViewById<WebView>(R.id.ywyalkv_dytrgut).onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling first means a fetch still in flight stops at the CancellationException check
        // instead of calling loadWebView against a destroyed WebView.
        agreementJob?.cancel()
        PlateInsideActivityUtil.getInstance().finishActivity(this)
        // Any exception while tearing down the WebView is ignored, so destruction always
        // completes.
        try {
            findViewById<WebView>(R.id.ywyalkv_dytrgut)!!.removeAllViews()
            findViewById<WebView>(R.id.ywyalkv_dytrgut)!!.destroy()
        } catch (_: Exception) {

        }
    }
}
