/*
 * Owns the single TCP link to the camera and matches replies to requests. execute queues a task on
 * one daemon worker, which writes a frame (or a chunked upload), records the request under its
 * requestId and arms a timeout. A separate reader thread parses incoming frames and passes them
 * back to that worker. Because the pending map, timers and listener calls stay on the worker, they
 * need no lock; only socket and out are shared, under this object's monitor. A request ends when
 * its listener accepts a reply, a reply carries a nonzero result, the timer fires, or the link is
 * lost.
 */
package com.bralelor.camera.library.protocol;

import android.util.Log;

import com.bralelor.camera.library.task.CameraTask;
import com.bralelor.camera.library.task.DownloadTask;
import com.bralelor.camera.library.task.StreamUploadTask;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * One TCP connection to the camera. Requests and replies are framed as the camera stand-in's top
 * comment describes; replies reach their request's listener by requestId. Sending, replies and
 * timeouts all run on the dispatcher's own thread.
 */
public class CommandDispatcher {

    /**
     * Default port; the system property camera.port overrides it.
     */
    public static final int PORT = 6666;

    private static final int TIMEOUT_MS = 10000;

    private static final int TAKE_PHOTO_TIMEOUT_MS = 60000;

    /**
     * Each upload frame carries at most 64 KiB of file data.
     */
    private static final int CHUNK_SIZE = 64 * 1024;

    private static CommandDispatcher instance;

    /**
     * Told when the connection ends without disconnect() being called.
     */
    public interface ConnectionListener {
        void onConnectionLost();
    }

    /**
     * One in-flight request: its task, its listener and its current timer, kept in pending under
     * its requestId.
     */
    private static class Pending {
        CameraTask task;
        CommandListener listener;
        ScheduledFuture<?> timeout;
    }

