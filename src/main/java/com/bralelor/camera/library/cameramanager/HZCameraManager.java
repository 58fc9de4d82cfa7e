package com.bralelor.camera.library.cameramanager;

import android.text.TextUtils;
import android.util.Log;

import com.bralelor.camera.library.callback.BaseCommandCallback;
import com.bralelor.camera.library.callback.CallbackBase;
import com.bralelor.camera.library.callback.CommonResultListener;
import com.bralelor.camera.library.callback.MultiplePhotoSource;
import com.bralelor.camera.library.callback.ResetCameraPositionResultHandler;
import com.bralelor.camera.library.callback.SinglePhotoSource;
import com.bralelor.camera.library.callback.TakePhotoResultHandler;
import com.bralelor.camera.library.callback.source.PhotoSource;
import com.bralelor.camera.library.command.CalibrationTableCommand;
import com.bralelor.camera.library.command.CameraUtils;
import com.bralelor.camera.library.command.DeleteAllPhotosCommand;
import com.bralelor.camera.library.command.DeletePartFileCommand;
import com.bralelor.camera.library.command.FileNameListCommand;
import com.bralelor.camera.library.command.GetOnePictureCommand;
import com.bralelor.camera.library.command.SteeringPositionCommand;
import com.bralelor.camera.library.command.TakePhotoCommand;
import com.bralelor.camera.library.protocol.CommandDispatcher;
import com.bralelor.camera.library.task.DownloadTask;
import com.bralelor.camera.library.protocol.PhotoDataResponse;
import com.bralelor.camera.library.protocol.ResponseMessage;
import com.bralelor.camera.library.protocol.message.CommandMessage;
import com.bralelor.camera.library.debug.DebugLog;
import com.velvilix.camera.basic.helper.tools.HZFileTool;
import com.velvilix.camera.basic.helper.tools.VersionUtils;
import com.velvilix.camera.firmware.FirmwareTypeResolver;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 镜头的方法调用类。 镜头相应请求被执行后，将返回一个结果状态。所有的方法被调用后，执行过程都为异步，并在特定时候通过
 * {@link HZICommandCommonResultCallback} 类回调执行结果， 其子类可以根据执行需要被分为不同的类型，比如提供照片 名称，进度信息等等。
 */
public class HZCameraManager {

    private static HZCameraManager sharedInstance = null;

    CommandDispatcher commandQueue = null;

    /**
     * 这个类的初始化方法。
     */
    private HZCameraManager() {
        commandQueue = CommandDispatcher.getInstance();
    }

    /**
     * 创建这个类的单例对象。
     *
     * @return HZCameraManager单例对象。
     */
    public static HZCameraManager sharedManager() {
        // Creation runs under the class lock, so concurrent first calls share one instance. The
        // dispatcher is fetched only once, at creation.
        synchronized (HZCameraManager.class) {
            if (sharedInstance == null) {
                sharedInstance = new HZCameraManager();
            }
        }

        return sharedInstance;
    }

    /**
     * 删除镜头里的所有照片
     *
     * @param callback 执行结果回调
     */
    public void deleteAllPhotoResList(HZICommandCommonResultCallback callback) {
        DeleteAllPhotosCommand command = new DeleteAllPhotosCommand();
        CommonResultListener commonResultListener = new CommonResultListener(callback);

        commandQueue.execute(command, commonResultListener);
    }

    /**
     * 删除镜头里指定照片列表里的照片。
     *
     * @param fileNameList 需要删除的照片列表
     * @param callback     执行结果回调
     */
    public void deletePhotoResList(ArrayList<String> fileNameList, HZICommandCommonResultCallback callback) {
        // A null list sends nothing and the callback is never invoked. An empty list is still
        // sent.
        if (fileNameList != null) {
            DeletePartFileCommand command = new DeletePartFileCommand(fileNameList);
            CommonResultListener commonResultListener = new CommonResultListener(callback);

            commandQueue.execute(command, commonResultListener);
        }
    }

