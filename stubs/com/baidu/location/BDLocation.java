// Stand-in for the Baidu Location SDK's BDLocation (a location service that cannot be had here): one
// fix as Android's LocationManager gave it, with the address Android's Geocoder found for it.
package com.baidu.location;

public class BDLocation {
    /** Baidu's location types: a GPS fix, a network fix, an offline fix. */
    public static final int TypeGpsLocation = 61;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeOffLineLocation = 66;

    String time;
    int locType;
    double latitude;
    double longitude;
    boolean hasAltitude;
    double altitude;
    String addrStr;
    String locationDescribe;

    public String getTime() {
        return time;
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public boolean hasAltitude() {
        return hasAltitude;
    }

    public double getAltitude() {
        return altitude;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public String getLocationDescribe() {
        return locationDescribe;
    }
}
