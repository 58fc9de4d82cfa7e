package com.bralelor.camera.library.imaging;

/**
 * An error reported by the imaging library.
 */
public interface ImagingError {
}
