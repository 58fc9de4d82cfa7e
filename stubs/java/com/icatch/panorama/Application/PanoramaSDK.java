// Stands in for the iCatch panorama camera SDK: the "camera" is the photo file named by the system
// property icatch.camera.photo, which connectCamera captures into the output folder.
package com.icatch.panorama.Application;

import com.icatch.panorama.Listener.PanoramaCallback;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class PanoramaSDK {

    private static final PanoramaSDK instance = new PanoramaSDK();

    private String outputFolder;
    private PanoramaCallback callback;
    // No shutter, dialog or speaker here: one connect gives one capture.
    private boolean oneShoot;
    private boolean renameDialog;
    private boolean voice;

    public static PanoramaSDK getInstance() {
        return instance;
    }

    public PanoramaSDK setOutputFolder(String outputFolder) {
        this.outputFolder = outputFolder;
        return this;
    }

    public PanoramaSDK setOneShoot(boolean oneShoot) {
        this.oneShoot = oneShoot;
        return this;
    }

    public PanoramaSDK needRenameDialog(boolean renameDialog) {
        this.renameDialog = renameDialog;
        return this;
    }

    public PanoramaSDK needVoice(boolean voice) {
        this.voice = voice;
        return this;
    }

    public PanoramaSDK setCallback(PanoramaCallback callback) {
        this.callback = callback;
        return this;
    }

    /** Connects and captures on a worker thread, as the camera answers over Wi-Fi. */
    public void connectCamera() {
        final String folder = outputFolder;
        final PanoramaCallback cb = callback;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String photo = System.getProperty("icatch.camera.photo", "");
                File source = new File(photo);
                if (!source.isFile()) {
                    cb.onConnectFailed("camera not found: " + photo);
                    return;
                }
                cb.onConnectSucceed();
                File capture = new File(folder, source.getName());
                try {
                    Files.copy(source.toPath(), capture.toPath(), StandardCopyOption.REPLACE_EXISTING);
                } catch (IOException e) {
                    cb.onConnectFailed("capture failed: " + e.getMessage());
                    return;
                }
                cb.onCapture(capture.getPath());
            }
        }, "panorama-camera").start();
    }
}
