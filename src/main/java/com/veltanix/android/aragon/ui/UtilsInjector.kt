/*
 * Each time it is invoked, it resolves a Utils instance from the Koin container of the given
 * component.
 */
package com.veltanix.android.aragon.ui

import android.content.ComponentCallbacks
import app.device.UiHelper as Utils
import org.koin.android.ext.android.getKoin

class UtilsInjector(private val callbacks: ComponentCallbacks) :
    () -> Utils {
    override fun invoke(): Utils =
        callbacks.getKoin().get()
}
