/*
 * Forwards inbox, push-token and user requests to WlApiService and returns its Rx types unchanged,
 * so callers choose the schedulers and the subscription.
 */
package com.veltanix.android.aragon.data.remote

class UserRemoteSource(private val wlApiService: WlApiService) {
    fun getInbox(phone: String) = wlApiService.getInbox(phone)

    fun sendToken(token: String, model: String, phone: String) = wlApiService.sendToken(token, model, phone)

    fun sendUser(nama: String, phone: String, email: String) = wlApiService.sendUser(nama, phone, email)
}
