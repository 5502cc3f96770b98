// Stand-in for the Baidu location SDK's LocationClient (com.baidu.location): reads the newest last
// known fix of Android's GPS, network and fused providers, looks its address up with Geocoder and
// hands a BDLocation to the listeners on the main looper. With no fix (or no permission) the
// BDLocation has Double.MIN_VALUE coordinates. Coordinates are the provider's, unconverted.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {

    private static final String FUSED_PROVIDER = "fused";

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private volatile boolean started;

    /** Locates once and, with a scan span, queues the next round while still started. */
    private final Runnable locateTask = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = locate();
            for (BDLocationListener listener : listeners) {
                listener.onReceiveLocation(location);
            }
            // Any positive span repeats here, even 500 ms. The Baidu SDK takes a span below 1000
            // ms as a single fix.
            if (started && option.scanSpan > 0) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    /** The caller passes the application context. */
    public LocationClient(Context context) {
        this.context = context;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    /** Adds a listener; one already registered is not added twice. */
    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** Starts locating; the first result arrives on the main looper. Does nothing when started. */
    public void start() {
        if (started) {
            return;
        }
        started = true;
        handler.post(locateTask);
    }

    /** Stops locating; queued rounds are dropped. */
    public void stop() {
        started = false;
        handler.removeCallbacks(locateTask);
    }

    private BDLocation locate() {
        BDLocation result = new BDLocation();
        Location fix = lastKnownFix();
        if (fix == null) {
            return result;
        }
        result.setLatLng(fix.getLatitude(), fix.getLongitude());
        if (option.needAddress && Geocoder.isPresent()) {
            try {
                List<Address> addresses = new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) {
                    Address a = addresses.get(0);
                    String line = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : null;
                    result.setAddress(a.getAdminArea(), a.getLocality(), line);
                }
            } catch (Exception e) {
                // No geocoder answer: the fix is delivered without an address.
            }
        }
        return result;
    }

    /** The newest last known fix of the usable providers, or null. */
    private Location lastKnownFix() {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        String[] providers = option.openGps
                ? new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, FUSED_PROVIDER}
                : new String[]{LocationManager.NETWORK_PROVIDER, FUSED_PROVIDER};
        Location best = null;
        for (String provider : providers) {
            try {
                Location l = lm.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // No permission for, or no such, provider.
            }
        }
        return best;
    }
}
