package com.bralelor.camera.library.task;

import java.util.concurrent.atomic.AtomicLong;

/**
 * A request for the camera. CommandDispatcher sends it and hands the replies to the listener.
 */
public abstract class CameraTask {

    private static final AtomicLong nextRequestId = new AtomicLong(1);

    private final String requestId = String.valueOf(nextRequestId.getAndIncrement());

    /**
     * The camera's messageName for this request.
     */
    public abstract String getEventName();

    /**
     * Replies carry it back, so they are matched to this request.
     */
    public String getRequestId() {
        return requestId;
    }
}
