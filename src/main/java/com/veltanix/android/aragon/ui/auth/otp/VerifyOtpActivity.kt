/*
 * Verifies a phone number with a one-time code through Firebase phone authentication, then asks
 * the app's backend about the signed-in user and routes onward. onCreate reads the phone number,
 * verification ID, resend token and an optional ready credential from the intent extras. A ready
 * credential is signed in at once; otherwise the user types the code and submits it. Control then
 * runs signInWithPhoneAuthCredential, onSignInResult, onTokenResult, viewModel.verifyToken and
 * handleVerifyResponse, which opens the landing screen or registration. The fields verificationId,
 * resendToken and credential are shared state that the extras, the Firebase callbacks and a resend
 * all rewrite.
 */
package com.veltanix.android.aragon.ui.auth.otp

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskExecutors
import com.google.firebase.FirebaseException
import com.google.firebase.FirebaseTooManyRequestsException
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException
import com.google.firebase.auth.GetTokenResult
import com.google.firebase.auth.PhoneAuthCredential
import com.google.firebase.auth.PhoneAuthOptions
import com.google.firebase.auth.PhoneAuthProvider
import com.google.firebase.auth.PhoneAuthProvider.ForceResendingToken
import com.google.firebase.auth.PhoneAuthProvider.OnVerificationStateChangedCallbacks
import com.veltanix.android.aragon.R
import com.veltanix.android.aragon.data.domain.model.State
import com.veltanix.android.aragon.data.domain.response.VerifyOtpResponse
import com.veltanix.android.aragon.ui.LandingWebviewActivity
import com.veltanix.android.aragon.ui.auth.registration.RegistrationActivity
import app.device.UiHelper as Utils
import app.device.secure.SecurePrefs as SharedPreferenceUtils
import kotlinx.android.synthetic.main.activity_verify_otp.*
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.util.concurrent.TimeUnit

class VerifyOtpActivity : AppCompatActivity() {
    /**
     * Kept as received in the "phone" extra; it is masked for display, converted for a resend and
     * forwarded unchanged to registration.
     */
    private var phoneNumber = ""
    /**
     * Starts from the extra and is replaced by each onCodeSent; submitOtp pairs it with the typed
     * code to build a credential.
     */
    var verificationId = ""
    private val utils : Utils by inject()
    private val sp : SharedPreferenceUtils by inject()
    private val viewModel: OtpViewModel by viewModel()
    /**
     * Starts from the extra and is replaced by each onCodeSent; resendVerification sends nothing
     * while this is null.
     */
    var resendToken: ForceResendingToken? = null
    private var progressDialog:ProgressDialog? = null
    /**
     * Once set, from the extra or from instant verification, submitOtp signs in with it instead of
     * reading the typed code.
     */
    var credential:PhoneAuthCredential? = null
    lateinit var auth:FirebaseAuth

    /**
     * setUpVerificationCallbacks reads this field, so it must be assigned first; onCreate assigns
     * it and resendVerification replaces it before each resend.
     */
    lateinit var callbacks: OnVerificationStateChangedCallbacks

    /**
     * The dialog is shown only by signInWithPhoneAuthCredential; here it is dismissed on SHOW (the
     * token check's success) or ERROR, while other states leave it as it is.
     */
    private fun handleLoadingState(state: State?) {
        when (state) {
            State.SHOW -> {
                progressDialog?.dismiss()
            }
            State.LOADING -> {

            }
            State.ERROR -> {
                progressDialog?.dismiss()
            }
            State.DETAIL -> {

            }
            null -> {

            }
        }
    }

    /**
     * Null or empty messages from the view model produce no snackbar.
     */
    private fun showSnackbarMessage(message: String?) {
        if(!message.isNullOrEmpty()) {
            utils.showSnackbar(root_view, message)
        }
    }

    /**
     * With no network it only shows a toast. Otherwise a stored credential wins over the input
     * field; for example, typed "123456" plus the current verificationId becomes a new credential.
     * An empty field shows a toast instead of signing in.
     */
    private fun submitOtp(view: View){
        if (utils.isNetworkAvailable()) {

            val cred = credential
            if(cred != null){
                signInWithPhoneAuthCredential(cred)
            }else {
                val otp = txt_pin_entry.text.toString()

                if (otp.isNotEmpty()) {

                    val credential = PhoneAuthProvider.getCredential(verificationId, txt_pin_entry.text.toString())
                    signInWithPhoneAuthCredential(credential)
                } else {
                    utils.showToast("Isi kode otp terlebih dahulu")
                }
            }
        }else{
            utils.showToast(getString(R.string.no_connection))
        }
    }

