/*
 * Hosts a web app in a WebView and connects its pages to native Android features. setupWebView
 * installs a chrome client for the file chooser (camera or gallery) and fullscreen video, a page
 * client for the progress overlay, the error view, login-token injection on the web app's own
 * origin and routing of links to outside apps, and a JavaScript object named JSReceiver backed by
 * JsBridge. Results from the chooser, the location-settings dialog and the scan screen come back
 * through onActivityResult, which either answers the pending WebView callback or calls a page
 * function. Location comes from SecurePrefs or is fetched and retried on a 3-second timer whose
 * subscriptions sit in disposables until onDestroy. setupWebView must run after a layout with
 * these view ids is set, and after any setJavaScriptReceiver call, because it registers whatever
 * bridge is held at that moment.
 */
package app.ui.login

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException
import com.google.firebase.auth.PhoneAuthCredential
import com.google.firebase.auth.PhoneAuthOptions
import com.google.firebase.auth.PhoneAuthProvider
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.veltanix.android.aragon.R
import com.veltanix.android.aragon.data.domain.model.DataSend
import com.veltanix.android.aragon.data.domain.model.User
import com.veltanix.android.aragon.ui.DetailWebviewActivity
import com.veltanix.android.aragon.ui.DetailWebviewPostActivity
import com.veltanix.android.aragon.ui.about.ChangelogActivity
import com.veltanix.android.aragon.ui.about.LisensiActivity
import com.veltanix.android.aragon.ui.about.notification.NotificationActivity
import com.veltanix.android.aragon.ui.auth.VerifyPhoneActivity
import app.device.LocationService
import app.device.PermissionChecker
import app.device.UiHelper
import app.device.secure.PrefsWriter
import app.device.secure.SecurePrefs
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import org.json.JSONObject
import org.koin.android.ext.android.inject
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * Implements the Google API client callbacks and the swipe-refresh listener with empty bodies, so
 * connection events and pull-to-refresh do nothing here unless a subclass overrides them.
 */
