/*
 * A React Native module that lets JavaScript drive a panoramic camera: it reads the phone's Wi-Fi
 * SSID, requests permissions, connects to and switches to the camera, initializes it, takes
 * photos, downloads and stitches them, copies the results into the gallery, reads camera memory
 * and battery, and lists or deletes photos stored on the camera. Apart from transParams, each
 * bridge method answers once through a Callback, mostly with a WritableMap of status, code and msg
 * keys, while progress and connection changes go out as events through XhwBaseListen.sendEvent.
 * The static mSSIDStr is set by getWIFISSID and read by connectToCamera, takingCameraInit,
 * stitchWithName and copyToAlbum, so getWIFISSID has to run before them. Connection callbacks only
 * turn into events between isConnectToCamera, which registers this module with CameraConnector,
 * and destroyCameraData, which unregisters it.
 */
package com.solriTro.xhwCamera;

import android.content.Intent;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.solriTro.tool.CameraTool;
import com.solriTro.tool.JSONConverter;
import com.solriTro.tool.PermissionsUtils;
import com.bralelor.camera.library.cameramanager.HZCameraConnector;
import com.bralelor.camera.library.cameramanager.HZCameraEnv;
import com.bralelor.camera.library.cameramanager.HZCameraEvent;
import com.bralelor.camera.library.cameramanager.HZCameraManager;
import com.bralelor.camera.library.cameramanager.HZCameraSettings;
import com.bralelor.camera.library.cameramanager.HZCameraStateModel;
import com.bralelor.camera.library.cameramanager.HZICommandCommonResultCallback;
import com.bralelor.camera.library.cameramanager.HZICommandWithTimeoutResultCallback;
import com.bralelor.camera.library.cameramanager.HZSystemInfoModel;
import com.velvilix.camera.photoprocessor.HZPhotoProcessor;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the HZCameraConnector.ICallback listener, so the three connection callbacks at
 * the end of the class become "cameraConnectionStateChange" events for JavaScript.
 */
public class XhwBaseInterface extends ReactContextBaseJavaModule implements HZCameraConnector.ICallback {
    /**
     * Static so the anonymous callbacks below can send events without holding the module; each new
     * instance overwrites it with its own context.
     */
    private static ReactApplicationContext reactContext;
    // 连接相机的wifi
    public static String mSSIDStr = "";
    /**
     * Instance state, so a newly built module starts with the camera treated as not yet switched.
     */
    private boolean isInitCamera = false;
    /**
     * Fetched once when the module is built; getPhotoWithName, the album list and both delete
     * methods go through this field, while takePhoto calls HZCameraManager.sharedManager() itself.
     */
    private HZCameraManager mCameraManager = HZCameraManager.sharedManager();
    public XhwBaseInterface(ReactApplicationContext context) {
        super(context);
        reactContext = context;
    }

    @Override
    public String getName() {
        // JavaScript reaches this module under this name through the React Native bridge.
        return "XhwBaseInterface";
    }

    // *-----------------* sth项目界面交互 *-----------------*
    @ReactMethod
    public void transParams(String params,String params2,int params3) { //传参数

        WritableMap respone = Arguments.createMap();
        respone.putBoolean("status", false);

        Log.i("小红屋相机", "传参数");

    }

    //  s1.获取相机相册本地路径
    @ReactMethod
    public void getAlbumRootPath(Callback callback) { //获取移动相册路径
        String rootPath = "";
        callback.invoke(rootPath);
    }

    //  s2.获取WIFI名称
    @ReactMethod
    public void getWIFISSID(Callback callback) { //获取wifi名称
        CameraTool instanceTool = new CameraTool();
        // The helper's answer is checked below for both "error" and an empty string, and both
        // count as no camera network.
        String sSIDStr = instanceTool.findConnectedHotspot(this.getReactApplicationContext());
        Log.i("小红屋相机", "sSIDStr" + "+" +  sSIDStr);
        WritableMap respone = Arguments.createMap();
        // On failure mSSIDStr is cleared as well, so later connect and switch calls get an empty
        // SSID instead of a stale one.
        if(sSIDStr.equals("error") || sSIDStr.equals(""))
        {
            respone.putBoolean("status", false);
            respone.putString("name", "");
            mSSIDStr = "";

        }
        else
        {
            respone.putBoolean("status", true);
            respone.putString("name", sSIDStr);
            // Saved so connectToCamera, takingCameraInit and the album save paths use this network
            // name.
            mSSIDStr = sSIDStr;
        }
        callback.invoke(respone);

    }

