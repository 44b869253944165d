// Stand-in for the Baidu Map SDK's OnGetGeoCoderResultListener (a search service that cannot be had here).
package com.baidu.mapapi.search.geocode;

public interface OnGetGeoCoderResultListener {
    void onGetGeoCodeResult(GeoCodeResult result);

    void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
