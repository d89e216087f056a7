/*
 * Reads the device's current coordinates once, while the object is being constructed. It first
 * checks which location providers are enabled and registers itself as their listener. It then
 * takes the last known fix from the network provider, and from GPS only if the network gave none,
 * copying that fix into public fields for callers to read. The listener callbacks never update
 * those fields; the first delivered update only unregisters the listener. Any exception during
 * setup is swallowed, so fields keep whatever values were set before the failure.
 */
package app.device

import android.app.Service
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.IBinder

class LocationService(private val mContext: Context) : Service(), LocationListener {
    private var locationManager: LocationManager? = null
    var gpsEnabled = false
    var networkEnabled = false
    /**
     * True whenever either provider is enabled, even when no fix was found.
     */
    var locationEnabled = false
    var lastLocation: Location? = null
    /**
     * Latitude and longitude stay 0.0 when no last known fix was read, and lastLocation is then
     * null.
     */
    var latitude = 0.0
    var longitude = 0.0

    init {
        // A failure here ends the rest of setup silently; for example, gpsEnabled may already be
        // true while lastLocation is still null.
        try {
            locationManager = mContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            gpsEnabled = locationManager!!.isProviderEnabled(LocationManager.GPS_PROVIDER)
            networkEnabled = locationManager!!.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
            if (gpsEnabled || networkEnabled) {
                locationEnabled = true
                if (networkEnabled) {
                    // Asks for updates at most every 60000 ms and 10 m apart, but
                    // onLocationChanged only stops them at the first fix, so coordinates come only
                    // from the last known fix read here.
                    locationManager!!.requestLocationUpdates(
                        LocationManager.NETWORK_PROVIDER, 60000, 10f, this
                    )
                    if (locationManager != null) {
                        lastLocation = locationManager?.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
                        updateCoordinates()
                    }
                }
                // Fall back to GPS only when the network provider gave no location
                if (gpsEnabled && lastLocation == null) {
                    locationManager!!.requestLocationUpdates(
                        LocationManager.GPS_PROVIDER, 60000, 10f, this
                    )
                    if (locationManager != null) {
                        lastLocation = locationManager?.getLastKnownLocation(LocationManager.GPS_PROVIDER)
                        updateCoordinates()
                    }
                }
            }
        } catch (e: Exception) {
        }

    }

    /**
     * Returning null gives binding clients no interface.
     */
    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    /**
     * Ignores the new location; removeUpdates(this) drops this listener from both providers at
     * once.
     */
    override fun onLocationChanged(location: Location) {
        locationManager?.removeUpdates(this)
    }

    override fun onProviderDisabled(provider: String) {
    }

    override fun onProviderEnabled(provider: String) {
    }

    override fun onStatusChanged(provider: String, status: Int, extras: Bundle) {
    }

    /**
     * Does nothing when lastLocation is null, so any earlier coordinates are kept; it runs after
     * each provider lookup.
     */
    fun updateCoordinates() {
        if (lastLocation != null) {
            latitude = lastLocation!!.latitude
            longitude = lastLocation!!.longitude
        }
    }
}