    //  s3.跳转wifi设置界面
    @ReactMethod
    public void goWifi(Callback callback) { //跳转到wifi设置
        Log.i("小红屋相机", "跳转wifi");
        // 使用隐式 Intent 跳转到系统 WiFi 选择界面
        Intent intent = new Intent();
        // ACTION_PICK_WIFI_NETWORK opens the system Wi-Fi picker, where the user chooses the
        // camera hotspot by hand.
        intent.setAction(WifiManager.ACTION_PICK_WIFI_NETWORK);
        this.reactContext.getCurrentActivity().startActivity(intent);
        // Success only means the picker was started; it says nothing about which network the user
        // joined, so getWIFISSID has to be called again afterwards to refresh mSSIDStr.
        WritableMap respone = Arguments.createMap();
        respone.putBoolean("status", true);
        respone.putString("msg", "正在跳转");
        callback.invoke(respone);
    }
    //  s3.1.读存储使用权限检测
    @ReactMethod
    public void openFileing(Callback callback) { //读存储使用权限检测
        PermissionsUtils permissionsUtils = new PermissionsUtils(this.reactContext.getCurrentActivity());
        // A code of 0 is treated as granted and any other value as not granted; the raw code is
        // still returned so JavaScript can tell the non-zero cases apart.
        int code = permissionsUtils.checkAndRequestPermissions("storage");

        WritableMap respone = Arguments.createMap();
        respone.putInt("code", code);
        if (code == 0)
        {
            respone.putBoolean("status", true);
            respone.putString("msg", "");
        }
        else
        {
            respone.putBoolean("status", false);
            respone.putString("msg", "");
        }
        callback.invoke(respone);
    }

    //s3.2. 定位权限申请使用
    @ReactMethod
    public void openLocation(Callback callback) { //定位位置使用
        PermissionsUtils permissionsUtils = new PermissionsUtils(this.reactContext.getCurrentActivity());
        // Same mapping as openFileing: code 0 gives status true, anything else status false, and
        // msg stays empty either way.
        int code = permissionsUtils.checkAndRequestPermissions("location");
        WritableMap respone = Arguments.createMap();
        respone.putInt("code", code);
        if (code == 0)
        {
            respone.putBoolean("status", true);
            respone.putString("msg", "");
        }
        else
        {
            respone.putBoolean("status", false);
            respone.putString("msg", "");
        }
        callback.invoke(respone);
    }

    //  s4.1 查看是否是与相机连接状态
    @ReactMethod
    public void isConnectToCamera(Callback callback) { //是否连接相机
        Log.i("小红屋相机", "连接相机?");

        // Registration happens here rather than in the constructor, so no connection event reaches
        // JavaScript until this method has run at least once.
        CameraConnector.getInstance().registerCallback(this);
        // Only reads the current state; no connection attempt is made here.
        boolean isConnect = CameraConnector.getInstance().isConnected();
        Log.i("小红屋相机", "连接相机?:" + isConnect);

        WritableMap respone = Arguments.createMap();
        respone.putBoolean("status", isConnect);
        if(isConnect)
        {
            respone.putString("name", "连接成功");
        }
        else {
            respone.putString("name", "未连接相机WIFI");
        }
        callback.invoke(respone);
    }

    //  s4.2	尝试连接相机
    @ReactMethod
    public void connectToCamera(Callback callback) { //连接相机
        // connectCamera is only tried when not already connected, and it uses the SSID saved by
        // getWIFISSID.
        boolean isConnect = CameraConnector.getInstance().isConnected();
        if (!isConnect) {
            CameraConnector.getInstance().connectCamera(mSSIDStr);
            // The reported status is whatever isConnected returns right after connectCamera
            // returns; later changes reach JavaScript only as cameraConnectionStateChange events,
            // once isConnectToCamera has registered this module.
            isConnect = CameraConnector.getInstance().isConnected();
        }
        Log.i("小红屋相机", "连接相机:" + isConnect);
        WritableMap respone = Arguments.createMap();
        respone.putBoolean("status", isConnect);
        if(isConnect)
        {
            respone.putString("name", "连接成功");
        }
        else
        {
            // Clearing the flag makes the next takingCameraInit perform a real switch rather than
            // answer from the cached state.
            isInitCamera = false;
            respone.putString("name", "连接相机失败");
        }
        callback.invoke(respone);
    }