    /**
     * 获取镜头内的标定表
     *
     * @param destDirectoryPath 从镜头获得的照片存储在手机中的目录路径。
     * @param photoName         拍照后返回的 “照片名称”，标定表照片的名称。
     * @param callback          执行结果回调
     */
    public void requestCalibrationTable(String destDirectoryPath, String photoName, HZICommandCommonResultCallback callback) {
        // An empty destination returns without sending a command or notifying the callback.
        if (TextUtils.isEmpty(destDirectoryPath)) {
            return;
        }

        CalibrationTableCommand command = new CalibrationTableCommand(photoName);
        SingleFileDownloadCallback downloadCallback = new SingleFileDownloadCallback(callback,
                PhotoPathBuilder.FileKind.kCalibrationTable, destDirectoryPath, callback);

        commandQueue.execute(command, downloadCallback);
    }

    /**
     * 从镜头获得第一张的相片名称。
     *
     * @param callback 执行结果回调
     */
    public void requestFirstPhotoResNameWithThumbnail(HZIPhotoNameObjCallback callback) {
        HZCameraConfigure.sharedConfigure().fetchFirmwareInfo(new PhotoNameObjFirmwareCallback(this, callback));
    }

    /**
     * 从镜头下载指定的照片
     *
     * @param photoName         照片名称
     * @param destDirectoryPath 照片存放目录
     * @param callback          执行结果回调
     */
    public void requestPhotoRes(String photoName, String destDirectoryPath, HZICommandWithTimeoutResultCallback
            callback) {
        // Empty input fails synchronously with 2009 before any firmware info is fetched, so
        // callback must not be null here.
        if (TextUtils.isEmpty(photoName) || TextUtils.isEmpty(destDirectoryPath)) {
            Log.w("HZCameraManager", "Invalid photo name or target directory.");

            callback.onFailed(HZCameraEvent.kRequestPhotoResFile, 2009);

            return;
        }

        // Firmware info is fetched first. downloadPhotos reads its loading mode to choose between
        // single and multiple photo sources.
        HZCameraConfigure.sharedConfigure().fetchFirmwareInfo(new FirmwareInfoTimeoutCallback(this, photoName,
                destDirectoryPath, callback));
    }

    /**
     * 请求照片。
     *
     * @param photoName   照片名称
     * @param fileSize    照片大小
     * @param photoSaveTo 照片存放目录
     * @param callback    执行结果回调
     * @deprecated 请使用 {@link #requestPhotoRes(String, String, HZICommandWithTimeoutResultCallback)} 替代。
     */
    @Deprecated
    public void requestPhotoResFile(String photoName, int fileSize, String photoSaveTo, HZICommandCommonResultCallback callback) {
        // Always throws, whatever the arguments.
        throw new RuntimeException("This method is not supported.");
    }

    /**
     * 获取镜头内所有照片的名称
     *
     * @param callback 执行结果回调
     */
    public void requestPhotoResNameList(HZIPhotoNameListCallback callback) {
        FileNameListCommand fileListCommand = new FileNameListCommand(0);
        PhotoNameListCallback chainedCallback = new PhotoNameListCallback(callback);

        commandQueue.execute(fileListCommand, chainedCallback);
    }

    /**
     * 这个方法被调用后，它会获取照片的名称列表，然后以回调方式，通过回调方法 {@link HZIPhotoNameObjListCallback#onPhotoNameObjListLoaded(ArrayList)} 来获取照片名称列表。
     *
     * @param callback 执行结果回调
     */
    public void requestPhotoResNameObjList(HZIPhotoNameObjListCallback callback) {
        // This list type is fixed at 1 whatever the firmware. requestPhotoNameObjList chooses it
        // with getPhotoListType instead.
        FileNameListCommand fileListCommand = new FileNameListCommand(1);
        PhotoNameObjListCallback chainedCallback = new PhotoNameObjListCallback(callback);

        commandQueue.execute(fileListCommand, chainedCallback);
    }

