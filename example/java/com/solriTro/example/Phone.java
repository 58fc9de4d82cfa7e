package com.solriTro.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;

import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;
import com.soltanix.getui.PushIntentService;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The phone under the host example, set up as a user's would be: joined to the camera's Wi-Fi
 * (gateway 127.0.0.1, where the camera stand-in listens), permissions granted, a location, a
 * Pictures folder. Its @ReactMethods are the call file's "Phone" lines.
 */
public class Phone {

    private final Application app;
    private final Set<ConnectivityManager.NetworkCallback> granted = new HashSet<>();
    private final Map<String, ServiceController<?>> services = new HashMap<>();
    private int startId;

    public Phone(Application app) {
        this.app = app;
        // The service the app's manifest declares (Robolectric reads a manifest only from an APK).
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(new ComponentName(app, PushIntentService.class));
        PhoneGeocoder.places.clear();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        wifi("XHW_0001");
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = 0x0100007f; // 127.0.0.1, low byte first
        shadowOf(wifiManager()).setDhcpInfo(dhcp);
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        location(31.2304, 121.4737);
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).mkdirs();
    }

    private WifiManager wifiManager() {
        return (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
    }

    /** The Wi-Fi network the phone is joined to. */
    @ReactMethod
    public void wifi(String ssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(wifiManager()).setConnectionInfo(info);
    }

    /** The user takes a permission back. */
    @ReactMethod
    public void revoke(String permission) {
        shadowOf(app).denyPermissions(permission);
    }

    /** Where the phone is (GPS fix), a second after the last fix. */
    @ReactMethod
    public void location(double latitude, double longitude) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        LocationManager lm = app.getSystemService(LocationManager.class);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(lm).simulateLocation(fix);
    }

    /**
     * A place the phone's geocoder knows: {name, address, province, city, district, street,
     * streetNumber, latitude, longitude}.
     */
    @ReactMethod
    public void place(ReadableMap place) {
        Address address = new Address(Locale.CHINA);
        address.setFeatureName(place.getString("name"));
        address.setAddressLine(0, place.getString("address"));
        address.setAdminArea(place.getString("province"));
        address.setLocality(place.getString("city"));
        address.setSubLocality(place.getString("district"));
        address.setThoroughfare(place.getString("street"));
        address.setSubThoroughfare(place.getString("streetNumber"));
        address.setLatitude(place.getDouble("latitude"));
        address.setLongitude(place.getDouble("longitude"));
        PhoneGeocoder.places.add(address);
    }

    /**
     * A push message reaches the phone: the push SDK starts the app's push service with it
     * ({payload} pass-through, or a notification {taskId, messageId, title, content[, clicked]}).
     */
    @ReactMethod
    public void push(ReadableMap message) {
        Intent intent = new Intent(app, PushIntentService.class);
        for (ReadableMapKeySetIterator it = message.keySetIterator(); it.hasNextKey(); ) {
            String key = it.nextKey();
            if (message.getType(key) == ReadableType.Boolean) intent.putExtra(key, message.getBoolean(key));
            else intent.putExtra(key, message.getString(key));
        }
        app.startService(intent);
    }

    /** Android starts each service asked for, creating it the first time. */
    void startServices() {
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            String name = intent.getComponent().getClassName();
            ServiceController<?> service = services.get(name);
            if (service == null) {
                try {
                    service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                services.put(name, service);
            }
            service.withIntent(intent).startCommand(0, ++startId);
        }
    }

    /** Android answers each network request with the Wi-Fi network the phone is on. */
    void grantNetworkRequests() {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            if (granted.add(callback)) callback.onAvailable(cm.getActiveNetwork());
        }
    }
}
