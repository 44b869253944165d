// Stand-in for the Baidu Map SDK's ReverseGeoCodeResult (a search service that cannot be had here):
// the address Android's Geocoder found for a point.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class ReverseGeoCodeResult extends SearchResult {
    String address;
    String sematicDescription;
    LatLng location;

    public String getAddress() {
        return address;
    }

    public String getSematicDescription() {
        return sematicDescription;
    }

    /**
     * There is no point-of-interest search behind the stand-in.
     */
    public List<PoiInfo> getPoiList() {
        return null;
    }

    public LatLng getLocation() {
        return location;
    }
}
