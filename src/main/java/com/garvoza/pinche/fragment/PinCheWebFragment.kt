/*
 * Hosts the carpool web page in a WebView from the com.tencent.smtt SDK and sets up its session
 * before loading. initWeb configures the WebView once the view exists. loadUrl writes the login
 * and company cookies for the page URL and then loads it whenever the fragment becomes visible.
 * onVisible, onInvisible and onDestroyView pass the lifecycle on to the WebView. pageHost, set by
 * loadUrl, is shared with the WebViewClient so that links to other hosts leave the app, while
 * isLoad and isActivity decide whether a later visibility change loads again.
 */
package com.garvoza.pinche.fragment

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import com.evterel.component.Config
import com.evterel.component.WebFunction
import com.evterel.component.app.XApp
import com.evterel.component.base.RxBaseFragment
import com.evterel.component.utils.EmUtil
import com.evterel.component.utils.EncApi
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.sdk.CookieManager
import com.tencent.smtt.sdk.CookieSyncManager
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.garvoza.pinche.R

class PinCheWebFragment : RxBaseFragment() {
    /**
     * Read from the "isActivity" argument in initWeb; when true, loadUrl does its work only until
     * the first load.
     */
    private var isActivity = false

    override fun finishCreateView(state: Bundle?) {
        initWeb()
    }

    /**
     * Set once loadUrl has issued a load; it is only consulted together with isActivity.
     */
    private var isLoad = false
    /**
     * Host of the URL last loaded. It is null before the first load, which makes isPageHost false
     * and lets the WebViewClient keep every link inside the WebView.
     */
    private var pageHost: String? = null

    /**
     * Matches the host itself or any of its subdomains, ignoring case: with base
     * m.carpool.example, a.m.carpool.example matches but xm.carpool.example does not, because a
     * dot must come before the base.
     */
    private fun isPageHost(target: Uri): Boolean {
        val host = target.host ?: return false
        val base = pageHost ?: return false
        return host.equals(base, ignoreCase = true) || host.endsWith(".$base", ignoreCase = true)
    }

    private fun loadUrl(){
        // With isActivity true the page loads only once; otherwise every call, e.g. each
        // onVisible, clears the cache and loads again.
        if(isActivity && isLoad){
            return
        }
        requireView().findViewById<WebView>(R.id.pinCheWebView).clearCache(true)

        // A null or blank Config.WEB_PAGE falls back to the built-in carpool URL, which carries
        // APP_KEY as its app_key query value.
        val url = if (!Config.WEB_PAGE.isNullOrBlank()) Config.WEB_PAGE else {
            "https://m.carpool.example?app_key=${Config.APP_KEY}#/notop/pingche/home"
        }
        pageHost = Uri.parse(url).host

        // Before Lollipop, CookieSyncManager must exist before cookies are used, and the same
        // version split chooses between sync and flush below.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(context)
        }
        val cookieManager = CookieManager.getInstance()
        // Wipes every stored cookie first, so values from an earlier load or an earlier user do
        // not carry over into this one.
        cookieManager.removeAllCookie()
        cookieManager.setAcceptCookie(true)
        cookieManager.setCookie(url, "app_key=\"\"${Config.APP_KEY}\"\"")
        cookieManager.setCookie(url, "channel_alias=\"\"passenger\"\"")
        cookieManager.setCookie(url, "show_mode=\"\"${EmUtil.getCompanyInfo().modeType}\"\"")

        // The random_str and token cookies are only built for a logged-in user; otherwise an empty
        // string is passed to setCookie.
        val randomStr = if (EmUtil.getIsLogin()) {
            "random_str=\"\"${EncApi.getInstance().password}\"\""
        } else {
            ""
        }
        cookieManager.setCookie(url, randomStr)

        val phoneToken = if (EmUtil.getIsLogin()) {
            "token=\"\"${XApp.getMyPreferences().getString("sp_token", "")}\"\""
        } else {
            ""
        }
        cookieManager.setCookie(url, phoneToken)
        // company_info is always sent, and user_info only when logged in; both are read from
        // preferences with an empty default.
        cookieManager.setCookie(url, "company_info=" + XApp.getMyPreferences().getString("SP_COMPANY_INFO", ""))
        cookieManager.setCookie(url, if (EmUtil.getIsLogin()) "user_info=" + XApp.getMyPreferences().getString("userInfo", "") else "")
        cookieManager.setCookie(url, "android=true")

