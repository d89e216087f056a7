/*
 * Handles the same Firebase phone verification events as VerificationCallbacks, writing the
 * verification id, resend token or auto-retrieved credential onto the WebViewActivity and hiding
 * the rl_dim_progress overlay through runOnUiThread.
 */
package app.ui.login

import android.view.View
import android.widget.RelativeLayout
import com.veltanix.android.aragon.R
import com.google.firebase.FirebaseException
import com.google.firebase.auth.PhoneAuthCredential
import com.google.firebase.auth.PhoneAuthProvider

class VerificationCallbacksLogged(mActivity: WebViewActivity) : PhoneAuthProvider.OnVerificationStateChangedCallbacks(){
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

     /**
      * Unlike the other callbacks here, this one shows the snackbar on root_layout before it posts
      * the overlay hide to the UI thread; no activity fields change, so any earlier verification
      * id stays in place.
      */
     override fun onVerificationFailed(e: FirebaseException) {

         activity.uiHelper.showSnackbar(activity.findViewById(R.id.root_layout), "Verification failed")
         activity.runOnUiThread { hideDimProgressOnFailure() }
     }
}
