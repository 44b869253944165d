// Stand-in for the Baidu Map SDK's MapStatusUpdateFactory (a map renderer that cannot be had here).
package com.baidu.mapapi.map;

public class MapStatusUpdateFactory {
    public static MapStatusUpdate newMapStatus(MapStatus status) {
        return new MapStatusUpdate(status);
    }
}
