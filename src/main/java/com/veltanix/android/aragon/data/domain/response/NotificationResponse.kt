/*
 * The inbox reply: a tiketux wrapper holding a status and a nullable list of Inbox entries.
 */
package com.veltanix.android.aragon.data.domain.response

import com.veltanix.android.aragon.data.domain.model.Inbox

class NotificationResponse {
    var tiketux = TiketuxBean()

    class TiketuxBean {
        var status: String? = null
        var result: List<Inbox>? = null
    }
}
