/*
 * Builds an OkHttpClient with the injected HttpLoggingInterceptor and 60-second connect, read and
 * write timeouts; its setup matches HttpClientProvider step for step, so a change meant for both
 * must be made twice.
 */
package app.di

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

object InterceptedHttpClientProvider : (org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters) -> OkHttpClient {
    override fun invoke(
        scope: org.koin.core.scope.Scope,
        parameters: org.koin.core.parameter.DefinitionParameters,
    ): OkHttpClient {
        val httpClient = OkHttpClient.Builder()
        httpClient.addInterceptor(scope.get<HttpLoggingInterceptor>())
        httpClient.connectTimeout(60, TimeUnit.SECONDS)
        httpClient.readTimeout(60, TimeUnit.SECONDS)
        httpClient.writeTimeout(60, TimeUnit.SECONDS)
        return httpClient.build()
    }
}
