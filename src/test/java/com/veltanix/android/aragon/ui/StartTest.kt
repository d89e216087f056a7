/*
 * Launches the app through the manifest's launcher intent and reports the screen the launcher
 * activity hands off to. It expects that launcher activity to finish itself, and a stored name
 * decides between phone verification and the landing page.
 */
package com.veltanix.android.aragon.ui

import android.app.Activity
import com.veltanix.android.aragon.AppTest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric

/** The start as a user makes it: the manifest's launcher, and the screen it arrives at. */
class StartTest : AppTest() {

    private fun launch(): String {
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(launcher.component!!.className) as Class<Activity>
        val splash = Robolectric.buildActivity(type, launcher).setup().get()
        // Keeps only the simple class name, so
        // com.veltanix.android.aragon.ui.LandingWebviewActivity becomes LandingWebviewActivity.
        val screen = awaitStarted().component!!.className.substringAfterLast('.')
        println("name \"${prefs.getString("name")}\": ${type.simpleName} opened $screen")
        assertEquals(true, splash.isFinishing)
        return screen
    }

    @Test
    fun opensPhoneVerificationWithoutAName() {
        assertEquals("VerifyPhoneActivity", launch())
    }

    @Test
    fun opensTheLandingPageWhenANameIsStored() {
        prefs.putString("name", "Budi")
        assertEquals("LandingWebviewActivity", launch())
    }
}
