package com.velvilix.camera.photoprocessor;

/**
 * An error reported by the photo processor.
 */
public interface ProcessorError {
}
