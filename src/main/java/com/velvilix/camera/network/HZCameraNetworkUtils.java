/*
 * Works out the camera's IP address on the current Wi-Fi network and stores it in the shared
 * CameraSsidMatcher. It first uses the DHCP gateway. If that gives no address, it uses the phone's
 * own address with the last octet replaced by 100. obtainCameraAddressStr runs this lookup and
 * then reads the stored value back.
 */
package com.velvilix.camera.network;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;

import com.bralelor.camera.library.network.CameraSsidMatcher;

import java.math.BigInteger;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.ByteOrder;

public class HZCameraNetworkUtils {
    /**
     * Holds the application context, or null when the constructor got null; setupCameraAddress
     * then only logs and finds no address.
     */
    private Context context;


    public HZCameraNetworkUtils(Context context) {
        if (context != null) {
            this.context = context.getApplicationContext();
        }
    }

    /**
     * The DHCP int holds the first octet in its low byte, so on little-endian devices the bytes
     * are reversed into network order before building the address. For a zero gateway the byte
     * array has length 1, getByAddress rejects it, and null is returned.
     */
    private static String intToIpAddress(int i) {
        byte[] byteAddress = BigInteger.valueOf(ByteOrder.nativeOrder()
                .equals(ByteOrder.LITTLE_ENDIAN) ? Integer.reverseBytes(i) : i).toByteArray();
        try {
            return InetAddress.getByAddress(byteAddress).getHostAddress();
        } catch (UnknownHostException e) {
            Log.e("NetworkUtils", "Getting Hotspot IP address failed.");
            return null;
        }
    }

    /**
     * When no address could be derived, this returns whatever the matcher already held.
     */
    public String obtainCameraAddressStr() {
        setupCameraAddress();
        return CameraSsidMatcher.sharedInstance().getCameraAddress();
    }

    public void setupCameraAddress() {
        String cameraAddress;
        int dhcpGateway = 0;
        if (context == null) {
            Log.w("NetworkUtils", "Get network info with empty context.");
            cameraAddress = null;
        } else {
            WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            dhcpGateway = wm.getDhcpInfo().gateway;
            cameraAddress = intToIpAddress(dhcpGateway);
        }
        if (TextUtils.isEmpty(cameraAddress)) {
            if (context == null) {
                Log.w("NetworkUtils", "Get network info with empty context.");
            } else {
                // No gateway, derive the address from the device's own address.
                WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                // Reached only when the gateway gave no address. The last octet (the high byte)
                // is set to 100.
                cameraAddress = intToIpAddress(wm.getDhcpInfo().ipAddress & 0x00ffffff | 0x64000000);
            }
        }
        // A null address is not written, so the matcher keeps its earlier address.
        if (cameraAddress != null) {
            CameraSsidMatcher.sharedInstance().setCameraAddress(cameraAddress);
        }
    }

}
