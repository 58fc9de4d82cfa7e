/*
 * Bridges the Baidu location and geocoding SDKs to React Native. JavaScript either asks for a
 * single fix with getCurrentPosition, or starts continuous one-second updates with startLocating
 * and ends them with stopLocating; continuous mode runs the location service in the foreground
 * with a notification. Both modes share one LocationClient field and one listener, and the
 * volatile flags decide whether a fix ends the request (onGetCurrentLocationPosition) or is
 * streamed (onLocationUpdate). Geocoding and reverse geocoding answer asynchronously through this
 * module's OnGetGeoCoderResultListener methods, which emit result events.
 */
package com.soltanix.location;

import android.Manifest;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

public class RNBaiduLocation extends BaseModule implements OnGetGeoCoderResultListener {

    /**
     * Set while a request runs and dropped when a single fix arrives or stopLocating is called, so
     * each new request normally builds a fresh client.
     */
    private volatile LocationClient locationClient;
    /**
     * True while a request is running; getCurrentPosition and startLocating both return early
     * while it is set.
     */
    private volatile boolean locating = false;
    /**
     * Chooses the listener branch: true ends the request after the first fix, false streams every
     * fix.
     */
    private volatile boolean locateOnce = false;
    /**
     * True only while continuous locating runs; startLocating sets it and stopLocating clears it.
     */
    private volatile boolean isBackground = false;
    /**
     * Set when a single fix is requested during continuous locating, so the next streamed fix also
     * answers that request.
     */
    private volatile boolean locateOncePush = false;
    /**
     * This one listener instance is registered on every client built, so both modes share the same
     * callback.
     */
    private MyLocationListener myLocationListener = new MyLocationListener();
    private NotificationUtils mNotificationUtils;
    private Notification notification;

    public RNBaiduLocation(ReactApplicationContext reactContext) {
        super(reactContext);
        this.context = reactContext;
        // Runs in the constructor, so the map SDK is initialised before any GeoCoder is created.
        SDKInitializer.initialize(reactContext.getApplicationContext());
    }

    private void initLocationClient(String coortype) throws Exception {
        // Privacy consent is granted before the LocationClient is constructed, here and in
        // initForeground.
        LocationClient.setAgreePrivacy(true);
        // Runs before the client is built, so an exception here leaves locationClient unchanged.
        AppUtils.checkPermission(context.getCurrentActivity(), Manifest.permission.ACCESS_FINE_LOCATION);
        // Unlike initForeground, no scan span is set; the listener stops this client after the
        // first fix anyway.
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setIgnoreKillProcess(true);
        option.setCoorType(coortype);
        option.setIsNeedAddress(true);
        option.setIsNeedAltitude(true);
        option.setIsNeedLocationDescribe(true);
        option.setOpenGps(true);
        locationClient = new LocationClient(context.getApplicationContext());
        locationClient.setLocOption(option);
        Log.i("locationClient", "locationClient");
        locationClient.registerLocationListener(this.myLocationListener);
    }

    private void initForeground(String coortype) throws Exception {
        LocationClient.setAgreePrivacy(true);
        locationClient = new LocationClient(context.getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        // 1000 ms between fixes, giving about one onLocationUpdate per second.
        option.setScanSpan(1000);
        option.setCoorType(coortype);
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        locationClient.setLocOption(option);
        locationClient.registerLocationListener(this.myLocationListener);
        // Android 8.0 (API 26) and later require notifications to have a channel, so on those
        // versions the notification comes from NotificationUtils' channel builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mNotificationUtils = new NotificationUtils(context.getBaseContext());
            Notification.Builder builder = mNotificationUtils.getAndroidChannelNotification("正在后台定位","正在后台定位");
            notification = builder.build();
        } else {
            Notification.Builder builder = new Notification.Builder(context.getApplicationContext());
            // Tapping the notification opens the app's launch activity.
            Intent nfIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            builder.setContentIntent(PendingIntent.getActivity(context.getApplicationContext(), 0, nfIntent, 0))
                    .setContentTitle("正在后台定位") // 设置通知栏标题
                    .setContentText("正在后台定位")
                    .setWhen(System.currentTimeMillis()); // 设置通知时间
            notification = builder.build(); // 获取构建好的通知
        }
        // Replaces any other defaults, leaving sound only.
        notification.defaults = Notification.DEFAULT_SOUND; // 设置为默认的声音
    }

