/*
 * Stitches one preview frame at a given index as a Runnable. It asks the processor to prepare the
 * preview stitch and reports the stitched buffer, its index and that index's preview parameters,
 * or error 3002 when preparation fails.
 */
package com.velvilix.camera.photoprocessor;

import android.util.Log;

class PreviewStitchTask implements Runnable {
    final HZPhotoProcessor processor;
    final byte[] data;
    final HZPhotoProcessor.IProcessorStitchPreviewPhotoResult callback;
    final int index;

    PreviewStitchTask(HZPhotoProcessor photoProcessor, int pos, HZPhotoProcessor.IProcessorStitchPreviewPhotoResult callback, byte[] data) {
        this.processor = photoProcessor;
        this.index = pos;
        this.callback = callback;
        this.data = data;
    }

    @Override
    public void run() {
        // Index 0 begins a new sequence, so the stitcher's preview state is cleared before the
        // first frame.
        if (index == 0) {
            processor.stitcher.resetPreview();
        }

        if (!processor.preparePreviewStitch()) {
            Log.e("HZPhotoProcessor", "Prepare preview stitch failed.");
            callback.onStitchPreviewPhotoFailed(3002);
        } else {
            byte[] previewImageBuffer = processor.stitcher.stitchPreview(data, index);
            callback.onPreviewPhotoStitched(previewImageBuffer, index, processor.previewParams[index]);
        }
    }
}
