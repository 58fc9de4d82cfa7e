// Stands in for the Baidu location SDK's LocationClient: fixes come from Android's LocationManager (one per
// start, or one per scan span until stop) and their address from Android's Geocoder.
package com.baidu.location;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.CancellationSignal;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {

    private static boolean agreePrivacy;
    private final Context context;
    private final List<BDAbstractLocationListener> listeners = new CopyOnWriteArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private volatile boolean started;
    private CancellationSignal oneFix;
    private LocationListener updates;
    private int notificationId;

    public static void setAgreePrivacy(boolean agree) {
        agreePrivacy = agree;
    }

    /** Like the SDK, refuses to be built before the user's privacy consent is set. */
    public LocationClient(Context context) throws Exception {
        if (!agreePrivacy) {
            throw new Exception("setAgreePrivacy(true) must come first");
        }
        this.context = context;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    /** Runs the location as a foreground job: its notification shows until stop. */
    public void enableLocInForeground(int id, Notification notification) {
        // Only posts the notification, where the SDK also runs its location service in the
        // foreground under it.
        notificationId = id;
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, notification);
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        String provider = option.openGps ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        if (option.scanSpan < 1000) {
            oneFix = new CancellationSignal();
            manager.getCurrentLocation(provider, oneFix, context.getMainExecutor(), this::report);
        } else {
            updates = this::report;
            manager.requestLocationUpdates(provider, option.scanSpan, 0, updates, Looper.getMainLooper());
        }
    }

    public void stop() {
        started = false;
        if (oneFix != null) {
            oneFix.cancel();
            oneFix = null;
        }
        if (updates != null) {
            ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(updates);
            updates = null;
        }
        if (notificationId != 0) {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notificationId);
            notificationId = 0;
        }
    }

    private void report(Location location) {
        final BDLocation fix = new BDLocation(location, option.isNeedAltitude);
        // A missing fix is still handed to listeners, as a BDLocation with zero coordinates and no
        // error code; the SDK's BDLocation reports such failures through getLocType, which this
        // stub lacks.
        if (location == null || !option.isNeedAddress) {
            deliver(fix);
            return;
        }
        new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1,
                new Geocoder.GeocodeListener() {
                    @Override
                    public void onGeocode(List<Address> addresses) {
                        if (!addresses.isEmpty()) {
                            fix.setAddress(addresses.get(0), option.isNeedLocationDescribe);
                        }
                        deliver(fix);
                    }

                    @Override
                    public void onError(String errorMessage) {
                        deliver(fix);
                    }
                });
    }

    private void deliver(BDLocation fix) {
        if (!started) {
            return;
        }
        for (BDAbstractLocationListener listener : listeners) {
            listener.onReceiveLocation(fix);
        }
    }
}