    /**
     * 从镜头获得带有缩略图的相片名称列表。
     *
     * @param callback 执行结果回调
     */
    public void requestPhotoResNameWithThumbnailList(final HZIPhotoNameObjListCallback callback) {
        HZCameraConfigure.sharedConfigure().fetchFirmwareInfo(new PhotoNameListFirmwareCallback(this, callback));
    }


    /**
     * 镜头复位
     *
     * @param delegate 执行结果回调
     */
    public void resetCameraPosition(HZIResetCameraPositionDelegate delegate) {
        SteeringPositionCommand positionCommand = new SteeringPositionCommand(HZCameraSettings
                .HZSteeringEnginePosition.kPosition1.getValue(), 2000);

        commandQueue.execute(positionCommand, new ResetCameraPositionResultHandler(delegate));
    }


    /**
     * 发送镜头固件
     *
     * @param filePath 镜头固件文件路径
     * @param callback 执行结果回调
     * @deprecated 此方法已不再支持。
     */
    @Deprecated
    public void sendFirmware(String filePath, HZIFileTransferResultCallback callback) {
        throw new RuntimeException("This method is not supported.");
    }


    /**
     * @param photoDelayInterval 拍照间隔
     * @param delegate           执行结果回调
     */
    public void takePhoto(HZCameraStateModel.HZTakePhotoDelayInterval photoDelayInterval, HZITakePhotoProgressDelegate
            delegate) {
        this.takePhoto(photoDelayInterval, null, null, delegate);
    }

    /**
     * 发送镜头固件
     *
     * @param fileInputStream 　文件输入流
     * @param callback        执行结果回调
     * @deprecated 此方法已不再支持。
     */
    @Deprecated
    public void sendFirmware(InputStream fileInputStream, HZIFileTransferResultCallback callback) {
        throw new RuntimeException("This method is not supported.");
    }

    /**
     * 拍照
     *
     * @param photoDelayInterval 拍照间隔
     * @param delegate           执行结果回调
     * @param symbolName         - The user defined symbol that can be added into the photo's name.
     */
    public void takePhoto(HZCameraStateModel.HZTakePhotoDelayInterval photoDelayInterval, HZITakePhotoProgressDelegate
            delegate, String symbolName) {
        this.takePhoto(photoDelayInterval, null, symbolName, delegate);
    }

    /**
     * @param photoDelayInterval 拍照间隔
     * @param gpsData            设备的GPS信息
     * @param delegate           执行结果回调
     */
    public void takePhoto(HZCameraStateModel.HZTakePhotoDelayInterval photoDelayInterval, HZGPSData gpsData,
                          HZITakePhotoProgressDelegate delegate) {
        this.takePhoto(photoDelayInterval, gpsData, null, delegate);
    }

    /**
     * Take photo with GPS data.
     *
     * @param photoDelayInterval The delay interval after the photo is taken.
     * @param gpsData            The GPS data that need to be saved inside the photo.
     * @param delegate           The delegate that is used to give back the operation result.
     * @param symbolName         - The user defined symbol that can be added into the photo's
     *                           name.
     */
    public void takePhoto(HZCameraStateModel.HZTakePhotoDelayInterval photoDelayInterval, HZGPSData gpsData,
                          String symbolName, HZITakePhotoProgressDelegate delegate) {
        TakePhotoCommand takePhotoCommand = null;

        // Without GPS data the command carries null latitude, null longitude and altitude 0.
        if (gpsData == null) {
            takePhotoCommand = new TakePhotoCommand(photoDelayInterval.getValue(), null, null, 0, symbolName);
        } else {
            takePhotoCommand = new TakePhotoCommand(photoDelayInterval.getValue(), gpsData.mLatitudeStr, gpsData.mLongitudeStr,
                    gpsData.mAltitude, symbolName);
        }

        commandQueue.execute(takePhotoCommand, new TakePhotoResultHandler(delegate));
    }

