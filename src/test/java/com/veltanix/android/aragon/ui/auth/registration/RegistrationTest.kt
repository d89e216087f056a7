/*
 * Checks RegistrationActivity, opened with the local-form number from sign-in. A complete form is
 * posted to the backend's POST /user while a progress dialog shows. The name, number and email are
 * then stored and the landing page opens. Incomplete, malformed or offline submissions stop with a
 * message and store no name.
 */
package com.veltanix.android.aragon.ui.auth.registration

import android.app.ProgressDialog
import android.content.Intent
import android.widget.Button
import android.widget.EditText
import com.veltanix.android.aragon.AppTest
import com.veltanix.android.aragon.R
import com.veltanix.android.aragon.ui.LandingWebviewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog

class RegistrationTest : AppTest() {

    private fun form() = Robolectric.buildActivity(RegistrationActivity::class.java,
        Intent(app, RegistrationActivity::class.java).putExtra("phone", "08123456789")).setup().get()

    private fun submit(form: RegistrationActivity, nama: String, email: String, address: String) {
        form.findViewById<EditText>(R.id.etNama).setText(nama)
        form.findViewById<EditText>(R.id.etEmail).setText(email)
        form.findViewById<EditText>(R.id.etAddress).setText(address)
        form.findViewById<Button>(R.id.btn_submit).performClick()
    }

    @Test
    fun aCompleteFormRegistersTheUser() {
        val backend = startBackend()
        val form = form()
        assertEquals("08123456789", form.findViewById<EditText>(R.id.etPhone).text.toString())
        // The accented name checks that non-ASCII text survives the form encoding to the backend
        // and back.
        submit(form, "Dédé", "budi@mail.example", "Jalan Merdeka 1")
        assertTrue(ShadowDialog.getLatestDialog() is ProgressDialog)
        assertEquals(LandingWebviewActivity::class.java.name, awaitStarted().component!!.className)
        // The backend keys users in +62 form, so 08123456789 is stored under +628123456789.
        assertEquals("Dédé", backend.users["+628123456789"]!!.nama)
        assertEquals("Dédé", prefs.getString("name"))
        assertEquals("+628123456789", prefs.getString("no_telepon"))
        // The email is also written to the Flutter shared_preferences file under the flutter.
        // prefix.
        assertEquals("budi@mail.example", app.getSharedPreferences("FlutterSharedPreferences", 0).getString("flutter.email", null))
    }

    @Test
    fun theFormIsCheckedBeforeItIsSent() {
        startBackend()
        val form = form()
        submit(form, "Budi", "budi@mail.example", "")
        assertTrue(shownTexts(form).contains("Data tidak lengkap"))
        afterMessages()
        submit(form, "Budi", "budi-at-mail", "Jalan Merdeka 1")
        assertTrue(shownTexts(form).contains("Email tidak valid"))
        afterMessages()
        offline()
        submit(form, "Budi", "budi@mail.example", "Jalan Merdeka 1")
        assertTrue(shownTexts(form).contains(app.getString(R.string.no_connection)))
        // The name stays unset after all three rejected submissions.
        assertEquals("", prefs.getString("name"))
    }
}
