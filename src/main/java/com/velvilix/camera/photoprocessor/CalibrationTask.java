/*
 * Calibrates one raw preview frame as a Runnable: the processor's stitcher transforms the buffer,
 * the callback receives it with the processor's preview width and height, and the pending
 * calibration count is then decremented.
 */
package com.velvilix.camera.photoprocessor;

/**
 * Calibration task.
 */
class CalibrationTask  implements Runnable {
    final HZPhotoProcessor processor;
    final byte[] data;
    final HZPhotoProcessor.IProcessorCalibrationResult callback;

    CalibrationTask(HZPhotoProcessor photoProcessor, byte[] data, HZPhotoProcessor.IProcessorCalibrationResult callback) {
        this.processor = photoProcessor;
        this.data = data;
        this.callback = callback;
    }

    @Override
    public void run() {
        byte[] newBuffer = processor.stitcher.calibratePreview(data);
        callback.onPreviewCalibrated(
                newBuffer,
                processor.previewSize.width,
                processor.previewSize.height
        );
        processor.pendingCalibrationCount --;
    }
}