    /**
     * 按固件支持的格式请求照片对象列表。
     *
     * @param manager      管理类实例
     * @param firmwareInfo 镜头的固件版本相关信息
     * @param callback     执行结果回调
     */
    static void requestPhotoNameObjList(HZCameraManager manager, HZFirmwareInfoModel firmwareInfo,
                                        HZIPhotoNameObjListCallback callback) {
        // The list format depends on the firmware, so this helper takes firmware info that has
        // already been fetched.
        int photoListType = manager.getPhotoListType(firmwareInfo);
        FileNameListCommand fileListCommand = new FileNameListCommand(photoListType);

        manager.commandQueue.execute(fileListCommand, new PhotoNameObjListCallback(callback));
    }

    /**
     * 按固件支持的格式请求照片列表，并回调指定索引处的照片对象。
     *
     * @param manager      管理类实例
     * @param firmwareInfo 镜头的固件版本相关信息
     * @param callback     执行结果回调
     * @param index        照片索引
     */
    static void requestPhotoNameObjAtIndex(HZCameraManager manager, HZFirmwareInfoModel firmwareInfo,
                                           HZIPhotoNameObjCallback callback, int index) {
        int photoListType = manager.getPhotoListType(firmwareInfo);
        // The count is one more than the zero-based index. Index 0 is sent as 1, and index 4 as 5.
        FileNameListCommand fileListCommand = new FileNameListCommand(photoListType, index + 1);

        manager.commandQueue.execute(fileListCommand, new GetPhotoAtIndexCallback(callback, index));
    }

    /**
     * 根据固件版本判断从镜头获取照片列表的方式
     *
     * @param firmwareVersionInfo - The firmware version information that used to check which command can
     *                            be handled by the camera.
     * @return The format for getting photo list.
     */
    final int getPhotoListType(HZFirmwareInfoModel firmwareVersionInfo) {
        if (firmwareVersionInfo != null && !TextUtils.isEmpty(firmwareVersionInfo.mDeviceModel)
                && !TextUtils.isEmpty(firmwareVersionInfo.mFirmwareVersion)) {
            // 检查镜头固件版本是否支持新的拉取照片列表格式。
            String firmwareTypeStr = FirmwareTypeResolver.resolveFirmwareType(firmwareVersionInfo.mDeviceModel,
                    firmwareVersionInfo.mFirmwareVersion);

            // && binds tighter than ||, so 1 is returned for "S8_1", or for "S8_2" when
            // VersionUtils.checkVersion("2.6.0", version) holds. An empty type or any other type
            // returns 2. For example, type "S8_3" gives 2. Firmware info that is null, or that
            // lacks model or version, skips this block and also gives 1.
            if (TextUtils.isEmpty(firmwareTypeStr) || !(firmwareTypeStr.equals("S8_2") &&
                    VersionUtils.checkVersion("2.6.0", firmwareVersionInfo.mFirmwareVersion) || firmwareTypeStr
                    .equals("S8_1"))) {
                return 2;
            }
        }

        return 1;
    }

    /**
     * 下载照片文件
     *
     * @param firmwareInfo      镜头的固件版本相关信息
     * @param photoName         照片名称
     * @param destDirectoryPath 照片存放目录
     * @param callback          执行结果回调
     */
    final void downloadPhotos(HZFirmwareInfoModel firmwareInfo, String photoName, String destDirectoryPath,
                              HZICommandWithTimeoutResultCallback callback) {
        PhotoSource photoSource = null;

        // Without firmware info the multiple-file photo source is used.
        if (firmwareInfo == null || firmwareInfo.mPhotoLoadingMode == HZFirmwareInfoModel.HZPhotoLoadingMode
                .kMultiple) {
            photoSource = new MultiplePhotoSource(photoName);
        } else {
            photoSource = new SinglePhotoSource(photoName);
        }

        BatchPhotoDownloader downloader = new BatchPhotoDownloader(this.commandQueue, photoSource, destDirectoryPath,
                callback);

        downloader.startDownload();
    }

    /**
     * 实现相机照片的下载功能。
     */
    private static class BatchPhotoDownloader extends BaseCommandCallback {
        private PhotoSource photoSource = null;

