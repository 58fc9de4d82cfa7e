package com.bralelor.camera.library.protocol.message;

/**
 * A message that arrived from the camera.
 */
public abstract class CommandMessage {
}
