// Stand-in for the Baidu Location SDK's LocationClient (a location service that cannot be had here):
// fixes come from Android's LocationManager (the last known fix at once, then updates until stop())
// and addresses from Android's Geocoder, so the device or the host decides both. Listeners are called
// on the main thread.
package com.baidu.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LocationClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private LocationManager manager;
    private LocationListener updates;

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    @SuppressLint("MissingPermission")
    public void start() {
        if (updates != null) {
            return;
        }
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        updates = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                deliver(location);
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
        };
        Location last = null;
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (last == null || location.getTime() > last.getTime())) {
                last = location;
            }
        }
        String provider = option.openGps && manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        // If no last known fix was found and this provider is off, listeners are never called; the
        // real SDK calls back with an error locType instead.
        if (manager.isProviderEnabled(provider)) {
            manager.requestLocationUpdates(provider, 0L, 0F, updates, Looper.getMainLooper());
        }
        if (last != null) {
            final Location fix = last;
            handler.post(() -> deliver(fix));
        }
    }

    public void stop() {
        if (updates != null) {
            manager.removeUpdates(updates);
            updates = null;
        }
        handler.removeCallbacksAndMessages(null);
    }

    private void deliver(Location fix) {
        if (updates == null) {
            return;
        }
        BDLocation location = new BDLocation();
        location.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(fix.getTime()));
        // Any provider other than GPS, passive or fused included, counts as a network fix, and
        // TypeOffLineLocation and the error types the real SDK reports are never set here.
        location.locType = LocationManager.GPS_PROVIDER.equals(fix.getProvider())
                ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
        location.latitude = fix.getLatitude();
        location.longitude = fix.getLongitude();
        location.hasAltitude = fix.hasAltitude();
        location.altitude = fix.getAltitude();
        if (option.isNeedAddress || option.isNeedLocationDescribe) {
            Address address = lookUp(fix.getLatitude(), fix.getLongitude());
            if (address != null) {
                location.addrStr = option.isNeedAddress ? addressText(address) : null;
                location.locationDescribe = option.isNeedLocationDescribe ? address.getFeatureName() : null;
            }
        }
        for (BDLocationListener listener : new ArrayList<>(listeners)) {
            listener.onReceiveLocation(location);
        }
    }

    private Address lookUp(double latitude, double longitude) {
        try {
            List<Address> found = new Geocoder(context).getFromLocation(latitude, longitude, 1);
            return found == null || found.isEmpty() ? null : found.get(0);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The address lines joined, as Geocoder gives them.
     */
    private static String addressText(Address address) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
            text.append(address.getAddressLine(i));
        }
        return text.toString();
    }
}
