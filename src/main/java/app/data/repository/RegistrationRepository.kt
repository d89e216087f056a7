package app.data.repository

import app.remote.api.UserRemoteSource

/**
 * Takes the UserRemoteSource single from networkModule; declares no other members.
 */
class RegistrationRepository(private val remoteSource: UserRemoteSource) {
}
