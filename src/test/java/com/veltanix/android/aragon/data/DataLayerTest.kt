/*
 * Robolectric tests of the data layer: the remote sources resolved from the Koin modules, run
 * against a live test backend, and the way SecurePrefs stores and reads values.
 */
package com.veltanix.android.aragon.data

import com.veltanix.android.aragon.AppTest
import com.veltanix.android.aragon.data.remote.AppRemoteSource
import com.veltanix.android.aragon.data.remote.AppRemoteSourcePayment
import com.veltanix.android.aragon.data.remote.UserRemoteSource
import com.veltanix.android.aragon.ui.LandingViewModel
import com.veltanix.android.aragon.ui.about.notification.NotificationViewModel
import com.veltanix.android.aragon.ui.auth.otp.OtpViewModel
import com.veltanix.android.aragon.ui.auth.registration.RegistrationViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.koin.core.context.KoinContextHandler

class DataLayerTest : AppTest() {

    @Test
    fun everyRemoteSourceFromTheModulesReachesTheBackend() {
        val backend = startBackend()
        val koin = KoinContextHandler.get()
        // Resolving each view model fails the test if the modules leave any of its dependencies
        // undeclared.
        koin.get<OtpViewModel>()
        koin.get<RegistrationViewModel>()
        koin.get<NotificationViewModel>()
        koin.get<LandingViewModel>()
        // An unrecognised token comes back with status ERROR, not as a failed Single.
        assertEquals("ERROR", koin.get<AppRemoteSource>().verifyToken("unknown").blockingGet().tiketux.status)
        val users = koin.get<UserRemoteSource>()
        // The local-form number is answered in its +62 form.
        assertEquals("+628123456789", users.sendUser("Budi", "08123456789", "budi@mail.example").blockingGet().tiketux.result.noTelp)
        backend.addMessage("+628123456789", "Unread", "promo", "Promo", "Tiket murah")
        assertEquals("promo", users.getInbox("+628123456789").blockingGet().tiketux.result!!.single().pushType)
        // The backend records the token and the model, joined by a space, under the normalised
        // number.
        users.sendToken("fcm", "Pixel", "08123456789").blockingAwait()
        assertEquals("fcm Pixel", backend.fcmTokens["+628123456789"])
        backend.whitelist += "maps.example"
        assertEquals(listOf("maps.example"), koin.get<AppRemoteSourcePayment>().getWhitelistURL().blockingGet().results!!.list_url)
    }

    @Test
    fun securePrefsStoreValuesEncryptedAndBlankAsMissing() {
        prefs.putString("name", "Budi Santoso")
        prefs.putString("email", "abcdefghijklmnop")
        assertEquals("Budi Santoso", prefs.getString("name"))
        assertEquals("abcdefghijklmnop", prefs.getString("email"))
        val raw = app.getSharedPreferences("com.veltanix.android.aragon", 0).all
        // Neither the plain key nor the plain value appears in the raw preference file.
        assertFalse(raw.containsKey("name") || raw.containsValue("Budi Santoso"))
        // A blank value reads back as empty, and a missing key yields the given default.
        prefs.putString("name", " ")
        assertEquals("", prefs.getString("name"))
        assertEquals("0.0", prefs.getStringWithDefault("latitude", "0.0"))
    }
}
