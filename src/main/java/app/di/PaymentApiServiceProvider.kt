/*
 * Creates the PaymentApiService proxy from the Retrofit qualified "base_url_api_payment", so its
 * calls go to the base URL and client bound under that qualifier.
 */
package app.di

import com.veltanix.android.aragon.data.remote.PaymentApiService
import org.koin.core.qualifier.named
import retrofit2.Retrofit

object PaymentApiServiceProvider : (org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters) -> PaymentApiService {
    override fun invoke(
        scope: org.koin.core.scope.Scope,
        parameters: org.koin.core.parameter.DefinitionParameters,
    ): PaymentApiService =
        scope.get<Retrofit>(named("base_url_api_payment")).create(
            PaymentApiService::class.java,
        )
}
