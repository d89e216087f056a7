/*
 * A latitude and longitude pair, both kept as strings.
 */
package com.veltanix.android.aragon.data.domain.model

data class DataSend(val latitude: String, val longitude: String)
