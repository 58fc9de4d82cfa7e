package com.bralelor.camera.library.debug;

/**
 * Builds debug log messages.
 */
public class DebugLog {

    public static StringBuilder buildMessage(String message) {
        return new StringBuilder(message);
    }
}
