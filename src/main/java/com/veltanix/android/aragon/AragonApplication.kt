/*
 * Starts Koin when the Application is created, binding the Android context and loading the network
 * and view-model modules that later injections resolve from.
 */
package com.veltanix.android.aragon

import android.app.Application
import app.di.NetworkModule2
import app.di.networkModule
import app.di.viewModelModule
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

class AragonApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        startKoin {
            androidContext(this@AragonApplication)
            modules(listOf(networkModule, NetworkModule2.module, viewModelModule))
        }
    }
}
