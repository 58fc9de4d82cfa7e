package com.bralelor.camera.library.cameramanager;

import com.bralelor.camera.library.command.CameraUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Opens a file's content for upload.
 */
class ContentLoader {

    /**
     * Returns null when the path names no readable file.
     */
    InputStream openStream(String path) {
        String filePath = CameraUtils.getExistingFilePath(path);
        if (filePath == null) {
            return null;
        }
        try {
            return new FileInputStream(filePath);
        } catch (IOException e) {
            return null;
        }
    }
}
