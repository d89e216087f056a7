/*
 * An OkHttp interceptor that sets the Accept header to JSON on every outgoing request, replacing
 * any earlier value.
 */
package com.veltanix.android.aragon.data.remote

import okhttp3.Interceptor
import okhttp3.Response

class CustomInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response =
        chain.proceed(chain.request().newBuilder().header("Accept", "application/json").build())
}
