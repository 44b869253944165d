// Stand-in for the Baidu Map SDK's MapStatusUpdate (a map renderer that cannot be had here): the
// status a map is to move to.
package com.baidu.mapapi.map;

public class MapStatusUpdate {
    final MapStatus status;

    MapStatusUpdate(MapStatus status) {
        this.status = status;
    }
}
