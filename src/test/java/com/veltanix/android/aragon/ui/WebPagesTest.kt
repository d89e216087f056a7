/*
 * Exercises the web-view screens: the landing page, link routing in the WebViewClient, the offline
 * error view, the back-press confirmation and the POST detail page. The landing page loads
 * base_url_webview and fetches the whitelist from the backend. Checks go through ShadowWebView's
 * last loaded URL and Robolectric's record of started activities. Preferences are set before each
 * activity is built, because its setup reads them. A custom shadow captures postUrl for the POST
 * page test.
 */
package com.veltanix.android.aragon.ui

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.veltanix.android.aragon.AppTest
import com.veltanix.android.aragon.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowWebView

class WebPagesTest : AppTest() {

    private fun web(activity: Activity) = activity.findViewById<WebView>(R.id.webview)

    /**
     * Builds DetailWebviewActivity with url_destination as its only extra and runs it through
     * create, start and resume.
     */
    private fun detail(url: String) = Robolectric.buildActivity(DetailWebviewActivity::class.java,
        Intent().putExtra("url_destination", url)).setup().get()

    @Test
    fun theLandingPageLoadsTheWebAppTokenAndWhitelist() {
        val backend = startBackend()
        // The backend serves this list at GET /whitelist_url, and the test waits until the app has
        // stored it as a JSON array string.
        backend.whitelist += "maps.example"
        prefs.putString("base_url_webview", "https://web.example/")
        prefs.putString("token_login", "login-token")
        val landing = Robolectric.buildActivity(LandingWebviewActivity::class.java).setup().get()
        val web = web(landing)
        assertEquals("https://web.example/", shadowOf(web).lastLoadedUrl)
        waitUntil { prefs.getString("whitelist_url") == "[\"maps.example\"]" }
        // Starting a page under base_url_webview should inject the stored login token as a
        // javascript: URL. Starting a page on another host, checked below, leaves the last loaded
        // URL as it was.
        shadowOf(web).webViewClient.onPageStarted(web, "https://web.example/", null)
        assertEquals("javascript:localStorage.setItem('customer_token', 'login-token');", shadowOf(web).lastLoadedUrl)
        web.loadUrl("https://other.example/")
        shadowOf(web).webViewClient.onPageStarted(web, "https://other.example/", null)
        assertEquals("https://other.example/", shadowOf(web).lastLoadedUrl)
    }

    @Test
    fun whitelistedAndPlainHttpLinksOpenOutside() {
        prefs.putString("whitelist_url", "[\"maps.example\"]")
        val web = web(detail("https://web.example/a"))
        val client = shadowOf(web).webViewClient
        // The return value goes unchecked here; the whitelisted host is expected to be handed to
        // an outside activity with the URL as data.
        client.shouldOverrideUrlLoading(web, "https://maps.example/place")
        assertEquals("https://maps.example/place", nextStarted().dataString)
        // Plain http links are also claimed and sent outside although they are not whitelisted. An
        // https link off the list stays in the WebView and starts nothing.
        assertTrue(client.shouldOverrideUrlLoading(web, "http://plain.example/"))
        assertEquals("http://plain.example/", nextStarted().dataString)
        assertFalse(client.shouldOverrideUrlLoading(web, "https://web.example/b"))
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun offlineShowsTheErrorViewAndReloadRecovers() {
        startBackend()
        prefs.putString("base_url_webview", "https://web.example/")
        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Captured before going offline so the same network info can be restored for the reload.
        val network = connectivity.activeNetworkInfo
        offline()
        val landing = Robolectric.buildActivity(LandingWebviewActivity::class.java).setup().get()
        assertEquals(View.VISIBLE, landing.findViewById<View>(R.id.rlError).visibility)
        assertTrue(shownTexts(landing).contains(app.getString(R.string.no_connection)))
        shadowOf(connectivity).setActiveNetworkInfo(network)
        // The reload is expected to recheck connectivity, hide rlError and load base_url_webview
        // again.
        landing.findViewById<Button>(R.id.btn_reload).performClick()
        assertEquals(View.GONE, landing.findViewById<View>(R.id.rlError).visibility)
        assertEquals("https://web.example/", shadowOf(web(landing)).lastLoadedUrl)
    }

    @Test
    fun backOutsideTheWebAppAsksBeforeLeaving() {
        prefs.putString("base_url_webview", "https://web.example/")
        // The pay.example host is outside base_url_webview, which is what makes back ask for
        // confirmation instead of simply going back.
        val page = detail("https://pay.example/checkout")
        assertEquals("https://pay.example/checkout", shadowOf(web(page)).lastLoadedUrl)
        page.onBackPressed()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Kembali ke menu awal?", dialog.findViewById<TextView>(android.R.id.message)!!.text)
        assertFalse(page.isFinishing)
        // The page finishes only after the positive button is clicked and the looper is drained.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(page.isFinishing)
    }

    @Test
    @Config(shadows = [PostRecorder::class])
    fun aPostPageSendsTheSortedFormFields() {
        Robolectric.buildActivity(DetailWebviewPostActivity::class.java, Intent()
            .putExtra("url_destination", "https://pay.example/form")
            .putExtra("url_post_data", "{\"order\":\"7\",\"amount\":\"5000\"}")).setup()
        // The JSON fields are expected as key=value pairs sorted by key, each followed by &, so
        // order 7 and amount 5000 give amount=5000&order=7&.
        assertEquals("https://pay.example/form" to "amount=5000&order=7&", PostRecorder.posted)
        // Without url_post_data, the same activity falls back to an ordinary load of the
        // destination.
        val plain = Robolectric.buildActivity(DetailWebviewPostActivity::class.java,
            Intent().putExtra("url_destination", "https://pay.example/status")).setup().get()
        assertEquals("https://pay.example/status", shadowOf(web(plain)).lastLoadedUrl)
    }

    /** Records what a WebView posts, which Robolectric's WebView drops. */
    @Implements(WebView::class)
    class PostRecorder : ShadowWebView() {
        @Implementation
        protected fun postUrl(url: String, postData: ByteArray) {
            // Keeps only the latest post, with the body decoded as UTF-8 by Kotlin's
            // String(ByteArray).
            posted = url to String(postData)
        }

        companion object {
            /**
             * Held in the companion so the test can read it without a reference to the shadow
             * instance.
             */
            var posted: Pair<String, String>? = null
        }
    }
}
