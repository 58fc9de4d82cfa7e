package com.velvilix.camera.photoprocessor;

import android.graphics.Rect;
import android.util.Log;

import com.velvilix.camera.basic.helper.tools.ProgressPoller;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stitches a downloaded photo group into a panorama, and calibrates and stitches preview frames.
 * All jobs run one after another on the processor's worker thread.
 */
public class HZPhotoProcessor {
    public interface IProcessorStitchPhotoResult {
        void onStitchProgress(int percentage);

        void onStitchSucceed(String panoramaPhotoPathName);

        void onStitchFailed(int errorCode);
    }

    public interface IProcessorCalibrationResult {
        void onPreviewCalibrated(byte[] buffer, int width, int height);
    }

    public interface IProcessorStitchPreviewPhotoResult {
        void onStitchPreviewPhotoFailed(int code);

        void onPreviewPhotoStitched(byte[] buffer, int index, Rect param);
    }

    enum ProcessEvent {
        kProgress, kSucceed, kFailed
    }

    /**
     * One panorama request: the photo folder and who hears about it.
     */
    static class StitchRequest {
        final String photoDirPath;
        final IProcessorStitchPhotoResult callback;

        StitchRequest(String photoDirPath, IProcessorStitchPhotoResult callback) {
            this.photoDirPath = photoDirPath;
            this.callback = callback;
        }
    }

    // The stitched panorama is written into the photo folder under this name.
    static final String PANORAMA_FILE_NAME = "panorama.jpg";

    private static HZPhotoProcessor instance;

    final PanoramaStitcher stitcher = new PanoramaStitcher();
    final PanoramaStitcher.Size previewSize = stitcher.getPreviewSize();
    // Where each shot sits in the stitched preview, by index; set by preparePreviewStitch.
    Rect[] previewParams;
    volatile int pendingCalibrationCount = 0;
    volatile StitchRequest currentRequest;

    private final ExecutorService worker = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "HZPhotoProcessor");
        thread.setDaemon(true);
        return thread;
    });
    private final ProgressPoller progressPoller = new ProgressPoller(new ProcessorProgressListener(this), 100);

    private HZPhotoProcessor() {}

    public static HZPhotoProcessor sharedProcessor() {
        synchronized (HZPhotoProcessor.class) {
            if (instance == null) {
                instance = new HZPhotoProcessor();
            }
        }
        return instance;
    }

    /**
     * Stitches the photos in photoDirPath (the .jpg files a group download leaves there, in name
     * order) into photoDirPath/panorama.jpg. A folder without photos fails with 3001; other
     * codes come from the stitcher.
     */
    public void genPanoramaPhoto(String photoDirPath, IProcessorStitchPhotoResult callback) {
        StitchRequest request = new StitchRequest(photoDirPath, callback);
        worker.execute(() -> {
            currentRequest = request;
            ArrayList<String> photos = new ArrayList<>();
            File[] files = new File(photoDirPath).listFiles();
            for (File file : files != null ? files : new File[0]) {
                String name = file.getName();
                if (file.isFile() && name.toLowerCase().endsWith(".jpg") && !name.equals(PANORAMA_FILE_NAME)) {
                    photos.add(file.getPath());
                }
            }
            Collections.sort(photos);
            if (photos.isEmpty()) {
                Log.e("HZPhotoProcessor", "No photo to stitch in " + photoDirPath);
                notifyEvent(ProcessEvent.kFailed, request, 3001, null, 0);
                return;
            }
            String panoramaPath = new File(photoDirPath, PANORAMA_FILE_NAME).getPath();
            progressPoller.start();
            int code = stitcher.stitch(photos.toArray(new String[0]), panoramaPath);
            progressPoller.stop();
            if (code == 0) {
                notifyEvent(ProcessEvent.kSucceed, request, 0, panoramaPath, 100);
            } else {
                notifyEvent(ProcessEvent.kFailed, request, code, null, 0);
            }
        });
    }

    /**
     * Calibrates one preview frame (JPEG); the callback gets RGBA pixels of previewSize.
     */
    public void calibratePreview(byte[] frame, IProcessorCalibrationResult callback) {
        pendingCalibrationCount++;
        worker.execute(new CalibrationTask(this, frame, callback));
    }

    /**
     * Stitches the preview shot at index (JPEG) into the preview panorama; index 0 starts a new
     * one. The callback gets the panorama so far as JPEG and where the shot sits in it.
     */
    public void stitchPreviewPhoto(int index, byte[] shot, IProcessorStitchPreviewPhotoResult callback) {
        worker.execute(new PreviewStitchTask(this, index, callback, shot));
    }

    boolean preparePreviewStitch() {
        // The layout exists only once index 0 has started a preview panorama.
        previewParams = stitcher.getPreviewLayout();
        return previewParams != null;
    }

    void notifyEvent(ProcessEvent event, StitchRequest request, int code, String data, int progress) {
        // A poll may fire while no request is current.
        if (request == null) {
            return;
        }
        switch (event) {
            case kProgress:
                request.callback.onStitchProgress(progress);
                break;
            case kSucceed:
                request.callback.onStitchSucceed(data);
                break;
            case kFailed:
                request.callback.onStitchFailed(code);
                break;
        }
    }
}