        /**
         * The number of the photo that have been saved on disk.
         */
        private int savedCount = 0;

        /**
         * The directory where the photos would be saved.
         */
        private String targetDirectory = null;

        /**
         * The callback that would be invoked after the photos have been downloaded or failed to do so.
         */
        private HZICommandWithTimeoutResultCallback callback = null;

        /**
         * A weak reference of the command queue, avoiding the memory leak.
         */
        private WeakReference<CommandDispatcher> commandQueueRef = null;

        /**
         * This array hold all command tasks that used to download the photo.
         */
        private ArrayList<DownloadTask> pendingDownloads = null;

        /**
         * Check if all downloading tasks have been done successfully.
         */
        private boolean allSucceeded = true;

        /**
         * The constructor of the downloader.
         *
         * @param commandQueue The command queue instance.
         * @param photoSource  The photo source object that used to download the photo from camera.
         * @param callback     The callback object.
         */
        BatchPhotoDownloader(CommandDispatcher commandQueue, PhotoSource photoSource, String
                targetDirectory, HZICommandWithTimeoutResultCallback callback) {
            super(callback);

            // If the photo name or directory is empty, or the dispatcher is null, pendingDownloads
            // stays null. startDownload then sends nothing and the callback never hears back.
            if (TextUtils.isEmpty(photoSource.getPhotoName()) || TextUtils.isEmpty(targetDirectory)) {
                return;
            }

            this.photoSource = photoSource;

            if (commandQueue != null) {
                commandQueueRef = new WeakReference<CommandDispatcher>(commandQueue);
                this.targetDirectory = targetDirectory;
                this.callback = callback;

                int countOfFiles = this.photoSource.getFileCount();
                ArrayList<String> fileNames = new ArrayList<String>(countOfFiles);

                for (int i = 0; i < countOfFiles; ++i) {
                    fileNames.add(this.photoSource.getFileName(i));
                }

                int fileNameCount = fileNames.size();

                // Do the initial.
                this.pendingDownloads = new ArrayList<DownloadTask>();

                // Generate commands that used to download photos.
                for (int i = 0; i < fileNameCount; ++i) {
                    GetOnePictureCommand pictureCommand = new GetOnePictureCommand(this.photoSource
                            .getPhotoName(), fileNames.get(i));

                    this.pendingDownloads.add(pictureCommand);
                }
            }
        }

        /**
         * Start the downloading task.
         */
        public void startDownload() {
            DebugLog.buildMessage("Start download photo ").append(this.photoSource
                    .getPhotoName()).toString();

            // Do the downloading.
            if (this.pendingDownloads != null && this.pendingDownloads.size() > 0) {
                this.savedCount = 0;
                this.downloadPhoto(0);
            }
        }

        @Override
        public void onTimeout(String timeoutEvt) {
            if (callback != null) {
                HZCameraEvent photoEvent = CameraUtils.parseEventType(timeoutEvt);

                callback.onTimeout(photoEvent);

                Log.e("BatchPhotoDownloader", "Download photo " + this.photoSource.getPhotoName() + " time out.");
            }
        }

        /**
         * Download photo by index.
         *
         * @param index The index of the photo inside the photo source.
         */
        private void downloadPhoto(int index) {
            CommandDispatcher commandQueue = null;

            // The dispatcher is held weakly. Once it has been collected, no further task is sent
            // and no result is reported.
            if (commandQueueRef != null && ((commandQueue = commandQueueRef.get()) != null)) {
                DownloadTask downloadTask = pendingDownloads.get(index);

                commandQueue.execute(downloadTask, this);
            }
        }

