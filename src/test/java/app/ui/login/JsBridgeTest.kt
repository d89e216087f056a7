/*
 * Robolectric tests that call a detail page's JavaScript bridge object directly and check what
 * each call does: user data, started screens and intents, location, permissions, messages, logout,
 * phone sign-in, file picking, scan results and full-screen video. Started intents are popped from
 * the application's queue, so each test reads them in the order the bridge started them.
 */
package app.ui.login

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Environment
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.appcompat.app.AlertDialog
import app.device.secure.PrefsWriter
import com.google.firebase.auth.FirebaseAuth
import com.veltanix.android.aragon.AppTest
import com.veltanix.android.aragon.R
import com.veltanix.android.aragon.ui.DetailWebviewActivity
import com.veltanix.android.aragon.ui.DetailWebviewPostActivity
import com.veltanix.android.aragon.ui.about.ChangelogActivity
import com.veltanix.android.aragon.ui.about.LisensiActivity
import com.veltanix.android.aragon.ui.about.notification.NotificationActivity
import com.veltanix.android.aragon.ui.auth.VerifyPhoneActivity
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The page's calls to JSReceiver, on a detail page. */
class JsBridgeTest : AppTest() {
    /**
     * Both are replaced on every open, so a test that opens twice talks to the second page from
     * then on.
     */
    private lateinit var page: DetailWebviewActivity
    private lateinit var bridge: WebViewActivity.JsBridge
    private val web get() = page.findViewById<WebView>(R.id.webview)

    private fun open() {
        // setup runs the activity through create, start and resume, so the webview and its bridge
        // exist when the test continues.
        page = Robolectric.buildActivity(DetailWebviewActivity::class.java,
            Intent().putExtra("url_destination", "https://web.example/")).setup().get()
        // The bridge is taken from the interfaces registered on the shadow WebView, so the calls
        // skip JavaScript entirely.
        bridge = shadowOf(web).getJavascriptInterface("JSReceiver") as WebViewActivity.JsBridge
    }

    private fun started() = nextStarted().component!!.className

    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog

    /** Calls the bridge as the WebView does, from a thread of its own. */
    private fun fromPage(call: () -> Unit) {
        var error: Throwable? = null
        // Joining waits for the call to finish. A throw on that thread would otherwise never fail
        // the test, so it is kept and rethrown here.
        Thread { try { call() } catch (e: Throwable) { error = e } }.apply { start(); join() }
        error?.let { throw it }
        // Idling afterwards runs whatever the call posted to the main looper before the test
        // checks the views.
        idle()
    }

    @Test
    fun theUserAndDetailPagesReachThePage() {
        // The preferences are written before open, and base_url_webview must match the started
        // page for user data to be handed out.
        prefs.putString("name", "Budi")
        prefs.putString("email", "budi@mail.example")
        prefs.putString("no_telepon", "+628123456789")
        prefs.putString("token_login", "login-token")
        prefs.putString("base_url_webview", "https://web.example/")
        open()
        // Starting the base address counts as the app's own page, so getInfoUser returns the
        // stored name, email, phone and token under username, email, no_telp and token.
        shadowOf(web).webViewClient.onPageStarted(web, "https://web.example/", null)
        val user = JSONObject(bridge.getInfoUser())
        assertEquals("Budi", user.getString("username"))
        assertEquals("budi@mail.example", user.getString("email"))
        assertEquals("+628123456789", user.getString("no_telp"))
        assertEquals("login-token", user.getString("token"))
        // Once a page at another address starts, the same call yields an empty JSON object.
        shadowOf(web).webViewClient.onPageStarted(web, "https://other.example/", null)
        assertEquals("{}", bridge.getInfoUser())
        bridge.openWebview("https://web.example/detail")
        assertEquals("https://web.example/detail", nextStarted().getStringExtra("url_destination"))
        // The post data string reaches DetailWebviewPostActivity unchanged, under url_post_data.
        bridge.openWebviewPost("https://pay.example/form", "{\"a\":\"1\"}")
        val post = nextStarted()
        assertEquals(DetailWebviewPostActivity::class.java.name, post.component!!.className)
        assertEquals("{\"a\":\"1\"}", post.getStringExtra("url_post_data"))
    }

