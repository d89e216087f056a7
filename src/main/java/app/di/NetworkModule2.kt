/*
 * Declares Koin factory bindings, so each injection builds a new instance; most wrap a single
 * dependency resolved with get().
 */
package app.di

import androidx.recyclerview.widget.LinearLayoutManager
import app.data.repository.OtpRepository
import app.data.repository.RegistrationRepository
import app.device.ContextHelper
import app.device.ContextHolder
import app.device.PermissionChecker
import app.device.UiHelper
import app.device.secure.PrefsWriter
import app.device.secure.SecurePrefs
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

object NetworkModule2 {
    val module = module {

        // androidContext() throws unless the Koin start-up registered an Android context.
        factory { LinearLayoutManager(androidContext()) }

        // HelperDefinition receives the resolving scope and the definition parameters passed at
        // injection.
        factory { HelperDefinition(this, it) }

        factory { OtpRepository(get()) }
        factory { RegistrationRepository(get()) }
        factory { UiHelper(get()) }

        factory { ContextHolder(get()) }

        factory { ContextHelper(get()) }

        factory { SecurePrefs(get()) }
        factory { PermissionChecker(get()) }
        factory { PrefsWriter(get()) }

    }
}
