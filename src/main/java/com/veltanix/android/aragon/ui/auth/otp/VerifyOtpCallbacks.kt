package com.veltanix.android.aragon.ui.auth.otp

import com.google.firebase.FirebaseException
import com.google.firebase.auth.PhoneAuthCredential
import com.google.firebase.auth.PhoneAuthProvider

/**
 * On the OTP screen these store a new credential, or a new verification id and resend token, on
 * the activity. A failure does nothing here.
 */
class VerifyOtpCallbacks(private val activity: VerifyOtpActivity) : PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
    override fun onVerificationCompleted(credential: PhoneAuthCredential) {
        activity.credential = credential
    }


    override fun onVerificationFailed(e: FirebaseException) {
    }

    override fun onCodeSent(verificationId: String, token: PhoneAuthProvider.ForceResendingToken) {
        activity.verificationId = verificationId
        activity.resendToken = token
    }
}
