/*
 * Opens a destination URL from the launching intent in the shared web view screen, optionally as a
 * form POST built from a JSON string extra. onCreate sets up the view and the bridge, reads both
 * extras, then calls loadUrl. loadUrl either loads the URL plainly or turns the JSON into sorted
 * key=value pairs and posts them. The reload button repeats that path, and back handling follows
 * the same rule as the plain detail screen.
 */
package com.veltanix.android.aragon.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.veltanix.android.aragon.R
import app.ui.login.WebViewActivity as BaseWebviewActivity
import kotlinx.android.synthetic.main.activity_webview.*
import org.apache.http.util.EncodingUtils
import org.json.JSONObject
import java.util.TreeMap

class DetailWebviewPostActivity : BaseWebviewActivity() {

    private var urlDestination : String = ""
    private var urlPostData : String = ""
    /**
     * Rebuilt on each POST load; the TreeMap keeps keys in ascending order, so the body order does
     * not depend on the JSON key order.
     */
    private var dataArray : TreeMap<String, String>? = null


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

        swipeRefreshLayout.setOnRefreshListener(this)
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary)

        swipeRefreshLayout.isEnabled = false

        this.setJavaScriptReceiver(JsBridge(this))

        intent.extras?.let {
            urlDestination = it.getString("url_destination").toString()
            // A missing post-data extra becomes empty, which makes loadUrl do a plain load instead
            // of a POST.
            urlPostData = it.getString("url_post_data") ?: ""
        }

        setupWebView()

        loadUrl()

        btn_reload.setOnClickListener {
            firstPageLoad = true
            if (uiHelper.isNetworkAvailable()) {
                progress_circular_dim.visibility = View.VISIBLE
                webview.visibility = View.VISIBLE
                if (isPageLoading) {
                    webview.reload()
                } else {
                    setupWebView()
                    loadUrl()
                }
            } else {
                uiHelper.showSnackbar(root_layout, getString(R.string.no_connection))
                hideWebView(true)
            }
        }

    }

    private fun loadUrl() {
        if (uiHelper.isNetworkAvailable()) {
            hideErrorView()

            // Any exception here, such as malformed JSON, is caught below and shows the error
            // state instead of loading anything.
            if (urlPostData.length != 0) {
                try {
                    val postParams = StringBuilder()
                    dataArray = TreeMap<String, String>()
                    val jsonObj = JSONObject(urlPostData)

                    val iter = jsonObj.keys()
                    while (iter.hasNext()) {
                        val key = iter.next()
                        val value = jsonObj.getString(key)

                        dataArray?.put(key, value)
                    }

                    // Sorted key/value pairs joined as a form body
                    val postDataSize  = dataArray?.size!!
                    // The key and value arrays come from the same sorted map, so index i pairs
                    // them, and every pair ends with '&'; for example {"b":"2","a":"1"} gives
                    // a=1&b=2&.
                    for (i in 0 until postDataSize)
                        postParams.append(dataArray?.keys?.toTypedArray()?.get(i).toString() + "=" + dataArray?.values?.toTypedArray()?.get(i)+"&")

                    webview.postUrl(urlDestination, EncodingUtils.getBytes(postParams.toString(),"BASE64"))

                } catch (e : Exception) { hideWebView(true) }
            } else {
                webview.loadUrl(urlDestination)
            }
        } else {
            hideWebView(true)
        }
    }

    override fun onRefresh() {
        webview.reload()
    }

    override fun onBackPressed() {
        // Same back rule as the plain detail screen: history navigation under the base URL outside
        // /book/, and a confirmation dialog elsewhere.
        if (!webview.url.toString().contains("/book/") && webview.url.toString().startsWith(prefs.getString("base_url_webview"))) {
            if (webview.canGoBack()) {
                webview.goBack()
            } else {
                finish()
            }
        } else {
            val builder: AlertDialog.Builder = AlertDialog.Builder(this)
            builder.setMessage("Kembali ke menu awal?")
            builder.setCancelable(true)
            builder.setPositiveButton("Ya") { _, _ ->
                finish()
            }
            builder.setNegativeButton("Tidak") {
                    dialog, _ -> dialog.cancel()
            }
            val dialog: AlertDialog = builder.create()
            dialog.show()
        }
    }
}
