/*
 * Counts down the three minutes before an OTP may be resent, rewriting the countdown label each
 * second and swapping it for the resend view when time runs out.
 */
package com.veltanix.android.aragon.ui.auth.otp

import android.os.CountDownTimer
import android.view.View
import android.widget.TextView
import com.veltanix.android.aragon.R
import java.util.Locale
import java.util.concurrent.TimeUnit

class OtpCountdownTimer(private val activity: VerifyOtpActivity) : CountDownTimer(180000, 1000) {
    override fun onFinish() {
        activity.findViewById<TextView>(R.id.txt_countdown_otp).visibility = View.GONE
        activity.findViewById<TextView>(R.id.res_otp).visibility = View.VISIBLE
    }

    override fun onTick(millisUntilFinished: Long) {
        // For 125000 ms left, minutes are 2 and seconds are 125 % 60 = 5, giving "02:05".
        val countdownTime = String.format(Locale.getDefault(),
            "%02d:%02d",
            TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % 60,
            TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % 60)

        activity.findViewById<TextView>(R.id.txt_countdown_otp).text = "Kirim ulang Otp dalam: $countdownTime"
    }
}