        @Override
        public boolean onResponse(CommandMessage result) {
            ResponseMessage responseMessage = (ResponseMessage) result;
            HZCameraEvent photoEvent = CameraUtils.parseEventType(responseMessage.getCommandName());

            // Only photo data messages are handled, other messages are ignored.
            if (responseMessage.getType() == ResponseMessage.TYPE_FILE) {
                PhotoDataResponse dataResponse = (PhotoDataResponse) responseMessage;
                // Save to disk.
                // 保存文件。
                // The saved name is looked up by the name carried in the response, not by the
                // order in which commands were sent.
                int index = this.photoSource.indexOfFileName(dataResponse.photoName);

                // 根据照片缓存列表里的名称构建文件保存路径
                String photoName = this.photoSource.getSavedFileName(index);

                String filePath = PhotoPathBuilder.buildPhotoPath(this.targetDirectory, dataResponse
                        .name, photoName);

                // savedCount counts every photo data response, including those whose save failed.
                // It also serves as the index of the next task to send. Tasks go out one at a
                // time, each only after the previous response has arrived.
                this.savedCount++;

                // Save the data received to the disk.
                if (!HZFileTool.saveFileWithBytesD(dataResponse.data, filePath)) {
                    this.allSucceeded = false;

                    Log.w("BatchPhotoDownloader", "Save photo " + dataResponse.photoName + " failed.");
                }

                // Completion is decided by count alone. After the last response the caller gets
                // exactly one result: onSucceed, or onFailed with 2001 if any single save failed.
                if (this.savedCount == this.pendingDownloads.size()) {
                    if (this.callback != null) {
                        if (this.allSucceeded) {
                            // All photos have been downloaded and all saved successfully.
                            this.callback.onSucceed(photoEvent);
                        } else {
                            Log.e("BatchPhotoDownloader", "Download photo failed.");

                            this.callback.onFailed(photoEvent, 2001);
                        }
                    }
                } else {
                    this.downloadPhoto(this.savedCount);
                }
            }

            return true;
        }
    }

    /**
     * 相机照片缓存名称构造器，其主要功能就是构造正确的照片缓存路径。
     */
    static class PhotoPathBuilder {
        /**
         * 下载文件的类型
         */
        enum FileKind {
            kImage, kCalibrationTable, kOthers
        }

        /**
         * 构建照片文件缓存地址
         *
         * @param directory 照片文件夹路径
         * @param group     照片组名称
         * @param photoName 照片名称
         * @return 照片存储路径
         */
        static String buildPhotoPath(String directory, String group, String photoName) {
            // A null, empty or whitespace-only name gives null before any path is built. A path
            // outside the directory also gives null.
            if (TextUtils.isEmpty(photoName) || TextUtils.isEmpty(photoName.trim())) {
                return null;
            }

            // 目的文件存放目录
            String originFileDirectory = HZFileTool.appendPath(directory, group);
            String originFilePath = HZFileTool.appendPath(originFileDirectory, photoName);

            if (!isInsideDirectory(directory, originFilePath)) {
                Log.w("PhotoPathBuilder", "Photo path is outside the target directory.");

                return null;
            }

            return originFilePath;
        }

        /**
         * 检查文件路径是否位于指定目录之内
         *
         * @param directory 目录路径
         * @param filePath  文件路径
         * @return 文件位于目录之内时返回 true
         */
        private static boolean isInsideDirectory(String directory, String filePath) {
            if (directory == null || filePath == null) {
                return false;
            }

            try {
                // Canonical paths resolve ".." segments and symbolic links before the comparison,
                // so a group or photo name such as "../x" cannot place the file outside the
                // directory. Any IOException counts as outside.
                String basePath = new File(directory).getCanonicalPath();
                String targetPath = new File(filePath).getCanonicalPath();
                // The trailing separator keeps sibling prefixes out. With base "/sdcard/photos"
                // the prefix is "/sdcard/photos/", so "/sdcard/photos2/a.jpg" fails and
                // "/sdcard/photos/g/a.jpg" passes. The directory itself never passes.
                String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;

                return targetPath.startsWith(prefix);
            } catch (IOException e) {
                return false;
            }
        }
    }

    /**
     * 获取镜头内指定索引的照片回调
     */
    private static class GetPhotoAtIndexCallback extends CallbackBase {
        /**
         * 照片回调
         */
        private HZIPhotoNameObjCallback callback = null;

