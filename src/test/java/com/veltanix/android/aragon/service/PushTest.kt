/*
 * Drives the FCM messaging service directly and checks its two effects: a data message whose JSON
 * sits under "message" becomes notification 23, and a refreshed token is posted to the test
 * backend. Each service() call builds and creates a fresh service instance. Nothing carries over
 * between messages except the stored preferences and the shadow NotificationManager. That manager
 * keeps the last notification posted under each id, so every later message replaces id 23.
 */
package com.veltanix.android.aragon.service

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import com.google.firebase.messaging.RemoteMessage
import com.veltanix.android.aragon.AppTest
import com.veltanix.android.aragon.ui.LandingWebviewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class PushTest : AppTest() {
    private val notifications get() = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

    private fun service() = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()

    private fun push(json: String) = RemoteMessage.Builder("sender@fcm.example").addData("message", json).build()

    @Test
    fun aDataMessageBecomesANotificationOnceANameIsStored() {
        // The first delivery must show nothing because no name is stored, so the same message is
        // replayed once the name is set.
        val message = push("{\"title\":\"Promo\",\"message\":\"Tiket murah\",\"push_type\":\"promo\"}")
        service().onMessageReceived(message)
        assertNull(notifications.getNotification(23))
        prefs.putString("name", "Budi")
        service().onMessageReceived(message)
        val shown = notifications.getNotification(23)!!
        assertEquals("Promo", shown.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Tiket murah", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        assertEquals(LandingWebviewActivity::class.java.name, shadowOf(shown.contentIntent).savedIntent.component!!.className)
        // Without push_type, the test expects the message text to ride in the content intent under
        // this extra key.
        service().onMessageReceived(push("{\"title\":\"Promo\",\"message\":\"Diskon\"}"))
        assertEquals("Diskon", shadowOf(notifications.getNotification(23)!!.contentIntent).savedIntent
            .getStringExtra("com.tbk.android.tiketuxkuymessage"))
        // A url_browser field makes the content intent carry that URL as its data instead.
        service().onMessageReceived(push("{\"title\":\"Info\",\"message\":\"Baca\",\"url_browser\":\"https://web.example/info\"}"))
        assertEquals("https://web.example/info", shadowOf(notifications.getNotification(23)!!.contentIntent).savedIntent.dataString)
    }

    @Test
    fun aNewTokenIsSentOnlyForASignedInUser() {
        val backend = startBackend()
        prefs.putString("no_telepon", "+628123456789")
        service().onNewToken("fcm-1")
        // Draining the queue gives the first token its chance to be sent, even though no login
        // token is stored yet.
        idle()
        prefs.putString("token_login", "login-token")
        service().onNewToken("fcm-2")
        waitUntil { backend.fcmTokens.isNotEmpty() }
        // The backend keys tokens by the +62 number and stores token, a space, then the model. An
        // fcm-1 entry would already satisfy the wait above and fail this check.
        assertEquals(mapOf("+628123456789" to "fcm-2 ${Build.MODEL}"), backend.fcmTokens)
    }
}
