package com.bralelor.camera.library.protocol;

import com.bralelor.camera.library.task.CameraTask;

/**
 * One TCP connection to the camera. Requests and replies are framed as the camera stand-in's top
 * comment describes; replies reach their request's listener by requestId.
 */
public class CommandDispatcher {

    public static final int PORT = 6666;

    private static CommandDispatcher instance;

    public static CommandDispatcher getInstance() {
        synchronized (CommandDispatcher.class) {
            if (instance == null) {
                instance = new CommandDispatcher();
            }
        }
        return instance;
    }

    public void execute(CameraTask task, CommandListener listener) {
        // TODO(link): send the task, route replies
        listener.onFailure(task.getEventName(), 2002);
    }

    public boolean connect(String host) {
        return false;
    }

    public void disconnect() {
    }

    public boolean isConnected() {
        return false;
    }
}