    /**
     * For an instantly verified credential the SMS code, when present, is copied into the input
     * field before signing in; a null credential does nothing.
     */
    private fun verifyCredential(){
        val cred = credential
        if(cred != null){
            if (cred.smsCode != null) {
                txt_pin_entry.setText(cred.smsCode)
            }

            signInWithPhoneAuthCredential(cred)
        }
    }

    private fun resendVerification(view: View) {
        auth = FirebaseAuth.getInstance()
        // The callbacks are rebuilt with the same behaviour as in onCreate, so a resend updates
        // verificationId and resendToken in the same way; here a refused resend is also shown.
        callbacks = object: OnVerificationStateChangedCallbacks() {
            override fun onVerificationCompleted(credential: PhoneAuthCredential) {
                this@VerifyOtpActivity.credential = credential
                verifyCredential()
            }

            override fun onVerificationFailed(exception: FirebaseException) {
                if (exception is FirebaseAuthInvalidCredentialsException) {
                    utils.showSnackbar(root_view, "Invalid phone number.")
                } else if (exception is FirebaseTooManyRequestsException) {
                    utils.showSnackbar(root_view, "Maaf no Anda terlalu banyak request OTP hari ini, mohon coba lagi besok")
                }

            }

            override fun onCodeAutoRetrievalTimeOut(p0: String) {
                super.onCodeAutoRetrievalTimeOut(p0)
                Log.d("onCodeTimeOut", "Timeout")

            }

            override fun onCodeSent(
                verId: String,
                token: ForceResendingToken
            ) {
                // The SMS verification code has been sent to the provided phone number, we
                // now need to ask the user to enter the code and then construct a credential
                // by combining the code with a verification ID.
                verificationId = verId

                // Save verification ID and resending token so we can use them later
                resendToken = token
            }
        }

        // Without a resend token from the extras or an earlier onCodeSent, the resend click has no
        // effect.
        if(resendToken != null){
            var phoneno = phoneNumber
            var startsWith = phoneno.take(1)
            // Local numbers starting with 0 are converted to the +62 international format
            if (startsWith == "0") {
                // For example "0812" becomes "812" and then "+62812"; numbers not starting with 0
                // are sent as they are.
                phoneno = phoneno.substring(1)
                phoneno = "+62"+phoneno
            }

            setUpVerificationCallbacks(phoneno,resendToken!!,this)
        }
    }

    /**
     * Passing the stored resend token makes Firebase resend a code for the existing session, with
     * a 60-second timeout and callbacks delivered on the main thread.
     */
    private fun setUpVerificationCallbacks(phoneno: String, resendToken: ForceResendingToken, activity: VerifyOtpActivity) {
        var phoneAuthOptions = PhoneAuthOptions.newBuilder(FirebaseAuth.getInstance())
            .setPhoneNumber(phoneno)       // Phone number to verify
            .setTimeout(60L, TimeUnit.SECONDS) // Timeout and unit
            .setActivity(activity) // Activity (for callback binding)
            .setCallbacks(callbacks)          // OnVerificationStateChangedCallbacks
            .setForceResendingToken(resendToken)
            .setExecutor(TaskExecutors.MAIN_THREAD)
            .build()
        PhoneAuthProvider.verifyPhoneNumber(phoneAuthOptions)
    }


    /**
     * Only a failed task or a missing user stops the flow here; each of these paths dismisses the
     * dialog. A successful sign-in continues in onTokenResult.
     */
    private fun onSignInResult(task: Task<AuthResult?>) {
        if (task.isSuccessful) {
            // Sign in success, fetch a fresh ID token for the signed-in user

            val user = task.result?.user
            if (user != null) {
                // Passing true forces a fresh token from the server instead of a cached one.
                user
                    .getIdToken(true)
                    .addOnCompleteListener(
                        TaskExecutors.MAIN_THREAD
                    ) { task -> onTokenResult(task) }
            } else {
                // With no user, the session is signed out and the user stays on this screen.
                progressDialog?.dismiss()
                auth.signOut()
            }
        } else {
            progressDialog?.dismiss()
            // A rejected code gets its own message; any other failure shows the exception text.
            if (task.exception is FirebaseAuthInvalidCredentialsException) {
                // The verification code entered was invalid
                utils.showSnackbar(root_view, "Kode OTP tidak sesuai")
            }else{
                utils.showSnackbar(root_view, "Login failure : ${task.exception}")
            }

        }
    }

    private fun onTokenResult(task: Task<GetTokenResult?>) {
        // A failed fetch is reported as a failed sign-in, and the user stays on this screen.
        if (!task.isSuccessful) {
            progressDialog?.dismiss()
            utils.showSnackbar(root_view, "Login failure : ${task.exception}")
            return
        }
        // Reached only for a successful task, whose result is taken as non-null.
        val idToken = task.result!!.token
        if (idToken != null) {
            // Send token to the backend for verification
            viewModel.verifyToken(idToken).observe(this, Observer { handleVerifyResponse(it) })
        } else {
            // A null token ends the attempt: the user is signed out and the activity closes.
            progressDialog?.dismiss()
            auth.signOut()
            this.finish()
        }
    }

