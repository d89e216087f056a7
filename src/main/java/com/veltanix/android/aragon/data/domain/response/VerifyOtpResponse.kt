/*
 * The token-verification reply: a tiketux wrapper with a status, a pesan message and a result list
 * that defaults to empty, each entry carrying token, nama, noTelp and email.
 */
package com.veltanix.android.aragon.data.domain.response

import com.google.gson.annotations.SerializedName

class VerifyOtpResponse {
    var tiketux = TiketuxBean()

    class TiketuxBean {
        var status: String? = null
        var pesan: String? = null
        var result: List<ResultBean> = emptyList()

        class ResultBean {
            var token: String? = null
            var nama: String? = null
            @SerializedName("no_telp") var noTelp: String? = null
            var email: String? = null
        }
    }
}
