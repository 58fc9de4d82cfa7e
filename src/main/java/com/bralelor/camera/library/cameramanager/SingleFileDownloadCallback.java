/*
 * Saves one file received from the camera under a base folder and reports success or failure to a
 * result callback. onResponse acts only on file responses. The file kind picks the name,
 * buildPhotoPath joins it to the base folder, and isInsideFolder must accept the path before the
 * bytes are written. Other responses are ignored, and true is returned either way.
 */
package com.bralelor.camera.library.cameramanager;

import android.util.Log;

import com.bralelor.camera.library.callback.BaseCommandCallback;
import com.bralelor.camera.library.callback.MultiplePhotoSource;
import com.bralelor.camera.library.command.CameraUtils;
import com.bralelor.camera.library.protocol.PhotoDataResponse;
import com.bralelor.camera.library.protocol.ResponseMessage;
import com.bralelor.camera.library.protocol.message.CommandMessage;
import com.velvilix.camera.basic.helper.tools.HZFileTool;

import java.io.File;
import java.io.IOException;

final class SingleFileDownloadCallback extends BaseCommandCallback {

    final HZCameraManager.PhotoPathBuilder.FileKind mode;

    final String path;

    final HZICommandCommonResultCallback resultCallback;

    SingleFileDownloadCallback(HZICameraCommandResultCallback.IFailureCallback callback,
                                      HZCameraManager.PhotoPathBuilder.FileKind mode,
                                      String path,
                                      HZICommandCommonResultCallback resultCallback) {
        super(callback);
        this.mode = mode;
        this.path = path;
        this.resultCallback = resultCallback;
    }

    @Override
    public boolean onResponse(CommandMessage message) {
        ResponseMessage responseMessage = (ResponseMessage) message;
        HZCameraEvent event = CameraUtils.parseEventType(responseMessage.getCommandName());
        if (responseMessage.getType() == ResponseMessage.TYPE_FILE) {
            PhotoDataResponse response = (PhotoDataResponse) responseMessage;
            String filePath;
            String filename = "";
            // For images, a photo name from which parsePhotoIndex reads an index becomes
            // "<index>.jpg" (index 3 gives "3.jpg"). A result of -1 keeps the photo name as sent.
            // response.name is passed as the middle argument.
            if (this.mode == HZCameraManager.PhotoPathBuilder.FileKind.kImage) {
                int indexNum = MultiplePhotoSource.parsePhotoIndex(response.photoName);
                filename = response.photoName;
                if (indexNum != -1) {
                    filename = indexNum + ".jpg";
                }
                filePath = HZCameraManager.PhotoPathBuilder
                        .buildPhotoPath(this.path, response.name, filename);
            } else if (this.mode == HZCameraManager.PhotoPathBuilder.FileKind.kCalibrationTable) {
                filePath = HZCameraManager.PhotoPathBuilder
                        .buildPhotoPath(this.path, null, "littleChart.hz");
            } else {
                filePath = HZCameraManager.PhotoPathBuilder
                        .buildPhotoPath(this.path, null, response.name);
            }

            // Bytes are written only when the built path resolves inside the base folder.
            // Otherwise, or if saving fails, the callback gets code 2001. For non-image kinds,
            // filename stays empty in the log line.
            if (isInsideFolder(this.path, filePath)
                    && HZFileTool.saveFileWithBytesD(response.data, filePath)) {
                if (this.resultCallback != null) {
                    this.resultCallback.onSucceed(event);
                }
            } else {
                Log.e("SingleFileDownloader", "Save file " + filename + " failed.");
                if (this.resultCallback != null) {
                    this.resultCallback.onFailed(event, 2001);
                }
            }
        }
        return true;
    }

    /**
     * Both paths are made canonical, which resolves ".." and symlinks, and then compared by prefix
     * with a trailing separator. For example, base "/d/out" with "/d/out/../x" resolves to "/d/x"
     * and fails, and the separator keeps "/d/outer/a" from matching. A null target or an
     * IOException returns false, and a null base resolves against the working directory.
     */
    private static boolean isInsideFolder(String base, String filePath) {
        if (filePath == null) {
            return false;
        }
        try {
            String basePath = new File(base == null ? "" : base).getCanonicalPath();
            String targetPath = new File(filePath).getCanonicalPath();
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return targetPath.startsWith(prefix);
        } catch (IOException exception) {
            return false;
        }
    }

}
