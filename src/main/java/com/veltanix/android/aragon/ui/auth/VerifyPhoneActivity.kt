/*
 * Loads server URLs, the app version and a force-update flag from Firebase Remote Config, saves
 * them in secure preferences, and starts Firebase phone-number verification when the submit button
 * is tapped. In onCreate the values are first read from whatever config is already active, then
 * refreshed by an asynchronous fetch whose listener saves them again, rebuilds the Koin network
 * module when either API URL changed, and prompts for an update. The submit button calls verify,
 * which normalizes the number and hands it to PhoneAuthProvider with the callbacks object built in
 * onCreate.
 */
package com.veltanix.android.aragon.ui.auth

import android.app.ProgressDialog
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.PhoneAuthOptions
import com.google.firebase.auth.PhoneAuthProvider
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.veltanix.android.aragon.BuildConfig
import com.veltanix.android.aragon.R
import com.veltanix.android.aragon.ui.UpdateActivity
import app.device.UiHelper as Utils
import app.device.secure.SecurePrefs as SharedPreferenceUtils
import app.di.networkModule
import kotlinx.android.synthetic.main.activity_verify_phone.*
import org.koin.android.ext.android.inject
import org.koin.core.context.loadKoinModules
import org.koin.core.context.unloadKoinModules
import java.util.concurrent.TimeUnit

/**
 * The local broadcast receiver is registered in onCreate and unregistered in onDestroy, so each
 * registration has a matching removal over the activity's life.
 */
class VerifyPhoneActivity : AppCompatActivity() {

    /**
     * Injected lazily by Koin, so the first use in onCreate resolves it.
     */
    private val sp: SharedPreferenceUtils by inject()
    val utils: Utils by inject()

    private lateinit var mFirebaseRemoteConfig: FirebaseRemoteConfig
    /**
     * These five fields are filled twice: once in onCreate from the active config, and again if
     * the fetch succeeds.
     */
    private var baseUrlWebview: String = ""
    private var baseUrlApi: String = ""
    private var baseUrlApiWL: String = ""
    private var appVersion: Int = 0
    private var isForceupdate: Int = 0

    /**
     * Public, as are the two fields below, so the callbacks object, which is given this activity,
     * can reach them.
     */
    var pDialog: ProgressDialog? = null
    var mVerificationId: String? = null
    private lateinit var mAuth: FirebaseAuth
    /**
     * Assigned in onCreate before the button listener is set, so verify never sees it
     * uninitialized.
     */
    private lateinit var mCallbacks: PhoneAuthProvider.OnVerificationStateChangedCallbacks
    var resendingToken: PhoneAuthProvider.ForceResendingToken? = null