        // Persists the cookies before loadUrl so that the first request already carries them.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync()
        } else {
            CookieManager.getInstance().flush()
        }

        requireView().findViewById<WebView>(R.id.pinCheWebView).loadUrl(url)
        requireView().findViewById<WebView>(R.id.pinCheWebView).reload()
        // Marks the load as done, which only matters when isActivity is true.
        isLoad = true
    }

    private fun initWeb() {
        // A missing arguments bundle or a missing key both default to false.
        isActivity = arguments?.getBoolean("isActivity",false) ?: false
        requireView().findViewById<WebView>(R.id.pinCheWebView).apply {
            // Uses hardware layers from KitKat on and software layers below it.
            setLayerType(
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                        View.LAYER_TYPE_HARDWARE
                    else
                        View.LAYER_TYPE_SOFTWARE, null)
            val webSetting = settings
            // Scripts run and keep DOM storage, file access is off, and pages may open new
            // windows.
            webSetting.javaScriptEnabled = true
            webSetting.domStorageEnabled = true
            webSetting.cacheMode = WebSettings.LOAD_DEFAULT
            webSetting.pluginState = WebSettings.PluginState.ON
            webSetting.allowFileAccess = false
            webSetting.javaScriptCanOpenWindowsAutomatically = true
            webSetting.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
            webSetting.useWideViewPort = true
            webSetting.loadWithOverviewMode = true
            webSetting.allowContentAccess = true
            webSetting.savePassword = false
            webSetting.setSupportMultipleWindows(true)

            webViewClient = object : WebViewClient() {
                // Only http and https links to a host outside pageHost go to the system as
                // ACTION_VIEW. Returning true keeps them out of the WebView, even when no app can
                // open them and the exception is ignored. Other schemes, same-host links, a null
                // request and a null pageHost all return false, so the WebView loads those itself.
                override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                    val target = request?.url ?: return false
                    val scheme = target.scheme?.lowercase()
                    if ((scheme == "http" || scheme == "https") && pageHost != null && !isPageHost(target)) {
                        try {
                            view?.context?.startActivity(Intent(Intent.ACTION_VIEW, target))
                        } catch (e: ActivityNotFoundException) {
                        }
                        return true
                    }
                    return false
                }
            }
            // The page's scripts reach WebFunction under the name "garvoza". The activity may be
            // null if the context is not an Activity.
            addJavascriptInterface(WebFunction(context as? Activity, null), "garvoza")
            // Removes these interface names from the WebView so that pages cannot reach objects
            // registered under them.
            removeJavascriptInterface("searchBoxJavaBridge_")
            removeJavascriptInterface("accessibility")
            removeJavascriptInterface("accessibilityTraversal")

            webChromeClient = object : WebChromeClient() {
                // Shows the hidden bar on each progress step and hides it again at 100, so it
                // stays visible only while a page is loading.
                override fun onProgressChanged(view: WebView, newProgress: Int) {
                    if (requireView().findViewById<ProgressBar>(R.id.progressBar).visibility == View.GONE) {
                        requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
                    }
                    requireView().findViewById<ProgressBar>(R.id.progressBar).progress = newProgress
                    if (newProgress == 100) {
                        requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                    }
                    super.onProgressChanged(view, newProgress)
                }
            }
        }
    }

    override fun getClickView(): WebView? {
        // Returns the WebView only while it has history to go back to; otherwise returns null.
        return if (requireView().findViewById<WebView>(R.id.pinCheWebView).canGoBack()) {
            requireView().findViewById<WebView>(R.id.pinCheWebView)
        } else {
            null
        }
    }

    override fun getLayoutResId(): Int = R.layout.fragment_pin_che_web

    override fun onVisible() {
        super.onVisible()
        // Loads, or skips the load as isActivity and isLoad dictate, before resuming the WebView.
        loadUrl()
        requireView().findViewById<WebView>(R.id.pinCheWebView).onResume()
    }

    override fun onInvisible() {
        super.onInvisible()
        // Pauses the WebView while the fragment is hidden; onVisible resumes it.
        requireView().findViewById<WebView>(R.id.pinCheWebView).onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the cache and destroys the WebView as the view is torn down; the WebView must not
        // be used after this.
        requireView().findViewById<WebView>(R.id.pinCheWebView).clearCache(true)
        requireView().findViewById<WebView>(R.id.pinCheWebView).destroy()
    }

}