    //  s7.1	切换相机后再进行此步
    @ReactMethod
    public void takingCameraInit(Callback callback) { //拍照相机初始化
        Log.i("小红屋相机","takingCameraInit切换相机");
        // When the flag is set, this answers code 0 at once without contacting the camera. A
        // successful switch sets it, and a failed connectToCamera clears it.
        if (isInitCamera) {
            WritableMap respone = Arguments.createMap();
            respone.putBoolean("status", true);
            respone.putInt("code", 0);
            respone.putString("msg", "已切换过了");
            callback.invoke(respone);
            return;
        }

        Log.i("小红屋相机","切换相机wifi："+mSSIDStr);
        // The outcome is sent back through the callback as a code: 1 means the camera needs
        // setupCamera first, 0 means the switch succeeded, and 2 (with status false) means it
        // failed for the SSID shown in msg.
        HZCameraEnv.sharedEnv().switchToCamera(mSSIDStr,
                new HZCameraEnv.ISwitchCameraDelegate() {
                    @Override
                    public void onNeedInitCamera(String wifiSSID, boolean isNewSSID) {
                        Log.i("小红屋相机","切换相机/onNeedInitCamera："+wifiSSID);

                        WritableMap respone = Arguments.createMap();
                        respone.putBoolean("status", true);
                        respone.putInt("code", 1);
                        respone.putString("msg", "需要初始化相机");
                        callback.invoke(respone);

                    }

                    @Override
                    public void onSwitchToCameraSucceed(String wifiSSID) {
                        Log.i("小红屋相机","切换相机/onSwitchToCameraSucceed："+wifiSSID);
                        // This is the only place the flag is set; the early-return branch above
                        // relies on it.
                        isInitCamera = true;
                        WritableMap respone = Arguments.createMap();
                        respone.putBoolean("status", true);
                        respone.putInt("code", 0);
                        respone.putString("msg", "切换相机成功");
                        callback.invoke(respone);
                    }

                    @Override
                    public void onSwitchToCameraFailed(String wifiSSID) {
                        Log.i("小红屋相机","切换相机/onSwitchToCameraFailed："+wifiSSID);
                        WritableMap respone = Arguments.createMap();
                        respone.putBoolean("status", false);
                        respone.putInt("code", 2);
                        respone.putString("msg", "切换相机失败："+wifiSSID);
                        callback.invoke(respone);
                    }
                });
    }

    //  s5	   	初始化相机
    @ReactMethod
    public void setupCamera(Callback callback) { //相机初始化

        // Progress goes out as "setupProgress" events because the callback can be answered only
        // once; it is kept for the final failure or success.
        HZCameraEnv.sharedEnv().initCamera(new HZCameraEnv.IInitProgressDelegate() {
            @Override
            public void onInitStart() {

            }

            @Override
            public void onInitProgress(int percentage) {

                WritableMap respone = Arguments.createMap();
                respone.putInt("progress", percentage);
                // Each percentage value is sent as its own event, for example {progress: 40}.
                XhwBaseListen.sendEvent(reactContext, "setupProgress", respone);


            }

            @Override
            public void onInitFailed(int errorCode) {
                WritableMap respone = Arguments.createMap();
                respone.putBoolean("status", false);
                // The camera's error code is placed inside the message text, so an errorCode of 5
                // appears in msg as "(5)".
                respone.putString("msg", "初始化错误(" + errorCode + ")");
                callback.invoke(respone);
            }

            @Override
            public void onInitSucceed() {
                WritableMap respone = Arguments.createMap();
                respone.putBoolean("status", true);
                respone.putString("msg", "初始化完成");
                callback.invoke(respone);
            }
        });
    }

