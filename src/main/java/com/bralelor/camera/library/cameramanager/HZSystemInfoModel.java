/*
 * Parses battery and storage figures from a "sendInfoCmd" reply and derives the free-space
 * percentage and sizes in G.
 */
package com.bralelor.camera.library.cameramanager;

import com.bralelor.camera.library.protocol.DeviceResponse;

import org.json.JSONObject;

/**
 * Camera system information, read from the "sendInfoCmd" reply. Space is reported in bytes and
 * given out in G.
 */
public class HZSystemInfoModel {

    /**
     * One G is 1024³ bytes; the float keeps the division from truncating.
     */
    private static final float BYTES_PER_G = 1024f * 1024f * 1024f;

    public int mBatteryPercent;

    public int mMemoryFreeSpacePercent;

    private long mFreeSpace;

    private long mTotalSpace;

    public float getFreeMemorySpaceWithUnitG() {
        return mFreeSpace / BYTES_PER_G;
    }

    public float getTotalMemorySpaceWithUnitG() {
        return mTotalSpace / BYTES_PER_G;
    }

    static HZSystemInfoModel fromResponse(DeviceResponse response) {
        JSONObject json = response.getJson();
        HZSystemInfoModel model = new HZSystemInfoModel();
        model.mBatteryPercent = json.optInt("battery");
        model.mFreeSpace = json.optLong("freeSpace");
        model.mTotalSpace = json.optLong("totalSpace");
        if (model.mTotalSpace > 0) {
            // Example: 5368709120 free of 21474836480 gives 25, and the getters report 5.0 and
            // 20.0 G. A zero or absent total leaves the percentage at 0 and avoids dividing by
            // zero.
            model.mMemoryFreeSpacePercent = (int) (model.mFreeSpace * 100 / model.mTotalSpace);
        }
        return model;
    }
}
