/*
 * Assembles the Retrofit instance for the payment backend, converting bodies with Gson and
 * allowing RxJava 2 return types in PaymentApiService methods.
 */
package app.di

import okhttp3.OkHttpClient
import org.koin.core.qualifier.named
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The base URL and the client both come from bindings qualified "base_url_api_payment".
 */
object PaymentRetrofitProvider : (org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters) -> Retrofit {
    /**
     * Each invoke builds new converter and call adapter factories; baseUrl throws
     * IllegalArgumentException if the resolved string is not a valid HTTP URL or its path lacks a
     * trailing slash.
     */
    override fun invoke(
        scope: org.koin.core.scope.Scope,
        parameters: org.koin.core.parameter.DefinitionParameters,
    ): Retrofit =
        Retrofit.Builder()
            .baseUrl(scope.get<String>(named("base_url_api_payment")))
            .client(scope.get<OkHttpClient>(named("base_url_api_payment")))
            .addConverterFactory(
                GsonConverterFactory.create(),
            )
            .addCallAdapterFactory(
                RxJava2CallAdapterFactory.create(),
            )
            .build()
}
