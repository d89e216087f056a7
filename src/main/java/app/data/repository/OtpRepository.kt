/*
 * Wraps an AppRemoteSource supplied through its constructor, kept private.
 */
package app.data.repository

import com.veltanix.android.aragon.data.remote.AppRemoteSource

class OtpRepository(private val remoteSource: AppRemoteSource) {



}
