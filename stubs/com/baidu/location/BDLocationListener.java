// Stand-in for the Baidu Location SDK's BDLocationListener (a location service that cannot be had
// here); the stand-in LocationClient calls it on the main thread.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);

    void onConnectHotSpotMessage(String s, int i);
}
