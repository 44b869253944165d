/*
 * Lets the user pick their current position on a map and returns it as text. initData sets up a
 * map with pan and zoom gestures off, a geocoder and a location client, then asks for phone,
 * location and storage permissions. The location client starts only when all of them are granted.
 * The first fix stops the client, centers the map at zoom 17 and shows an address with latitude
 * and longitude. Each finished map move triggers a reverse geocode, whose result replaces the
 * shown text. The confirm button returns that text under "location_result" with RESULT_OK.
 */
package com.dravilor.omnisurvey.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.dravilor.omnisurvey.R;
import com.dravilor.omnisurvey.base.BaseActivity;

import java.util.List;

import app.survey.logic.Logger;
import app.survey.logic.ToastUtils;

import com.tbruyelle.rxpermissions2.RxPermissions;

public class LocationActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.tvLocation)
    TextView tvLocation;
    private MapView mapView;
    private BaiduMap baiduMap;
    private GeoCoder geoCoder;
    private LocationClient locationClient;
    /**
     * Written by the location receiver and by the reverse geocode callback, and read on confirm;
     * it stays null until one of them succeeds.
     */
    private String locationText;
    BaiduMap.OnMapStatusChangeListener mapStatusListener = new BaiduMap.OnMapStatusChangeListener() {
        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus) {

        }

        @Override
        public void onMapStatusChange(MapStatus mapStatus) {

        }

        @Override
        public void onMapStatusChangeFinish(MapStatus mapStatus) {
            LatLng latLng = mapStatus.target;
            geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
        }
    };
    OnGetGeoCoderResultListener geoCoderListener = new OnGetGeoCoderResultListener() {
        @Override
        public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
            if (geoCodeResult != null && geoCodeResult.error == SearchResult.ERRORNO.NO_ERROR) {

            }
        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            // A null or failed result leaves the previous text and locationText unchanged.
            if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
                StringBuffer sb = new StringBuffer(256);
                sb.append("\nAddress:" + result.getAddress());
                sb.append("\nSematicDescription:" + result.getSematicDescription());
                List<PoiInfo> poiList = result.getPoiList();
                if (poiList != null) {
                    sb.append("\npoilist size = : ");
                    sb.append(poiList.size());
                    for (PoiInfo poi : poiList) {
                        sb.append("\npoi= : ");
                        sb.append(poi.uid + " " + poi.name + " " + poi.address);
                    }
                }
                Logger.error("BaiduLocationApiDem", sb.toString());
                LatLng latLng = result.getLocation();
                // Same layout as formatLocation without altitude: the address, a newline, then
                // both coordinates with %f's six decimals, e.g. 39.915000.
                locationText = String.format("%s\n纬度: %f,经度: %f", result.getAddress(), latLng.latitude, latLng.longitude);
                tvLocation.setText(locationText);
            }
        }
    };

    /**
     * Builds the address and coordinate text and appends the altitude only when the fix has one.
     */
    private String formatLocation(BDLocation location) {
        String text = String.format("%s\n纬度: %f,经度: %f", location.getAddrStr(), location.getLatitude(), location.getLongitude());
        if (location.hasAltitude()) {
            text += " 海拔：" + location.getAltitude();
        }
        return text;
    }

    private void initLocationClient() {
        locationClient = new LocationClient(getApplicationContext());
        locationClient.registerLocationListener(new LocationReceiver());
        LocationClientOption option = new LocationClientOption();
        // Fixes are requested in bd09ll coordinates and their latitude and longitude go straight
        // into the map's LatLng.
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setLocationNotify(true);
        option.setIsNeedLocationDescribe(true);
        option.setIsNeedLocationPoiList(true);
        // Passing false ties the location service to the process, so it stops along with the
        // process.
        option.setIgnoreKillProcess(false);
        option.setEnableSimulateGps(false);
        option.setIsNeedAltitude(true);
        locationClient.setLocOption(option);
    }

    private void onLocationPermissionResult(Boolean granted) {
        // RxPermissions' request emits one boolean, true only when every requested permission is
        // granted.
        if (granted) {
            locationClient.start();
        } else {
            ToastUtils.showShortText("请允许定位");
        }

    }

    private void requestPermissions() {
        // On denial the client never starts, so the map is not centered and locationText stays
        // null unless a reverse geocode succeeds.
        new RxPermissions(this).request("android.permission.READ_PHONE_STATE",
                "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
                .subscribe(granted -> onLocationPermissionResult(granted));
    }

    @Override
    @OnClick({R.id.ivLeft, R.id.tvRight})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivLeft:
                finish();
                break;
            case R.id.tvRight:
                Intent intent = new Intent();
                // May carry null when no location has been resolved yet.
                intent.putExtra("location_result", locationText);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The map, geocoder and location client are released here, the first map calls at the
        // end of their lifecycle, to match their onPause and onResume calls.
        mapView.onDestroy();
        // The geocoder is destroyed and the location client stopped here, together with the map
        // view.
        geoCoder.destroy();
        locationClient.stop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // MapView is given the activity's pause and resume so its rendering follows the screen.
        mapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void initData() {
        setTitleText("位置选择");
        setRightText("确定");
        mapView = findViewById(R.id.mapView);
        baiduMap = mapView.getMap();
        baiduMap.setOnMapStatusChangeListener(mapStatusListener);
        mapView.showZoomControls(false);
        UiSettings setting = baiduMap.getUiSettings();
        // With scroll and zoom gestures off, the map moves only when a fix centers it.
        setting.setScrollGesturesEnabled(false);
        setting.setZoomGesturesEnabled(false);
        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(geoCoderListener);
        initLocationClient();
        requestPermissions();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_location;
    }

    /**
     * Registered with the location client in initLocationClient; it handles each fix the client
     * delivers.
     */
    public class LocationReceiver implements BDLocationListener {

        private void updateLocationText() {
            tvLocation.setText(locationText);
        }

        @Override
        public void onReceiveLocation(BDLocation location) {
            // The client is stopped on the first callback, so one fix is taken per start.
            locationClient.stop();
            StringBuffer sb = new StringBuffer(256);
            sb.append("time : ");
            sb.append(location.getTime());
            sb.append("\nerror code : ");
            sb.append(location.getLocType());
            sb.append("\nlatitude : ");
            sb.append(location.getLatitude());
            sb.append("\nlontitude : ");
            sb.append(location.getLongitude());
            sb.append("\naddr : ");
            sb.append(location.getAddrStr());
            sb.append("\nlocationdescribe : ");
            sb.append(location.getLocationDescribe());
            Logger.error("BaiduLocationApiDem", sb.toString());
            // Only a GPS, network or offline fix is a location; an error result is not shown.
            int type = location.getLocType();
            // Only GPS, network and offline fix types continue; any other type returns after
            // logging.
            if (type != BDLocation.TypeGpsLocation && type != BDLocation.TypeNetWorkLocation
                    && type != BDLocation.TypeOffLineLocation) {
                return;
            }
            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
            // Centers the map on the fix at zoom level 17.
            MapStatusUpdate update = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(latLng).zoom(17.0F).build());
            baiduMap.setMapStatus(update);
            locationText = formatLocation(location);
            // runOnUiThread runs the update at once when already on the main thread and posts it
            // otherwise.
            runOnUiThread(() -> {
                updateLocationText();
            });

        }

        @Override
        public void onConnectHotSpotMessage(String s, int i) {

        }

    }
}
