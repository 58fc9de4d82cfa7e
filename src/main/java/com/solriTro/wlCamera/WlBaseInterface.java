/*
 * React Native module for a panorama camera. takePhoto configures the PanoramaSDK singleton with
 * an output folder and a callback, then connects. The SDK's onConnectFailed or onCapture callbacks
 * answer the JavaScript callback, the latter after moving the capture into an album path built
 * from XhwBaseInterface's SSID. The other methods answer at once with fixed values.
 */
package com.solriTro.wlCamera;

import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.solriTro.tool.CameraTool;
import com.solriTro.tool.JSONConverter;
import com.solriTro.xhwCamera.XhwBaseInterface;
import com.icatch.panorama.Application.PanoramaSDK;
import com.icatch.panorama.Listener.PanoramaCallback;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 屋联相机接入
 */

public class WlBaseInterface extends ReactContextBaseJavaModule {

    /**
     * Static, so each new module instance overwrites it. The methods here use
     * getReactApplicationContext() instead.
     */
    private static ReactApplicationContext reactContext;

    public WlBaseInterface(ReactApplicationContext context){
        super(context);
        reactContext = context;
    }

    /**
     * @rn调用
     * 传递RN参数
     */
    @ReactMethod
    public void transParams(String ip, String ssid,int type){

        WritableMap data = Arguments.createMap();
        data.putBoolean("status",false);
        Log.i("fangdian：","传参数");
    }

    /**
     * 尝试连接相机
     */
    @ReactMethod
    public void connectToCamera( Callback callback){

        Log.i("【屋联】","正在连接相机");

        //回传数据给RN
        WritableMap data = Arguments.createMap();
        data.putBoolean("status",true);
        data.putString("name","连接成功");
        callback.invoke(data);
    }

    /**
     * @rn调用
     * 相机拍摄
     */
    @ReactMethod
    public void takePhoto(ReadableMap mapData ,final Callback callback){
        Log.i("fangdian--------","【屋联】正在拍摄");
        try {
            //获取RN传递过来的JSON参数
            JSONObject jsonObject = JSONConverter.reactToJSON(mapData);
            // getString throws JSONException when pic_name is missing, which leads to the catch
            // block.
            final String pic_name = jsonObject.getString("pic_name");
            Log.i("fangdian-----：",pic_name);
            // The folder is computed on every call, and the SDK writes the capture there before
            // onCapture receives its path.
            String outputFolder = CameraTool.getPublicImageCacheDir(getReactApplicationContext(),"wl");// 输出目录
            Log.i("【屋联相机】","输出目录outputFolder："+outputFolder);
            PanoramaSDK.getInstance()
                    .setOutputFolder(outputFolder)// 设置输出目录
                    .setOneShoot(true)// true为单次拍摄
                    .needRenameDialog(false)// 是否弹出重命名提示框
                    .needVoice(true)// 是否需要管理内部语音
                    .setCallback(new PanoramaCallback() {
                        @Override
                        public void onConnectSucceed() {
                            Log.i("fangdian--------","连接相机成功回调");
                        }
                        @Override
                        public void onConnectFailed(String errorMessage) {
                            Log.i("【屋联相机】","连接相机失败回调");
                            Log.i("【屋联相机】","失败原因："+errorMessage);
                            //连接相机失败，给rn回传的参数
                            WritableMap data = Arguments.createMap();
                            // Code 3 means connect or move failure and code 1 means capture success. The
                            // JSON error path sends status instead of code.
                            data.putInt("code",3); //状态：连接失败
                            data.putString("err",errorMessage);
                            callback.invoke(data);
                        }

                        @Override
                        public void onCapture(String filePath) {
                            /**
                             * 处理完成后执行
                             */
                            Log.i("fangdian--------","拍照完成回调");
                            Log.i("fangdian--------","完成回调:"+filePath);
                            Log.i("fangdian--------","完成回调:"+XhwBaseInterface.mSSIDStr);

                            // An empty path sends no answer to JavaScript.
                            if(!filePath.isEmpty()){
                                //处理完成
                                   // The album path is built from the album name, the SSID held by
                                   // XhwBaseInterface and pic_name, so pic_name must be usable as
                                   // a file name.
                                   String picPath = CameraTool.getPicturesSavePath("屋联全景相机",XhwBaseInterface.mSSIDStr,"",pic_name);  //获取相册相册文件夹路径
                                   File sourceFile = new File(filePath);  //相机存放路径
                                   File targetFile = new File(picPath);//相册存放路径
                                    Log.i("fangdian-----：","相册文件路径："+picPath);
                                   // The move comes before the delete below, which works on the
                                   // original capture path. A failed move keeps the capture and
                                   // answers code 3.
                                   if (!sourceFile.renameTo(targetFile)) { //移动文件到相册
                                       WritableMap data = Arguments.createMap();
                                       data.putInt("code",3);
                                       data.putString("err","move failed: "+picPath);
                                       callback.invoke(data);
                                       return;
                                   }
                                   //删除无用的文件夹
                                   CameraTool.deleteDirectory(filePath);
                                   //告诉相册，这张图片已存在
                                   CameraTool.refreshMediaStore(getReactApplicationContext(),picPath);

                                  URL publicUrl = null;
                                  try {
                                      // Produces a file: URL for the album file from its absolute
                                      // path.
                                      publicUrl = targetFile.toURI().toURL();
                                  } catch (MalformedURLException e) {
                                  }
                                  Log.i("fangdian-----：","相册文件URL："+publicUrl.toString());
                                  //给Rn回传参数
                                   //回传数据给RN
                                  WritableMap data = Arguments.createMap();
                                  // Code 1 marks success, and image holds the file URL.
                                  data.putInt("code",1); //状态：拍摄成功
                                  data.putString("save","");
                                  data.putString("image",publicUrl.toString()); //照片URL
                                  callback.invoke(data);
                            }
                        }
                    }).connectCamera();
            // Logged as soon as connectCamera() returns, which can be before any capture callback
            // runs.
            Log.i("fangdian--------","【屋联】连接全景相机去拍摄");
        } catch (JSONException e) {
          //解析出错返回false
              //回传数据给RN
              WritableMap data = Arguments.createMap();
              data.putBoolean("status",false);
              callback.invoke(data);
          }
    }

    /**
     * 销毁
     * @rn调用
     */
    @ReactMethod
    public void destroyCameraData( Callback callback){

        Log.i("fangdian--------","销毁成功");
        //回传数据给RN
        WritableMap data = Arguments.createMap();
        data.putBoolean("status",true);
        data.putInt("code",0);
        data.putString("msg","销毁成功");
        callback.invoke(data);
    }

    @Override
    public String getName() {
        return "WlBaseInterface";
    }
}
