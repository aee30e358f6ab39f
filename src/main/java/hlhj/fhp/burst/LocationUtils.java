/*
 * Keeps one listener, created on the first getInstance from the application context and registered
 * with each provider enabled at that time. removeLocationUpdatesListener unregisters it and
 * forgets it, so the next getInstance registers a fresh one.
 */
package hlhj.fhp.burst;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * The device's location: from getInstance on, every fix (the last known one first) is written to
 * Contents.Lat/Long, until removeLocationUpdatesListener. Without the location permission nothing
 * is written.
 */
public class LocationUtils implements LocationListener {
    private static LocationUtils instance;
    private final LocationManager manager;

    private LocationUtils(Context context) {
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            // getProviders(true) lists only enabled providers; one enabled later gets no updates
            // until a new instance is made.
            for (String provider : manager.getProviders(true)) {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null) onLocationChanged(last);
                // Updates come no more often than every 60 s and only after a move of at least 100
                // m.
                manager.requestLocationUpdates(provider, 60000, 100, this);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    public static synchronized LocationUtils getInstance(Context context) {
        // The application context keeps the singleton from holding an activity.
        if (instance == null) instance = new LocationUtils(context.getApplicationContext());
        return instance;
    }

    /** Stops the updates; the next getInstance starts them again. */
    public void removeLocationUpdatesListener() {
        manager.removeUpdates(this);
        synchronized (LocationUtils.class) {
            // The instance is cleared only if it is still this one, so removal on an old instance
            // cannot drop a newer one.
            if (instance == this) instance = null;
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        Contents.INSTANCE.setLat(location.getLatitude());
        Contents.INSTANCE.setLong(location.getLongitude());
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
