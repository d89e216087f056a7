/*
 * Passes the whitelist request straight through to PaymentApiService.
 */
package com.veltanix.android.aragon.data.remote

class AppRemoteSourcePayment(private val paymentApiService: PaymentApiService) {
    fun getWhitelistURL() = paymentApiService.getWhitelistURL()
}
