package com.velvilix.camera.basic.helper.tools;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Polls a progress value on its own timer thread and reports each change.
 */
public class ProgressPoller {
    public interface Callback {
        int getCurrentProgress();

        void onProgress(int progress);
    }

    private final Callback callback;
    private final long intervalMillis;
    private Timer timer;
    private int lastProgress = -1;

    public ProgressPoller(Callback callback, long intervalMillis) {
        this.callback = callback;
        this.intervalMillis = intervalMillis;
    }

    public synchronized void start() {
        stop();
        lastProgress = -1;
        timer = new Timer("ProgressPoller", true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                poll();
            }
        }, 0, intervalMillis);
    }

    /**
     * Stops polling after one last poll, so the final value is reported too.
     */
    public synchronized void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
            poll();
        }
    }

    private synchronized void poll() {
        int progress = callback.getCurrentProgress();
        if (progress != lastProgress) {
            lastProgress = progress;
            callback.onProgress(progress);
        }
    }
}
