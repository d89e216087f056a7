/*
 * Receives phone-number verification events from Firebase Auth and passes their results to the
 * owning WebViewActivity. Each callback first posts a UI-thread task that hides the
 * rl_dim_progress overlay. It then stores the verification id and resend token, or the
 * auto-retrieved credential, on the activity's fields; on failure it shows a snackbar on
 * root_layout instead.
 */
package app.ui.login

import android.view.View
import android.widget.RelativeLayout
import com.veltanix.android.aragon.R
import com.google.firebase.FirebaseException
import com.google.firebase.auth.PhoneAuthCredential
import com.google.firebase.auth.PhoneAuthProvider

/**
 * Holds the activity so each callback can write its result back into it.
 */
class VerificationCallbacks(mActivity: WebViewActivity): PhoneAuthProvider.OnVerificationStateChangedCallbacks(){

    val activity = mActivity
    fun hideDimProgress() {
        activity.findViewById<RelativeLayout>(R.id.rl_dim_progress).visibility = View.GONE
    }
    fun hideDimProgressOnCredential() {
        activity.findViewById<RelativeLayout>(R.id.rl_dim_progress).visibility = View.GONE
    }
    fun hideDimProgressOnFailure() {
        activity.findViewById<RelativeLayout>(R.id.rl_dim_progress).visibility = View.GONE
    }
    override fun onCodeSent(verificationId: String, token: PhoneAuthProvider.ForceResendingToken) {
        activity.runOnUiThread{ hideDimProgress() }
        activity.mVerificationId = verificationId
        activity.resendToken = token
    }
    override fun onVerificationCompleted(credential: PhoneAuthCredential) {
        activity.runOnUiThread { hideDimProgressOnCredential() }
        activity.pendingCredential = credential
    }

    override fun onVerificationFailed(e: FirebaseException) {
        activity. runOnUiThread { hideDimProgressOnFailure() }
        activity.uiHelper.showSnackbar(activity.findViewById(R.id.root_layout), "Verification failed")

    }
}
