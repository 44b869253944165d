// Stand-in for the Baidu Map SDK's PoiInfo (a search service that cannot be had here); the geocoder
// stand-in finds no points of interest.
package com.baidu.mapapi.search.core;

public class PoiInfo {
    public String uid;
    public String name;
    public String address;
}
