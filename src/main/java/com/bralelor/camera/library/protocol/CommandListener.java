package com.bralelor.camera.library.protocol;

import com.bralelor.camera.library.protocol.message.CommandMessage;

/**
 * Receives the replies to one request, on the dispatcher's thread.
 */
public interface CommandListener {

    /**
     * @return true when the request is finished; false when more replies are expected.
     */
    boolean onResponse(CommandMessage message);

    /**
     * The camera answered with an error result, or the request could not be sent.
     */
    void onFailure(String commandName, int code);

    void onTimeout(String commandName);

    /**
     * Upload progress of a StreamUploadTask, 0 to 100.
     */
    default void onProgress(int percentage) {
    }
}
