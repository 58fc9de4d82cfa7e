/*
 * Drives the camera connector under Robolectric. Each test resets the network manager singleton,
 * points the phone's Wi-Fi gateway at loopback, starts a camera on a port published as the
 * camera.port system property, and records connector callbacks as strings in a queue. Tests
 * compare each next queued string with the expected one, so the order of events is checked as well
 * as their kind. The connect helper mimics joining a Wi-Fi network and Android granting the
 * network request.
 */
package com.bralelor.camera.library.cameramanager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.bralelor.camera.standin.CameraStandIn;
import com.velvilix.camera.network.HZCameraNetworkUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowWifiInfo;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class HZCameraLinkTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * A blocking queue, so each check can wait up to 10 seconds for a callback instead of looking
     * only once.
     */
    private final LinkedBlockingQueue<String> events = new LinkedBlockingQueue<>();

    private Application app;

    private File scene;

    private CameraStandIn camera;

    @Before
    public void setUp() throws Exception {
        // The network manager keeps the first context it sees; each test has a new application.
        Field manager = HZCameraNetwork.NetworkManager.class.getDeclaredField("sInstance");
        manager.setAccessible(true);
        // A static field is set with null as the target; the next use then builds a fresh manager
        // with this test's context.
        manager.set(null, null);
        app = RuntimeEnvironment.getApplication();
        HZCameraEnv.setApplicationContext(app);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = 0x0100007F; // 127.0.0.1 as DhcpInfo holds it on little-endian phones
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
        scene = tmp.newFile("scene.jpg");
        // A blank 64 by 16 JPEG, handed to the camera below.
        ImageIO.write(new BufferedImage(64, 16, BufferedImage.TYPE_INT_RGB), "jpg", scene);
        // Its files go into a fresh temporary folder, which is the only directory under the
        // temporary root; the init test reads the calibration table back from there.
        camera = CameraStandIn.start(0, tmp.newFolder(), scene, 80, false, "XHW-S8-2", "2.6.1");
        // The port the camera listens on is read back and published as a system property, which
        // outlives the test and is overwritten here for each one.
        System.setProperty("camera.port", String.valueOf(camera.getPort()));
        HZCameraConnector.sharedConnector().setCallback(new HZCameraConnector.ICallback() {
            @Override
            public void onCameraConnected() {
                events.add("connected");
            }

            @Override
            public void onCameraConnectFailed(HZCameraConnector.ErrorType errorType) {
                events.add("failed " + errorType);
            }

            @Override
            public void onCameraDisconnected(HZCameraConnector.ErrorType errorType) {
                events.add("disconnected " + errorType);
            }
        });
    }

    @After
    public void tearDown() {
        // The connector is a shared instance, so it is disconnected here to keep one test's link
        // from carrying into the next.
        HZCameraConnector.sharedConnector().disconnectCamera();
        camera.stop();
    }

    /** Joins the Wi-Fi named ssid, connects, and grants the network request as Android does. */
    private String connect(String ssid) throws Exception {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        HZCameraConnector.sharedConnector().connectCamera();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Iterates over a copy, so callbacks that register or unregister during onAvailable do not
        // disturb the loop.
        for (ConnectivityManager.NetworkCallback callback : new ArrayList<>(shadowOf(cm).getNetworkCallbacks())) {
            callback.onAvailable(ShadowNetwork.newInstance(1));
        }
        // The first queued event, or null if none arrives within 10 seconds, which then fails the
        // caller's assertEquals.
        return events.poll(10, TimeUnit.SECONDS);
    }

    private String next() throws InterruptedException {
        return events.poll(10, TimeUnit.SECONDS);
    }

    @Test
    public void connectsToCameraHotspotAndReportsDisconnects() throws Exception {
        assertEquals("connected", connect("XHW-1234"));
        assertTrue(HZCameraConnector.sharedConnector().isConnected());
        HZCameraConnector.sharedConnector().disconnectCamera();
        // A disconnect the app asks for is reported as kNormal; a camera that goes away, as below,
        // gives kRemoteError.
        assertEquals("disconnected kNormal", next());
        assertFalse(HZCameraConnector.sharedConnector().isConnected());

        assertEquals("connected", connect("XHW-1234"));
        camera.stop();
        assertEquals("disconnected kRemoteError", next());
        assertFalse(HZCameraConnector.sharedConnector().isConnected());
    }

    @Test
    public void withoutAGatewayTheCameraIsHost100OfThePhonesNetwork() {
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = 0x2501A8C0; // 192.168.1.37, low byte first
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
        assertEquals("192.168.1.100", new HZCameraNetworkUtils(app).obtainCameraAddressStr());
    }

    @Test
    public void refusesOtherHotspots() throws Exception {
        // XHW-1234 is accepted as a camera hotspot elsewhere, while HomeNet is rejected with
        // kHotspotInvalid and no connection.
        assertEquals("failed kHotspotInvalid", connect("HomeNet"));
        assertFalse(HZCameraConnector.sharedConnector().isConnected());
    }

    @Test
    public void switchesAndInitsCamera() throws Exception {
        HZCameraEnv.ISwitchCameraDelegate delegate = new HZCameraEnv.ISwitchCameraDelegate() {
            @Override
            public void onNeedInitCamera(String wifiSSID, boolean isNewSSID) {
                events.add("1 " + wifiSSID + " " + isNewSSID);
            }

            @Override
            public void onSwitchToCameraSucceed(String wifiSSID) {
                events.add("0 " + wifiSSID);
            }

            @Override
            public void onSwitchToCameraFailed(String wifiSSID) {
                events.add("2 " + wifiSSID);
            }
        };
        HZCameraEnv.sharedEnv().switchToCamera("XHW-1234", delegate);
        // Before any connection, switching fails and the delegate hears onSwitchToCameraFailed,
        // queued with the prefix 2.
        assertEquals("2 XHW-1234", next());

        assertEquals("connected", connect("XHW-1234"));
        HZCameraEnv.sharedEnv().switchToCamera("XHW-1234", delegate);
        // Once connected, an SSID with no stored calibration asks for init with isNewSSID true.
        assertEquals("1 XHW-1234 true", next());

        HZCameraEnv.sharedEnv().initCamera(new HZCameraEnv.IInitProgressDelegate() {
            @Override
            public void onInitStart() {
                events.add("start");
            }

            @Override
            public void onInitProgress(int percentage) {
                events.add("progress " + percentage);
            }

            @Override
            public void onInitFailed(int errorCode) {
                events.add("failed " + errorCode);
            }

            @Override
            public void onInitSucceed() {
                events.add("succeed");
            }
        });
        // The events must arrive in exactly this order: start, progress 0, 50 and 100, then
        // succeed.
        for (String expected : new String[]{"start", "progress 0", "progress 50", "progress 100", "succeed"}) {
            assertEquals(expected, next());
        }
        File stored = new File(app.getFilesDir(), "calibration/XHW-1234");
        // The camera's own folder is the only directory in the temporary root; its table must have
        // been copied byte for byte into the app's calibration folder for this SSID.
        File cameraTable = new File(tmp.getRoot().listFiles(File::isDirectory)[0], "littleChart.hz");
        assertArrayEquals(Files.readAllBytes(cameraTable.toPath()),
                Files.readAllBytes(new File(stored, "littleChart.hz").toPath()));

        HZCameraEnv.sharedEnv().switchToCamera("XHW-1234", delegate);
        // With the table stored, switching succeeds without asking for init.
        assertEquals("0 XHW-1234", next());

        // Overwriting the stored version with 0.9 makes the stored calibration no longer accepted;
        // because the SSID is already known, init is asked for with isNewSSID false.
        Files.write(new File(stored, "version").toPath(), "0.9".getBytes());
        HZCameraEnv.sharedEnv().switchToCamera("XHW-1234", delegate);
        assertEquals("1 XHW-1234 false", next());
    }
}
