/*
 * Holds what a streamed upload to the camera needs: an identifier, a byte count and the stream to
 * read the bytes from. The identifier and length are fixed at construction, while a subclass
 * attaches the stream later through setInputStream.
 */
package com.bralelor.camera.library.task;

import java.io.InputStream;

/**
 * Sends fileLen bytes read from a stream to the camera.
 */
public abstract class StreamUploadTask extends CameraTask {

    private final String identifier;

    private final long fileLen;

    private InputStream inputStream;

    protected StreamUploadTask(String identifier, long fileLen) {
        this.identifier = identifier;
        this.fileLen = fileLen;
    }

    protected void setInputStream(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    public String getIdentifier() {
        return identifier;
    }

    public long getFileLength() {
        return fileLen;
    }

    public InputStream getInputStream() {
        return inputStream;
    }
}
