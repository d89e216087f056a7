/*
 * Wraps a UserRemoteSource supplied through its constructor, kept private.
 */
package app.data.repository

import com.veltanix.android.aragon.data.remote.UserRemoteSource

class RegistrationRepository(private val remoteSource: UserRemoteSource) {
}
