/*
 * Koin definition that builds an AppRemoteSource around the unqualified ApiService resolved from
 * the calling scope.
 */
package app.di

import com.veltanix.android.aragon.data.remote.AppRemoteSource
import com.veltanix.android.aragon.data.remote.ApiService

object ApiRepositoryProvider : (org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters) -> AppRemoteSource {
    /**
     * The definition parameters are ignored, and each invoke constructs a new AppRemoteSource.
     */
    override fun invoke(
        scope: org.koin.core.scope.Scope,
        parameters: org.koin.core.parameter.DefinitionParameters,
    ): AppRemoteSource =
        AppRemoteSource(
            scope.get<ApiService>(),
        )
}
