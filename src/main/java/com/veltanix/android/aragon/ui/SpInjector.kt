package com.veltanix.android.aragon.ui

import android.content.ComponentCallbacks
import com.veltanix.android.aragon.utils.locale.SharedPreferenceUtils
import org.koin.android.ext.android.getKoin

/**
 * Lazy initializer that fetches SharedPreferenceUtils from Koin when invoked.
 */
class SpInjector(private val callbacks: ComponentCallbacks) :
    () -> SharedPreferenceUtils {
    override fun invoke(): SharedPreferenceUtils =
        callbacks.getKoin().get()
}
