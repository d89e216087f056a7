/*
 * Loads a user's inbox from the remote source and reports it through the response, state and error
 * LiveData fields. loadNotifications sets the loading state at once, then subscribes on the IO
 * scheduler with a 30-second timeout and handles the result on the main thread. Each subscription
 * is added to the shared CompositeDisposable.
 */
package app.ui.notification

import com.veltanix.android.aragon.data.domain.model.State
import com.veltanix.android.aragon.data.domain.response.NotificationResponse
import app.device.secure.SecurePrefs
import androidx.lifecycle.MutableLiveData
import com.veltanix.android.aragon.data.remote.UserRemoteSource
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.TimeUnit
import org.koin.core.KoinComponent
import org.koin.core.inject

class NotificationRepository(
        private val appRemoteSource: UserRemoteSource,
        private val compositeDisposable: CompositeDisposable
) : KoinComponent {

    private val preferences: SecurePrefs by inject()

    var notificationResponse = MutableLiveData<NotificationResponse>()
    var stateLiveData = MutableLiveData<State>()
    var errorLiveData = MutableLiveData<String>()

    fun loadNotifications(notelp:String ,refresh: Boolean): MutableLiveData<NotificationResponse> {

        // The state is set synchronously through value, so this method has to be called on the
        // main thread; refresh chooses REFRESHING over LOADING.
        if (refresh) {
            stateLiveData.value = State.REFRESHING
        } else {
            stateLiveData.value = State.LOADING
        }

        val disposable = appRemoteSource.getInbox(notelp)
                .timeout(30L,TimeUnit.SECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            handleNotificationResponse(it)
                        },
                        {
                            handleNotificationFailure(it)
                        })
        compositeDisposable.add(disposable)

        return notificationResponse
    }

    private fun handleNotificationResponse(it: NotificationResponse?) {
        // The status is read from the nested tiketux object and compared with OK case-sensitively.
        if (it!!.tiketux!!.status == "OK") {
            stateLiveData.value = State.SHOW
            notificationResponse.value = it
        } else {
            notificationResponse.value = it
            stateLiveData.value = State.ERROR
        }
    }

    private fun handleNotificationFailure(it: Throwable) {
        // On failure an empty NotificationResponse is published rather than null.
        notificationResponse.value = NotificationResponse()
        stateLiveData.value = State.ERROR
        errorLiveData.value = it.localizedMessage
    }
}
