// Stands in for the Getui push SDK's PushManager: with no push server, initialize makes this install's client id
// and device token, and starts the app's GTIntentService (from the manifest) with them; badge setters record the count.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

import java.util.UUID;

public class PushManager {

    private static final PushManager instance = new PushManager();
    private IUserLoggerInterface logger;

    public static PushManager getInstance() {
        return instance;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("getui", Context.MODE_PRIVATE);
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** The ids are made once per install and kept in the app's preferences. */
    public void initialize(Context context) {
        SharedPreferences prefs = prefs(context);
        if (!prefs.contains("clientid")) {
            prefs.edit().putString("clientid", newId()).putString("devicetoken", newId() + newId()).apply();
        }
        try {
            ServiceInfo[] services = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES).services;
            for (ServiceInfo service : services == null ? new ServiceInfo[0] : services) {
                if (GTIntentService.class.isAssignableFrom(Class.forName(service.name))) {
                    context.startService(new Intent().setClassName(context, service.name)
                            .putExtra("clientid", prefs.getString("clientid", null))
                            .putExtra("devicetoken", prefs.getString("devicetoken", null)));
                    return;
                }
            }
            log("no GTIntentService declared in the manifest");
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            log("initialize: " + e);
        }
    }

    public void setDebugLogger(Context context, IUserLoggerInterface logger) {
        this.logger = logger;
        log("clientid " + prefs(context).getString("clientid", null));
    }

    private void log(String text) {
        if (logger != null) {
            logger.log(text);
        }
    }

    /**
     * The count is only saved in the "getui" preferences; Getui's own call sets the launcher badge
     * on Huawei devices.
     */
    public void setHwBadgeNum(Context context, int count) {
        prefs(context).edit().putInt("badge.hw", count).apply();
    }

    public void setOPPOBadgeNum(Context context, int count) {
        prefs(context).edit().putInt("badge.oppo", count).apply();
    }

    public void setVivoAppBadgeNum(Context context, int count) {
        prefs(context).edit().putInt("badge.vivo", count).apply();
    }
}
