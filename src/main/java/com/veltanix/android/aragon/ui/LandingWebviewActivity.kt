/*
 * A webview screen that loads the base_url_webview address from preferences and offers
 * pull-to-refresh, a reload button and a JavaScript bridge. Without a network it shows a snackbar
 * and hides the webview instead.
 */
package com.veltanix.android.aragon.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import com.veltanix.android.aragon.R
import app.ui.login.WebViewActivity as BaseWebviewActivity
import kotlinx.android.synthetic.main.activity_webview.*
import org.koin.androidx.viewmodel.ext.android.viewModel

class LandingWebviewActivity : BaseWebviewActivity() {

    private val viewModel by viewModel<LandingViewModel>()

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webview)

        val websettings = webview.settings
        websettings.setJavaScriptEnabled(true)
        websettings.setDomStorageEnabled(true)
        websettings.useWideViewPort = true
        websettings.loadWithOverviewMode = true
        websettings.allowFileAccess = true

        // This activity is the refresh listener, so a pull calls onRefresh.
        swipeRefreshLayout.setOnRefreshListener(this)
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary)

        this.setJavaScriptReceiver(JsBridge(this))

        // The whitelist is stored in SecurePrefs as "whitelist_url" when it arrives.
        viewModel.run { whitelistResponse = repository.loadWhitelist() }

        setupWebView()

        loadUrl()

        btn_reload.setOnClickListener {
            // The offline path in loadUrl may have hidden the webview, so it is made visible again
            // before reloading.
            firstPageLoad = true
            webview.visibility = View.VISIBLE
            loadUrl()
        }
    }

    /**
     * Checks connectivity first; when online it clears any error view and loads the stored base
     * address, not the current page.
     */
    private fun loadUrl() {
        if (uiHelper.isNetworkAvailable()) {
            hideErrorView()
            webview.loadUrl(prefs.getString("base_url_webview"))
        } else {
            uiHelper.showSnackbar(root_layout, getString(R.string.no_connection))
            hideWebView(true)
        }
    }

    /**
     * Unlike the reload button, a pull reloads whatever page is showing and skips the connectivity
     * check.
     */
    override fun onRefresh() {
        webview.reload()
    }
}
