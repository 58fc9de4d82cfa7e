package com.velvilix.camera.photoprocessor;

import com.bralelor.camera.library.imaging.ImageEngine;

/**
 * A single shared wrapper around the ImageEngine instance for placing and transferring logos.
 */
public class HZPanoLogoProcessor {
    // Reference of the sdk instance.
    private ImageEngine engine = ImageEngine.sharedInstance();
    // The singleton instance of HZPanoLogoProcessor.
    private static HZPanoLogoProcessor instance = null;

    private HZPanoLogoProcessor() {}

    /**
     * The instance is created lazily under the class lock, and every caller gets the same one.
     */
    static public HZPanoLogoProcessor sharedProcessor() {
        synchronized (HZPanoLogoProcessor.class) {
            if (instance == null) {
                instance = new HZPanoLogoProcessor();
            }
        }
        return instance;
    }

    /**
     * @type method
     * @description Find and add logo onto a camera panorama image position automatically.
     */
    public boolean addLogoForPanoramaImage(String cameraPanoramaImagePath,
                                           String xhwLogoImagePath,
                                           String logoedImagePath) {
        int error = engine.addLogo(
                cameraPanoramaImagePath,
                xhwLogoImagePath,
                logoedImagePath
        );
        // Any nonzero engine code becomes false, so the specific error is lost.
        return error == 0;
    }


    /**
     * @brief Transfer logo of photo with exif information.
     * @param srcPhoto Photo which has logo.
     * @param dstPhoto Photo which will transfer logo to (without or with exif information).
     * @return Result of the processing, true for success, false for failed.
     */
    public boolean transferLogo(String srcPhoto, String dstPhoto) {
        // The camera type is fixed to k8000 for every photo, whatever camera produced it.
        int type = CameraType.k8000.getValue();
        // The last argument is a fixed processing flag.
        int error = engine.transferLogo(srcPhoto, dstPhoto, type, 15);
        return error == 0;
    }
}