    @Test
    fun intentsOpenMailStoreAndTheAppsScreens() {
        open()
        // Feedback is wrapped in a chooser; the mail intent sits in EXTRA_INTENT with a mailto
        // address and the email_subject text followed by a suffix.
        bridge.intentTo("feedback")
        val chooser = nextStarted()
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val mail = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("mailto:support@mail.example", mail.dataString)
        assertEquals(app.getString(R.string.email_subject) + " 2.0.10", mail.getStringExtra(Intent.EXTRA_SUBJECT))
        bridge.intentTo("lisensi")
        assertEquals(LisensiActivity::class.java.name, started())
        bridge.intentTo("notification")
        assertEquals(NotificationActivity::class.java.name, started())
        bridge.intentTo("changelog")
        assertEquals(ChangelogActivity::class.java.name, started())
        bridge.openPlaystore("com.example.app")
        assertEquals("market://details?id=com.example.app", nextStarted().dataString)
        // Only the URI's ending is checked, so the scheme and host in front of it may vary.
        bridge.intentToTiketux()
        assertTrue(nextStarted().dataString!!.endsWith("details?id=com.veltanix.android.tiketux"))
    }

    @Test
    fun theLocationComesFromTheStoreOrTheDevice() {
        // Both providers are off and no location permission is granted, so the first read finds
        // nothing and returns an empty string.
        val locations = shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false)
        open()
        assertEquals("", bridge.getCurrentLocation())
        // activeGPS is expected to raise a settings resolution request with request code 1000.
        bridge.activeGPS()
        idle()
        assertEquals(1000, shadowOf(page).lastIntentSenderRequest.requestCode)

