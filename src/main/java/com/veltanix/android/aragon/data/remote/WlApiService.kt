/*
 * Retrofit declarations for the inbox, push-token and user endpoints; each returned Rx type sends
 * nothing until it is subscribed.
 */
package com.veltanix.android.aragon.data.remote

import com.veltanix.android.aragon.data.domain.response.NotificationResponse
import com.veltanix.android.aragon.data.domain.response.SendUserResponse
import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface WlApiService {
    /**
     * The phone number goes into the query string as no_telp.
     */
    @GET("inbox")
    fun getInbox(@Query("no_telp") phone: String): Single<NotificationResponse>

    /**
     * Completable: only success or failure matters, and any reply body is not parsed.
     */
    @FormUrlEncoded
    @POST("fcm_token")
    fun sendToken(@Field("token") token: String, @Field("model") model: String, @Field("no_telp") phone: String): Completable

    @FormUrlEncoded
    @POST("user")
    fun sendUser(@Field("nama") nama: String, @Field("no_telp") phone: String, @Field("email") email: String): Single<SendUserResponse>
}
