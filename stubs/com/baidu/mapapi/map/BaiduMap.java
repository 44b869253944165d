// Stand-in for the Baidu Map SDK's BaiduMap (a map renderer that cannot be had here): it keeps the
// map status and reports each change to the status listener, start to finish, on the caller's thread.
package com.baidu.mapapi.map;

public class BaiduMap {
    private final UiSettings uiSettings = new UiSettings();
    private OnMapStatusChangeListener listener;
    private MapStatus status = new MapStatus.Builder().build();

    BaiduMap() {
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        this.listener = listener;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMapStatus(MapStatusUpdate update) {
        status = update.status;
        if (listener != null) {
            listener.onMapStatusChangeStart(status);
            listener.onMapStatusChange(status);
            listener.onMapStatusChangeFinish(status);
        }
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }
}
