/*
 * Creates an HttpLoggingInterceptor at Level.NONE, so it passes calls through without logging
 * anything.
 */
package app.di

import okhttp3.logging.HttpLoggingInterceptor

object HttpLoggingInterceptorProvider : (org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters) -> HttpLoggingInterceptor {
    override fun invoke(
        scope: org.koin.core.scope.Scope,
        parameters: org.koin.core.parameter.DefinitionParameters,
    ): HttpLoggingInterceptor {
        val loggingInterceptor = HttpLoggingInterceptor()
        // Clients that add this interceptor log nothing until this level is raised.
        loggingInterceptor.setLevel(
            HttpLoggingInterceptor.Level.NONE,
        )

        return loggingInterceptor
    }
}
