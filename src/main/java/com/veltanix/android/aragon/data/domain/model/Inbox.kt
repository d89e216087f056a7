/*
 * An inbox entry parsed by Gson; JSON push_type fills pushType, and missing fields stay empty
 * strings.
 */
package com.veltanix.android.aragon.data.domain.model

import com.google.gson.annotations.SerializedName

class Inbox(
    var status: String = "",
    @SerializedName("push_type") var pushType: String = "",
    var title: String = "",
    var message: String = "",
    var images: String = ""
)
