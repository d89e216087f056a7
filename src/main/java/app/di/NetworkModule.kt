package app.di

import app.remote.api.ApiService
import app.remote.api.AppRemoteSource
import app.remote.api.AppRemoteSourcePayment
import app.remote.api.PaymentApiService
import app.remote.api.UserRemoteSource
import app.remote.api.WlApiService
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.koin.core.qualifier.named
import org.koin.dsl.module
import retrofit2.Retrofit

/**
 * Qualifier names repeat across Retrofit, String and OkHttpClient; Koin keys by type plus
 * qualifier, so they never clash. Singles are created lazily on first get(), so declaration order
 * does not matter.
 */
val networkModule = module {

    /* provide retrofit instances */
    single<Retrofit>(named("base_url_api")) { ApiRetrofitProvider.get() }
    single<Retrofit>(named("base_url_api_wl")) { WlRetrofitProvider.get() }
    single<Retrofit>(named("base_url_api_payment")) { PaymentRetrofitProvider.get() }

    /* provide base URLs */
    single<String>(named("base_url_api")) { BaseUrlApiProvider.get() }
    single<String>(named("base_url_api_wl")) { BaseUrlWlProvider.get() }
    single<String>(named("base_url_api_payment")) { BaseUrlPaymentProvider.get() }

    /* provide RemoteSource */
    single<AppRemoteSource> { ApiRepositoryProvider.get() }
    single<UserRemoteSource> { WlRepositoryProvider.get() }

    // get() resolves the unqualified PaymentApiService single below.
    single {
        AppRemoteSourcePayment(
            paymentApiService = get()
        )
    }

    /* provide retrofit service */
    single<ApiService> { ApiServiceProvider.get() }
    single<WlApiService> { WlApiServiceProvider.get() }
    single<PaymentApiService> { PaymentApiServiceProvider.get() }

    /* provide OkHttpClient */
    single<OkHttpClient>(named("base_url_api")) { HttpClientProvider.get() }
    single<OkHttpClient>(named("base_url_api_wl")) { LoggingHttpClientProvider.get() }
    single<OkHttpClient>(named("base_url_api_payment")) { InterceptedHttpClientProvider.get() }
    // Unqualified, so every request for HttpLoggingInterceptor shares this one instance.
    single<HttpLoggingInterceptor> { HttpLoggingInterceptorProvider.get() }

}
