/*
 * Stands in for the Wi-Fi panorama camera itself (a device): a TCP server on loopback speaking the
 * protocol of com.bralelor.camera.library.protocol.CommandDispatcher.
 *
 * Wire format (TCP, both directions):
 *   frame = int32 big-endian JSON length, int32 big-endian binary length, JSON bytes (UTF-8), binary bytes.
 *   Request: {"messageName":..,"requestId":..,...fields}, binary length 0. A firmware upload
 *     ("recvUpgradePatch") comes as frames {"identifier","fileLen","offset"} each followed by a chunk;
 *     the camera answers once after the last byte.
 *   Reply: {"messageName":<request's name>,"requestId":<request's id>,"result":0 | error code, ...fields},
 *     plus binary data for files. takePhoto and setSteeringPosition get several replies.
 *   Error results: 1001 unknown command, 1002 the camera failed to carry it out, 1043 charging
 *     (takePhoto), 2009 no such picture.
 *
 * Storage: one folder per photo group (named from the time, newest sorts last), holding 0.jpg..3.jpg
 * cut from the scene image; littleChart.hz is the calibration table; uploaded firmware is written
 * there under its identifier.
 */
package com.bralelor.camera.standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * start reads the scene, writes a calibration table when none exists, binds a loopback server
 * socket with a backlog of four and starts a daemon accept thread; each client then gets its own
 * daemon thread, which reads frames until reading or writing fails. handle is synchronized, so
 * requests from all clients run one at a time against the shared status, settings and upload
 * stream, and a takePhoto holds that lock through its whole delay. reply locks the output stream
 * so each frame goes out whole, and an exception from a handler becomes a 1002 reply to that
 * request.
 */
public class CameraStandIn {

    private static final String CALIBRATION_TABLE = "littleChart.hz";

    private static final String CALIBRATION_VERSION = "1.0";

    /** Taking-photo modes this camera offers. */
    private static final int[] PHOTO_MODES = {1, 2};

    private final ServerSocket server;
    private final File storageDir;
    private final BufferedImage scene;
    private final int battery;
    private final boolean charging;
    private final String deviceModel;
    private final String firmwareVersion;
    private final JSONObject status = new JSONObject();
    private final JSONObject settings = new JSONObject();
    private FileOutputStream upload;
    private final ArrayList<Socket> clients = new ArrayList<>();

    private CameraStandIn(ServerSocket server, File storageDir, BufferedImage scene, int battery, boolean charging,
                          String deviceModel, String firmwareVersion) throws JSONException {
        this.server = server;
        this.storageDir = storageDir;
        this.scene = scene;
        this.battery = battery;
        this.charging = charging;
        this.deviceModel = deviceModel;
        this.firmwareVersion = firmwareVersion;
        status.put("takePhotoType", 1).put("delayTime", 0).put("whiteBalance", 0).put("audio", 0)
                .put("steeringPosition", 0);
    }

    public static CameraStandIn start(int port, File storageDir, File sceneJpeg, int battery, boolean charging,
                                      String deviceModel, String firmwareVersion) throws IOException {
        BufferedImage scene = ImageIO.read(sceneJpeg);
        if (scene == null) {
            throw new IOException("Not an image: " + sceneJpeg);
        }
        storageDir.mkdirs();
        File table = new File(storageDir, CALIBRATION_TABLE);
        if (!table.exists()) {
            Files.write(table.toPath(), ("calibration " + deviceModel + " " + firmwareVersion + " "
                    + scene.getWidth() + "x" + scene.getHeight()).getBytes(StandardCharsets.UTF_8));
        }
        ServerSocket server = new ServerSocket(port, 4, InetAddress.getLoopbackAddress());
        CameraStandIn camera;
        try {
            camera = new CameraStandIn(server, storageDir, scene, battery, charging, deviceModel, firmwareVersion);
        } catch (JSONException e) {
            throw new IOException(e);
        }
        Thread acceptor = new Thread(camera::acceptLoop, "CameraStandIn");
        acceptor.setDaemon(true);
        acceptor.start();
        return camera;
    }

