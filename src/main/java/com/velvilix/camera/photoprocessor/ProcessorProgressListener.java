/*
 * Adapts the processor to ProgressPoller: it reads progress from the stitcher and forwards each
 * polled value as a progress event for the current request.
 */
package com.velvilix.camera.photoprocessor;

import com.velvilix.camera.basic.helper.tools.ProgressPoller;

/**
 * Photo Progress Listener.
 */
class ProcessorProgressListener implements ProgressPoller.Callback {
    final HZPhotoProcessor processor;

    ProcessorProgressListener(HZPhotoProcessor photoProcessor) {
        this.processor = photoProcessor;
    }

    @Override
    public int getCurrentProgress() {
        // Returns 0 when no stitcher exists yet.
        return processor.stitcher != null ? processor.stitcher.getProgress() : 0;
    }

    @Override
    public void onProgress(int progress) {
        processor.notifyEvent(HZPhotoProcessor.ProcessEvent.kProgress, processor.currentRequest, 0, null, progress);
    }
}