open class WebViewActivity : AppCompatActivity(),
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        SwipeRefreshLayout.OnRefreshListener {

    val uiHelper: UiHelper by inject()
    /**
     * Source of the login fields, the whitelist JSON, base_url_webview and the cached coordinates
     * that are read throughout this class; Koin resolves it lazily on first use.
     */
    protected val prefs: SecurePrefs by inject()
    /**
     * Second store, written only by logout, which clears the same four login fields under keys
     * with a flutter. prefix.
     */
    private val flutterPrefs: PrefsWriter by inject()
    private val permissionHelper: PermissionChecker by inject()
    /**
     * Substrings of https URLs that shouldOverrideUrlLoading hands to an outside app; it is filled
     * once in onCreate and stays empty if parsing fails.
     */
    private var whitelist = arrayListOf<String>()
    /**
     * While true, every navigation start hides the error view and makes the WebView visible again.
     */
    protected var firstPageLoad = true
    /**
     * Fullscreen view that WebView hands over for video; it is non-null while attached to the
     * decor view, and onShowCustomView checks this to detect a second request.
     */
    var mCustomView: View? = null
    private var customViewCallback: WebChromeClient.CustomViewCallback? = null
    protected var isPageLoading = false
    /**
     * When true, navigations skip the dim overlay; onPageFinished resets it, so it covers at most
     * the load in progress.
     */
    private var suppressProgress = false
    /**
     * Window flags and orientation from before fullscreen, restored by onHideCustomView.
     */
    private var savedUiVisibility: Int = 0
    private var savedOrientation: Int = 0
    /**
     * Request codes that onActivityResult uses to tell the chooser and scan results apart from the
     * location-settings code 1000.
     */
    private val fileChooserRequestCode = 100
    private val scanRequestCode = 51
    /**
     * file: URI string of the latest camera target; onActivityResult falls back to it when the
     * chooser result carries no data string.
     */
    var mCameraPhotoPath = ""
    /**
     * Camera target file from the latest chooser; onActivityResult decodes it to save a copy.
     */
    private var photoFile : File? = null
    private lateinit var javaScriptReceiver: JsBridge
    /**
     * WebView's pending file-chooser callback; it gets one onReceiveValue (null on cancel) and is
     * then cleared so it is not answered twice.
     */
    private var filePathCallback: ValueCallback<Array<Uri>>? = null;
    private var lastMessage = ""
    private var lastLabel = ""
    private var lastTitle = ""
    private var pendingRequestCode = 0
    private var pendingResultCode = 0
    /**
     * Holds the delayed location retries so onDestroy can cancel any that are still pending.
     */
    private val disposables = CompositeDisposable()
    private lateinit var locationHelper : LocationService
    /**
     * Last coordinates read from LocationService or prefs; 0.0 means no fix yet.
     */
    private var latitude: Double = 0.0
    lateinit var googleApiClient: GoogleApiClient
    private var longitude: Double = 0.0
    lateinit var mAuth: FirebaseAuth
    lateinit var mFirebaseRemoteConfig: FirebaseRemoteConfig
    lateinit var mCallbacks: PhoneAuthProvider.OnVerificationStateChangedCallbacks
    /**
     * When set, resendOtp passes it to force a resend; nothing in this class assigns it.
     */
    var resendToken: PhoneAuthProvider.ForceResendingToken? = null
    /**
     * Starts empty in this class and is read by setOtpCredential to build the credential.
     */
    var mVerificationId = ""
    /**
     * signInFirebase signs in with it when non-null and does nothing otherwise.
     */
    var pendingCredential: PhoneAuthCredential? = null
    // The main-frame page now showing, as onPageStarted last saw it; the bridge reads it
    @Volatile private var pageUrl: String? = null

    /**
     * Creates an empty JPEG file in the public Pictures directory for the camera to write into,
     * named from a yyyyMMdd_HHmmss timestamp.
     */
    private fun createImageFile(): File {

        // Create an image file name
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        val imageFileName = "JPEG_" + timeStamp + "_"
        val storageDir = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_PICTURES)
        // createTempFile inserts random digits between prefix and suffix, so two captures in the
        // same second still get distinct files; it throws IOException if the directory can't be
        // written, which onShowFileChooser catches.
        return File.createTempFile(
            imageFileName, /* prefix */
            ".jpg", /* suffix */
            storageDir      /* directory */
        )
    }

    /**
     * Uses cached coordinates if any; otherwise schedules fetchLocation in 3 seconds on the main
     * thread. Together with fetchLocation this forms a retry loop (no fix, wait 3 s, try again)
     * that ends once a non-zero fix is stored or onDestroy disposes the timer.
     */
    private fun requestLocationDelayed() {
        if (prefs.getString("latitude") != "") {
            // Values were stored by fetchLocation with Double.toString, so "10.5" parses back to
            // 10.5.
            latitude = prefs.getString("latitude").toDouble()
            longitude = prefs.getString("longitude").toDouble()
        } else {
            disposables.add(
                Completable.timer(3, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                    .subscribe {
                        fetchLocation()
                    }
            )
        }
    }

    /**
     * Builds a new LocationService on each call and takes its last fix, keeping the helper's
     * previous values when lastLocation is null. A coordinate of exactly 0.0 counts as no fix:
     * latitude 10.5 with longitude 20.25 is stored, while latitude 10.5 with longitude 0.0
     * schedules another attempt.
     */
    private fun fetchLocation() {
        locationHelper = LocationService(this)
        if (locationHelper.locationEnabled) {
            locationHelper.latitude = locationHelper.lastLocation?.latitude ?: locationHelper.latitude
            latitude = locationHelper.latitude

            locationHelper.longitude = locationHelper.lastLocation?.longitude ?: locationHelper.longitude
            longitude = locationHelper.longitude
            if (latitude == 0.0 || longitude == 0.0) requestLocationDelayed()
            else {
                prefs.putString("latitude", latitude.toString())
                prefs.putString("longitude", longitude.toString())
            }
        } else requestLocationDelayed()
    }

    /**
     * Parses the whitelist_url pref as a JSON array of strings, for example
     * ["pay.example","maps.example"]; onCreate catches any exception this throws.
     */
    private fun getWhitelist(): ArrayList<String> {
        return Gson().fromJson<ArrayList<String>>(prefs.getString("whitelist_url"), object : TypeToken<ArrayList<String>>() {}.type)
    }

    // Pages of the web app itself: base_url_webview's scheme and host
    private fun isWebAppPage(url: String?): Boolean {
        val base = Uri.parse(prefs.getString("base_url_webview"))
        val page = Uri.parse(url ?: "")
        return base.authority != null && page.scheme == base.scheme && page.authority == base.authority
    }

    /**
     * Hides the page and the spinners and shows the error panel only when asked; the swipe layout
     * may be absent from a layout, hence the safe call.
     */
    protected fun hideWebView(showError : Boolean) {
        findViewById<WebView>(R.id.webview).visibility = View.GONE
        findViewById<ProgressBar>(R.id.progress_circular).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.rl_dim_progress).visibility = View.GONE
        if (showError) findViewById<RelativeLayout>(R.id.rlError).visibility = View.VISIBLE
        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing = false
    }

    override fun onRefresh() {}

    override fun onConnected(p0: Bundle?) {}

    override fun onConnectionSuspended(p0: Int) {}

    override fun onConnectionFailed(p0: ConnectionResult) {}

    /**
     * Writes the bitmap as a JPEG at quality 90 into a fixed folder under the external storage
     * root, creating the folder as needed, then has it indexed; without write permission it only
     * shows a toast.
     */
    open fun saveBitmap(imageBitmap: Bitmap, imageName : String) {
        var fos: OutputStream? = null
        val root = Environment.getExternalStorageDirectory().toString()
        if (permissionHelper.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            val myDir = File("$root/aragon")
            if (!myDir.exists()) myDir.mkdirs()
            val fname = "Image-$imageName.jpg"
            val file = File(myDir, fname)
            // An older file with the same name is deleted first, so a repeated name replaces it.
            if (file.exists()) file.delete()
            try {
                file.createNewFile()
                fos = FileOutputStream(file)
                imageBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos)
                fos.flush()
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // Runs even when compress or flush throws, so the stream opened above gets closed.
                fos?.close()
            }
            // Hands the new file to the media scanner so gallery apps can list it; this runs even
            // if the write above failed.
            MediaScannerConnection.scanFile(this, arrayOf(file.toString()),
                arrayOf(file.name), null
            )
        } else Toast.makeText(uiHelper.context, "Storage permission disabled, Photo not saved to local storage", Toast.LENGTH_SHORT).show()
    }

    /**
     * Replaces the bridge object; it only matters before setupWebView, which registers the object
     * held at that time.
     */
    fun setJavaScriptReceiver(receiver: JsBridge) { javaScriptReceiver = receiver }

    /**
     * Wires the bridge and both WebView clients onto R.id.webview; calling it again replaces them.
     */
    fun setupWebView() {
        // Exposes the bridge to page scripts as window.JSReceiver; only methods marked
        // @JavascriptInterface can be called.
        findViewById<WebView>(R.id.webview).addJavascriptInterface(javaScriptReceiver, "JSReceiver")
        findViewById<WebView>(R.id.webview).webChromeClient = object : WebChromeClient() {
            override fun onShowFileChooser(webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>, fileChooserParams: WebChromeClient.FileChooserParams): Boolean {
                // A request still open from before is answered with null before the new callback
                // is stored, so each callback gets exactly one answer.
                if (this@WebViewActivity.filePathCallback != null) this@WebViewActivity.filePathCallback!!.onReceiveValue(null)
                this@WebViewActivity.filePathCallback = filePathCallback
                var takePictureIntent: Intent? = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                // The camera entry is offered only when some app handles ACTION_IMAGE_CAPTURE and
                // the target file could be created; otherwise the chooser lists content pickers
                // alone.
                if (takePictureIntent!!.resolveActivity(packageManager) != null) {
                    // Create the File where the photo should go
                    photoFile = null
                    try {
                        photoFile = createImageFile()
                        takePictureIntent.putExtra("PhotoPath", mCameraPhotoPath)
                    } catch (ex: IOException) {
                        // Error occurred while creating the File
                    }

                    // Continue only if the File was successfully created
                    if (photoFile != null) {
                        mCameraPhotoPath = "file:" + photoFile?.absolutePath
                        // EXTRA_OUTPUT makes the camera write the full image into photoFile, and
                        // onActivityResult reads it back through mCameraPhotoPath when the result
                        // has no data string.
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile))
                    } else takePictureIntent = null
                }
                val contentSelectionIntent = Intent(Intent.ACTION_GET_CONTENT)
                contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE)
                contentSelectionIntent.type = "image/*"
                val intentArray: Array<Intent>
                intentArray = if (takePictureIntent != null) arrayOf(takePictureIntent) else arrayOf()
                val chooserIntent = Intent(Intent.ACTION_CHOOSER)
                chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent)
                chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser")
                // EXTRA_INTENT is the image content picker and EXTRA_INITIAL_INTENTS puts the
                // camera beside it in the same chooser.
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray)
                startActivityForResult(chooserIntent, fileChooserRequestCode)
                // Returning true tells WebView this class owns the callback; it is answered in
                // onActivityResult.
                return true
            }

            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
            }

            // Shows the video view fullscreen over the whole window; a request that arrives while
            // one is already shown closes the current view instead.
            override fun onShowCustomView(view: View, callback: WebChromeClient.CustomViewCallback) {
                if (mCustomView != null) {
                    onHideCustomView()
                    return
                }
                mCustomView = view
                // Saved here and restored in onHideCustomView, so leaving fullscreen gives back
                // the earlier flags and orientation.
                savedUiVisibility = window.decorView.systemUiVisibility
                savedOrientation = requestedOrientation

                customViewCallback = callback;

                (window.decorView as FrameLayout).addView(mCustomView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
                // Lays content out behind the status and navigation bars and hides both in
                // immersive mode, which keeps the bars hidden until the user swipes from an edge.
                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }

            // Detaches the fullscreen view and restores flags and orientation before calling
            // onCustomViewHidden, which lets WebView show the content inline again.
            override fun onHideCustomView() {
                (window.decorView as FrameLayout).removeView(mCustomView)

                mCustomView = null

                window.decorView.systemUiVisibility = savedUiVisibility
                requestedOrientation = savedOrientation
                customViewCallback!!.onCustomViewHidden()
                customViewCallback = null
            }
        }

        findViewById<WebView>(R.id.webview).webViewClient = object : WebViewClient() {
            // Any load error reported here hides the WebView, stops the refresh spinner and shows
            // the error panel.
            override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
                findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing = false
                hideWebView(true)
            }

            // Marks the load as running, shows the overlay unless suppressed, and clears the error
            // panel.
            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                isPageLoading = true
                pageUrl = url
                findViewById<RelativeLayout>(R.id.rlError).visibility = View.GONE
                if (!suppressProgress) findViewById<RelativeLayout>(R.id.rl_dim_progress).visibility = View.VISIBLE
                if (firstPageLoad) {
                    hideErrorView()
                    findViewById<WebView>(R.id.webview).visibility = View.VISIBLE
                }
                // For a logged-in user on a web-app page, copies token_login into the page's
                // localStorage as customer_token and turns off pull-to-refresh; pages on other
                // origins never receive it because isWebAppPage checks scheme and authority.
                if(prefs.getString("token_login").length>0 && isWebAppPage(url)){
                    val js = "localStorage.setItem('customer_token', '${prefs.getString("token_login")}');"
                    findViewById<WebView>(R.id.webview).loadUrl("javascript:${js}")
                    findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isEnabled = false
                }
            }

            // Hides the overlay, allows it again for later loads, and repeats the token write so
            // the document that finished loading also holds it.
            override fun onPageFinished(webView: WebView, url: String) {
                super.onPageFinished(webView, url)
                findViewById<RelativeLayout>(R.id.rl_dim_progress).visibility = View.GONE
                suppressProgress = false
                if(prefs.getString("token_login").length>0 && isWebAppPage(url)){

                    val js = "localStorage.setItem('customer_token', '${prefs.getString("token_login")}');"
                    findViewById<WebView>(R.id.webview).loadUrl("javascript:${js}")
                    findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isEnabled = false
                }
            }

            // Decides where a link opens: true keeps WebView from loading it, false lets WebView
            // load it inline. The overlay and visibility steps repeat those of onPageStarted.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                isPageLoading = true
                Log.e("url", url)
                if(!suppressProgress) findViewById<RelativeLayout>(R.id.rl_dim_progress).visibility = View.VISIBLE
                if (firstPageLoad) {
                    hideErrorView()
                    findViewById<WebView>(R.id.webview).visibility = View.VISIBLE
                }

                if(url.contains("https://")){

                    for (urlWhite in whitelist) {
                        if(url.contains(urlWhite)) {
                            try {
                                val i = Intent(Intent.ACTION_VIEW)
                                i.data = Uri.parse(url)
                                startActivity(i)
                                findViewById<RelativeLayout>(R.id.rl_dim_progress).visibility = View.GONE
                                return true
                            } catch (e: Exception) {
                                e.printStackTrace()
                                findViewById<RelativeLayout>(R.id.rl_dim_progress).visibility = View.GONE
                                uiHelper.showToast("Apps belum terinstall")
                                // When no app can open it, false lets WebView load the link
                                // itself.
                                return false
                            }
                        }
                    }
                }
                else{
                    try{
                        val i = Intent(Intent.ACTION_VIEW)
                        i.data = Uri.parse(url)
                        startActivity(i)
                        findViewById<RelativeLayout>(R.id.rl_dim_progress).visibility = View.GONE
                    } catch (e: Exception) {
                        e.printStackTrace()
                        findViewById<RelativeLayout>(R.id.rl_dim_progress).visibility = View.GONE
                        uiHelper.showToast("Apps belum terinstall")
                    }
                    return true
                }
                // No whitelist entry matched, so WebView loads this https URL itself.
                return false
            }
        }
    }

    /**
     * Clears the error panel, the centre spinner and the refresh spinner, leaving the WebView's
     * own visibility as it is.
     */
    protected fun hideErrorView() {
        findViewById<RelativeLayout>(R.id.rlError).visibility = View.GONE
        findViewById<ProgressBar>(R.id.progress_circular).visibility = View.GONE
        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing = false
    }

    /**
     * Signs in to Firebase Auth with the phone credential and reports the user or the exception in
     * a snackbar on root_layout; the listener is bound to this activity, so it is dropped if the
     * activity stops first.
     */
    fun signInWithCredential(credential: PhoneAuthCredential) {
        mAuth.signInWithCredential(credential).addOnCompleteListener(this) { task ->
            if (task.isSuccessful) {
                val user = task.result?.user
                uiHelper.showSnackbar(findViewById<RelativeLayout>(R.id.root_layout), "signInWithCredential:success : $user")
            } else {
                if (task.exception is FirebaseAuthInvalidCredentialsException) {
                    uiHelper.showSnackbar(findViewById<RelativeLayout>(R.id.root_layout), task.exception.toString())
                } else {
                    uiHelper.showSnackbar(findViewById<RelativeLayout>(R.id.root_layout), task.exception.toString())
                }
            }
        }
    }

    /**
     * Builds and connects a new Google API client, then checks whether the device's location
     * settings meet a high-accuracy request and, if not, asks the user to change them.
     */
    private fun buildGoogleApiClient() {
        if (::googleApiClient.isInitialized) googleApiClient.disconnect()
        googleApiClient = GoogleApiClient.Builder(this)
            .addApi(LocationServices.API)
            .addConnectionCallbacks(this)
            .addOnConnectionFailedListener(this).build()
        googleApiClient.connect()
        val locationRequest = LocationRequest.create()
        // High accuracy with a 30 s interval and a 5 s fastest interval; here these only feed the
        // settings check, and no updates are requested.
        locationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        locationRequest.interval = 30000L
        locationRequest.fastestInterval = 5 * 1000L
        val requests: MutableList<LocationRequest> = ArrayList()
        requests.add(locationRequest)
        val result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient,
            LocationSettingsRequest.Builder()
                .addAllLocationRequests(requests)
                .setAlwaysShow(true)
                .build())
        result.setResultCallback { result1 ->
            val status = result1.status
            // Ask the user to turn location on when the current settings do not satisfy the request
            if (status.statusCode == LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
                try {
                    // The dialog's result comes back to onActivityResult with request code 1000.
                    status.startResolutionForResult(this, 1000)
                } catch (e: IntentSender.SendIntentException) {
                    // The resolution dialog could not be started
                }
            }
        }
    }

    /**
     * Routes results by request code: the file chooser, the location-settings dialog (1000) and
     * the scan screen.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(requestCode == fileChooserRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                if (filePathCallback == null) {
                    return;
                }
                var result: Array<Uri>? = null
                // Gallery picks return a data string; otherwise the camera path is used, for
                // example file:/storage/.../Pictures/JPEG_..._123.jpg.
                if (data?.dataString != null) result = arrayOf(Uri.parse(data.dataString))
                else result = arrayOf(Uri.parse(mCameraPhotoPath))
                // Answers WebView's callback with the chosen URI so the page's file input receives
                // it.
                if (result != null) filePathCallback!!.onReceiveValue(result)
                val uri = data?.data
                // Also saves a copy to device storage: gallery URIs are read through the content
                // resolver, and camera shots are decoded from photoFile.
                if (uri != null) {
                    val bitmap = MediaStore.Images.Media.getBitmap(contentResolver, uri)
                    saveBitmap(bitmap, System.currentTimeMillis().toString())
                } else {
                    //camera
                    if (mCameraPhotoPath.isNotEmpty()) {
                        if (photoFile!!.exists()) {
                            try {
                                val bmOptions = BitmapFactory.Options()
                                val bitmap = BitmapFactory.decodeFile(photoFile!!.absolutePath, bmOptions)
                                saveBitmap(bitmap, System.currentTimeMillis().toString())
                            } catch (e: java.lang.Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                }
                // Cleared so the next chooser starts fresh.
                filePathCallback = null;
            } else {
                // A cancelled chooser still answers with null, so the page's file input can be
                // used again.
                filePathCallback!!.onReceiveValue(null);
                filePathCallback = null;
            }
        } else if (requestCode == 1000) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                val gotLabel = data.getStringExtra("result")
            }
        } else if (requestCode == scanRequestCode && resultCode == Activity.RESULT_OK){
            val result = data?.getStringExtra("result")
            // JSONObject.quote turns the scan text into a JS string literal, escaping quotes and
            // backslashes: a"b becomes "a\"b". A missing extra is passed as the text null.
            findViewById<WebView>(R.id.webview).evaluateJavascript("javascript: receiverScan(${JSONObject.quote(result.toString())})",null)
        }
    }

    /**
     * Creates the default bridge and loads the whitelist; setting the layout and calling
     * setupWebView are left to the caller.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        javaScriptReceiver = JsBridge(this)

        try { whitelist = getWhitelist() } catch (e : Exception) { e.printStackTrace() }
    }

    /**
     * Cancels pending location retries and disconnects the Google API client before the activity
     * is torn down.
     */
    override fun onDestroy() {
        if(!disposables.isDisposed) disposables.dispose()
        if (::googleApiClient.isInitialized) googleApiClient.disconnect()
        super.onDestroy()
    }

    /**
     * Methods that page JS calls through window.JSReceiver. WebView runs them on a background
     * thread rather than the main thread, so the ones that change views go through runOnUiThread
     * or View.post.
     */
    inner class JsBridge(val mContext: Context) {

        private val activity = mContext as Activity

        /**
         * Requests CAMERA only when it isn't granted; both rationale branches make the same
         * request, and the answer arrives in onRequestPermissionsResult with permissionHelper's
         * camera code.
         */
        @JavascriptInterface
        fun reqPermissionCamera () {
            val activity = this@WebViewActivity
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) {
                    ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.CAMERA), permissionHelper.cameraRequestCode)
                } else {
                    ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.CAMERA), permissionHelper.cameraRequestCode)
                }
            } else {
                println("requestCameraPermission() PERMISSION ALREADY GRANTED")
            }
        }

        /**
         * Returns the stored login fields as User JSON only while the current page is on the web
         * app's origin; on any other page it returns an unfilled User, so pages from other origins
         * get none of these values.
         */
        @JavascriptInterface
        fun getInfoUser () = Gson().toJson(User().apply {
            if (!isWebAppPage(pageUrl)) return@apply
            email = prefs.getString("email")
            username = prefs.getString("name")
            no_telp = prefs.getString("no_telepon")
            token = prefs.getString("token_login")
        })

        /**
         * Opens a fixed companion app by package name; getLaunchIntentForPackage gives null when
         * it isn't installed, and then its store page opens in whatever app handles https.
         */
        @JavascriptInterface
        fun intentToTiketux () {
            var i: Intent? = null
            try {
                i = packageManager.getLaunchIntentForPackage("com.veltanix.android.tiketux")
            } catch (e: Exception) {
                e.printStackTrace()
            }
            if (i == null) {
                startActivity(
                    Intent(Intent.ACTION_VIEW)
                        .setData(Uri.parse("https://play.google.com/store/apps/details?id=com.veltanix.android.tiketux")
                        )
                )
            } else startActivity(i)
        }

        /**
         * Maps a keyword to a screen: feedback opens an email chooser with a preset subject, and
         * lisensi, notification and changelog open their activities; any other string does
         * nothing.
         */
        @JavascriptInterface
        fun intentTo (string : String) {
            when(string) {
                "feedback" -> {
                    val emailIntent = Intent(Intent.ACTION_SENDTO).apply {
                        type = "text/plain"
                        data = Uri.parse("mailto:support@mail.example")
                        putExtra(Intent.EXTRA_SUBJECT, resources.getString(R.string.email_subject) + " 2.0.10")
                    }
                    startActivity(
                        Intent.createChooser(
                            emailIntent,
                            resources.getString(R.string.email_chooser)
                        )
                    )
                }
                "lisensi" -> startActivity(Intent(applicationContext, LisensiActivity::class.java))
                "notification" -> startActivity(Intent(applicationContext, NotificationActivity::class.java))
                "changelog" -> startActivity(Intent(applicationContext, ChangelogActivity::class.java))
            }
        }

        /**
         * Posted to the WebView so goBack runs on the main thread: it steps back in history, or
         * calls onBackPressed when there is none.
         */
        @JavascriptInterface
        fun back () {
            findViewById<WebView>(R.id.webview).post { goBack() }
        }

        private fun goBack() {
            val webView = findViewById<WebView>(R.id.webview)
            if (webView.canGoBack()) webView.goBack() else onBackPressed()
        }

        /**
         * Tries the store app through the market: scheme first and falls back to the https store
         * page when no app handles it.
         */
        @JavascriptInterface
        fun openPlaystore (id : String) {
            try {
                startActivity(Intent(Intent.ACTION_VIEW).apply {
                    data = Uri.parse("market://details?id=$id") })
            } catch (anfe: ActivityNotFoundException) {
                startActivity(Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=$id")))
            }
        }

        /**
         * Opens url in a separate DetailWebviewActivity under the url_destination extra rather
         * than in this WebView.
         */
        @JavascriptInterface
        fun openWebview (url : String) = this@WebViewActivity.startActivity(
            Intent(applicationContext, DetailWebviewActivity::class.java)
            .putExtra("url_destination", url))

        /**
         * Starts a fetch, then returns whatever is stored afterwards: with nothing cached it
         * returns an empty string, and once a fix is cached it returns DataSend JSON of the stored
         * latitude and longitude, each defaulting to 0.0.
         */
        @JavascriptInterface
        fun getCurrentLocation () : String {
            fetchLocation()
            return if (prefs.getString("latitude").isNotEmpty()) {
                val data = DataSend(
                    prefs.getStringWithDefault("latitude", "0.0"),
                    prefs.getStringWithDefault("longitude", "0.0")
                )
                Gson().toJson(data)
            } else ""
        }

        /**
         * Runs the location-settings check, which may show the system dialog to turn location on.
         */
        @JavascriptInterface
        fun activeGPS () = this@WebViewActivity.buildGoogleApiClient()

        @JavascriptInterface
        fun isNetworkOn () = uiHelper.isNetworkAvailable()

        /**
         * Permission probes return plain booleans to the page.
         */
        @JavascriptInterface
        fun isCameraPermissionActive () = permissionHelper.hasPermissions(this@WebViewActivity, Manifest.permission.CAMERA)

        @JavascriptInterface
        fun isLocationPermissionActive () = permissionHelper.hasPermissions(this@WebViewActivity, Manifest.permission.ACCESS_FINE_LOCATION)

        @JavascriptInterface
        fun isStoragePermissionActive () = permissionHelper.hasPermissions(this@WebViewActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)

        /**
         * Both overlay toggles switch the dim layer and its spinner together on the main thread.
         */
        @JavascriptInterface
        fun loadingHide () = this@WebViewActivity.runOnUiThread {
            findViewById<RelativeLayout>(R.id.rl_dim_progress).visibility = View.GONE
            findViewById<ProgressBar>(R.id.progress_circular_dim).visibility = View.GONE
        }

        @JavascriptInterface
        fun loadingVisible () = this@WebViewActivity.runOnUiThread {
            findViewById<RelativeLayout>(R.id.rl_dim_progress).visibility = View.VISIBLE
            findViewById<ProgressBar>(R.id.progress_circular_dim).visibility = View.VISIBLE
        }
        /**
         * Shows a cancelable confirmation dialog; the positive button clears the login fields,
         * opens VerifyPhoneActivity and closes the task, and the negative button only dismisses
         * it.
         */
        @JavascriptInterface
        fun logout () {
            val builder = AlertDialog.Builder(this@WebViewActivity)
            builder.setMessage("Apakah anda yakin ingin logout")
            builder.setCancelable(true)
            builder.setPositiveButton("Ya") { _, _ ->
                prefs.putString("token_login", "")
                prefs.putString("name", "")
                prefs.putString("no_telepon", "")
                prefs.putString("email", "")
                // The same four fields are cleared in the second store under flutter.-prefixed
                // keys.
                flutterPrefs.putString("flutter.token_login", "")
                flutterPrefs.putString("flutter.name", "")
                flutterPrefs.putString("flutter.no_telepon", "")
                flutterPrefs.putString("flutter.email", "")
                this@WebViewActivity.startActivity(Intent(applicationContext, VerifyPhoneActivity::class.java))
                // Finishes this activity and those below it in the task, so back can't return to a
                // logged-in page.
                this@WebViewActivity.finishAffinity()
            }
            builder.setNegativeButton("Tidak") { dialogInterface, _ -> dialogInterface.cancel() }
            val dialog = builder.create()
            dialog.show()
        }

        /**
         * Shows the overlay, then starts phone verification again with
         * VerificationCallbacksLogged.
         */
        @JavascriptInterface
        fun resendOtp (phoneNumber : String) {
            this@WebViewActivity.runOnUiThread { findViewById<RelativeLayout>(R.id.rl_dim_progress).visibility = View.VISIBLE }
            mAuth = FirebaseAuth.getInstance()
            mCallbacks = VerificationCallbacksLogged(this@WebViewActivity)
            val options = PhoneAuthOptions.newBuilder(FirebaseAuth.getInstance())
                .setPhoneNumber(phoneNumber) // Phone number to verify
                .setTimeout(60L, TimeUnit.SECONDS) // Timeout duration
                .setActivity(this@WebViewActivity) // Activity (for callback binding)
                .setCallbacks(mCallbacks)
                .apply { resendToken?.let { setForceResendingToken(it) } }
                .build()
            PhoneAuthProvider.verifyPhoneNumber(options)
        }

        /**
         * Like openWebview, but also passes data under url_post_data for
         * DetailWebviewPostActivity.
         */
        @JavascriptInterface
        fun openWebviewPost (url : String, data : String) = this@WebViewActivity.startActivity(
            Intent(applicationContext, DetailWebviewPostActivity::class.java)
                .putExtra("url_destination", url)
                .putExtra("url_post_data", data))

        @JavascriptInterface
        fun showShortSnackbar (text : String) = Snackbar.make(
            findViewById(R.id.root_layout), text, Snackbar.LENGTH_SHORT).show()

        @JavascriptInterface
        fun showLongSnackbar (text : String) =
        uiHelper.showSnackbar(findViewById(R.id.root_layout), text)

        /**
         * Shows a cancelable one-button dialog with a title and message supplied by the page.
         */
        @JavascriptInterface
        fun showSimpleDialog (title : String, message : String) {
            val builder = AlertDialog.Builder(this@WebViewActivity)
            builder.setTitle(title)
            builder.setMessage(message)
            builder.setCancelable(true)
            builder.setPositiveButton("Ok") { dialogInterface, _ -> dialogInterface.cancel() }
            val dialog = builder.create()
            dialog.show()
        }

        @JavascriptInterface
        fun toggleSendLocation (enabled : Boolean, accessToken : String) {

        }

        /**
         * Builds the phone credential from mVerificationId and the typed code, then signs in;
         * mVerificationId must already hold a verification ID, since it starts empty.
         */
        @JavascriptInterface
        fun setOtpCredential (otp : String) = signInWithCredential(PhoneAuthProvider.getCredential(mVerificationId, otp))

        @JavascriptInterface
        fun signInFirebase () { pendingCredential?.let { this@WebViewActivity.signInWithCredential(it) } }

        /**
         * Finishes only this activity, unlike logout.
         */
        @JavascriptInterface
        fun backToHome () = this@WebViewActivity.finish()

        @JavascriptInterface
        fun showLongToast (text : String) = uiHelper.showToast(text)

        /**
         * Requests ACCESS_FINE_LOCATION only when it isn't granted; both branches make the same
         * request with permissionHelper's location code.
         */
        @JavascriptInterface
        fun reqPermissionLocation () {
            val activity = this@WebViewActivity
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), permissionHelper.locationRequestCode)
                } else {
                    ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), permissionHelper.locationRequestCode)
                }
            }
        }

        /**
         * Requests WRITE_EXTERNAL_STORAGE only when it isn't granted; in the rationale case,
         * toasts are shown before and after the request.
         */
        @JavascriptInterface
        fun reqPermissionStorage () {
            val activity = this@WebViewActivity
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    Toast.makeText(activity, "Write permission is needed to create Excel file ", Toast.LENGTH_SHORT).show()
                    ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), permissionHelper.storageRequestCode)
                    Toast.makeText(activity, "REQUEST LOCATION PERMISSION", Toast.LENGTH_LONG).show()
                } else {
                    ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), permissionHelper.storageRequestCode)
                }
            }
        }

        @JavascriptInterface
        fun showShortToast (text : String) = Toast.makeText(uiHelper.context, text, Toast.LENGTH_SHORT).show()

        /**
         * Shows the overlay on the main thread, then starts a first verification with
         * VerificationCallbacks and no resend token, bound to this activity.
         */
        @JavascriptInterface
        fun verifyAuth (phoneNumber: String) {
            this@WebViewActivity.runOnUiThread { findViewById<RelativeLayout>(R.id.rl_dim_progress).visibility = View.VISIBLE }
            mAuth = FirebaseAuth.getInstance()
            mCallbacks = VerificationCallbacks(this@WebViewActivity)
            val options = PhoneAuthOptions.newBuilder(mAuth)
                .setPhoneNumber(phoneNumber) // Phone number to verify
                .setTimeout(60L, TimeUnit.SECONDS) // Timeout duration
                .setActivity(this@WebViewActivity) // Activity (for callback binding)
                .setCallbacks(mCallbacks)
                .build()
            PhoneAuthProvider.verifyPhoneNumber(options)
        }

    }
}
