/*
 * A view model that passes OTP token verification to an OtpRepository and exposes that
 * repository's state and message streams.
 */
package com.veltanix.android.aragon.ui.auth.otp

import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.veltanix.android.aragon.data.domain.model.State
import com.veltanix.android.aragon.data.domain.response.VerifyOtpResponse
import com.veltanix.android.aragon.data.remote.AppRemoteSource
import io.reactivex.disposables.CompositeDisposable

class OtpViewModel(
        remoteSource: AppRemoteSource,
        compositeDisposable: CompositeDisposable
) : ViewModel(), LifecycleObserver {

    var compositeDisposable: CompositeDisposable
    private var repository: OtpRepository

    private lateinit var verifyOtp: LiveData<VerifyOtpResponse>
    lateinit var state: LiveData<State>
    lateinit var message: LiveData<String>

    init {
        this.compositeDisposable = compositeDisposable
        // The repository gets the same CompositeDisposable that onCleared disposes.
        repository = OtpRepository(remoteSource, compositeDisposable)
        // state and message are read from the repository only once, at construction.
        state = repository.state
        message = repository.message
    }

    fun verifyToken(idToken: String): LiveData<VerifyOtpResponse> {
        // Each call replaces verifyOtp with the LiveData the repository returns for this token.
        verifyOtp = repository.verifyToken(idToken)
        return verifyOtp
    }

    override fun onCleared() {
        // The isDisposed check skips dispose when the container is already disposed.
        if (!compositeDisposable.isDisposed)
            compositeDisposable.dispose()
    }
}
