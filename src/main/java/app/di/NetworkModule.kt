/*
 * Koin module that wires three HTTP stacks, each keyed by one qualifier name shared across its
 * Retrofit, base URL String and OkHttpClient bindings. Koin keys bindings by type and qualifier,
 * so reusing a name across different types does not clash. The provider objects build most
 * bindings from the scope and the definition parameters. The remote sources and API services are
 * bound without qualifiers, so each of those types has one shared instance.
 */
package app.di

import com.veltanix.android.aragon.data.remote.ApiService
import com.veltanix.android.aragon.data.remote.AppRemoteSource
import com.veltanix.android.aragon.data.remote.AppRemoteSourcePayment
import com.veltanix.android.aragon.data.remote.PaymentApiService
import com.veltanix.android.aragon.data.remote.UserRemoteSource
import com.veltanix.android.aragon.data.remote.WlApiService
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.koin.core.qualifier.named
import org.koin.dsl.module
import retrofit2.Retrofit

val networkModule = module {

    /* provide retrofit instances */
    single<Retrofit>(named("base_url_api")) { ApiRetrofitProvider(this, it) }
    single<Retrofit>(named("base_url_api_wl")) { WlRetrofitProvider(this, it) }
    single<Retrofit>(named("base_url_api_payment")) { PaymentRetrofitProvider(this, it) }

    /* provide base URLs */
    single<String>(named("base_url_api")) { BaseUrlApiProvider(this, it) }
    single<String>(named("base_url_api_wl")) { BaseUrlWlProvider(this, it) }
    single<String>(named("base_url_api_payment")) { BaseUrlPaymentProvider(this, it) }

    /* provide RemoteSource */
    single<AppRemoteSource> { ApiRepositoryProvider(this, it) }
    single<UserRemoteSource> { WlRepositoryProvider(this, it) }

    // Built inline rather than through a provider; get() resolves the PaymentApiService binding
    // declared below, and Koin resolves it when the instance is created, so declaration order does
    // not matter.
    single {
        AppRemoteSourcePayment(
            paymentApiService = get()
        )
    }

    /* provide retrofit service */
    single<ApiService> { ApiServiceProvider(this, it) }
    single<WlApiService> { WlApiServiceProvider(this, it) }
    single<PaymentApiService> { PaymentApiServiceProvider(this, it) }

    /* provide OkHttpClient */
    single<OkHttpClient>(named("base_url_api")) { HttpClientProvider(this, it) }
    single<OkHttpClient>(named("base_url_api_wl")) { LoggingHttpClientProvider(this, it) }
    single<OkHttpClient>(named("base_url_api_payment")) { InterceptedHttpClientProvider(this, it) }
    // Unqualified, so any get<HttpLoggingInterceptor>() against this module receives this one
    // shared instance.
    single<HttpLoggingInterceptor> { HttpLoggingInterceptorProvider(this, it) }

}
