/*
 * Shows a static text screen under a toolbar that navigates back; subclasses change what it shows
 * by overriding the two open properties.
 */
package com.veltanix.android.aragon.ui.about

import android.os.Bundle
import android.view.MenuItem
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import app.device.UiHelper
import com.veltanix.android.aragon.R
import org.koin.android.ext.android.inject

/**
 * A toolbar over one text; ChangelogActivity shows its own title and text the same way.
 */
open class LisensiActivity : AppCompatActivity() {
    private val utils: UiHelper by inject()
    /**
     * Both are read in onCreate, after the subclass initialisers have run, so overrides such as
     * those in ChangelogActivity take effect.
     */
    protected open val screenTitle = "Lisensi"
    protected open val textRes = R.string.lisensi

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        utils.setupToolbar(findViewById<Toolbar>(R.id.toolbar), screenTitle, this)
        findViewById<TextView>(R.id.tv_about).setText(textRes)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow arrives as android.R.id.home and closes the screen; other items
        // fall through to the default handling.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
