/*
 * The reply to sending user details: a tiketux wrapper with a status and one result object, where
 * JSON no_telp maps onto noTelp.
 */
package com.veltanix.android.aragon.data.domain.response

import com.google.gson.annotations.SerializedName

class SendUserResponse {
    var tiketux = TiketuxBean()

    class TiketuxBean {
        var status: String? = null
        var result = ResultBean()

        class ResultBean {
            var nama: String? = null
            @SerializedName("no_telp") var noTelp: String? = null
            var email: String? = null
        }
    }
}