        /**
         * 照片索引
         */
        private int index = -1;

        /**
         * 构造方法
         *
         * @param iPhotoNameObjCallback 相机对象回调
         * @param index                 照片索引
         */
        GetPhotoAtIndexCallback(HZIPhotoNameObjCallback iPhotoNameObjCallback, int index) {
            super(iPhotoNameObjCallback);

            this.callback = iPhotoNameObjCallback;

            this.index = index;
        }

        @Override
        protected void notifySucceed(HZCameraEvent event) {
            if (this.callback != null) {
                this.callback.onSucceed(event);
            }
        }

        @Override
        protected void notifyDataLoaded() {
            if (this.callback != null) {
                ArrayList<HZPhotoName> objCacheList = this.photoNameObjList;
                int arrSize = 0;
                HZPhotoName photoNameObj = null;

                // A negative index returns without calling onPhotoNameObjLoaded at all.
                if (this.index < 0) {
                    Log.w("GetPhotoAtIndexCbk", "Invalid photo index.");

                    return;
                }

                // 从照片对象的缓存列表中获获取照片
                if (objCacheList == null || (arrSize = objCacheList.size()) <= 0 || (this.index >= arrSize)) {
                    ArrayList<String> nameCacheList = this.photoNameList;

                    if (nameCacheList != null && (arrSize = nameCacheList.size()) > 0) {
                        if (this.index < arrSize) {
                            photoNameObj = new HZPhotoName();
                            photoNameObj.mName = this.photoNameList.get(this.index);
                        }
                    }
                } else {
                    photoNameObj = objCacheList.get(this.index);
                }

                this.callback.onPhotoNameObjLoaded(photoNameObj);
            }
        }
    }

    public interface HZIPhotoNameObjCallback extends HZICommandCommonResultCallback {
        /**
         * 照片信息回调
         *
         * @param photoNameObj 照片信息
         */
        void onPhotoNameObjLoaded(HZPhotoName photoNameObj);
    }

    public interface HZIPhotoNameObjListCallback extends HZICommandCommonResultCallback {
        /**
         * 照片信息列表回调
         *
         * @param photoNameObjList 照片信息列表
         */
        void onPhotoNameObjListLoaded(ArrayList<HZPhotoName> photoNameObjList);
    }

    public interface HZIPhotoNameListCallback extends HZICommandCommonResultCallback {
        /**
         * 照片名称列表回调
         *
         * @param photoNameList 照片名称列表
         */
        void onPhotoNameListLoaded(ArrayList<String> photoNameList);
    }

    private static class PhotoNameObjListCallback extends CallbackBase {
        private HZIPhotoNameObjListCallback callback = null;

        PhotoNameObjListCallback(HZIPhotoNameObjListCallback iPhotoNameObjListCallback) {
            super(iPhotoNameObjListCallback);
            this.callback = iPhotoNameObjListCallback;
        }

        @Override
        protected void notifySucceed(HZCameraEvent event) {
            if (this.callback != null) {
                this.callback.onSucceed(event);
            }
        }

        @Override
        protected void notifyDataLoaded() {
            if (this.callback != null) {
                // 将照片对象列表缓存优先传递给照片对象回调，如果照片对象列表为空则将照片名称字符串列表的内容转换为照片对象列表传递给照片对象回调
                ArrayList<HZPhotoName> objCacheList = this.photoNameObjList;

                // Only a null object list triggers the conversion; an empty but non-null object
                // list is passed on as it is. If both lists are null, onPhotoNameObjListLoaded is
                // not called.
                if (objCacheList == null) {
                    ArrayList<String> nameCacheList = this.photoNameList;

                    if (nameCacheList != null) {
                        objCacheList = new ArrayList<HZPhotoName>();

                        for (String string : nameCacheList) {
                            HZPhotoName photoNameObj = new HZPhotoName();

                            photoNameObj.mName = string;

                            objCacheList.add(photoNameObj);
                        }
                    }
                }

                if (objCacheList != null) {
                    this.callback.onPhotoNameObjListLoaded(objCacheList);
                }
            }
        }
    }