    private val tokenReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            intent.getStringExtra("token")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_verify_phone)
        // Registered only with the app-local broadcast manager, for the action string
        // "tokenReceiver".
        LocalBroadcastManager.getInstance(this).registerReceiver(
            tokenReceiver,
            IntentFilter("tokenReceiver")
        )
        pDialog = ProgressDialog(this)
        // Get Remote Config instance.
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()

        // Limit how often Remote Config values are fetched.
        val configSettings = FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(100)
                .build()
        // The reads below do not wait for this task or the defaults task, so they return the
        // values active at that moment.
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings)

        // Set default Remote Config parameter values.
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.default_config)
        baseUrlWebview = mFirebaseRemoteConfig.getString("base_url_webview_android")
        // getLong is narrowed to Int with toInt, so only the low 32 bits are kept.
        appVersion = mFirebaseRemoteConfig.getLong("version_app").toInt()
        baseUrlApi = mFirebaseRemoteConfig.getString("base_url_api")
        baseUrlApiWL = mFirebaseRemoteConfig.getString("base_url_api_wl")
        isForceupdate = mFirebaseRemoteConfig.getLong("is_force_update").toInt()
        // The webview URL is saved straight away, so a value is stored even if the later fetch
        // fails.
        sp.putString("base_url_webview", baseUrlWebview)
        if (BuildConfig.DEBUG)
            Log.d("baseurlWebview1", baseUrlWebview)

        // The listener is tied to this activity, so the Tasks API removes it when the activity
        // stops.
        mFirebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(this, OnCompleteListener { task ->
                    if (task.isSuccessful) {
                        // result is true only when the fetch activated new values.
                        val updated = task.result
                        if (BuildConfig.DEBUG)
                            Log.d("Tag", "Config params updated: $updated")
                        baseUrlWebview = mFirebaseRemoteConfig.getString("base_url_webview_android")
                        appVersion = mFirebaseRemoteConfig.getLong("version_app").toInt()
                        baseUrlApi = mFirebaseRemoteConfig.getString("base_url_api")
                        baseUrlApiWL = mFirebaseRemoteConfig.getString("base_url_api_wl")
                        isForceupdate = mFirebaseRemoteConfig.getLong("is_force_update").toInt()
                        sp.putString("base_url_webview", baseUrlWebview)
                        // Only a change in either API URL triggers a rebuild; the webview URL is
                        // always overwritten without one.
                        if(sp.getString("base_url_api") != baseUrlApi || sp.getString("base_url_api_wl") != baseUrlApiWL){
                            sp.putString("base_url_api", baseUrlApi)
                            sp.putString("base_url_api_wl", baseUrlApiWL)
                            // Rebuild the network dependencies with the new base URLs
                            unloadKoinModules(networkModule)
                            loadKoinModules(networkModule)
                        }

                        // Only a remote version above 15 prompts an update: 16 does, 15 does not.
                        // A flag of 1 opens UpdateActivity; any other value shows the dialog
                        // instead.
                        if (appVersion > 15) {
                            if(isForceupdate == 1){
                                val intent = Intent(applicationContext, UpdateActivity::class.java)
                                // This activity is not finished, so it stays on the back stack.
                                startActivity(intent)
                            }else{
                                val builder = AlertDialog.Builder(this)
                                builder.setTitle("Update baru tersedia")
                                builder.setMessage("Apakah anda ingin mengupdate Aplikasi ke versi yang baru?")
                                // Being cancelable, the dialog can be dismissed with back, as well
                                // as with either button.
                                builder.setCancelable(true)

                                builder.setPositiveButton(
                                    "Ok"
                                ) { dialog, id -> openPlayStore(dialog, id) }

                                builder.setNegativeButton(
                                    "Batal"
                                ) { dialog, id -> cancelDialog(dialog, id) }
                                builder.create().show()
                            }
                        }

                        if (sp.getString("token_login").length > 0) {
                        }

                    } else {
                        // On failure the fields keep the values read earlier in onCreate.
                        if (BuildConfig.DEBUG)
                            Log.d("Tag", "Config params failed")
                        if (sp.getString("token_login").length > 0) {
                        }
                    }
                })

        mAuth = FirebaseAuth.getInstance()
        mCallbacks = VerifyPhoneCallbacks(this)
        // The button is wired last, after mAuth and mCallbacks are set.
        btn_submit.setOnClickListener { view -> verify(view) }
    }

    override fun onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(tokenReceiver)
        super.onDestroy()
    }

    private fun verify(v: View) {
        if (this.utils.isNetworkAvailable()) {
            // Only an empty field is rejected; whitespace counts as input.
            if(phone.text.toString().length > 0){
                var phonestr = phone.text.toString()

                // The length check above makes substring(0, 1) safe. A leading 0 becomes +62:
                // "0812345" turns into "+62812345", while "+62812" is sent as typed.
                var firstChar = phone.text.toString().substring(0, 1)
                if(firstChar.equals("0")){
                    phonestr = "+62"+ phone.text.toString().substring(1)
                }
                // The progress dialog is shown before the asynchronous verification starts.
                pDialog?.setMessage("Load Data ...")
                pDialog?.setCanceledOnTouchOutside(false)
                pDialog?.show()
                // After the 60-second timeout Firebase stops waiting for automatic code retrieval;
                // setActivity ties the callbacks to this activity's lifecycle.
                val options = PhoneAuthOptions.newBuilder(mAuth)
                    .setPhoneNumber(phonestr)  // Phone number to verify
                    .setTimeout(60L, TimeUnit.SECONDS)  // Timeout duration
                    .setActivity(this)  // Activity (for callback binding)
                    .setCallbacks(mCallbacks)  // OnVerificationStateChangedCallbacks
                    .build()
                PhoneAuthProvider.verifyPhoneNumber(options)

            }else{
                utils.showSnackbar(
                    root_view,
                    "No telepon belum diisi."
                )
            }


        } else {
            // With no connection only a snackbar is shown and Firebase is never called.
            utils.showSnackbar(root_view, getString(R.string.no_connection))
        }
    }

    //open my application in playstore
    private fun openPlayStore(dialog: DialogInterface, id:Int) {
        // The dialog is closed before leaving the app, so it is gone on return.
        dialog.cancel()
        val appPackageName = packageName
        // The market scheme opens the store app; if no app handles it, an
        // ActivityNotFoundException is thrown and the web store page is opened instead.
        try {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=$appPackageName")
                )
            )
        } catch (ex: ActivityNotFoundException) {
            // This fallback call is outside the try, so a failure here is not caught.
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")
                )
            )
        }

    }

    //cancel dialog
    private fun cancelDialog(dialog: DialogInterface, id:Int ) {
        // Either button closes the dialog through cancel.
        dialog.cancel()
    }
}
