/*
 * Mutable user fields, all nullable and null until set.
 */
package com.veltanix.android.aragon.data.domain.model

class User {
    var email: String? = null
    var username: String? = null
    var no_telp: String? = null
    var token: String? = null
}
