/*
 * Gives the landing screen a view model that wraps a repository built with the same remote source
 * and disposable container. It exposes the repository's state and error LiveData, and clearing the
 * model disposes that shared container.
 */
package com.veltanix.android.aragon.ui

import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.veltanix.android.aragon.data.domain.model.State
import com.veltanix.android.aragon.data.domain.response.WhitelistResponse
import com.veltanix.android.aragon.data.remote.AppRemoteSourcePayment
import app.ui.login.WhitelistViewModel as LandingRepository
import io.reactivex.disposables.CompositeDisposable

class LandingViewModel
constructor(remoteSource: AppRemoteSourcePayment, var compositeDisposable: CompositeDisposable) : ViewModel(), LifecycleObserver {
    var repository = LandingRepository(remoteSource, compositeDisposable)

    // Starts null and is not assigned in this class.
    var whitelistResponse : LiveData<WhitelistResponse>? = null
    var state: LiveData<State> = repository.stateLiveData
    var message: LiveData<String> = repository.errorLiveData

    override fun onCleared() {
        if (!compositeDisposable.isDisposed) {
            compositeDisposable.dispose()
        }
    }


}
