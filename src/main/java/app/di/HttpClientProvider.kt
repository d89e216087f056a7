/*
 * Builds an OkHttpClient whose one added interceptor is the injected HttpLoggingInterceptor, with
 * 60-second connect, read and write timeouts.
 */
package app.di

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

object HttpClientProvider : (org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters) -> OkHttpClient {
    override fun invoke(
        scope: org.koin.core.scope.Scope,
        parameters: org.koin.core.parameter.DefinitionParameters,
    ): OkHttpClient {
        val httpClient = OkHttpClient.Builder()
        httpClient.addInterceptor(scope.get<HttpLoggingInterceptor>())
        // These limit each phase separately and no overall call timeout is set, so a whole call is
        // not capped at 60 seconds.
        httpClient.connectTimeout(60, TimeUnit.SECONDS)
        httpClient.readTimeout(60, TimeUnit.SECONDS)
        httpClient.writeTimeout(60, TimeUnit.SECONDS)
        return httpClient.build()
    }
}
