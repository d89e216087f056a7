/*
 * Fetches the whitelist of URLs from the payment remote source and publishes the outcome through
 * three LiveData fields. loadWhitelist starts the request off the main thread with a 30-second
 * timeout, and the result handlers run on the main thread, so they can set LiveData values
 * directly. A response with status OK is also saved to secure preferences as a JSON array of
 * list_url under the key whitelist_url.
 */
package app.ui.login

import com.google.gson.Gson
import com.veltanix.android.aragon.data.domain.model.State
import com.veltanix.android.aragon.data.domain.response.WhitelistResponse
import app.device.secure.PrefsWriter
import app.device.secure.SecurePrefs
import androidx.lifecycle.MutableLiveData
import com.veltanix.android.aragon.data.remote.AppRemoteSourcePayment
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.TimeUnit
import org.koin.core.KoinComponent
import org.koin.core.inject

class WhitelistViewModel(private val appRemoteSource: AppRemoteSourcePayment,
                        private val compositeDisposable: CompositeDisposable
) : KoinComponent  {
    private val preferences: SecurePrefs by inject()
    val preferences2: PrefsWriter by inject()
    var whitelistResponse = MutableLiveData<WhitelistResponse>()
    var stateLiveData = MutableLiveData<State>()
    var errorLiveData = MutableLiveData<String>()

    /**
     * Returns the same whitelistResponse object on every call, and each call adds another
     * subscription to the injected CompositeDisposable.
     */
    fun loadWhitelist(): MutableLiveData<WhitelistResponse> {
        val disposable = appRemoteSource.getWhitelistURL()
                .timeout(30, TimeUnit.SECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe({
                    handleWhitelistResponse(it)
                },
                        {
                            handleWhitelistFailure(it)
                        })
        compositeDisposable.add(disposable)
        return whitelistResponse
    }

    private fun handleWhitelistResponse(it: WhitelistResponse) {
        if (it.status == "OK") {
            stateLiveData.value = State.SHOW
            whitelistResponse.value = it
            val converter = Gson()
            val jsonOutput = converter.toJson(it.results!!.list_url)
            preferences.putString("whitelist_url",jsonOutput)
        } else {
            whitelistResponse.value = it
            stateLiveData.value = State.ERROR
        }
    }

    private fun handleWhitelistFailure(it: Throwable) {
        whitelistResponse.value = null
        stateLiveData.value = State.ERROR
        errorLiveData.value = it.localizedMessage
    }

}
