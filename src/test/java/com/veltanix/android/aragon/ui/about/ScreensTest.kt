/*
 * Smoke-checks the about screens. Licence and changelog each show their string resource in
 * tv_about, the toolbar home item closes the changelog, and MainActivity starts without finishing.
 */
package com.veltanix.android.aragon.ui.about

import android.widget.TextView
import com.veltanix.android.aragon.AppTest
import com.veltanix.android.aragon.MainActivity
import com.veltanix.android.aragon.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.fakes.RoboMenuItem

class ScreensTest : AppTest() {

    @Test
    fun licenceAndChangelogShowTheirTextAndGoBack() {
        val licence = Robolectric.buildActivity(LisensiActivity::class.java).setup().get()
        assertEquals(app.getString(R.string.lisensi), licence.findViewById<TextView>(R.id.tv_about).text)
        val changelog = Robolectric.buildActivity(ChangelogActivity::class.java).setup().get()
        assertEquals(app.getString(R.string.changelog), changelog.findViewById<TextView>(R.id.tv_about).text)
        // A RoboMenuItem with android.R.id.home acts as a tap on the toolbar's up arrow, which
        // should finish the screen.
        changelog.onOptionsItemSelected(RoboMenuItem(android.R.id.home))
        assertTrue(changelog.isFinishing)
    }

    @Test
    fun theFlutterScreenStarts() {
        assertFalse(Robolectric.buildActivity(MainActivity::class.java).setup().get().isFinishing)
    }
}
