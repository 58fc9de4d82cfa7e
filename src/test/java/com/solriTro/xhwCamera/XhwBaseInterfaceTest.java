/*
 * Exercises XhwBaseInterface's camera calls through CallFileHost against a CameraStandIn server on
 * loopback: permissions, Wi-Fi state, connection events, capture, download, stitching, album
 * copies and deleting from the camera album. setUp resets the SDK network manager's static
 * instance and gives the shared connector's callback back to the app's CameraConnector before
 * opening the host, then starts a fresh server with empty storage; tearDown destroys the camera
 * data, disconnects and stops the server. The helpers read the recorded lines: call returns the
 * first callback object of the newest answer to the line just sent, events joins one data key
 * across all events of a name, and connect repeats the JS start-up calls and then waits for a
 * connection event.
 */
package com.solriTro.xhwCamera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.net.wifi.WifiManager;
import android.os.Environment;

import com.bralelor.camera.library.cameramanager.HZCameraConnector;
import com.bralelor.camera.standin.CameraStandIn;
import com.solriTro.example.CallFileHost;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;

/** The camera jobs of XhwBaseInterface, through the app's package as the host example joins it. */
@RunWith(RobolectricTestRunner.class)
public class XhwBaseInterfaceTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final CallFileHost host = new CallFileHost();
    private Application app;
    private File storage;
    private CameraStandIn camera;

    @Before
    public void setUp() throws Exception {
        // The SDK's network manager keeps the first context it sees; each test has a new application.
        Field manager = Class.forName("com.bralelor.camera.library.cameramanager.HZCameraNetwork$NetworkManager")
                .getDeclaredField("sInstance");
        manager.setAccessible(true);
        // With the static field null, the next use has to build a new manager from this test's
        // application.
        manager.set(null, null);
        // SDK tests in this JVM may have taken the shared connector's callback, which the app's connector holds.
        HZCameraConnector.sharedConnector().setCallback(CameraConnector.getInstance());
        host.open();
        app = RuntimeEnvironment.getApplication();
        // The server starts with charging off; takePhotoReportsEachShot restarts it with charging
        // on.
        startCamera(false);
    }

    @After
    public void tearDown() throws Exception {
        // destroyCameraData runs before the disconnect and the server stop, so the connection loss
        // at teardown is not reported to the page.
        host.call("XhwBaseInterface.destroyCameraData []");
        HZCameraConnector.sharedConnector().disconnectCamera();
        camera.stop();
    }

    private void startCamera(boolean charging) throws Exception {
        File scene = new File(tmp.getRoot(), "scene.jpg");
        ImageIO.write(new BufferedImage(256, 64, BufferedImage.TYPE_INT_RGB), "jpg", scene);
        // A new storage folder on each start, so a restarted server holds no groups.
        storage = tmp.newFolder();
        camera = CameraStandIn.start(0, storage, scene, 80, charging, "XHW-S8-2", "2.6.1");
        System.setProperty("camera.port", String.valueOf(camera.getPort()));
    }

    /** A photo group the camera already holds. */
    private void group(String name) throws Exception {
        // Four JPEGs named 0.jpg to 3.jpg, the layout that the download test reads back.
        for (int i = 0; i < 4; i++) {
            new File(storage, name).mkdirs();
            ImageIO.write(new BufferedImage(32, 64, BufferedImage.TYPE_INT_RGB), "jpg", new File(storage, name + "/" + i + ".jpg"));
        }
    }

    /** The photo groups the camera holds. */
    private String groups() {
        // Lists only directories, so littleChart.hz and other loose files are left out.
        return Arrays.toString(storage.list((dir, name) -> new File(dir, name).isDirectory()));
    }

    /** Runs one call line; its callback's answer. */
    private JSONObject call(String line) throws Exception {
        host.call(line);
        // Walks back from the newest line to the first one whose call name plus a space starts the
        // sent line and that has a callback; with no lower bound, a call that never answers ends
        // in an index exception once i falls below 0.
        for (int i = host.lines.size() - 1; ; i--) {
            JSONObject out = new JSONObject(host.lines.get(i));
            if (line.startsWith(out.optString("call") + " ") && out.has("callback")) {
                return out.getJSONArray("callback").getJSONObject(0);
            }
        }
    }

    /** The values under key of every event of that name, space-separated. */
    private String events(String name, String key) throws Exception {
        StringBuilder values = new StringBuilder();
        for (String line : host.lines) {
            JSONObject out = new JSONObject(line);
            // optString gives "" for lines without an event key, so only events of the given name
            // count; three connection events give, for example, "3 1 2".
            if (name.equals(out.optString("event"))) values.append(' ').append(out.getJSONObject("data").get(key));
        }
        return values.toString().trim();
    }

    /** What JS does first: the Wi-Fi name, listening to the connection, connecting. */
    private void connect() throws Exception {
        call("XhwBaseInterface.getWIFISSID []");
        call("XhwBaseInterface.isConnectToCamera []");
        call("XhwBaseInterface.connectToCamera []");
        // Only the state-change event is awaited, because connectToCamera's own callback may
        // arrive before the connection is settled.
        host.call("Host.waitEvent [\"cameraConnectionStateChange\"]");
    }

    @Test
    public void getWIFISSIDNamesTheCameraHotspot() throws Exception {
        // While fine location is granted the answer names the hotspot XHW_0001; after Phone.revoke
        // it is status false with an empty name.
        assertEquals("{\"status\":true,\"name\":\"XHW_0001\"}", call("XhwBaseInterface.getWIFISSID []").toString());
        host.call("Phone.revoke [\"" + Manifest.permission.ACCESS_FINE_LOCATION + "\"]");
        assertEquals("{\"status\":false,\"name\":\"\"}", call("XhwBaseInterface.getWIFISSID []").toString());
    }

    @Test
    public void goWifiStartsTheWifiPicker() throws Exception {
        assertTrue(call("XhwBaseInterface.goWifi []").getBoolean("status"));
        // goWifi opens the system Wi-Fi picker from the host activity.
        assertEquals(WifiManager.ACTION_PICK_WIFI_NETWORK, shadowOf(host.activity).getNextStartedActivity().getAction());
    }

    @Test
    public void openFileingAndOpenLocationRequestMissingPermissions() throws Exception {
        assertEquals(0, call("XhwBaseInterface.openFileing []").getInt("code"));
        host.call("Phone.revoke [\"" + Manifest.permission.WRITE_EXTERNAL_STORAGE + "\"]");
        // With write storage revoked, openFileing answers code 2 and requests both read and write
        // permissions together.
        assertEquals(2, call("XhwBaseInterface.openFileing []").getInt("code"));
        assertEquals(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                Arrays.asList(shadowOf(host.activity).getLastRequestedPermission().requestedPermissions));

        assertEquals(0, call("XhwBaseInterface.openLocation []").getInt("code"));
        host.call("Phone.revoke [\"" + Manifest.permission.ACCESS_COARSE_LOCATION + "\"]");
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION, true);
        JSONObject answer = call("XhwBaseInterface.openLocation []");
        // With coarse location revoked and a rationale to be shown, openLocation answers code 1
        // and status false.
        assertEquals(1, answer.getInt("code"));
        assertEquals(false, answer.getBoolean("status"));
    }

    @Test
    public void connectToCameraReportsConnectionStates() throws Exception {
        // On HomeNet connecting does not reach the camera and isConnectToCamera is false, on
        // XHW_0001 it is true, and stopping the server adds a third event; together they give the
        // codes 3, 1 and 2.
        host.call("Phone.wifi [\"HomeNet\"]");
        connect();
        assertEquals(false, call("XhwBaseInterface.isConnectToCamera []").getBoolean("status"));
        host.call("Phone.wifi [\"XHW_0001\"]");
        connect();
        assertEquals(true, call("XhwBaseInterface.isConnectToCamera []").getBoolean("status"));
        camera.stop();
        host.call("Host.waitEvent [\"cameraConnectionStateChange\"]");
        assertEquals("3 1 2", events("cameraConnectionStateChange", "code"));
    }

    @Test
    public void takingCameraInitAndSetupCamera() throws Exception {
        // takingCameraInit answers 2 before connecting, 1 once connected, and 0 after setupCamera
        // has copied the calibration table.
        assertEquals(2, call("XhwBaseInterface.takingCameraInit []").getInt("code"));
        connect();
        assertEquals(1, call("XhwBaseInterface.takingCameraInit []").getInt("code"));
        assertEquals(true, call("XhwBaseInterface.setupCamera []").getBoolean("status"));
        // setupCamera reports progress 0, 50 and 100 as it works.
        assertEquals("0 50 100", events("setupProgress", "progress"));
        assertArrayEquals(Files.readAllBytes(new File(storage, "littleChart.hz").toPath()),
                Files.readAllBytes(new File(app.getFilesDir(), "calibration/XHW_0001/littleChart.hz").toPath()));
        assertEquals(0, call("XhwBaseInterface.takingCameraInit []").getInt("code"));
    }

    @Test
    public void takePhotoReportsEachShot() throws Exception {
        connect();
        // Raises the host's waiting limit, because the capture runs through several shots and
        // events.
        host.call("Host.timeout [30000]");
        JSONObject answer = call("XhwBaseInterface.takePhoto []");
        for (int i = 0; i < 6; i++) host.call("Host.waitEvent [\"cameraTakeStatus\"]");
        // The six statuses arrive in the order 0, 1, 90, 180, 270, 300.
        assertEquals("0 1 90 180 270 300", events("cameraTakeStatus", "status"));
        assertEquals(1, answer.getInt("code"));
        // picAddress names the only group in storage, which is the group that was just taken.
        assertEquals(groups(), "[" + answer.getString("picAddress") + "]");
        assertEquals(3, answer.getInt("photoFileIndex"));

        HZCameraConnector.sharedConnector().disconnectCamera();
        camera.stop();
        // The new server reports charging, so the second capture answers code 3 with an err that
        // ends in the SDK code 1043.
        startCamera(true);
        connect();
        answer = call("XhwBaseInterface.takePhoto []");
        assertEquals(3, answer.getInt("code"));
        assertTrue(answer.getString("err").endsWith("1043"));
    }

    @Test
    public void getPhotoWithNameDownloadsTheGroup() throws Exception {
        group("20260101_120000");
        connect();
        // The group downloads to external files under xhw/<group>/; a group the camera lacks
        // answers status false.
        assertEquals(true, call("XhwBaseInterface.getPhotoWithName [\"20260101_120000\"]").getBoolean("status"));
        for (int i = 0; i < 4; i++) {
            assertArrayEquals(Files.readAllBytes(new File(storage, "20260101_120000/" + i + ".jpg").toPath()), Files.readAllBytes(
                    new File(app.getExternalFilesDir(null), "xhw/20260101_120000/" + i + ".jpg").toPath()));
        }
        assertEquals(false, call("XhwBaseInterface.getPhotoWithName [\"20990101_000000\"]").getBoolean("status"));
    }

    @Test
    public void stitchWithNameCopiesThePanoramaIntoTheAlbum() throws Exception {
        group("20260101_120000");
        connect();
        call("XhwBaseInterface.getPhotoWithName [\"20260101_120000\"]");
        // Without pic_name stitchWithName answers only status false.
        assertEquals("{\"status\":false}", call("XhwBaseInterface.stitchWithName [{\"size\": \"8K\", \"name\": \"20260101_120000\"}]").toString());
        // With pic_name the panorama is written as panorama.jpg in the group folder and copied to
        // the album as the SSID, an underscore and pic_name.
        JSONObject answer = call("XhwBaseInterface.stitchWithName [{\"size\": \"8K\", \"name\": \"20260101_120000\", \"pic_name\": \"pano\"}]");
        assertEquals(1, answer.getInt("code"));
        assertTrue(events("stitchProgress", "progress").endsWith("100"));
        File panorama = new File(app.getExternalFilesDir(null), "xhw/20260101_120000/panorama.jpg");
        assertEquals(panorama.toURI().toURL().toString(), answer.getString("image"));
        File album = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        assertArrayEquals(Files.readAllBytes(panorama.toPath()), Files.readAllBytes(new File(album, "小红屋全景相机/XHW_0001_pano.jpg").toPath()));
    }

    @Test
    public void copyToAlbumCopiesTheFile() throws Exception {
        // getWIFISSID runs first so that the copy's name begins with XHW_0001.
        call("XhwBaseInterface.getWIFISSID []");
        File photo = tmp.newFile("pano.jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        JSONObject answer = call("XhwBaseInterface.copyToAlbum [{\"path\": \"" + photo.toURI() + "\", \"name\": \"A\"}]");
        assertEquals(true, answer.getBoolean("status"));
        // image is a file URI such as file:/path, so removing "file:" leaves the absolute path.
        File copy = new File(answer.getString("image").replaceFirst("^file:", ""));
        assertTrue(copy.getName().startsWith("XHW_0001_IMG_"));
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(copy.toPath()));
        // A source path that does not exist answers status false.
        assertEquals("{\"status\":false}", call("XhwBaseInterface.copyToAlbum [{\"path\": \"/no/such/pano.jpg\", \"name\": \"A\"}]").toString());
    }

    @Test
    public void getCameraMemoryInfoReadsTheCamera() throws Exception {
        connect();
        JSONObject answer = call("XhwBaseInterface.getCameraMemoryInfo []");
        assertEquals(80, answer.getInt("charge"));
        // memory is the free share of storage in percent, within 1; fullMemory is total bytes in G
        // units times 1000, within 1; freeMemory is only checked within 1000.
        assertEquals(storage.getUsableSpace() * 100.0 / storage.getTotalSpace(), answer.getDouble("memory"), 1);
        assertEquals(storage.getTotalSpace() / 1073741824.0 * 1000, answer.getDouble("fullMemory"), 1);
        assertEquals(storage.getUsableSpace() / 1073741824.0 * 1000, answer.getDouble("freeMemory"), 1000);
    }

    @Test
    public void cameraAlbumListAndDeletes() throws Exception {
        group("20260101_120000");
        group("20260102_120000");
        connect();
        JSONObject list = call("XhwBaseInterface.getCameraAlbumList []");
        // Newest group first; every thumbnail is base64 JPEG, and "/9j/" is the base64 form of the
        // bytes FF D8 FF.
        assertEquals("20260102_120000", list.getJSONArray("list").getJSONObject(0).getString("name"));
        assertTrue(list.getJSONArray("list").getJSONObject(1).getString("base64").startsWith("/9j/"));
        assertEquals(true, call("XhwBaseInterface.deleteCameraAlbumImages [[\"20260101_120000\"]]").getBoolean("status"));
        // Deleting by name removes only the named group; deleting all then leaves an empty list.
        assertEquals("[20260102_120000]", groups());
        assertEquals(true, call("XhwBaseInterface.deleteCameraAlbumAllImage []").getBoolean("status"));
        assertEquals(0, call("XhwBaseInterface.getCameraAlbumList []").getJSONArray("list").length());
    }

    /** A page's connection listener that counts connections, and may leave on its first. */
    private static class Page implements HZCameraConnector.ICallback {
        /**
         * Whether the page unregisters itself from inside its first onCameraConnected.
         */
        final boolean leaves;
        int connected;

        Page(boolean leaves) {
            this.leaves = leaves;
        }

        @Override public void onCameraConnected() {
            connected++;
            // The page removes itself while CameraConnector is still reporting the connection to
            // its listeners.
            if (leaves) CameraConnector.getInstance().unregisterCallback(this);
        }

        @Override public void onCameraConnectFailed(HZCameraConnector.ErrorType errorType) {
        }

        @Override public void onCameraDisconnected(HZCameraConnector.ErrorType errorType) {
        }
    }

    @Test
    public void aPageMayLeaveWhileTheConnectionIsReported() throws Exception {
        Page leaving = new Page(true);
        Page staying = new Page(false);
        CameraConnector.getInstance().registerCallback(leaving);
        CameraConnector.getInstance().registerCallback(staying);
        connect();
        CameraConnector.getInstance().unregisterCallback(staying);
        // Each page is told once, so removing a listener during reporting neither skips the next
        // listener nor reports to one twice.
        assertEquals(Arrays.asList(1, 1), Arrays.asList(leaving.connected, staying.connected));
    }

    @Test
    public void destroyCameraDataStopsConnectionEvents() throws Exception {
        connect();
        call("XhwBaseInterface.destroyCameraData []");
        camera.stop();
        host.call("Host.sleep [500]");
        // Only the connect event, code 1, is recorded: once destroyCameraData has run, stopping
        // the server adds no event within the 500 wait.
        assertEquals("1", events("cameraConnectionStateChange", "code"));
    }
}
