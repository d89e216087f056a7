/*
 * Koin module that registers four screen ViewModels through the viewModel DSL, so Koin's AndroidX
 * support creates and retains each one per owner. Each constructor takes two arguments resolved by
 * type with get(). If a matching binding is missing from the loaded modules, resolution fails when
 * the ViewModel is first requested.
 */
package app.di

import com.veltanix.android.aragon.ui.LandingViewModel
import com.veltanix.android.aragon.ui.about.notification.NotificationViewModel
import com.veltanix.android.aragon.ui.auth.otp.OtpViewModel
import com.veltanix.android.aragon.ui.auth.registration.RegistrationViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val viewModelModule = module {

    viewModel {
        OtpViewModel(
            get(),
            get()
        )
    }

    viewModel {
        RegistrationViewModel(
            get(),
            get()
        )
    }

    viewModel {
        NotificationViewModel(
            get(),
            get()
        )
    }

    viewModel {
        LandingViewModel(
            get(),
            get()
        )
    }
}
