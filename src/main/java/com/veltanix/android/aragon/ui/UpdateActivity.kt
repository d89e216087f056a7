/*
 * Shows the update screen, whose button sends the user to this app's store listing.
 */
package com.veltanix.android.aragon.ui

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import com.veltanix.android.aragon.R

class UpdateActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_update)

        val btnUpdate = findViewById<Button>(R.id.btn_update)
        // The function reference fits View.OnClickListener's single method. The clicked view it
        // receives goes unused.
        btnUpdate.setOnClickListener(::openPlayStore)
    }

    // Opens the Play Store app, falling back to the web page when it is not installed
    private fun openPlayStore(view: View) {
        try {
            // Both URIs carry the running app's package name, so the listing shown always matches
            // the installed application.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + this.packageName)))
        } catch (anfe: ActivityNotFoundException) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + this.packageName)))
        }
    }

}
