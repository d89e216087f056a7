/*
 * Builds an OkHttpClient with the injected HttpLoggingInterceptor and a fresh CustomInterceptor,
 * plus 60-second connect, read and write timeouts.
 */
package app.di

import com.veltanix.android.aragon.data.remote.CustomInterceptor
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

object LoggingHttpClientProvider : (org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters) -> OkHttpClient {
    override fun invoke(
        scope: org.koin.core.scope.Scope,
        parameters: org.koin.core.parameter.DefinitionParameters,
    ): OkHttpClient {
        val httpClient = OkHttpClient.Builder()
        val loggingInterceptor = scope.get<HttpLoggingInterceptor>()
        // interceptors() is the builder's mutable list, so this equals addInterceptor; being added
        // first, the logger sees each request before CustomInterceptor does.
        httpClient.interceptors().add(loggingInterceptor)
        httpClient.addInterceptor(CustomInterceptor())

        httpClient.connectTimeout(60, TimeUnit.SECONDS)
        httpClient.readTimeout(60, TimeUnit.SECONDS)
        httpClient.writeTimeout(60, TimeUnit.SECONDS)
        return httpClient.build()
    }
}