    private static class PhotoNameListCallback extends CallbackBase {
        /**
         * 异步回调
         */
        private HZIPhotoNameListCallback callback = null;

        /**
         * 构造方法
         *
         * @param iPhotoNameListCallback 照片名称数组回调
         */
        PhotoNameListCallback(HZIPhotoNameListCallback iPhotoNameListCallback) {
            super(iPhotoNameListCallback);

            this.callback = iPhotoNameListCallback;
        }

        @Override
        protected void notifySucceed(HZCameraEvent event) {
            if (this.callback != null) {
                this.callback.onSucceed(event);
            }
        }

        @Override
        protected void notifyDataLoaded() {
            if (this.callback != null) {
                this.callback.onPhotoNameListLoaded(this.photoNameList);
            }
        }
    }

    /**
     * 设备的GPS数据
     */
    public static class HZGPSData {
        /**
         * Latitude(纬度)
         */
        public String mLatitudeStr = "";

        /**
         * Longitude(经度)
         */
        public String mLongitudeStr = "";

        /**
         * Altitude(高度)
         */
        public int mAltitude = 0;
    }

    /**
     * 照片名称信息
     */
    public static class HZPhotoName {
        /**
         * 照片类型
         */
        private HZPhotoType type = HZPhotoType.kNormal;

        /**
         * 照片名称
         */
        public String mName = "";

        /**
         * 照片扩展名称
         */
        public String mExtText = "";

        /**
         * 照片缩略图
         */
        public String mBase64Thumbnail = "";

        /**
         * 长曝光以后，照片的名称列表
         */
        public ArrayList<String> mMultipleFileNameArr = null;

        /**
         * 长曝光以后，单个照片名称
         */
        public String mSingleFileName = "";

        /**
         * Constructor.
         */
        public HZPhotoName() {
        }

        /**
         * 获取照片类型
         *
         * @return 照片类型
         */
        public HZPhotoType getType() {
            return type;
        }

        /**
         * 设置照片类型
         *
         * @param typeXml 照片类型
         */
        public void setType(String typeXml) {
            this.type = HZPhotoType.photoTypeForValue(typeXml);
        }

        /**
         * 照片类型枚举，有两种分类
         */
        public enum HZPhotoType {
            /**
             * 普通照片
             */
            kNormal,

            /**
             * BLC类型的照片
             */
            kBLC;

            /**
             * 根据照片类型的字符串参数获取照片类型
             *
             * @param typeValue 照片类型字符串参数
             * @return 照片类型
             */
            private static HZPhotoType photoTypeForValue(String typeValue) {
                // The match is exact and case-sensitive, and only "special" maps to kBLC. A null
                // typeValue throws NullPointerException from equals.
                if (typeValue.equals("special")) {
                    return kBLC;
                }

                return kNormal;
            }
        }
    }

    /**
     * 复位执行结果回调接口
     */
    public interface HZIResetCameraPositionDelegate extends HZICameraCommandResultCallback.IFailureCallback {
        /**
         * 旋转准备结束
         */
        void onRotateEnd();

        /**
         * 旋转准备开始
         */
        void onRotateStart();
    }

    /**
     * 拍照执行结果回调
     */
    public interface HZITakePhotoProgressDelegate extends HZICameraCommandResultCallback.IFailureCallback {
        /**
         * 首次拍照后调用
         *
         * @param photoName  照片名称
         * @param photoIndex 照片序号
         * @param success    状态
         */
        void onCapture(String photoName, int photoIndex, boolean success);

        /**
         * 拍照结束后调用
         */
        void onTakePhotoEnd();

        /**
         * 拍照开始前调用
         */
        void onTakePhotoStart();

        /**
         * 验证
         */
        void onValidateLight(HZCameraSettings.HZSteeringEnginePosition position);
    }
}
