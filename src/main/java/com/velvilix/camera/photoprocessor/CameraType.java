package com.velvilix.camera.photoprocessor;

/**
 * The camera kind the imaging engine is told a photo comes from.
 */
enum CameraType {
    k8000(8000);

    private final int value;

    CameraType(int value) {
        this.value = value;
    }

    int getValue() {
        return value;
    }
}
