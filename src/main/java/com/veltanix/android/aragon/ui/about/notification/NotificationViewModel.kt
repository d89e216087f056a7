/*
 * Builds a NotificationRepository from the injected remote source and CompositeDisposable, and
 * exposes the repository's error and state LiveData to the activity. The activity assigns inbox.
 * When the ViewModel is cleared, it disposes the CompositeDisposable it shares with the
 * repository.
 */
package com.veltanix.android.aragon.ui.about.notification

import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.veltanix.android.aragon.data.domain.model.State
import com.veltanix.android.aragon.data.domain.response.NotificationResponse
import com.veltanix.android.aragon.data.remote.UserRemoteSource as AppRemoteSourceWL
import app.ui.notification.NotificationRepository
import io.reactivex.disposables.CompositeDisposable

class NotificationViewModel (
    remoteSource: AppRemoteSourceWL,
    var compositeDisposable: CompositeDisposable
): ViewModel(),LifecycleObserver {

    val repository = NotificationRepository(
        remoteSource,
        compositeDisposable
    )
    /**
     * Assigned by the activity from a repository load; reading it before that throws.
     */
    lateinit var inbox : LiveData<NotificationResponse>

    val message: LiveData<String> = repository.errorLiveData
    val state: LiveData<State> = repository.stateLiveData


    override fun onCleared() {
        // Once disposed, RxJava disposes anything later added to this CompositeDisposable right
        // away.
        if (!compositeDisposable.isDisposed) compositeDisposable.dispose()
    }
}
