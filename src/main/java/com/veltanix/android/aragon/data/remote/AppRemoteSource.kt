/*
 * Passes token verification straight through to ApiService and returns its Single unchanged.
 */
package com.veltanix.android.aragon.data.remote

class AppRemoteSource(private val apiService: ApiService) {
    fun verifyToken(idToken: String) = apiService.verifyToken(idToken)
}
