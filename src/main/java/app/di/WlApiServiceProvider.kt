/*
 * Creates the WlApiService proxy from the Retrofit qualified "base_url_api_wl", so its calls use
 * the base URL and client bound under that same qualifier.
 */
package app.di

import com.veltanix.android.aragon.data.remote.WlApiService
import org.koin.core.qualifier.named
import retrofit2.Retrofit

object WlApiServiceProvider : (org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters) -> WlApiService {
    override fun invoke(
        scope: org.koin.core.scope.Scope,
        parameters: org.koin.core.parameter.DefinitionParameters,
    ): WlApiService =
        scope.get<Retrofit>(named("base_url_api_wl")).create(
            WlApiService::class.java,
        )
}
