// Stand-in for the Baidu Map SDK's GeoCodeResult (a search service that cannot be had here); the
// geocoder stand-in only geocodes in reverse.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
