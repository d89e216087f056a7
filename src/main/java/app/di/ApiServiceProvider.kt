/*
 * Creates the ApiService proxy from the Retrofit qualified "base_url_api", so its requests use the
 * base URL and client bound under that qualifier.
 */
package app.di

import com.veltanix.android.aragon.data.remote.ApiService
import org.koin.core.qualifier.named
import retrofit2.Retrofit

object ApiServiceProvider : (org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters) -> ApiService {
    override fun invoke(
        scope: org.koin.core.scope.Scope,
        parameters: org.koin.core.parameter.DefinitionParameters,
    ): ApiService =
        scope.get<Retrofit>(named("base_url_api")).create(
            ApiService::class.java,
        )
}
