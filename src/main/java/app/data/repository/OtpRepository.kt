package app.data.repository

import app.remote.api.AppRemoteSource

/**
 * Takes the AppRemoteSource single bound in networkModule; declares no other members.
 */
class OtpRepository(private val remoteSource: AppRemoteSource) {



}
