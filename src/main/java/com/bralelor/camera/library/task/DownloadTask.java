package com.bralelor.camera.library.task;

/**
 * A request whose JSON bytes are set by CameraCommand.send().
 */
public abstract class DownloadTask extends CameraTask {

    private byte[] requestData;

    protected void setRequestData(byte[] data) {
        requestData = data;
    }

    public byte[] getRequestData() {
        return requestData;
    }
}
