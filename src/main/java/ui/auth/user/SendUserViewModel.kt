/*
 * Sends a user's name, phone and email to the remote source and publishes the outcome through the
 * response, state and message LiveData. Work runs on the IO scheduler with results handled on the
 * main thread, and the subscription is kept in the shared CompositeDisposable. On an OK status the
 * returned profile is saved to both preference stores.
 */
package ui.auth.user

import androidx.lifecycle.MutableLiveData
import app.device.secure.PrefsWriter
import app.device.secure.SecurePrefs
import com.veltanix.android.aragon.data.domain.model.State
import com.veltanix.android.aragon.data.domain.response.SendUserResponse
import com.veltanix.android.aragon.data.remote.UserRemoteSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import org.koin.core.KoinComponent
import org.koin.core.inject

/**
 * Same pattern as OtpRepository, but the result here is a single object rather than a list.
 */
class SendUserViewModel(private val appRemoteSource: UserRemoteSource, private val compositeDisposable: CompositeDisposable) : KoinComponent {
    val sendUserResponse = MutableLiveData<SendUserResponse>()
    val state = MutableLiveData<State>()
    val message = MutableLiveData<String>()

    private val userPrefs by inject<SecurePrefs>()
    private val flutterPrefs by inject<PrefsWriter>()

    /**
     * The returned LiveData stays empty until the call completes; state becomes LOADING first so
     * observers can show progress.
     */
    fun sendUser(nama: String, phone: String, email: String): MutableLiveData<SendUserResponse> {
        state.value = State.LOADING
        compositeDisposable.add(appRemoteSource.sendUser(nama, phone, email)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ handleSendUserResponse(it) }, { handleSendUserError(it) }))
        return sendUserResponse
    }

    private fun handleSendUserResponse(response: SendUserResponse) {
        when(response.tiketux.status) {
            "OK" -> {
                state.value = State.SHOW
                sendUserResponse.value = response

                // Only name, phone and email are saved; token_login in either store is not changed
                // by this path.
                userPrefs.putString("name", response.tiketux.result.nama)
                userPrefs.putString("no_telepon", response.tiketux.result.noTelp)
                userPrefs.putString("email", response.tiketux.result.email)

                flutterPrefs.putString("flutter.name", response.tiketux.result.nama)
                flutterPrefs.putString("flutter.no_telepon", response.tiketux.result.noTelp)
                flutterPrefs.putString("flutter.email", response.tiketux.result.email)
            }
            else -> {
                sendUserResponse.value = response
                state.value = State.ERROR
            }
        }
    }

    private fun handleSendUserError(e: Throwable) {
        // Setting null lets observers tell a failed request apart from a server-side rejection,
        // which still publishes the response object.
        sendUserResponse.value = null
        state.value = State.ERROR
        message.value = e.localizedMessage
    }
}
