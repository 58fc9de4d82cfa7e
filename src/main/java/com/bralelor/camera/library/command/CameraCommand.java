/*
 * Base class for the JSON camera commands. send() wraps the subclass's event name, the request id
 * and the fragment from buildBody() into one JSON object, then stores its UTF-8 bytes as the
 * request data.
 */
package com.bralelor.camera.library.command;

import com.bralelor.camera.library.task.DownloadTask;

import java.util.Locale;

public abstract class CameraCommand extends DownloadTask {

    void send() {
        String command = String.format(Locale.US, "{\"messageName\":\"%s\", \"requestId\":\"%s\"%s}",
                getEventName(), getRequestId(), buildBody());
        byte[] commandBytes = CameraUtils.toUtf8Bytes(command);

        setRequestData(commandBytes);
    }

    /**
     * The returned text is pasted directly after the requestId field, so it must be empty or start
     * with a comma.
     */
    protected abstract String buildBody();

}
