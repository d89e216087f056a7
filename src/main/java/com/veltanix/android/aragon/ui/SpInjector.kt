/*
 * Each time it is invoked, it resolves a SharedPreferenceUtils instance from the Koin container
 * reachable through the given component.
 */
package com.veltanix.android.aragon.ui

import android.content.ComponentCallbacks
import app.device.secure.SecurePrefs as SharedPreferenceUtils
import org.koin.android.ext.android.getKoin

class SpInjector(private val callbacks: ComponentCallbacks) :
    () -> SharedPreferenceUtils {
    override fun invoke(): SharedPreferenceUtils =
        callbacks.getKoin().get()
}
