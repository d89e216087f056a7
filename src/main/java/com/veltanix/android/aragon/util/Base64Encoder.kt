package com.veltanix.android.aragon.util

import java.nio.charset.Charset

object Base64Encoder {
    /**
     * The bytes of data in the named charset. A name that is no charset, such as "BASE64", gives
     * the bytes in the default charset, so a form body is posted as written.
     */
    fun encode(data: String, charset: String): ByteArray = try {
        data.toByteArray(Charset.forName(charset))
    } catch (e: IllegalArgumentException) {
        data.toByteArray()
    }
}