        // With the permissions granted and a last-known network fix of -6.2, 106.8, the bridge
        // returns both values as JSON strings and stores the latitude in preferences.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
        locations.setLastKnownLocation(LocationManager.NETWORK_PROVIDER,
            Location(LocationManager.NETWORK_PROVIDER).apply { latitude = -6.2; longitude = 106.8 })
        assertEquals("{\"latitude\":\"-6.2\",\"longitude\":\"106.8\"}", bridge.getCurrentLocation())
        assertEquals("-6.2", prefs.getString("latitude"))
        // The read also registers for updates, and one simulated fix later the listener is gone,
        // so the registration ends after the first update.
        assertTrue(locations.locationUpdateListeners.isNotEmpty())
        locations.simulateLocation(Location(LocationManager.NETWORK_PROVIDER).apply { latitude = -6.3; longitude = 106.9 })
        idle()
        assertTrue(locations.locationUpdateListeners.isEmpty())
    }

    @Test
    fun permissionsAreAskedForAndReported() {
        open()
        assertFalse(bridge.isCameraPermissionActive())
        // The request codes are 1 for the camera, 2 for location and 3 for storage, where only
        // WRITE_EXTERNAL_STORAGE is asked for.
        bridge.reqPermissionCamera()
        assertEquals(1, shadowOf(page).lastRequestedPermission.requestCode)
        bridge.reqPermissionLocation()
        assertEquals(2, shadowOf(page).lastRequestedPermission.requestCode)
        bridge.reqPermissionStorage()
        assertArrayEquals(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), shadowOf(page).lastRequestedPermission.requestedPermissions)
        assertEquals(3, shadowOf(page).lastRequestedPermission.requestCode)
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        assertTrue(bridge.isCameraPermissionActive() && bridge.isLocationPermissionActive() && bridge.isStoragePermissionActive())
    }

    @Test
    fun theOverlayAndMessagesShow() {
        open()
        // The overlay calls come from another thread, as the page's would, and must still change
        // rl_dim_progress.
        fromPage { bridge.loadingVisible() }
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.rl_dim_progress).visibility)
        fromPage { bridge.loadingHide() }
        assertEquals(View.GONE, page.findViewById<View>(R.id.rl_dim_progress).visibility)
        // The remaining calls run on the test thread and show a snackbar, a toast and a dialog
        // that carry the given texts.
        bridge.showLongSnackbar("Tersimpan")
        assertTrue(shownTexts(page).contains("Tersimpan"))
        bridge.showShortToast("Halo")
        assertEquals("Halo", ShadowToast.getTextOfLatestToast())
        bridge.showSimpleDialog("Judul", "Isi pesan")
        assertEquals("Isi pesan", dialog().findViewById<android.widget.TextView>(android.R.id.message)!!.text)
        bridge.backToHome()
        assertTrue(page.isFinishing)
    }

    @Test
    fun logoutClearsTheSessionAfterYes() {
        // Both stores hold session values first, so the clearing can be seen in each.
        prefs.putString("token_login", "login-token")
        prefs.putString("name", "Budi")
        PrefsWriter(app).putString("flutter.name", "Budi")
        open()
        bridge.logout()
        // Logout asks first; the positive button confirms it, and idle runs the pending
        // main-looper work.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // Cleared SecurePrefs values read back as empty. The mirrored flutter.name key must hold
        // an empty string rather than be removed, since a null would fail the check.
        assertEquals("", prefs.getString("token_login"))
        assertEquals("", prefs.getString("name"))
        assertEquals("", app.getSharedPreferences("FlutterSharedPreferences", 0).getString("flutter.name", null))
        assertEquals(VerifyPhoneActivity::class.java.name, started())
    }

    @Test
    fun thePageSignsInWithTheCodeThatWasSent() {
        // getSentCode reads back the code sent to a number, so the test can enter the right one.
        val auth = FirebaseAuth.getInstance()
        open()
        bridge.verifyAuth("+628133333333")
        idle()
        // A wrong code shows a snackbar naming FirebaseAuthInvalidCredentialsException.
        bridge.setOtpCredential("wrong")
        assertTrue(shownTexts(page).any { it.contains("FirebaseAuthInvalidCredentialsException") })
        // Without this wait the success message would not yet be on screen when shownTexts looks.
        afterMessages()
        bridge.setOtpCredential(auth.getSentCode("+628133333333")!!)
        assertTrue(shownTexts(page).any { it.startsWith("signInWithCredential:success") })
        // resendOtp must produce a different code, and only that new code is then used to sign in.
        val first = auth.getSentCode("+628133333333")
        bridge.resendOtp("+628133333333")
        idle()
        assertTrue(auth.getSentCode("+628133333333") != first)
        afterMessages()
        bridge.setOtpCredential(auth.getSentCode("+628133333333")!!)
        assertTrue(shownTexts(page).any { it.startsWith("signInWithCredential:success") })

        // A second page that never called verifyAuth can still resend to a new number after
        // signInFirebase.
        open()
        bridge.signInFirebase()
        bridge.resendOtp("+628144444444")
        idle()
        assertTrue(auth.getSentCode("+628144444444") != null)
    }

    @Test
    fun aPickedImageReachesThePageAndIsSaved() {
        // Storage permission is granted so that the picked image can also be saved.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        open()
        var picked: Array<Uri>? = null
        // The parameters ask for one image without capture; the page answers by starting a picker
        // for a result with request code 100.
        shadowOf(web).webChromeClient.onShowFileChooser(web, { picked = it }, object : WebChromeClient.FileChooserParams() {
            override fun getMode() = MODE_OPEN
            override fun getAcceptTypes() = arrayOf("image/*")
            override fun isCaptureEnabled() = false
            override fun getTitle() = null
            override fun getFilenameHint() = null
            override fun createIntent() = Intent(Intent.ACTION_GET_CONTENT)
        })
        val chooser = shadowOf(page).nextStartedActivityForResult
        assertEquals(100, chooser.requestCode)
        val image = File(app.cacheDir, "photo.png")
        image.outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // Returning RESULT_OK with the file's URI hands exactly that URI to the page's callback
        // and writes a non-empty Image- file under the aragon folder of external storage.
        shadowOf(page).callOnActivityResult(100, Activity.RESULT_OK, Intent().setData(Uri.fromFile(image)))
        assertEquals(Uri.fromFile(image), picked!!.single())
        val saved = File(Environment.getExternalStorageDirectory(), "aragon").listFiles()!!
        assertTrue(saved.any { it.name.startsWith("Image-") && it.length() > 0 })
    }

    @Test
    fun aScanResultAndFullScreenVideoReachThePage() {
        open()
        // Request code 51 with a result extra becomes a receiverScan call evaluated in the
        // webview, with the text quoted as a JavaScript string.
        shadowOf(page).callOnActivityResult(51, Activity.RESULT_OK, Intent().putExtra("result", "TIKET-123"))
        assertEquals("javascript: receiverScan(\"TIKET-123\")", shadowOf(web).lastEvaluatedJavascript)
        val video = View(page)
        var hidden = false
        val chrome = shadowOf(web).webChromeClient
        // A full-screen view is attached to the window's decor view; hiding it detaches the view
        // and invokes the callback passed with it.
        chrome.onShowCustomView(video) { hidden = true }
        assertEquals(page.window.decorView, video.parent)
        chrome.onHideCustomView()
        assertTrue(hidden && video.parent == null)
    }
}
