/*
 * Retrofit declaration of the token check: it posts id_token as a form field and emits the parsed
 * VerifyOtpResponse once, as a Single.
 */
package com.veltanix.android.aragon.data.remote

import com.veltanix.android.aragon.data.domain.response.VerifyOtpResponse
import io.reactivex.Single
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface ApiService {
    @FormUrlEncoded
    @POST("auth/verify_token")
    fun verifyToken(@Field("id_token") idToken: String): Single<VerifyOtpResponse>
}
