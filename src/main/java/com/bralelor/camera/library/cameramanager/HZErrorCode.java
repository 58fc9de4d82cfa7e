package com.bralelor.camera.library.cameramanager;

/**
 * Error codes the SDK reports itself, besides the numbers its classes use directly.
 */
class HZErrorCode {

    static final int HZErrorCodeUnsupportedTakingPhotoMode = 2005;
}