    class MyLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(final BDLocation bdLocation) {
            // Both event types carry this same payload.
            WritableMap params = Arguments.createMap();
            params.putDouble("latitude", bdLocation.getLatitude());
            params.putDouble("longitude", bdLocation.getLongitude());
            params.putDouble("speed", bdLocation.getSpeed());
            params.putDouble("direction", bdLocation.getDirection());
            params.putDouble("altitude", bdLocation.getAltitude());
            params.putDouble("radius", bdLocation.getRadius());
            params.putString("address", bdLocation.getAddrStr());
            params.putString("locationDescribe", bdLocation.getLocationDescribe());
            params.putString("countryCode", bdLocation.getCountryCode());
            params.putString("country", bdLocation.getCountry());
            params.putString("province", bdLocation.getProvince());
            params.putString("cityCode", bdLocation.getCityCode());
            params.putString("city", bdLocation.getCity());
            params.putString("district", bdLocation.getDistrict());
            params.putString("street", bdLocation.getStreet());
            params.putString("streetNumber", bdLocation.getStreetNumber());
            params.putString("buildingId",bdLocation.getBuildingID());
            params.putString("buildingName",bdLocation.getBuildingName());
            Log.i("onReceiveLocation", "onGetCurrentLocationPosition");
            if (locateOnce) {
                // Cleared before emitting, so later getCurrentPosition or startLocating calls are
                // no longer ignored.
                locating = false;
                sendEvent("onGetCurrentLocationPosition", params);
                // stopLocating may have dropped the client meanwhile.
                LocationClient client = locationClient;
                locationClient = null;
                if (client != null) {
                    client.stop();
                }
            } else {
                // Continuous mode: a pending single-fix request is answered by this fix, which
                // emits onGetCurrentLocationPosition first and then onLocationUpdate.
                if (locateOncePush) {
                    locateOncePush = false;
                    sendEvent("onGetCurrentLocationPosition", params);
                }
                sendEvent("onLocationUpdate", params);
            }
        }
    }

    @ReactMethod
    public void getCurrentPosition() throws Exception {
        // During continuous locating the request is folded into the next streamed fix. If a single
        // fix is already pending, the call just returns, because that fix will emit the event
        // anyway.
        if (locating) {
            if(isBackground) {
                locateOncePush = true;
            }
            return;
        }
        // Both flags are set before starting, so the listener treats the first fix as one-shot.
        locateOnce = true;
        locating = true;
        // Normally null here, since every request end drops the client; a client that is still set
        // is reused with its existing options.
        if (locationClient == null) {
            initLocationClient("bd09ll");
        }
        Log.i("getCurrentPosition", "getCurrentPosition");
        locationClient.start();
    }

    @ReactMethod
    public void startLocating() throws Exception {
        // Also returns while a single fix is pending, so continuous locating must be requested
        // again after that fix arrives.
        if (locating) {
            return;
        }
        locateOnce = false;
        locating = true;
        // Marks continuous mode, so getCurrentPosition calls made meanwhile are answered through
        // locateOncePush.
        isBackground = true;
        if (locationClient == null) {
            initForeground("bd09ll");
        }
        // Before starting updates, moves the location service to the foreground with notification
        // id 1 and the notification built in initForeground.
        locationClient.enableLocInForeground(1, notification);
        locationClient.start();
    }

    @ReactMethod
    public void stopLocating() {
        // A pending single-fix request ends without onGetCurrentLocationPosition, because the
        // client is stopped and dropped.
        locating = false;
        isBackground = false;
        if (locationClient != null) {
            locationClient.stop();
            locationClient = null;
        }
    }

    @ReactMethod
    public void geocode(String city, String address) {
        // Creates a new GeoCoder for each call, with this module as its listener. Result events
        // carry no request identifier, so JavaScript cannot tell overlapping calls apart.
        GeoCoder geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(this);
        geoCoder.geocode(new GeoCodeOption().city(city).address(address));
    }

    @ReactMethod
    public void reverseGeoCode(double latitude, double longitude) {
        GeoCoder geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(this);
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(latitude, longitude)));
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
        WritableMap params = Arguments.createMap();
        // A null result or any error code yields only errcode -1, with no coordinates.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            params.putInt("errcode", -1);
        } else {
            params.putDouble("latitude", result.getLocation().latitude);
            params.putDouble("longitude", result.getLocation().longitude);
        }
        sendEvent("onGetGeoCodeResult", params);
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        WritableMap params = Arguments.createMap();
        // Uses the same error shape as onGetGeoCodeResult; on success, the fields come from the
        // address detail and the POI list.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            params.putInt("errcode", -1);
        } else {
            ReverseGeoCodeResult.AddressComponent component = result.getAddressDetail();
            params.putString("address", result.getAddress());
            params.putString("province", component.province);
            params.putString("city", component.city);
            params.putString("district", component.district);
            params.putString("street", component.street);
            params.putString("streetNumber", component.streetNumber);
            WritableArray poiList = Arguments.createArray();
            // Each POI becomes a map of name, address, city and coordinates, in the order the SDK
            // returns them.
            for (PoiInfo poi : result.getPoiList()) {
                WritableMap poiInfo = Arguments.createMap();
                poiInfo.putString("name", poi.name);
                poiInfo.putString("address", poi.address);
                poiInfo.putString("city", poi.city);
                poiInfo.putDouble("latitude", poi.location.latitude);
                poiInfo.putDouble("longitude", poi.location.longitude);
                poiList.pushMap(poiInfo);
            }
            params.putArray("poiList", poiList);
        }
        sendEvent("onGetReverseGeoCodeResult", params);
    }

    @Override
    public String getName() {
        // The name JavaScript uses to reach this module.
        return "RNBaiduLocation";
    }
}
