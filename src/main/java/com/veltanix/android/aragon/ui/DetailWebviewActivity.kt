package com.veltanix.android.aragon.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.veltanix.android.aragon.R
import kotlinx.android.synthetic.main.activity_webview.*

class DetailWebviewActivity : BaseWebviewActivity() {

    private var urlDestination : String = ""

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webview)

        val websettings = webview.settings
        websettings.setJavaScriptEnabled(true)
        websettings.setDomStorageEnabled(true)
        websettings.setAppCacheEnabled(true)
        websettings.useWideViewPort = true
        websettings.loadWithOverviewMode = true
        websettings.allowFileAccess = true

        swipeRefreshLayout.setOnRefreshListener(this)
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary)

        swipeRefreshLayout.isEnabled = false

        this.setJavaScriptReceiver(JsBridge(this))

        intent.extras?.let {
            urlDestination = it.getString("url_destination").toString()
        }

        setupWebView()

        loadUrl()

        btn_reload.setOnClickListener {
            firstPageLoad = true
            if (utils.isNetworkAvailable()) {
                progress_circular_dim.visibility = View.VISIBLE
                webview.visibility = View.VISIBLE
                if (isPageLoading) {
                    webview.reload()
                } else {
                    setupWebView()
                    loadUrl()
                }
            } else {
                utils.showSnackbar(root_layout, getString(R.string.no_connection))
                showErrorView(true)
            }
        }

    }

    private fun loadUrl() {
        if (utils.isNetworkAvailable()) {
            hideErrorView()
            webview.loadUrl(urlDestination)
        } else {
            showErrorView(true)
        }
    }

    override fun onRefresh() {
        webview.reload()
    }

    override fun onBackPressed() {
        if (!webview.url.toString().contains("/book/") && webview.url.toString().startsWith(prefs.getString("base_url_webview"))) {
            if (webview.canGoBack()) {
                webview.goBack()
            } else {
                navigator.exit()
            }
        } else {
            val builder: AlertDialog.Builder = AlertDialog.Builder(this)
            builder.setMessage("Kembali ke menu awal?")
            builder.setCancelable(true)
            builder.setPositiveButton("Ya") { _, _ ->
                navigator.exit()
            }
            builder.setNegativeButton("Tidak") {
                    dialog, _ -> dialog.cancel()
            }
            val dialog: AlertDialog = builder.create()
            dialog.show()
        }
    }
}
