/*
 * Checks and requests Android runtime permissions by short group keys. A key such as camera or
 * location maps to one or more manifest permissions, and a parallel map holds a title and a longer
 * explanation for most keys. checkAndRequestPermissions looks up the group and tests each
 * permission against the application context; only when any is missing does it ask the Activity
 * given to the constructor to request the whole group, returning a code for the outcome.
 */
package com.solriTro.tool;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.HashMap;

public class PermissionsUtils {

    /**
     * Application context taken from the constructor argument; hasPermission checks grants against
     * it.
     */
    private final Context context;

    /**
     * The constructor argument as given; startRequestPermission casts it to Activity, so the
     * requesting path needs an Activity here.
     */
    private final Context mContext;

    /**
     * Group key to manifest permissions; photos and storage map to the same read/write pair, and
     * phone joins the permissions of phone-call and phone-r-log with READ_PHONE_STATE.
     */
    private final HashMap<String, String[]> permissions = new HashMap<>();

    /**
     * Group key to a title and a message; phone-state has no entry, so for it
     * checkAndRequestPermissions passes an empty title.
     */
    private final HashMap<String, String[]> permissionTips = new HashMap<>();
    {
        // Instance initializer: runs before the constructor body, so each instance gets its own
        // filled maps.
        permissions.put("phone-state", new String[] {Manifest.permission.READ_PHONE_STATE});
        permissions.put("camera", new String[] {Manifest.permission.CAMERA});
        permissions.put("contacts", new String[] {Manifest.permission.READ_CONTACTS});
        permissions.put("photos", new String[] {Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE});
        permissions.put("location", new String[] {Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION});
        permissions.put("phone", new String[] {Manifest.permission.CALL_PHONE,Manifest.permission.READ_PHONE_STATE,Manifest.permission.READ_CALL_LOG});
        permissions.put("phone-call", new String[] {Manifest.permission.CALL_PHONE});
        permissions.put("phone-r-log", new String[] {Manifest.permission.READ_CALL_LOG});
        permissions.put("storage", new String[] {Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE});
        permissions.put("install", new String[] {Manifest.permission.REQUEST_INSTALL_PACKAGES});

        permissionTips.put("camera", new String[] {"相机权限、读写权限", "由于需要摄像，需要开启相机权限\n存储文件，需要开启读写权限\n否则无法正常使用"});
        permissionTips.put("contacts", new String[] {"通讯录权限", "由于需要方便输入电话号码，需要开启通讯录权限\n否则无法正常使用"});
        permissionTips.put("photos", new String[] {"读写权限", "由于需要存储文件，需要开启读写权限\n否则无法正常使用"});
        permissionTips.put("location", new String[] {"位置权限", "由于需要获取位置信息，需要开启位置权限\n否则无法正常使用"});
        permissionTips.put("phone", new String[] {"电话权限", "由于需要向客户直接拨打电话，需要开启拨打电话权限\n由于需要统计拨出的电话状态，需要开启通话记录权限\n否则无法正常使用"});
        permissionTips.put("phone-call", new String[] {"拨打电话权限", "由于需要向客户直接拨打电话，需要开启拨打电话权限\n否则无法正常使用"});
        permissionTips.put("phone-r-log", new String[] {"通话记录权限", "由于需要统计拨出的电话状态，需要开启通话记录权限\n否则无法正常使用"});
        permissionTips.put("storage", new String[] {"读写权限", "由于需要存储文件，需要开启读写权限\n否则无法正常使用"});
        permissionTips.put("install", new String[] {"安装权限", "由于需要更新APP，\n否则无法正常安装最新的APP"});
    }

    public PermissionsUtils(Context ctx){
        this.context = ctx.getApplicationContext();
        this.mContext = ctx;
    }

    public Integer checkAndRequestPermissions (String permsKey) {
        String[] perms = permissions.get(permsKey);
        if (!this.hasPermissions(perms)) {
            String[] permsTips = permissionTips.get(permsKey);
            // Return codes: 0 when every permission of the group is already granted, otherwise the
            // 1 or 2 chosen by startRequestPermission.
            return startRequestPermission(perms,permsTips != null && permsTips.length > 0 ? permsTips[0] : "");
        }
        return 0;
    }

    // 全部已授权时返回 true
    public boolean hasPermissions(String... permissions) {
        // Stops at the first permission not granted; with no arguments the loop is empty and the
        // result is true.
        for (String permission : permissions) {
            if (!hasPermission(permission)) {
                return false;
            }
        }
        return true;
    }

    // 已授权时返回 true
    private boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(context, permission) ==
                PackageManager.PERMISSION_GRANTED;
    }

    private Integer startRequestPermission(String[] permissions,String Tips) {

        // mContext is the caller's Activity (XhwBaseInterface hands in its current one).
        Activity mActivity = (Activity) mContext;

        // requestPermissions returns at once and the user's answer arrives later through the
        // Activity's result callback with request code 1980, so the code returned here does not
        // reflect that answer.
        ActivityCompat.requestPermissions(mActivity, permissions, 1980);

        // Read only for the first permission of the group and before the user responds; true means
        // it was denied before without blocking further asks, so the request is sent again and 1
        // is returned, while false, as on a first request or after a permanent denial, gives 2.
        boolean rationale = ActivityCompat.shouldShowRequestPermissionRationale(mActivity, permissions[0]);
        if (rationale) {
            ActivityCompat.requestPermissions(mActivity, permissions, 1980);
            return 1;
        }
        else {
            return 2;
        }
    }

}