    /**
     * A single thread keeps frames in execute order and makes the worker the only user of pending.
     * As a daemon it does not keep the process alive.
     */
    private final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "CameraDispatcher");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * Used only on the worker thread, which is why a plain HashMap is enough.
     */
    private final HashMap<String, Pending> pending = new HashMap<>();

    /**
     * Volatile so isConnected can read it from any thread; it is written together with out under
     * the lock.
     */
    private volatile Socket socket;

    private DataOutputStream out;

    private ConnectionListener connectionListener;

    public static CommandDispatcher getInstance() {
        synchronized (CommandDispatcher.class) {
            if (instance == null) {
                instance = new CommandDispatcher();
            }
        }
        return instance;
    }

    public void setConnectionListener(ConnectionListener listener) {
        connectionListener = listener;
    }

    public void execute(CameraTask task, CommandListener listener) {
        worker.execute(() -> send(task, listener));
    }

    public boolean connect(String host) {
        // Dropping any old link first fails its pending requests with 2002. Its reader then finds
        // it is no longer the current socket and reports no loss.
        disconnect();
        Socket newSocket = new Socket();
        try {
            // Blocks the calling thread for up to 5 seconds.
            newSocket.connect(new InetSocketAddress(host, Integer.getInteger("camera.port", PORT)), 5000);
            // Turns off Nagle's algorithm so each frame goes out without delay.
            newSocket.setTcpNoDelay(true);
            DataInputStream in = new DataInputStream(newSocket.getInputStream());
            synchronized (this) {
                out = new DataOutputStream(newSocket.getOutputStream());
                socket = newSocket;
            }
            // The reader is given this exact socket, so when it exits it can tell whether that
            // socket is still the current one.
            Thread reader = new Thread(() -> readLoop(newSocket, in), "CameraReader");
            reader.setDaemon(true);
            reader.start();
            return true;
        } catch (IOException e) {
            Log.w("CommandDispatcher", "Connect to " + host + " failed: " + e);
            closeQuietly(newSocket);
            return false;
        }
    }

    public void disconnect() {
        Socket old;
        synchronized (this) {
            old = socket;
            // Clearing the field before closing lets readLoop see that its socket was replaced, so
            // ConnectionListener hears only losses that no one requested.
            socket = null;
        }
        if (old != null) {
            closeQuietly(old);
            // Pending requests are failed on the worker, since only the worker touches pending;
            // this runs after any sends queued earlier.
            worker.execute(() -> failAll(2002));
        }
    }

    public boolean isConnected() {
        return socket != null;
    }

    private void send(CameraTask task, CommandListener listener) {
        String name = task.getEventName();
        // Without a socket the request fails with 2002 and is never registered.
        if (socket == null) {
            listener.onFailure(name, 2002);
            return;
        }
        Pending request = new Pending();
        request.task = task;
        request.listener = listener;
        // Registered before any byte goes out; a failed write removes it again below.
        pending.put(task.getRequestId(), request);
        try {
            // Uploads go out in chunks. Any other task is cast to DownloadTask, and its request
            // data is sent as the JSON part of one frame with no data part.
            if (task instanceof StreamUploadTask) {
                upload((StreamUploadTask) task, listener);
            } else {
                writeFrame(((DownloadTask) task).getRequestData(), null, 0);
            }
            // The timer starts after the last frame is written, so a long upload does not use up
            // its own timeout.
            armTimeout(request);
        } catch (IOException | JSONException e) {
            Log.w("CommandDispatcher", "Send " + name + " failed: " + e);
            if (pending.remove(task.getRequestId()) != null) {
                listener.onFailure(name, 2003);
            }
        }
    }

    private void upload(StreamUploadTask task, CommandListener listener) throws IOException, JSONException {
        InputStream in = task.getInputStream();
        long total = task.getFileLength();
        byte[] chunk = new byte[CHUNK_SIZE];
        long offset = 0;
        do {
            // Reads no more than what remains: for a 150000-byte file that is up to 65536, 65536,
            // then 18928. A short read just sends a smaller frame and continues from the new
            // offset.
            int count = in.read(chunk, 0, (int) Math.min(CHUNK_SIZE, total - offset));
            if (count < 0) {
                // A stream shorter than fileLen ends the upload with an IOException, which send
                // reports as 2003.
                throw new IOException("Stream ended at " + offset + " of " + total);
            }
            JSONObject header = new JSONObject().put("messageName", task.getEventName())
                    .put("requestId", task.getRequestId()).put("identifier", task.getIdentifier())
                    .put("fileLen", total).put("offset", offset);
            writeFrame(header.toString().getBytes(StandardCharsets.UTF_8), chunk, count);
            offset += count;
            // Example: after the first 65536 of 150000 bytes, 65536*100/150000 = 43. An empty file
            // still sends one frame with no data and reports 100.
            listener.onProgress(total > 0 ? (int) (offset * 100 / total) : 100);
        } while (offset < total);
        in.close();
    }

    /**
     * Frame layout: big-endian JSON length, big-endian data length, the JSON bytes, then the data
     * bytes.
     */
    private void writeFrame(byte[] json, byte[] data, int dataLen) throws IOException {
        DataOutputStream stream;
        synchronized (this) {
            stream = out;
        }
        // A null stream means no connection has ever been opened, and null JSON means the task
        // produced no request data.
        if (stream == null || json == null) {
            throw new IOException("Nothing to send");
        }
        stream.writeInt(json.length);
        stream.writeInt(dataLen);
        stream.write(json);
        if (dataLen > 0) {
            stream.write(data, 0, dataLen);
        }
        stream.flush();
    }

    private void armTimeout(Pending request) {
        // Cancelling the previous timer keeps one timer per request when it is re-armed after a
        // non-final reply.
        if (request.timeout != null) {
            request.timeout.cancel(false);
        }
        // takePhoto waits 60 s; every other request waits 10 s.
        int delay = "takePhoto".equals(request.task.getEventName()) ? TAKE_PHOTO_TIMEOUT_MS : TIMEOUT_MS;
        request.timeout = worker.schedule(() -> {
            // The identity check keeps a timer that fires after the request ended from reporting a
            // timeout.
            if (pending.remove(request.task.getRequestId()) == request) {
                request.listener.onTimeout(request.task.getEventName());
            }
        }, delay, TimeUnit.MILLISECONDS);
    }

    private void readLoop(Socket source, DataInputStream in) {
        try {
            while (true) {
                // Each frame is two length words followed by exactly that many JSON and data
                // bytes. readFully blocks until all of them arrive, and a close or end of stream
                // leaves the loop through IOException.
                byte[] json = new byte[in.readInt()];
                byte[] data = new byte[in.readInt()];
                in.readFully(json);
                in.readFully(data);
                // Matching is handed to the worker so that pending stays single-threaded.
                worker.execute(() -> deliver(json, data));
            }
        } catch (IOException e) {
            Log.w("CommandDispatcher", "Connection ended: " + e);
        }
        closeQuietly(source);
        boolean lost;
        synchronized (this) {
            // Only the current socket counts as lost. A socket replaced by connect or cleared by
            // disconnect exits quietly.
            lost = socket == source;
            if (lost) {
                socket = null;
            }
        }
        if (lost) {
            worker.execute(() -> {
                // Pending requests fail with 2003 before the listener hears of the loss.
                failAll(2003);
                if (connectionListener != null) {
                    connectionListener.onConnectionLost();
                }
            });
        }
    }

    private void deliver(byte[] jsonBytes, byte[] data) {
        JSONObject json;
        try {
            json = new JSONObject(new String(jsonBytes, StandardCharsets.UTF_8));
        } catch (JSONException e) {
            Log.w("CommandDispatcher", "Bad reply: " + e);
            return;
        }
        // A reply whose requestId is unknown, timed out or already finished is dropped.
        Pending request = pending.get(json.optString("requestId"));
        if (request == null) {
            return;
        }
        // Without a messageName, the reply is reported under the task's own event name.
        String name = json.optString("messageName", request.task.getEventName());
        int result = json.optInt("result", 0);
        // Example: "result":5 ends the request and calls onFailure(name, 5). An absent result
        // counts as 0, meaning success.
        if (result != 0) {
            finish(request);
            request.listener.onFailure(name, result);
            return;
        }
        // A reply with a data part becomes a PhotoDataResponse carrying those bytes; otherwise it
        // becomes a DeviceResponse.
        ResponseMessage message = data.length > 0 ? new PhotoDataResponse(json, data) : new DeviceResponse(json);
        // True ends the request. False means more replies are expected, so the timer restarts from
        // now, but only while this same entry is still registered.
        if (request.listener.onResponse(message)) {
            finish(request);
        } else if (pending.get(request.task.getRequestId()) == request) {
            armTimeout(request);
        }
    }

    private void finish(Pending request) {
        pending.remove(request.task.getRequestId());
        // The timer is set by now: armTimeout runs in send before this thread can handle any
        // reply, and a failed send removes the entry.
        request.timeout.cancel(false);
    }

    private void failAll(int code) {
        // The map is copied and cleared before any listener runs, so a listener that queues new
        // work meets an empty map.
        ArrayList<Pending> requests = new ArrayList<>(pending.values());
        pending.clear();
        for (Pending request : requests) {
            request.timeout.cancel(false);
            request.listener.onFailure(request.task.getEventName(), code);
        }
    }

    private static void closeQuietly(Socket s) {
        try {
            s.close();
        } catch (IOException ignored) {
        }
    }
}
