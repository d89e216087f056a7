/*
 * Koin definition that wraps the unqualified WlApiService from the scope in a UserRemoteSource;
 * the definition parameters go unused.
 */
package app.di

import com.veltanix.android.aragon.data.remote.UserRemoteSource
import com.veltanix.android.aragon.data.remote.WlApiService

object WlRepositoryProvider : (org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters) -> UserRemoteSource {
    override fun invoke(
        scope: org.koin.core.scope.Scope,
        parameters: org.koin.core.parameter.DefinitionParameters,
    ): UserRemoteSource =
        UserRemoteSource(
            scope.get<WlApiService>(),
        )
}
