package com.bralelor.camera.library.cameramanager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.bralelor.camera.library.network.CameraSsidMatcher;

import java.lang.ref.WeakReference;

/**
 * 镜头网络功能类。
 */
public class HZCameraNetwork {
    /**
     * The context is invalid.
     */
    public static final int ERROR_CODE_CONTEXTERR = 4001;

    /**
     * The system failed to bind or unbind the network.
     */
    public static final int ERROR_CODE_SYSTEMERR = 4002;

    /**
     * Camera's SSID does not match the rule.
     */
    public static final int ERROR_CODE_INVALIDHOTSOPT = 4003;

    /**
     * Camera network does not exist or can't find it.
     */
    public static final int ERROR_CODE_UNKNOWNHOTSPOT = 4004;

    /**
     * The API is not supported.
     */
    public static final int ERROR_CODE_APINOTSUPPORT = 4005;

    /**
     * The camera network manager underline class. It follows the singleton design pattern.
     */
    static class NetworkManager {
        private static NetworkManager sInstance = null;
        /**
         * The application's context.
         */
        private Context appContext = null;
        /**
         * The connectivity manager that used to manage the app's connectivity.
         */
        private ConnectivityManager connectivityManager = null;
        /**
         * The camera network callback, used to bind camera network.
         */
        private WifiNetworkCallback networkCallback = null;

        private NetworkManager(Context context) {
            if (context != null) {
                appContext = context.getApplicationContext();

                ensureConnectivityManager();
            }
        }

        /**
         * Only the first call's context is used; later contexts are ignored. If that first context
         * was null, appContext stays null and every bind or unbind reports ERROR_CODE_CONTEXTERR.
         */
        static NetworkManager getInstance(Context context) {
            synchronized (NetworkManager.class) {
                if (sInstance == null) {
                    sInstance = new NetworkManager(context);
                }
            }

            return sInstance;
        }

        /**
         * Unregister current network callback.
         */
        private void unregisterNetworkCallback() {
            // Only a null manager leaves networkCallback in place. Otherwise the field is cleared
            // even when nothing was registered.
            if (connectivityManager != null) {
                if (networkCallback != null) {
                    connectivityManager.unregisterNetworkCallback(networkCallback);
                }

                networkCallback = null;
            }
        }

        /**
         * Bind camera network, that means the process will always related to this network when it's writing or in reading.
         *
         * @param bindNetworkCallback The callback will be making the result notification.
         */
        void bindCameraNetwork(HZICameraBindNetworkCallback bindNetworkCallback) {
            // NetworkRequest and NetworkCallback need API 21, so older systems fail at once with
            // ERROR_CODE_APINOTSUPPORT.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (!ensureConnectivityManager()) {
                    if (bindNetworkCallback != null) {
                        bindNetworkCallback.onBindNetworkFailed(ERROR_CODE_CONTEXTERR);
                    }
                } else {
                    NetworkRequest.Builder builder = new NetworkRequest.Builder();

                    builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);

                    // If a request is still pending with the same callback, a repeat call returns
                    // without notifying it. A different callback replaces the pending request, and
                    // the replaced callback never receives a result.
                    if (networkCallback != null) {
                        // There is a network callback found, check if it's the same one.
                        // 这里加上判断参数，否则在重复调用下会注册多个网络变化监听广播，遇到网络变化的时候会出现崩溃
                        if (networkCallback.callback == null || networkCallback.callback != bindNetworkCallback) {
                            // 之前存在网络变化监听广播则先进行注销
                            unregisterNetworkCallback();
                        } else {
                            // 如果已经存在当前监听回调，则不进行后续操作
                            Log.w("NetworkManager", "Network callback already registered.");

                            return;
                        }
                    }

                    networkCallback = new WifiNetworkCallback(appContext, bindNetworkCallback, this);

