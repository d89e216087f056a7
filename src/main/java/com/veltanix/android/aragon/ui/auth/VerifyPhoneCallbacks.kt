/*
 * Reacts to the result of a phone-number verification started from VerifyPhoneActivity, reading
 * and writing that activity's views and fields. Both success callbacks dismiss the progress
 * dialog, read the phone field with dashes removed and open VerifyOtpActivity with the phone.
 * Automatic completion also passes the credential, while onCodeSent passes the verification id and
 * resend token. A failure dismisses the dialog and reports the error in a form chosen by exception
 * type.
 */
package com.veltanix.android.aragon.ui.auth

import android.content.Intent
import android.util.Log
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.textfield.TextInputEditText
import com.google.firebase.FirebaseException
import com.google.firebase.FirebaseTooManyRequestsException
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException
import com.google.firebase.auth.PhoneAuthCredential
import com.google.firebase.auth.PhoneAuthProvider
import com.veltanix.android.aragon.R
import com.veltanix.android.aragon.ui.auth.otp.VerifyOtpActivity

class VerifyPhoneCallbacks(private val activity: VerifyPhoneActivity) : PhoneAuthProvider.OnVerificationStateChangedCallbacks() {

    override fun onVerificationCompleted(credential: PhoneAuthCredential) {
        activity.pDialog?.dismiss()
        // Only dashes are removed, so "0812-3456-789" becomes "08123456789"; spaces or other
        // characters pass through unchanged.
        val phone = activity.findViewById<TextInputEditText>(R.id.phone)
            .text.toString().replace("-","")

        val intent = Intent(activity.applicationContext, VerifyOtpActivity::class.java)
        intent.putExtra("phone", phone)
        intent.putExtra("credential", credential)

        activity.startActivity(intent)
    }


    override fun onVerificationFailed(e: FirebaseException) {
        activity.pDialog!!.dismiss()

        Log.e("TAG", "onVerificationFailed: $e")

        // Invalid credentials mark the phone field itself, a request limit shows a snackbar on
        // root_view, and any other exception falls back to a toast of its localized message.
        when(e){
            is FirebaseAuthInvalidCredentialsException ->  activity.findViewById<TextInputEditText>(R.id.phone).error =  "Invalid phone number."
            is FirebaseTooManyRequestsException -> {
               activity.utils.showSnackbar(
                   activity.findViewById<CoordinatorLayout>(R.id.root_view),
                   "Maaf no Anda terlalu banyak request OTP hari ini, mohon coba lagi besok")
            }
            else -> activity.utils.showToast(e.localizedMessage)
        }
    }

    override fun onCodeSent(verificationId: String, token: PhoneAuthProvider.ForceResendingToken) {
        activity.pDialog?.dismiss()
        Log.e("TAG", "onCodeSent:$verificationId")

        // These are stored on the activity first, and the intent extras below then read them back
        // from there.
        activity.mVerificationId = verificationId
        activity.resendingToken = token

        val phone = activity.findViewById<TextInputEditText>(R.id.phone)
            .text.toString().replace("-","")

        val intent = Intent(activity.applicationContext, VerifyOtpActivity::class.java)
        intent.putExtra("phone", phone)
        intent.putExtra("verification_id", activity.mVerificationId)
        intent.putExtra("resend_token", activity.resendingToken)

        activity.startActivity(intent)
    }
}