    //  s6	拍照
    @ReactMethod
    public void takePhoto(Callback callback) { //拍照

        // Runs the capture with the kDelaySec3 delay setting; stages are reported as
        // "cameraTakeStatus" events, and the callback is kept for the stored photo or a failure.
        HZCameraManager.sharedManager().takePhoto(
                HZCameraStateModel.HZTakePhotoDelayInterval.kDelaySec3,
                new HZCameraManager.HZITakePhotoProgressDelegate() {
                    @Override
                    public void onTakePhotoStart() {
                        WritableMap respone = Arguments.createMap();
                        // Status 0 marks the start, and onTakePhotoEnd sends 300; the light-check
                        // positions below map to other values.
                        respone.putInt("status", 0);
                        XhwBaseListen.sendEvent(reactContext, "cameraTakeStatus", respone);
                    }

                    @Override
                    public void onTakePhotoEnd() {
                        WritableMap respone = Arguments.createMap();
                        respone.putInt("status", 300);
                        XhwBaseListen.sendEvent(reactContext, "cameraTakeStatus", respone);
                    }

                    @Override
                    public void onValidateLight(HZCameraSettings.HZSteeringEnginePosition position) {
                        // Maps the position to a status: kPosition1 gives 1, kPosition2 90,
                        // kPosition3 180, kPosition4 270 and kUnknown 100, so none of them clashes
                        // with 0 or 300.
                        int playState = 0;
                        switch (position) {
                            case kPosition1:
                                playState = 1;
                                break;
                            case kPosition2:
                                playState = 90;
                                break;
                            case kPosition3:
                                playState = 180;
                                break;
                            case kPosition4:
                                playState = 270;
                                break;
                            case kUnknown:
                                playState = 100;
                                break;
                        }
                        Log.i("小红屋相机", "测光过程回调:" + playState);
                        Log.i("小红屋相机", "测光过程回调:" + position);
                        WritableMap respone = Arguments.createMap();
                        respone.putInt("status", playState);
                        XhwBaseListen.sendEvent(reactContext, "cameraTakeStatus", respone);
                    }

                    @Override
                    public void onCapture(String picFilePathName, int photoIndex, boolean isPartCmplt) {

                        WritableMap respone = Arguments.createMap();
                        Log.i("小红屋相机", "照片存储状态:" + photoIndex + "/" + isPartCmplt + "/" + picFilePathName);
                        // Only the capture with photoIndex 3 answers the callback, with code 1 and
                        // the file path; every other index is logged and nothing more.
                        if (photoIndex == 3) {
                            respone.putInt("code", 1);
                            respone.putString("picAddress", picFilePathName);
                            respone.putInt("photoFileIndex", photoIndex);
                            callback.invoke(respone);
                        }

                    }

                    @Override
                    public void onFailed(HZCameraEvent event, int err) {
                        // Error code 1043 keeps the charging message, and any other code gets the
                        // general failure text; in both cases the number is added, so err 7 ends
                        // with "错误码：7".
                        String errStr = "相机充电中，暂时无法拍照";
                        if (err != 1043) {
                            errStr = "拍照失败";
                        }
                        WritableMap respone = Arguments.createMap();
                        // Code 3 marks a failure, in contrast to code 1 for a stored photo.
                        respone.putInt("code", 3);
                        respone.putString("err", errStr + "错误码：" + err);
                        callback.invoke(respone);
                    }
                });
    }


    //  s5.1 根据名字下载图片
    @ReactMethod
    public void getPhotoWithName(String name, Callback callback) { //根据名字下载图片

        // stitchWithName later reads from this same cache root with the album name added, so both
        // methods have to agree on the "xhw" folder argument.
        String destPathStr = CameraTool.getPublicImageCacheDir(this.getReactApplicationContext(), "xhw");
        // The three outcomes each answer the callback once: timeout and failure both give status
        // false with different messages, and the camera error code is not forwarded.
        mCameraManager.requestPhotoRes(name, destPathStr, new HZICommandWithTimeoutResultCallback() {
            @Override
            public void onTimeout(HZCameraEvent event) {
                Log.i("小红屋相机", "下载超时:");
                WritableMap respone = Arguments.createMap();

                respone.putBoolean("status", false);
                respone.putString("msg", "下载超时");
                callback.invoke(respone);
            }

            @Override
            public void onSucceed(HZCameraEvent event) {
                Log.i("小红屋相机", "下载完成:");
                WritableMap respone = Arguments.createMap();

                respone.putBoolean("status", true);
                respone.putString("msg", "下载完成");
                callback.invoke(respone);
            }

            @Override
            public void onFailed(HZCameraEvent event, int errorCode) {
                Log.i("小红屋相机", "下载失败:");
                WritableMap respone = Arguments.createMap();


                respone.putBoolean("status", false);
                respone.putString("msg", "下载失败");
                callback.invoke(respone);
            }
        });
    }

