/*
 * Collects a user's name, phone, email and address, checks them locally, and hands them to
 * RegistrationViewModel for sending to the server. The view model's state and message LiveData
 * drive a progress dialog and snackbars. Each valid submit re-attaches an observer to
 * sendUserData. An "OK" response then opens LandingWebviewActivity and closes this task's stack.
 */
package com.veltanix.android.aragon.ui.auth.registration

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.util.Patterns
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.veltanix.android.aragon.R
import com.veltanix.android.aragon.data.domain.model.State
import com.veltanix.android.aragon.data.domain.response.SendUserResponse
import com.veltanix.android.aragon.ui.LandingWebviewActivity
import com.veltanix.android.aragon.utils.StringUtils
import app.device.UiHelper as Utils
import app.device.secure.SecurePrefs as SharedPreferenceUtils
import kotlinx.android.synthetic.main.activity_registration.*
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class RegistrationActivity : AppCompatActivity() {

    private val utils: Utils by inject()

    private val sp: SharedPreferenceUtils by inject()

    private val validator: StringUtils by inject()

    private val viewModel: RegistrationViewModel by viewModel()

    private var progressDialog: ProgressDialog? = null
    /**
     * Holds the "phone" extra that prefills etPhone; submission reads the field, so user edits to
     * it are what get sent.
     */
    private var phone = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_registration)

        utils.setupToolbar(toolbar, "Form Data Pribadi", this)

        progressDialog = ProgressDialog(this)

        // Both observers are tied to this activity's lifecycle and skip null emissions.
        viewModel.state.observe(this) { it?.let { state -> onStateChanged(state) } }

        viewModel.message.observe(this) { it?.let { message -> showMessage(message) } }

        val bundle = intent.extras
        if (bundle != null) {
            phone = bundle.getString("phone").toString()
            etPhone.setText(phone)
        }

        btn_submit.setOnClickListener { view -> submitForm(view) }

    }

    /**
     * LOADING shows the dialog and blocks dismissal by outside touch; ERROR and FAILED dismiss it.
     * SUCCESS leaves it alone because navigation on success comes from onUserSent.
     */
    private fun onStateChanged(state: State) {
        when (state) {
            State.LOADING -> {
                progressDialog?.setMessage("Load Data ...")
                progressDialog?.setCanceledOnTouchOutside(false)
                progressDialog?.show()
            }
            State.ERROR -> {
                progressDialog?.dismiss()
            }
            State.FAILED -> {
                progressDialog?.dismiss()
            }
            State.SUCCESS -> {

            }
        }
    }

    private fun showMessage(message: String) {
        // Empty messages are dropped, so the view model can emit "" without showing a snackbar.
        if (message.isNotEmpty()) utils.showSnackbar(root_view, message)
    }

    private fun submitForm(view: View) {
        // Checks run in order: network, then all four fields non-empty, then email format, and
        // only the first failure shows a snackbar. For example, an empty name plus a malformed
        // email reports only the incomplete-data message.
        if (utils.isNetworkAvailable()) {
            if (etNama.text.toString().isEmpty() ||
                etPhone.text.toString().isEmpty() ||
                etEmail.text.toString().isEmpty() ||
                etAddress.text.toString().isEmpty()
            ) {
                utils.showSnackbar(root_view, "Data tidak lengkap")
            } else if (!Patterns.EMAIL_ADDRESS.matcher(etEmail.text.toString()).matches()) {
                utils.showSnackbar(root_view, "Email tidak valid")
            } else {
                viewModel.sendUserToServer(
                    etNama.text.toString(),
                    etPhone.text.toString(),
                    etEmail.text.toString(),
                )
                // The observer is tied to this activity's lifecycle, so it stops when the activity
                // is destroyed; an earlier submit's observer is removed first.
                viewModel.sendUserData.removeObservers(this)
                viewModel.sendUserData.observe(this) { onUserSent(it) }

            }
        } else {
            utils.showSnackbar(root_view, getString(R.string.no_connection))
        }
    }

    /**
     * A null response, or one whose status is not "OK", leaves the user on this form with no
     * navigation.
     */
    private fun onUserSent(response: SendUserResponse?) {
        // The status must equal "OK" exactly, since the comparison is case-sensitive.
        if (response != null && response.tiketux.status == "OK") {
            startActivity(Intent(applicationContext, LandingWebviewActivity::class.java))
            // finishAffinity closes this activity and those below it in the task, so Back cannot
            // return to the form.
            finishAffinity()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        // The toolbar's up button closes this screen, as set up through setupToolbar.
        if (id == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
