/*
 * Walks through phone sign-in. VerifyPhoneActivity validates a number and asks for a code, and
 * VerifyOtpActivity checks the code against the one recorded by FirebaseAuth. The backend's
 * verify_token answer then leads to registration when the account has no name, or to the landing
 * page when it does. FirebaseAuth and Remote Config are process-wide instances, so the update test
 * restores the values it changes. otpScreen builds the OTP screen without the phone screen by
 * requesting a code itself.
 */
package com.veltanix.android.aragon.ui.auth

import android.content.DialogInterface
import android.content.Intent
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import backend.BackendServer
import com.google.android.material.textfield.TextInputEditText
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.PhoneAuthOptions
import com.google.firebase.auth.PhoneAuthProvider
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.veltanix.android.aragon.AppTest
import com.veltanix.android.aragon.R
import com.veltanix.android.aragon.ui.LandingWebviewActivity
import com.veltanix.android.aragon.ui.UpdateActivity
import com.veltanix.android.aragon.ui.auth.otp.VerifyOtpActivity
import com.veltanix.android.aragon.ui.auth.registration.RegistrationActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import java.time.Duration

class SignInTest : AppTest() {
    private val auth = FirebaseAuth.getInstance()
    private val config = FirebaseRemoteConfig.getInstance()

    /**
     * Each call builds a new phone screen and drains the looper, so its start-up work has run
     * before the test inspects it.
     */
    private fun phoneScreen() = Robolectric.buildActivity(VerifyPhoneActivity::class.java).setup().get().also { idle() }

    private fun submitPhone(screen: VerifyPhoneActivity, number: String) {
        screen.findViewById<TextInputEditText>(R.id.phone).setText(number)
        screen.findViewById<Button>(R.id.btn_submit).performClick()
        idle()
    }