    //  s7  拼接
    @ReactMethod
    public void stitchWithName(ReadableMap paramsMap, Callback callback) {
        try {

            // A missing "size", "name" or "pic_name" key makes getString throw JSONException,
            // which is caught at the bottom and answered with status false alone.
            JSONObject paramsObject = JSONConverter.reactToJSON(paramsMap);

            String sizeStr = paramsObject.getString("size");
            String albumName = paramsObject.getString("name");
            String picName = paramsObject.getString("pic_name");
            Log.i("小红屋相机", sizeStr + "/" + albumName + "/" + picName);

            String photoResDirPath;

            String rootPath = CameraTool.getPublicImageCacheDir(this.getReactApplicationContext(), "xhw");

            // The album folder is the cache root plus the name, ending in a slash; with root
            // "/c/xhw" and name "A1" the processor reads "/c/xhw/A1/".
            photoResDirPath =rootPath +"/"+ albumName+"/";
            Log.i("小红屋相机", "4存储的文件路径：" + photoResDirPath);

            // Progress goes out as "stitchProgress" events; the callback is answered only on
            // success or failure.
            HZPhotoProcessor.sharedProcessor().genPanoramaPhoto(photoResDirPath, new HZPhotoProcessor.IProcessorStitchPhotoResult() {
                @Override
                public void onStitchProgress(int percentage) {
                    Log.i("小红屋相机", "图片拼接进度百分比：" + percentage);
                    WritableMap respone = Arguments.createMap();
                    respone.putInt("progress", percentage);
                    XhwBaseListen.sendEvent(reactContext, "stitchProgress", respone);
                }

                @Override
                public void onStitchSucceed(String panoramaPhotoPathName) {

                    Log.i("【小红屋相机】", "图片拼接成功,拼接后的8K图片名称，包含路径：" + panoramaPhotoPathName);
                    // 目标文件路径名

                    String destPath = CameraTool.getPicturesSavePath("小红屋全景相机",XhwBaseInterface.mSSIDStr,albumName,picName);

                    // 源文件路径
                    File sourceFile = new File(panoramaPhotoPathName);

                    // 目标文件路径
                    File destFile = new File(destPath);

                    Log.i("【小红屋相机】", "相册文件原路径：" + photoResDirPath);
                    Log.i("【小红屋相机】", "相册文件原路径：" + panoramaPhotoPathName);
                    Log.i("【小红屋相机】", "相册文件新路径：" + destPath);

                    // 复制文件
                    try {
                        // A copy failure goes through onStitchFailed(0), so JavaScript gets the
                        // same code 3 answer as a failed stitch; the return stops the success
                        // answer from also being sent.
                        CameraTool.copyFile(sourceFile, destFile);
                        System.out.println("文件复制成功");
                    } catch (IOException e) {
                        e.printStackTrace();
                        onStitchFailed(0);
                        return;
                    }

                    // The media store is refreshed only after the copy succeeds, so the gallery
                    // picks up the new file at destPath.
                    CameraTool.refreshMediaStore(getReactApplicationContext(), destPath);




                    URL url = null;
                    try {
                        // File.toURI().toURL() gives a "file:" URL, e.g. /a/b.jpg becomes
                        // file:/a/b.jpg. The "image" value is the stitched source file, not the
                        // copy at destPath.
                        url = sourceFile.toURI().toURL();
                    } catch (MalformedURLException e) {
                    }

                    Log.i("【小红屋相机】", "相册文件URL：" + url.toString());


                    WritableMap respone = Arguments.createMap();

                    // Code 1 marks success and matches the success code that takePhoto uses.
                    respone.putInt("code", 1);
                    respone.putString("save", "");
                    respone.putString("image", url.toString());
                    callback.invoke(respone);
                }

                @Override
                public void onStitchFailed(int errorCode) {
                    // Every stitch failure, including the copy failure passed on as errorCode 0,
                    // gets code 3 and the same fixed message; the error code is not forwarded.
                    WritableMap respone = Arguments.createMap();

                    respone.putInt("code", 3);
                    respone.putString("msg", "路径获取失败");
                    callback.invoke(respone);
                }
            });

        } catch (JSONException e) {
            // The JSON-error answer uses only a status key, unlike the code-based answers from the
            // stitch callbacks.
            WritableMap respone = Arguments.createMap();
            respone.putBoolean("status", false);
            callback.invoke(respone);
        }
    }
    //  复制图片到指定地址
    @ReactMethod
    public void copyToAlbum(ReadableMap paramsMap, Callback callback) { //复制到相册
        try {

            JSONObject paramsObject = JSONConverter.reactToJSON(paramsMap);
            String sourcePath = paramsObject.getString("path");

            // Removes a leading "file:" so the URL returned by stitchWithName can be passed in
            // directly; "file:/a/b.jpg" becomes "/a/b.jpg", and a plain path is left unchanged.
            sourcePath = sourcePath.replaceFirst("^file:", "");
            String albumName = paramsObject.getString("name");

            Log.i("【复制图片】", sourcePath);
            Log.i("【复制图片】", albumName);

            // Passes an empty picture name, unlike stitchWithName, so the file is named from the
            // SSID and the current time.
            String destPath = CameraTool.getPicturesSavePath("小红屋全景相机",XhwBaseInterface.mSSIDStr,albumName,"");

            // 源文件路径
            File sourceFile = new File(sourcePath);

            // 目标文件路径
            File destFile = new File(destPath);

            Log.i("【小红屋相机】", "相册文件路径：" + destPath);

            // 复制文件
            try {
                // On a copy failure the method answers status false and returns before the media
                // store refresh and the success answer.
                CameraTool.copyFile(sourceFile, destFile);
                System.out.println("文件复制成功");
            } catch (IOException e) {
                e.printStackTrace();
                WritableMap respone = Arguments.createMap();
                respone.putBoolean("status", false);
                callback.invoke(respone);
                return;
            }

            // Tells the media store about the new file so it shows in the gallery.
            CameraTool.refreshMediaStore(getReactApplicationContext(), destPath);


            URL url = null;
            try {
                // Unlike stitchWithName, the URL returned here points to the copy in the album,
                // not to the source file.
                url = destFile.toURI().toURL();
            } catch (MalformedURLException e) {
            }
            Log.i("【小红屋相机】", "相册文件URL：" + url.toString());
            WritableMap respone = Arguments.createMap();
            respone.putBoolean("status", true);
            respone.putString("image", url.toString());
            callback.invoke(respone);
        } catch (JSONException e) {
            WritableMap respone = Arguments.createMap();
            respone.putBoolean("status", false);
            callback.invoke(respone);
        }
    }