    /** Arguments: port storageDir sceneJpeg [battery [charging [deviceModel [firmwareVersion]]]]. */
    public static void main(String[] args) throws Exception {
        if (args.length < 3) {
            System.err.println("usage: CameraStandIn port storageDir sceneJpeg [battery [charging [model [version]]]]");
            System.exit(2);
        }
        CameraStandIn camera = start(Integer.parseInt(args[0]), new File(args[1]), new File(args[2]),
                args.length > 3 ? Integer.parseInt(args[3]) : 80, args.length > 4 && Boolean.parseBoolean(args[4]),
                args.length > 5 ? args[5] : "XHW-S8-2", args.length > 6 ? args[6] : "2.6.1");
        System.out.println("Camera stand-in listening on 127.0.0.1:" + camera.getPort());
        Thread.currentThread().join();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public void stop() {
        try {
            server.close();
            synchronized (clients) {
                for (Socket client : clients) {
                    client.close();
                }
            }
        } catch (IOException ignored) {
        }
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket client = server.accept();
                synchronized (clients) {
                    clients.add(client);
                }
                Thread thread = new Thread(() -> serve(client), "CameraStandIn-client");
                thread.setDaemon(true);
                thread.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket client) {
        try (Socket socket = client) {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            while (true) {
                byte[] json = new byte[in.readInt()];
                byte[] data = new byte[in.readInt()];
                in.readFully(json);
                in.readFully(data);
                JSONObject request = parse(new String(json, StandardCharsets.UTF_8));
                try {
                    handle(request, data, out);
                } catch (IOException | RuntimeException | JSONException | InterruptedException e) {
                    System.err.println("Camera stand-in: " + request.optString("messageName") + " failed: " + e);
                    reply(out, request, new JSONObject().put("result", 1002), null);
                }
            }
        } catch (IOException | JSONException e) {
            // client gone
        }
    }

    /** A body the camera cannot parse still carries its name and id; its fields count as absent. */
    private static JSONObject parse(String text) throws JSONException {
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            JSONObject request = new JSONObject();
            for (String key : new String[]{"messageName", "requestId"}) {
                Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*\"([^\"]*)\"").matcher(text);
                if (m.find()) {
                    request.put(key, m.group(1));
                }
            }
            return request;
        }
    }

    private synchronized void handle(JSONObject req, byte[] data, DataOutputStream out)
            throws IOException, JSONException, InterruptedException {
        JSONObject fields = new JSONObject();
        switch (req.optString("messageName")) {
            case "getDeviceStatus":
                fields = new JSONObject(status.toString());
                break;
            case "sendInfoCmd":
                fields.put("battery", battery).put("charging", charging)
                        .put("freeSpace", storageDir.getUsableSpace()).put("totalSpace", storageDir.getTotalSpace());
                break;
            case "getFirmwareInfo":
                JSONArray modes = new JSONArray();
                for (int mode : PHOTO_MODES) {
                    modes.put(mode);
                }
                fields.put("deviceModel", deviceModel).put("firmwareVersion", firmwareVersion)
                        .put("photoLoadingMode", "multiple").put("supportPhotoMode", modes)
                        .put("calibrationVersion", CALIBRATION_VERSION);
                break;
            case "getFileNameList":
                fields.put("fileList", fileList(req.optInt("version"), req.optInt("fileIndex", -1)));
                break;
            case "getOnePicture": {
                File group = child(storageDir, req.optString("fileName"));
                File picture = group == null ? null : child(group, req.optString("pictureName"));
                if (picture == null || !picture.isFile()) {
                    fields.put("result", 2009);
                    break;
                }
                fields.put("photoName", picture.getName()).put("name", group.getName());
                reply(out, req, fields, Files.readAllBytes(picture.toPath()));
                return;
            }
            case "getCalibrationTable":
                fields.put("photoName", CALIBRATION_TABLE).put("name", req.optString("fileName"))
                        .put("version", CALIBRATION_VERSION);
                reply(out, req, fields, Files.readAllBytes(new File(storageDir, CALIBRATION_TABLE).toPath()));
                return;
            case "takePhoto":
                takePhoto(req, out);
                return;
            case "setSteeringPosition":
                status.put("steeringPosition", req.optInt("steeringPosition"));
                reply(out, req, new JSONObject().put("state", "start"), null);
                fields.put("state", "end");
                break;
            case "deleteAllFile":
                for (String name : groupNames()) {
                    deleteGroup(new File(storageDir, name));
                }
                break;
            case "deletePartFile": {
                JSONArray names = req.optJSONArray("fileName");
                for (int i = 0; names != null && i < names.length(); i++) {
                    File group = child(storageDir, names.optString(i));
                    if (group != null && group.isDirectory()) {
                        deleteGroup(group);
                    }
                }
                break;
            }
            case "setSysTime":
                settings.put("sysTime", req.optString("sysTime"));
                break;
            case "setDelayTimeHardware":
                status.put("delayTime", req.optInt("time"));
                break;
            case "setWhiteBalance":
                status.put("whiteBalance", req.optInt("wbValue"));
                break;
            case "wifiChoose":
                settings.put("wifiChannel", req.optInt("wifiChannel"));
                break;
            case "audioSwitch":
                status.put("audio", req.optInt("audioVolume"));
                break;
            case "takePhotoType":
                status.put("takePhotoType", req.optInt("snapType"));
                break;
            case "recvUpgradePatch":
                if (!receiveUpgrade(req, data)) {
                    return;
                }
                break;
            default:
                fields.put("result", 1001);
        }
        reply(out, req, fields, null);
    }

    private void takePhoto(JSONObject req, DataOutputStream out) throws IOException, JSONException,
            InterruptedException {
        if (charging) {
            reply(out, req, new JSONObject().put("result", 1043), null);
            return;
        }
        reply(out, req, new JSONObject().put("state", "start"), null);
        Thread.sleep(req.optInt("delayTime") * 1000L);
        String base = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        File group = new File(storageDir, base);
        for (int n = 1; group.exists(); n++) {
            group = new File(storageDir, base + "_" + n);
        }
        group.mkdirs();
        if (!req.optString("photoInfo").isEmpty()) {
            Files.write(new File(group, "ext.txt").toPath(), Base64.getDecoder().decode(req.optString("photoInfo")));
        }
        int width = scene.getWidth() / 4;
        for (int i = 0; i < 4; i++) {
            status.put("steeringPosition", i);
            reply(out, req, new JSONObject().put("state", "steering").put("position", i), null);
            BufferedImage shot = new BufferedImage(width, scene.getHeight(), BufferedImage.TYPE_INT_RGB);
            shot.getGraphics().drawImage(scene.getSubimage(i * width, 0, width, scene.getHeight()), 0, 0, null);
            ImageIO.write(shot, "jpg", new File(group, i + ".jpg"));
            reply(out, req, new JSONObject().put("state", "capture").put("photoName", group.getName())
                    .put("photoIndex", i), null);
        }
        reply(out, req, new JSONObject().put("state", "end"), null);
    }

    private JSONArray fileList(int version, int count) throws IOException, JSONException {
        ArrayList<String> names = groupNames();
        Collections.reverse(names);
        JSONArray list = new JSONArray();
        for (String name : names) {
            if (count >= 0 && list.length() >= count) {
                break;
            }
            if (version == 0) {
                list.put(name);
                continue;
            }
            File ext = new File(new File(storageDir, name), "ext.txt");
            list.put(new JSONObject().put("name", name).put("type", "normal")
                    .put("thumbnail", thumbnail(new File(new File(storageDir, name), "0.jpg")))
                    .put("extText", ext.isFile() ? new String(Files.readAllBytes(ext.toPath()), StandardCharsets.UTF_8) : ""));
        }
        return list;
    }

    private static String thumbnail(File photo) throws IOException {
        BufferedImage image = photo.isFile() ? ImageIO.read(photo) : null;
        if (image == null) {
            return "";
        }
        int width = 64;
        int height = Math.max(1, image.getHeight() * width / image.getWidth());
        BufferedImage small = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        small.getGraphics().drawImage(image.getScaledInstance(width, height, Image.SCALE_SMOOTH), 0, 0, null);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(small, "jpg", bytes);
        return Base64.getEncoder().encodeToString(bytes.toByteArray());
    }

    /** Writes one chunk; true once the whole file is there. */
    private boolean receiveUpgrade(JSONObject req, byte[] data) throws IOException {
        long offset = req.optLong("offset");
        if (offset == 0 || upload == null) {
            if (upload != null) {
                upload.close();
            }
            upload = new FileOutputStream(new File(storageDir, new File(req.optString("identifier")).getName()));
        }
        upload.write(data);
        if (offset + data.length < req.optLong("fileLen")) {
            return false;
        }
        upload.close();
        upload = null;
        return true;
    }

    private ArrayList<String> groupNames() {
        String[] names = storageDir.list((dir, name) -> new File(dir, name).isDirectory());
        ArrayList<String> list = new ArrayList<>(Arrays.asList(names == null ? new String[0] : names));
        Collections.sort(list);
        return list;
    }

    /** The named entry directly inside dir, or null for names that leave it. */
    private static File child(File dir, String name) {
        File file = new File(dir, name);
        return name.isEmpty() || name.startsWith(".") || name.contains("/") || name.contains("\\") ? null : file;
    }

    private static void deleteGroup(File group) {
        File[] files = group.listFiles();
        for (File file : files == null ? new File[0] : files) {
            file.delete();
        }
        group.delete();
    }

    private static void reply(DataOutputStream out, JSONObject req, JSONObject fields, byte[] data)
            throws IOException, JSONException {
        if (!fields.has("result")) {
            fields.put("result", 0);
        }
        fields.put("messageName", req.optString("messageName")).put("requestId", req.optString("requestId"));
        byte[] json = fields.toString().getBytes(StandardCharsets.UTF_8);
        synchronized (out) {
            out.writeInt(json.length);
            out.writeInt(data == null ? 0 : data.length);
            out.write(json);
            if (data != null) {
                out.write(data);
            }
            out.flush();
        }
    }
}
