// Stand-in for the Baidu location SDK's client (com.baidu.location, not served; member names as the app calls
// them: W = register a listener, Z = start a lookup, a0 = stop). A lookup takes the device's last known fix from
// Android's LocationManager and its address from Geocoder, and hands it to the listeners on the main thread; with
// no location permission or no fix it hands on an empty location.
package com.baidu.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option;
    private boolean started;

    public LocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void W(BDLocationListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void Z() {
        started = true;
        main.post(() -> {
            if (!started) return;
            BDLocation fix = locate();
            for (BDLocationListener l : new ArrayList<>(listeners)) l.onReceiveLocation(fix);
        });
    }

    public void a0() {
        started = false;
    }

    private BDLocation locate() {
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return new BDLocation(null, null);
        }
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        for (String provider : lm.getProviders(true)) {
            Location l = lm.getLastKnownLocation(provider);
            if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
        }
        if (best == null) return new BDLocation(null, null);
        try {
            List<Address> found = new Geocoder(context).getFromLocation(best.getLatitude(), best.getLongitude(), 1);
            if (found != null && !found.isEmpty()) {
                Address a = found.get(0);
                return new BDLocation(a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : null, a.getCountryName());
            }
        } catch (Exception ignored) {
            // no geocoder answer: the fix has no address
        }
        return new BDLocation(null, null);
    }
}