    //  s9.获取相机的空余内存和相机电量
    @ReactMethod
    public void getCameraMemoryInfo(Callback callback) { //获取相机内存信息
        Log.i("小红屋相机", "获取相机信息");
        // The data arrives in onSystemInfoReceived, which answers the callback; onSucceed is left
        // empty, so it never answers.
        HZCameraSettings.sharedSettings().getSystemInfo(new HZCameraSettings.HZIReadSystemInfoCallback() {
            @Override
            public void onSystemInfoReceived(HZSystemInfoModel hzSystemInfoModel) {

                // "battery" is always sent as 0, and the real battery percentage goes under
                // "charge".
                int cameraBatteryLevel = 0;
                // A null model turns every figure into 0 while status stays true.
                int batteryPercent = hzSystemInfoModel != null ? hzSystemInfoModel.mBatteryPercent : 0;
                int memoryFreePercent = hzSystemInfoModel != null ? hzSystemInfoModel.mMemoryFreeSpacePercent : 0;
                float freeMemoryG = hzSystemInfoModel != null ? hzSystemInfoModel.getFreeMemorySpaceWithUnitG() : 0;
                // Both sizes are multiplied by 1000 before sending, so 12.5 free and 64 total
                // become 12500 and 64000.
                freeMemoryG = freeMemoryG * 1000;
                float fullMemoryG = hzSystemInfoModel != null ? hzSystemInfoModel.getTotalMemorySpaceWithUnitG() : 0;
                fullMemoryG = fullMemoryG * 1000;
                WritableMap respone = Arguments.createMap();
                respone.putBoolean("status", true);
                respone.putInt("battery", cameraBatteryLevel);
                respone.putInt("charge", batteryPercent);
                // The free-space percentage is an int but is sent as a double, like the two sizes.
                respone.putDouble("memory", memoryFreePercent);
                respone.putDouble("freeMemory", freeMemoryG);
                respone.putDouble("fullMemory", fullMemoryG);
                respone.putString("msg", "获取成功");
                callback.invoke(respone);
            }

            @Override
            public void onSucceed(HZCameraEvent hzCameraEvent) {

            }

            @Override
            public void onFailed(HZCameraEvent hzCameraEvent, int err) {
                WritableMap respone = Arguments.createMap();
                respone.putBoolean("status", false);
                respone.putString("msg", "获取失败" + "(" + err + ")");
                callback.invoke(respone);
            }
        });

    }

