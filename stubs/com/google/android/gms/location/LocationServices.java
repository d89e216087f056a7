/*
 * Unlike the library, the built client ignores everything but the looper, and the settings check
 * never goes through that client: it only uses the client's context to read this device's
 * providers.
 */
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.IAccountAccessor;
import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Collections;
import java.util.Set;

/**
 * Stand-in for play-services-location, which is not served here. API connects at once, with no
 * Google Play services behind it. SettingsApi answers from this device's own location providers:
 * SUCCESS when the needed one is on (GPS for high accuracy, else GPS or network), else
 * RESOLUTION_REQUIRED with an intent to the system's location settings.
 */
public final class LocationServices {
    private LocationServices() {
    }

    public static final Api<Api.ApiOptions.NoOptions> API = new Api<>("LocationServices.API",
            new Api.AbstractClientBuilder<LocalClient, Api.ApiOptions.NoOptions>() {
                @Override
                public LocalClient buildClient(Context context, Looper looper, ClientSettings settings,
                        Api.ApiOptions.NoOptions options, ConnectionCallbacks callbacks,
                        OnConnectionFailedListener listener) {
                    return new LocalClient(looper);
                }
            }, new Api.ClientKey<>());

    public static final SettingsApi SettingsApi = (client, request) -> {
        Context context = client.getContext();
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean needGps = false;
        for (LocationRequest locationRequest : request.getLocationRequests()) {
            needGps |= locationRequest.getPriority() == LocationRequest.PRIORITY_HIGH_ACCURACY;
        }
        boolean on = manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || (!needGps && manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
        Status status = on ? new Status(LocationSettingsStatusCodes.SUCCESS)
                : new Status(LocationSettingsStatusCodes.RESOLUTION_REQUIRED, "Location is off",
                        PendingIntent.getActivity(context, 0, new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS),
                                PendingIntent.FLAG_IMMUTABLE));
        return PendingResults.immediatePendingResult(new LocationSettingsResult(status));
    };

    /** A client with no service behind it: it reports itself bound as soon as it connects. */
    static final class LocalClient implements Api.Client {
        private final Handler handler;
        private boolean connected;

        LocalClient(Looper looper) {
            handler = new Handler(looper);
        }

        @Override public void connect(BaseGmsClient.ConnectionProgressReportCallbacks callbacks) {
            connected = true;
            // Reports a successful binding on the looper's thread although no service is bound,
            // where the library first binds to Google Play services.
            handler.post(() -> callbacks.onReportServiceBinding(ConnectionResult.RESULT_SUCCESS));
        }
        @Override public void disconnect() { connected = false; }
        @Override public void disconnect(String reason) { connected = false; }
        @Override public boolean isConnected() { return connected; }
        @Override public boolean isConnecting() { return false; }
        @Override public int getMinApkVersion() { return 0; }
        @Override public Intent getSignInIntent() { return null; }
        @Override public IBinder getServiceBrokerBinder() { return null; }
        /**
         * The library's clients name the Google Play services package here; this one names the
         * platform.
         */
        @Override public String getEndpointPackageName() { return "android"; }
        @Override public String getLastDisconnectMessage() { return null; }
        @Override public Set<Scope> getScopesForConnectionlessNonSignIn() { return Collections.emptySet(); }
        @Override public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) { }
        @Override public void getRemoteService(IAccountAccessor accessor, Set<Scope> scopes) { }
        @Override public void onUserSignOut(BaseGmsClient.SignOutCallbacks callbacks) { }
        @Override public boolean providesSignIn() { return false; }
        @Override public boolean requiresAccount() { return false; }
        @Override public boolean requiresGooglePlayServices() { return false; }
        @Override public boolean requiresSignIn() { return false; }
        @Override public Feature[] getAvailableFeatures() { return new Feature[0]; }
        @Override public Feature[] getRequiredFeatures() { return new Feature[0]; }
    }
}