    /**
     * Nothing happens for a null response or a status other than "OK". Only the first result entry
     * is checked: a non-empty nama counts as a known user, while a null or empty one sends the
     * phone number to registration.
     */
    private fun handleVerifyResponse(response: VerifyOtpResponse?) {
        if(response != null) {

            if (response.tiketux.status == "OK") {
                if(response.tiketux.result[0].nama != null){

                    if(response.tiketux.result[0].nama!!.isNotEmpty()){
                        val intent = Intent(applicationContext, LandingWebviewActivity::class.java)
                        // Together with finishAffinity, this removes the verification screens from
                        // the task, so Back does not return to them.
                        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                        startActivity(intent)
                        finishAffinity()
                    } else {
                        // This activity is not finished here, so Back from registration returns to
                        // the code entry.
                        val intent = Intent(applicationContext, RegistrationActivity::class.java)
                        intent.putExtra("phone", phoneNumber)
                        startActivity(intent)
                    }


                }else{
                    val intent = Intent(applicationContext, RegistrationActivity::class.java)
                    intent.putExtra("phone", phoneNumber)
                    startActivity(intent)
                }

            }

        }


    }

    /**
     * The dialog cannot be dismissed by tapping outside it. Handing the activity to
     * addOnCompleteListener ties the listener to the activity's lifecycle.
     */
    private fun signInWithPhoneAuthCredential(credential: PhoneAuthCredential) {

        progressDialog?.setMessage("Load Data ...")
        progressDialog?.setCanceledOnTouchOutside(false)
        progressDialog?.show()

        auth.signInWithCredential(credential)
            .addOnCompleteListener(this) { task ->
                onSignInResult(task)
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_verify_otp)
        auth = FirebaseAuth.getInstance()
        progressDialog = ProgressDialog(this)
        // Loading states close the dialog through handleLoadingState, and messages become
        // snackbars.
        viewModel.state.observe(this, Observer { handleLoadingState(it) })
        viewModel.message.observe(this, Observer { showSnackbarMessage(it) })
        var bundle = intent.extras
        if(bundle != null) {
            // A missing extra becomes the text "null" through toString, not an empty string.
            phoneNumber = bundle.getString("phone").toString()
            verificationId = bundle.getString("verification_id").toString()
            resendToken = bundle.getParcelable<ForceResendingToken>("resend_token")
            credential = bundle.getParcelable<PhoneAuthCredential>("credential")
            // For example "081234567890" shows as "********7890"; a number shorter than four
            // characters shows only the asterisks.
            val phoneEnd = if (phoneNumber.length >= 4) {
                phoneNumber.substring(phoneNumber.length - 4)
            } else {
                ""
            }
            no_telp.text = getString(R.string.otp_message1, "********"+phoneEnd)
            val cred = credential
            // A credential passed in the extras is signed in immediately, before the callbacks
            // below are assigned.
            if(cred != null){
                signInWithPhoneAuthCredential(cred)
            }

        }
        val timer = OtpCountdownTimer(this)
        timer.start()
        auth = FirebaseAuth.getInstance()
        // Same behaviour as the resend callbacks, except that verification failures here show
        // nothing.
        callbacks = object: OnVerificationStateChangedCallbacks() {
            override fun onVerificationCompleted(credential: PhoneAuthCredential) {
                this@VerifyOtpActivity.credential = credential
                verifyCredential()
            }

            override fun onVerificationFailed(exception: FirebaseException) {
                if (exception is FirebaseAuthInvalidCredentialsException) {

                } else if (exception is FirebaseTooManyRequestsException) {

                }

            }

            override fun onCodeAutoRetrievalTimeOut(p0: String) {
                super.onCodeAutoRetrievalTimeOut(p0)
                Log.d("onCodeTimeOut", "Timeout")

            }

            override fun onCodeSent(
                verId: String,
                token: ForceResendingToken
            ) {
                // The SMS verification code has been sent to the provided phone number, we
                // now need to ask the user to enter the code and then construct a credential
                // by combining the code with a verification ID.
                verificationId = verId

                // Save verification ID and resending token so we can use them later
                resendToken = token
            }
        }

        // Submit runs submitOtp, and the resend control runs resendVerification, which depends on
        // a resend token.
        btn_submit.setOnClickListener {
           submitOtp(it)
        }
        res_otp.setOnClickListener {
            resendVerification(it)
        }



    }
}