    //  s10.断开相机WIFI wifi连接的回收
    @ReactMethod
    public void destroyCameraData(Callback callback) { //销毁
        // Besides logging, the only step is unregistering the connection listener, which stops
        // cameraConnectionStateChange events; status true and code 0 are returned every time.
        CameraConnector.getInstance().unregisterCallback(this);
        Log.i("小红屋相机", "销毁成功");
        WritableMap respone = Arguments.createMap();
        respone.putBoolean("status", true);
        respone.putInt("code", 0);
        respone.putString("msg", "销毁成功");
        callback.invoke(respone);
    }


    //  s13	    获取原生相机相册列表 -- 使用相机原生接口浏览、删除相机相册中的原生照片资源
    @ReactMethod
    public void getCameraAlbumList(Callback callback) { //获取相册
        // The list arrives in onPhotoNameObjListLoaded, which answers the callback; onSucceed is
        // left empty, so it never answers.
        mCameraManager.requestPhotoResNameWithThumbnailList(new HZCameraManager.HZIPhotoNameObjListCallback() {
            @Override
            public void onSucceed(HZCameraEvent event) {

            }

            @Override
            public void onFailed(HZCameraEvent event, int err) {
                Log.i("CONSOLE", "【小红屋相册原生】获取相册失败" + err);
                WritableMap respone = Arguments.createMap();
                respone.putBoolean("status", false);
                respone.putString("msg", "获取失败");
                callback.invoke(respone);
            }

            @Override
            public void onPhotoNameObjListLoaded(ArrayList<HZCameraManager.HZPhotoName> photoNameList) {

                // The size check only guards the logging loop; an empty list still gives status
                // true with an empty "list" array.
                if (photoNameList.size() > 0) {
                    for (HZCameraManager.HZPhotoName photoNameObj :
                            photoNameList) {

                        Log.i("CONSOLE", "【小红屋相册原生w1】" + photoNameObj.mName);
                    }
                }
                WritableArray array = Arguments.createArray();
                for (HZCameraManager.HZPhotoName photoNameObj :
                        photoNameList) {

                    WritableMap item = Arguments.createMap();
                    item.putString("name", photoNameObj.mName);
                    // Each entry carries the photo name and its thumbnail as the Base64 string the
                    // camera supplied, without decoding it.
                    item.putString("base64", photoNameObj.mBase64Thumbnail);

                    array.pushMap(item);
                }

                WritableMap respone = Arguments.createMap();
                respone.putBoolean("status", true);
                respone.putArray("list", array);
                callback.invoke(respone);
            }
        });

    }

    //s14    删除相机内的所有照片
    @ReactMethod
    public void deleteCameraAlbumAllImage(Callback callback) { //删除所有
        // Failure answers status false with a fixed message; the error code is only logged.
        mCameraManager.deleteAllPhotoResList(new HZICommandCommonResultCallback() {
            @Override
            public void onSucceed(HZCameraEvent event) {
                Log.i("CONSOLE", "【小红屋相册原生】删除全部成功");

                WritableMap respone = Arguments.createMap();

                respone.putBoolean("status", true);
                callback.invoke(respone);
            }

            @Override
            public void onFailed(HZCameraEvent event, int err) {
                Log.i("CONSOLE", "【小红屋相册原生】删除全部失败" + err);

                WritableMap respone = Arguments.createMap();


                respone.putBoolean("status", false);
                respone.putString("msg", "删除失败");
                callback.invoke(respone);
            }
        });

    }