                    // The result does not come from this call. It arrives later through
                    // onAvailable once the system supplies a Wi-Fi network.
                    connectivityManager.requestNetwork(builder.build(), networkCallback);
                }
            } else {

                if (bindNetworkCallback != null) {
                    bindNetworkCallback.onBindNetworkFailed(ERROR_CODE_APINOTSUPPORT);
                }
            }
        }

        /**
         * Unbind camera network.
         *
         * @param unbindNetworkCallback The callback will be making the result notification.
         */
        void unbindCameraNetwork(HZICameraUnbindNetworkCallback unbindNetworkCallback) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The pending request is dropped before the binding is cleared, so a late
                // onAvailable cannot bind the process again after this unbind.
                unregisterNetworkCallback();

                if (!ensureConnectivityManager()) {
                    if (unbindNetworkCallback != null) {
                        unbindNetworkCallback.onUnbindNetworkFailed(ERROR_CODE_CONTEXTERR);
                    }

                    return;
                } else {
                    boolean result = false;

                    // bindProcessToNetwork exists from API 23. API 21 and 22 use the static
                    // setProcessDefaultNetwork. Passing null clears the process binding.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        result = connectivityManager.bindProcessToNetwork(null);
                    } else {
                        result = ConnectivityManager.setProcessDefaultNetwork(null);
                    }

                    if (unbindNetworkCallback != null) {
                        if (result) {
                            unbindNetworkCallback.onUnbindNetworkSucceed();
                        } else {
                            unbindNetworkCallback.onUnbindNetworkFailed(ERROR_CODE_SYSTEMERR);
                        }
                    }
                }
            } else {
                if (unbindNetworkCallback != null) {
                    unbindNetworkCallback.onUnbindNetworkFailed(ERROR_CODE_APINOTSUPPORT);
                }
            }

            // Logged on every path, including the failure paths.
            Log.w("NetworkManager", "Unbind camera network.");
        }

        /**
         * Make sure the connectivity manager is created before we use it to do the network binding task.
         *
         * @return True means the connectivity manager is created already and it's valid, false means the connectivity
         * manager is invalid.
         */
        private boolean ensureConnectivityManager() {
            if (appContext != null && connectivityManager == null) {
                connectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            }

            return connectivityManager != null;
        }

        /**
         * The camera network callback that we used to connect to the camera network.
         */
        private static class WifiNetworkCallback extends ConnectivityManager.NetworkCallback {
            private WeakReference<Context> contextRef = null;
            private HZICameraBindNetworkCallback callback = null;
            private WeakReference<NetworkManager> networkManagerRef = null;
            private WeakReference<ConnectivityManager> connectivityManagerRef = null;

            /**
             * Create the network callback instance.
             *
             * @param context         The context.
             * @param bindingCallback The hz binding camera network callback.
             */
            WifiNetworkCallback(Context context, HZICameraBindNetworkCallback bindingCallback, NetworkManager
                    networkManager) {
                // context must not be null. Only its application context is kept, and it is held
                // weakly.
                this.contextRef = new WeakReference<Context>(context.getApplicationContext());
                this.callback = bindingCallback;

                if (networkManager != null) {
                    // Holding the connectivity manager instance.
                    this.networkManagerRef = new WeakReference<NetworkManager>(networkManager);

                    // The manager's ConnectivityManager is reused. The context is asked for one
                    // only when the manager has none.
                    ConnectivityManager connectivityManager = networkManager.connectivityManager;

                    if (connectivityManager == null) {
                        connectivityManager = (ConnectivityManager) context.getSystemService(Context
                                .CONNECTIVITY_SERVICE);
                    }

                    if (connectivityManager != null) {
                        this.connectivityManagerRef = new WeakReference<ConnectivityManager>(connectivityManager);
                    }
                }
            }

            @Override
            public void onAvailable(Network network) {
                WeakReference<Context> contextRef = this.contextRef;

                if (contextRef != null) {
                    Context context = contextRef.get();

                    if (context != null) {
                        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                        ConnectivityManager connectivityManager = null;
                        WeakReference<ConnectivityManager> managerRef = connectivityManagerRef;

                        // Reacquire the connectivity manager if the cached one is gone.
                        if (managerRef == null || ((connectivityManager = managerRef.get()) == null)) {
                            connectivityManager = (ConnectivityManager) context.getSystemService(Context
                                    .CONNECTIVITY_SERVICE);

                            if (connectivityManager != null) {
                                this.connectivityManagerRef = new WeakReference<ConnectivityManager>
                                        (connectivityManager);
                            }
                        }

                        CameraSsidMatcher matcher = CameraSsidMatcher.sharedInstance();

                        WifiInfo connectedWifi = wifiManager.getConnectionInfo();
                        String ssidStr = "";

                        if (connectedWifi != null) {
                            ssidStr = connectedWifi.getSSID();
                        }

                        // An empty SSID fails with ERROR_CODE_UNKNOWNHOTSPOT before the matcher is
                        // consulted. The SSID is passed on as WifiInfo returns it, and WifiInfo
                        // wraps UTF-8 names in double quotes.
                        if (TextUtils.isEmpty(ssidStr)) {
                            notifyResult(false, ERROR_CODE_UNKNOWNHOTSPOT);

                            return;
                        }

                        if (matcher.matches(ssidStr)) {
                            // Do network binding.
                            boolean result = false;

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                // Clear the current binding first.
                                connectivityManager.bindProcessToNetwork(null);

                                result = connectivityManager.bindProcessToNetwork(network);
                            } else {
                                ConnectivityManager.setProcessDefaultNetwork(null);

                                result = ConnectivityManager.setProcessDefaultNetwork(network);
                            }

                            Log.w("NetworkManager", "Bind camera network: " + result);

                            // ERROR_CODE_SYSTEMERR reaches the caller only when the bind call
                            // returned false.
                            notifyResult(result, ERROR_CODE_SYSTEMERR);
                        } else {
                            notifyResult(false, ERROR_CODE_INVALIDHOTSOPT);
                        }

                        return;
                    }
                }

                // Reached only when the weakly held application context has been collected.
                notifyResult(false, ERROR_CODE_CONTEXTERR);
            }

            /**
             * Notify the callback about the result.
             *
             * @param bindingResult True means the network binding is successful, otherwise means the operation failed.
             * @param systemErrorCode The error code.
             */
            private void notifyResult(boolean bindingResult, int systemErrorCode) {
                // Unregister the network callback.
                WeakReference<NetworkManager> networkManagerRef = this.networkManagerRef;

                // Every outcome unregisters this callback through the manager before notifying, so
                // each bind request reports exactly once. Later changes to the camera network
                // produce no further notification, and the next bind registers a fresh request.
                if (networkManagerRef != null) {
                    NetworkManager networkManager = networkManagerRef.get();

                    if (networkManager != null) {
                        networkManager.unregisterNetworkCallback();
                    }
                }

                if (callback != null) {
                    // Make result notification.
                    if (bindingResult) {
                        callback.onBindNetworkSucceed();
                    } else {
                        callback.onBindNetworkFailed(systemErrorCode);
                    }
                }
            }
        }
    }

    /**
     * The callback that would be invoked when the camera network unbinding operation is done.
     */
    public interface HZICameraUnbindNetworkCallback {
        /**
         * Invoked when the underline system successfully unbind the camera network request.
         */
        void onUnbindNetworkSucceed();

        /**
         * Invoked when the system fails to execute the unbind network operation.
         *
         * @param errorCode Currently, there are several error code predefined here:
         *                  <ul>
         *                  <li>{@link #ERROR_CODE_CONTEXTERR}: The system could not bing with the application context,
         *                  maybe it's null or something wrong.</li>
         *                  <li>{@link #ERROR_CODE_SYSTEMERR}: The system returns <code>false</code> when it unbinds
         *                  the network, maybe some unexpected error happened.</li>
         *                  <li>{@link #ERROR_CODE_APINOTSUPPORT}: The system does not support this create, maybe the
         *                  system API version is too old.</li>
         *                  </ul>
         */
        void onUnbindNetworkFailed(int errorCode);
    }

    /**
     * The callback that would be used to notify the caller when the operation is done.
     */
    public interface HZICameraBindNetworkCallback {
        /**
         * Invoked when the underline system successfully bind the camera network request.
         */
        void onBindNetworkSucceed();

        /**
         * Invoked when the system fails to execute the bind network operation.
         *
         * @param errorCode Currently, there are several error code predefined here:
         *                  <ul>
         *                  <li>{@link #ERROR_CODE_CONTEXTERR}: The system could not bing with the application context,
         *                  maybe it's null or something wrong.</li>
         *                  <li>{@link #ERROR_CODE_SYSTEMERR}: The system returns <code>false</code> when it binds
         *                  the network, this
         *                  operation is a simply do network binding, so maybe some unexpected error happened.</li>
         *                  <li>{@link #ERROR_CODE_INVALIDHOTSOPT}: The camera network's name does not match the pattern,
         *                  so do
         *                  nothing when it's received.</li>
         *                  <li>{@link #ERROR_CODE_UNKNOWNHOTSPOT}: System can not find any related camera network, so there
         *                  may be something wrong.</li>
         *                  <li>{@link #ERROR_CODE_APINOTSUPPORT}: The system does not support this create, maybe the
         *                  system API version is too old.</li>
         *                  </ul>
         */
        void onBindNetworkFailed(int errorCode);
    }
}
