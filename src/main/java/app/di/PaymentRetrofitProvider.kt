package app.di

import okhttp3.OkHttpClient
import org.koin.core.qualifier.named
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The base URL is a fixed literal here and is not read from the "base_url_api_payment" string.
 * Only the client uses that qualifier.
 */
object PaymentRetrofitProvider : (org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters) -> Retrofit {
    override fun invoke(
        scope: org.koin.core.scope.Scope,
        parameters: org.koin.core.parameter.DefinitionParameters,
    ): Retrofit =
        Retrofit.Builder()
            .baseUrl("https://payment.example/api/")
            .client(scope.get<OkHttpClient>(named("base_url_api_payment")))
            .addConverterFactory(
                GsonConverterFactory.create(),
            )
            .addCallAdapterFactory(
                RxJava2CallAdapterFactory.create(),
            )
            .build()
}
