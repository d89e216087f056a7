/*
 * Shows the splash layout, fades the logo in after a pause, then opens one of two activities and
 * finishes itself. A single coroutine on the IO dispatcher drives the timing and switches to the
 * main thread for every view and navigation step. onDestroy cancels that coroutine.
 */
package com.veltanix.android.aragon.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.transition.Fade
import androidx.transition.TransitionManager
import com.veltanix.android.aragon.R
import com.veltanix.android.aragon.ui.auth.VerifyPhoneActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SplashScreenActivity : AppCompatActivity() {
    private lateinit var job: Job
    /**
     * This delegate is first read inside the main-thread block, so unsynchronised lazy
     * initialisation is enough.
     */
    private val spDelegate by lazy(LazyThreadSafetyMode.NONE, SpInjector(this))
    private val utilsDelegate by lazy(LazyThreadSafetyMode.NONE, UtilsInjector(this))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_splash_screen)

        job = CoroutineScope(Dispatchers.IO).launch {

            // Timeline: the logo starts fading at 1 s and is fully shown at 2 s. Navigation
            // happens at about 3 s, because the 2 s delay below starts as soon as the transition
            // begins.
            delay(1000L)

            // Fade the logo in
            withContext(Dispatchers.Main){
                val view = findViewById<ConstraintLayout>(R.id.rootView)
                val iv = findViewById<ImageView>(R.id.iv_splash)

                val transition = Fade()
                transition.duration = 1000L

                transition.addTarget(iv)
                TransitionManager.beginDelayedTransition(view, transition)
                iv.visibility = View.VISIBLE
            }

            delay(2000L)

            // Continue to the landing page once a name is stored, otherwise to phone verification
            withContext(Dispatchers.Main) {
                if (spDelegate.getString("name") != "") {
                    startActivity(Intent(applicationContext, LandingWebviewActivity::class.java))
                    finish()
                } else {
                    startActivity(Intent(applicationContext, VerifyPhoneActivity::class.java))
                    finish()
                }
            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops any pending delay, so a destroyed splash screen never starts the next
        // activity.
        job.cancel()
    }

}