    /** The OTP screen as VerifyPhoneActivity opens it for this number. */
    private fun otpScreen(number: String): VerifyOtpActivity {
        var intent: Intent? = null
        PhoneAuthProvider.verifyPhoneNumber(PhoneAuthOptions.newBuilder(auth).setPhoneNumber(number)
            .setCallbacks(object : PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                override fun onVerificationCompleted(credential: com.google.firebase.auth.PhoneAuthCredential) {}
                override fun onVerificationFailed(e: com.google.firebase.FirebaseException) {}
                override fun onCodeSent(id: String, token: PhoneAuthProvider.ForceResendingToken) {
                    // Mirrors the extras the app sends. The phone is in local form, so
                    // +628111111111 becomes 08111111111 by dropping the first three characters and
                    // prefixing 0, and the verification id and resend token go alongside.
                    intent = Intent(app, VerifyOtpActivity::class.java).putExtra("phone", "0" + number.substring(3))
                        .putExtra("verification_id", id).putExtra("resend_token", token)
                }
            }).build())
        // The callback is drained through the main looper before the intent is used; if onCodeSent
        // never ran, the intent is still null.
        idle()
        return Robolectric.buildActivity(VerifyOtpActivity::class.java, intent).setup().get()
    }

    private fun submitCode(screen: VerifyOtpActivity, code: String?) {
        screen.findViewById<EditText>(R.id.txt_pin_entry).setText(code)
        screen.findViewById<Button>(R.id.btn_submit).performClick()
        idle()
    }

    @Test
    fun aNewNumberIsVerifiedAndGoesOnToRegistration() {
        val backend = startBackend()
        // The remote source in use points elsewhere until Remote Config gives the backend's URL.
        prefs.putString("base_url_api", "http://127.0.0.1:9/")
        // Resolving it now makes Koin create it while base_url_api still names port 9. The later
        // calls then reach the backend only if the app picks up the URL that Remote Config
        // supplies afterwards.
        org.koin.core.context.KoinContextHandler.get().get<com.veltanix.android.aragon.data.remote.AppRemoteSource>()
        config.setRemoteValue("base_url_api", backend.url)
        config.setRemoteValue("base_url_api_wl", backend.url)
        val screen = phoneScreen()
        // The phone screen has copied the remote value into preferences during its start-up.
        assertEquals(backend.url, prefs.getString("base_url_api"))
        submitPhone(screen, "08123456789")
        val otpIntent = nextStarted()
        assertEquals(VerifyOtpActivity::class.java.name, otpIntent.component!!.className)
        assertEquals("08123456789", otpIntent.getStringExtra("phone"))

        val otp = Robolectric.buildActivity(VerifyOtpActivity::class.java, otpIntent).setup().get()
        assertEquals("Masukkan kode OTP yang dikirim ke ********6789", otp.findViewById<TextView>(R.id.no_telp).text)
        // The backend verifies the ID token and finds no name for +628123456789, so the app should
        // go on to registration with the number back in local form.
        submitCode(otp, auth.getSentCode("+628123456789"))
        val next = awaitStarted()
        assertEquals(RegistrationActivity::class.java.name, next.component!!.className)
        // The progress dialog must already be dismissed when the next screen starts.
        assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing)
        assertEquals("08123456789", next.getStringExtra("phone"))
        assertTrue(prefs.getString("token_login").isNotEmpty())
        assertEquals("+628123456789", prefs.getString("no_telepon"))
        // The login token is also copied into the Flutter shared_preferences file, whose keys
        // carry the flutter. prefix.
        val flutter = app.getSharedPreferences("FlutterSharedPreferences", 0)
        assertEquals(prefs.getString("token_login"), flutter.getString("flutter.token_login", null))
        assertTrue(backend.users.containsKey("+628123456789"))
    }

    @Test
    fun theCodeMustBeTypedAndRight() {
        val backend = startBackend()
        // A stored name and email make verify_token return them, so this user skips registration
        // and both values end up in preferences.
        backend.users["+628111111111"] = BackendServer.Account("Budi", "budi@mail.example")
        val otp = otpScreen("+628111111111")
        submitCode(otp, "")
        assertEquals("Isi kode otp terlebih dahulu", ShadowToast.getTextOfLatestToast())
        val right = auth.getSentCode("+628111111111")!!
        // Chooses a six-digit code that always differs from the right one.
        submitCode(otp, if (right == "000000") "111111" else "000000")
        assertTrue(shownTexts(otp).contains("Kode OTP tidak sesuai"))
        submitCode(otp, right)
        assertEquals(LandingWebviewActivity::class.java.name, awaitStarted().component!!.className)
        assertEquals("Budi", prefs.getString("name"))
        assertEquals("budi@mail.example", prefs.getString("email"))
    }

    @Test
    fun afterThreeMinutesANewCodeCanBeAskedFor() {
        startBackend()
        val otp = otpScreen("+628222222222")
        val first = auth.getSentCode("+628222222222")
        // Advancing the main looper by three minutes runs out the resend countdown, which hides
        // the timer and shows the resend link.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMinutes(3))
        assertEquals(android.view.View.GONE, otp.findViewById<TextView>(R.id.txt_countdown_otp).visibility)
        otp.findViewById<TextView>(R.id.res_otp).apply { assertTrue(isShown) }.performClick()
        idle()
        val second = auth.getSentCode("+628222222222")
        // Passes when the resend produced a different code, or when no code was recorded before
        // it.
        assertTrue(first != second || first == null)
        submitCode(otp, second)
        assertEquals(RegistrationActivity::class.java.name, awaitStarted().component!!.className)
    }

    @Test
    fun aNumberIsCheckedBeforeACodeIsSent() {
        val screen = phoneScreen()
        submitPhone(screen, "")
        assertTrue(shownTexts(screen).contains("No telepon belum diisi."))
        afterMessages()
        // The number 812 fails the number check, and the error is set on the field itself rather
        // than shown as a message.
        submitPhone(screen, "812")
        assertEquals("Invalid phone number.", screen.findViewById<TextInputEditText>(R.id.phone).error)
        offline()
        submitPhone(screen, "08123456789")
        assertTrue(shownTexts(screen).contains(app.getString(R.string.no_connection)))
    }

    @Test
    fun thePhoneScreenLetsGoOfItsReceiverWhenClosed() {
        // Reads LocalBroadcastManager's private action table to count the receivers registered for
        // the tokenReceiver action.
        val actions = ReflectionHelpers.getField<Map<String, List<*>>>(LocalBroadcastManager.getInstance(app), "mActions")
        val before = actions["tokenReceiver"]?.size ?: 0
        val screen = Robolectric.buildActivity(VerifyPhoneActivity::class.java).setup()
        // Setup registers exactly one receiver, and destroy must unregister it, bringing the count
        // back to where it was.
        assertEquals(before + 1, actions["tokenReceiver"]!!.size)
        screen.destroy()
        assertEquals(before, actions["tokenReceiver"]?.size ?: 0)
    }

    @Test
    fun aNewerVersionAsksForTheUpdate() {
        // A version_app of 16 triggers the update prompt. is_force_update chooses between a
        // dismissible dialog (0) and UpdateActivity (1).
        config.setRemoteValue("version_app", "16")
        try {
            config.setRemoteValue("is_force_update", "0")
            phoneScreen()
            val dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog() as AlertDialog
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            idle()
            // The positive button opens the app's store page through a market: URI built from the
            // package name.
            assertEquals("market://details?id=com.veltanix.android.aragon", nextStarted().dataString)

            config.setRemoteValue("is_force_update", "1")
            phoneScreen()
            val update = nextStarted()
            assertEquals(UpdateActivity::class.java.name, update.component!!.className)
            val updateScreen = Robolectric.buildActivity(UpdateActivity::class.java, update).setup().get()
            updateScreen.findViewById<Button>(R.id.btn_update).performClick()
            assertEquals("market://details?id=com.veltanix.android.aragon", nextStarted().dataString)
        } finally {
            // Resets the shared Remote Config values so later tests in the process don't meet the
            // update prompt.
            config.setRemoteValue("version_app", "15")
            config.setRemoteValue("is_force_update", "0")
        }
    }
}
