/*
 * Sends an ID token to the remote source and publishes the outcome through three LiveData fields:
 * the response, a loading/show/error state and a message. The network call runs on the IO
 * scheduler and its result is handled on the main thread, where LiveData values can be set
 * directly. On an OK status the first result's login details are also saved to two preference
 * stores.
 */
package com.veltanix.android.aragon.ui.auth.otp

import androidx.lifecycle.MutableLiveData
import app.device.secure.PrefsWriter
import app.device.secure.SecurePrefs
import com.veltanix.android.aragon.data.domain.model.State
import com.veltanix.android.aragon.data.domain.response.VerifyOtpResponse
import com.veltanix.android.aragon.data.remote.AppRemoteSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import org.koin.core.KoinComponent
import org.koin.core.inject

class OtpRepository(private val appRemoteSource: AppRemoteSource, private val compositeDisposable: CompositeDisposable) : KoinComponent {
    val verifyOtpResponse = MutableLiveData<VerifyOtpResponse>()
    val state = MutableLiveData<State>()
    val message = MutableLiveData<String>()

    private val userPrefs by inject<SecurePrefs>()
    private val flutterPrefs by inject<PrefsWriter>()

    /**
     * Returns the response LiveData at once; it is filled later, so callers must observe it rather
     * than read it. The subscription is held in the shared CompositeDisposable, so clearing that
     * disposable drops a pending result.
     */
    fun verifyToken(idToken: String): MutableLiveData<VerifyOtpResponse> {
        state.value = State.LOADING
        compositeDisposable.add(appRemoteSource.verifyToken(idToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ handleVerifyResponse(it) }, { handleVerifyError(it) }))
        return verifyOtpResponse
    }

    private fun handleVerifyResponse(response: VerifyOtpResponse) {
        // Only the exact string "OK" counts as success; any other status, including a different
        // letter case, takes the error branch but still publishes the response.
        when(response.tiketux.status) {
            "OK" -> {
                state.value = State.SHOW
                message.value = response.tiketux.pesan
                verifyOtpResponse.value = response

                // Reads the first result entry. An empty list throws here, after the LiveData
                // values are already set.
                userPrefs.putString("token_login", response.tiketux.result[0].token)
                userPrefs.putString("name", response.tiketux.result[0].nama)
                userPrefs.putString("no_telepon", response.tiketux.result[0].noTelp)
                userPrefs.putString("email", response.tiketux.result[0].email)

                // The same four values are written again under keys prefixed "flutter." in the
                // second store.
                flutterPrefs.putString("flutter.token_login", response.tiketux.result[0].token)
                flutterPrefs.putString("flutter.name", response.tiketux.result[0].nama)
                flutterPrefs.putString("flutter.no_telepon", response.tiketux.result[0].noTelp)
                flutterPrefs.putString("flutter.email", response.tiketux.result[0].email)
            }
            else -> {
                verifyOtpResponse.value = response
                state.value = State.ERROR
                message.value = response.tiketux.pesan
            }
        }
    }

    private fun handleVerifyError(e: Throwable) {
        // A transport failure clears the response to null, so observers must handle a null value.
        verifyOtpResponse.value = null
        state.value = State.ERROR
        message.value = e.localizedMessage
    }
}