    //S15.根据名字删除相机内的对应相册-需要多选的选框这边用的多选逻辑
    @ReactMethod
    public void deleteCameraAlbumImages(ReadableArray array, Callback callback) {
        // Copies the JavaScript array into a Java list in the same order, since deletePhotoResList
        // takes an ArrayList of names.
        ArrayList<String> list = new ArrayList<>(array.size());
        for (int i = 0; i < array.size(); i++) {
            list.add(array.getString(i));
        }

        // Success or failure covers the whole list; there is no per-name result, and the error
        // code is only logged.
        mCameraManager.deletePhotoResList(list, new HZICommandCommonResultCallback() {
            @Override
            public void onSucceed(HZCameraEvent hzCameraEvent) {
                Log.i("CONSOLE", "【小红屋相册原生】删除成功");

                WritableMap respone = Arguments.createMap();

                respone.putBoolean("status", true);
                callback.invoke(respone);
            }

            @Override
            public void onFailed(HZCameraEvent hzCameraEvent, int err) {
                Log.i("CONSOLE", "【小红屋相册原生】删除失败" + err);

                WritableMap respone = Arguments.createMap();


                respone.putBoolean("status", false);
                respone.putString("msg", "删除失败");
                callback.invoke(respone);
            }
        });

    }

    // *-----------------* sth传递到核心 *-----------------*
    @Override
    public void onCameraConnected() {
        Log.i("CONSOLE", "小红屋相机onCameraConnected连接成功->enterNextActivity");

        WritableMap respone = Arguments.createMap();
        // Code 1 marks a connection; the two other listeners send code 2, or 3 for an invalid
        // hotspot.
        respone.putInt("code", 1);
        respone.putString("msg", "相机已连接");
        XhwBaseListen.sendEvent(reactContext, "cameraConnectionStateChange", respone);
    }

    @Override
    public void onCameraDisconnected(HZCameraConnector.ErrorType errorType) {
        Log.i("CONSOLE", "小红屋相机 onCameraDisconnected->errorType/" + errorType);

        WritableMap respone = Arguments.createMap();
        // Every disconnect sends code 2 whatever errorType says; the type is only logged.
        respone.putInt("code", 2);
        respone.putString("msg", "正常断开连接");
        XhwBaseListen.sendEvent(reactContext, "cameraConnectionStateChange", respone);
    }

    @Override
    public void onCameraConnectFailed(HZCameraConnector.ErrorType errorType) {
        String errorDesc = "";
        if (errorType != null) {
            // Turns the error type into text for the message; a null type, or one not listed,
            // leaves the text empty.
            if (errorType == HZCameraConnector.ErrorType.kNormal) {
                errorDesc = "kNormal 连接状态正常";
            } else if (errorType == HZCameraConnector.ErrorType.kHotspotInvalid) {
                errorDesc = "kHotspotInvalid 连接的热点不正确，相机的热点应以 \"XHW\" 开头。";
            } else if (errorType == HZCameraConnector.ErrorType.kExceptionOccurs) {
                errorDesc = "kExceptionOccurs 连接出现异常";
            } else if (errorType == HZCameraConnector.ErrorType.kRemoteError) {
                errorDesc = "kRemoteError 相机端异常";
            } else if (errorType == HZCameraConnector.ErrorType.kNoKeepAlivePacketReceived) {
                errorDesc = "kNoKeepAlivePacketReceived 相机端长时间无响应，断开连接";
            } else if (errorType == HZCameraConnector.ErrorType.kUnknown) {
                errorDesc = "kUnknown 未知错误";
            }
        }

        WritableMap respone = Arguments.createMap();
        // Only kHotspotInvalid gets code 3; every other failure, including a null type, gets code
        // 2, the same code a normal disconnect sends.
        if (errorType == HZCameraConnector.ErrorType.kHotspotInvalid)
        {
            respone.putInt("code", 3);
            respone.putString("msg", "相机已断开连接，错误代码："+errorDesc);
        }
        else {
            respone.putInt("code", 2);
            respone.putString("msg", "相机已断开连接，错误代码："+errorDesc);
        }
        XhwBaseListen.sendEvent(reactContext, "cameraConnectionStateChange", respone);
    }

}
