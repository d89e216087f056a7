/*
 * Retrofit declaration of a GET on whitelist_url, relative to the client's base URL, that emits
 * one WhitelistResponse.
 */
package com.veltanix.android.aragon.data.remote

import com.veltanix.android.aragon.data.domain.response.WhitelistResponse
import io.reactivex.Single
import retrofit2.http.GET

interface PaymentApiService {
    @GET("whitelist_url")
    fun getWhitelistURL(): Single<WhitelistResponse>
}
