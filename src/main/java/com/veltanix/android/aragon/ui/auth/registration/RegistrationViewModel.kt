/*
 * A view model that sends registration details through a repository it shares its disposables
 * with. It exposes the result, state and message as LiveData and disposes the requests when it is
 * cleared.
 */
package com.veltanix.android.aragon.ui.auth.registration

import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.veltanix.android.aragon.data.domain.model.State
import com.veltanix.android.aragon.data.domain.response.SendUserResponse
import com.veltanix.android.aragon.data.remote.UserRemoteSource
import io.reactivex.disposables.CompositeDisposable
import ui.auth.user.SendUserViewModel

class RegistrationViewModel(
        remoteSource: UserRemoteSource,
        var compositeDisposable: CompositeDisposable
) : ViewModel(), LifecycleObserver {

    // The repository shares this CompositeDisposable, so onCleared also ends its request.
    private val repository = SendUserViewModel(remoteSource, compositeDisposable)

    /**
     * Set only by sendUserToServer; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var sendUserData: LiveData<SendUserResponse>
    /**
     * Exposed from the start, so observers can attach before any request is sent.
     */
    val state: LiveData<State> = repository.state
    val message: LiveData<String> = repository.message

    fun sendUserToServer(nama: String, phone: String, email: String) {
        sendUserData = repository.sendUser(nama, phone, email)
    }

    /**
     * After dispose, the CompositeDisposable also disposes anything added to it later, so this
     * instance can carry no further requests.
     */
    override fun onCleared() {
        if (!compositeDisposable.isDisposed) compositeDisposable.dispose()
    }
}
