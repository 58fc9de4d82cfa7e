/*
 * Runs the SDK's public settings, firmware and photo calls against a CameraStandIn server on
 * loopback, and checks both the callbacks and the files the server keeps. Each test starts a
 * server with a generated scene image, passes its port through the camera.port system property and
 * connects the shared CommandDispatcher; stopCamera undoes both afterwards. Every SDK callback
 * goes to the single Recorder, which turns it into a short text line on a blocking queue. expect
 * then reads those lines in order, waiting at most 20 seconds for each, so the tests pin both the
 * content and the order of the answers.
 */
package com.bralelor.camera.library.cameramanager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.bralelor.camera.library.command.GetDeviceStatusCommand;
import com.bralelor.camera.library.protocol.CommandDispatcher;
import com.bralelor.camera.library.protocol.CommandListener;
import com.bralelor.camera.library.protocol.ResponseMessage;
import com.bralelor.camera.library.protocol.message.CommandMessage;
import com.bralelor.camera.standin.CameraStandIn;
import com.velvilix.camera.firmware.HZFirmwareVersionManager;
import com.velvilix.camera.firmware.HZFirmwareVersionProfile;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

/**
 * The SDK's public calls against the camera stand-in on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkStandInTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Filled by callbacks that may run on SDK threads; the blocking queue lets the test thread
     * wait until a line arrives.
     */
    private final LinkedBlockingQueue<String> events = new LinkedBlockingQueue<>();
    /**
     * One recorder serves every call, so its fields hold only the latest system info and the
     * latest captured group.
     */
    private final Recorder r = new Recorder();
    private CameraStandIn camera;
    private File storage;

    /**
     * charging goes to the server; takePhotoWhileCharging passes true to get a refused capture.
     */
    private void startCamera(boolean charging) throws Exception {
        BufferedImage scene = new BufferedImage(400, 100, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 400; x++) {
            scene.getGraphics().setColor(new Color(x * 160 / 400, 90, 200 - x / 2));
            scene.getGraphics().drawLine(x, 0, x, 99);
        }
        File sceneFile = tmp.newFile("scene.jpg");
        ImageIO.write(scene, "jpg", sceneFile);
        storage = tmp.newFolder("camera");
        // Port 0 lets the port be chosen at start, and getPort reads it back; battery 80, model
        // XHW-S8-2 and version 2.6.1 are the values the settings test expects back.
        camera = CameraStandIn.start(0, storage, sceneFile, 80, charging, "XHW-S8-2", "2.6.1");
        System.setProperty("camera.port", String.valueOf(camera.getPort()));
        // The dispatcher is a shared instance, so it must be connected before any SDK call and is
        // disconnected again after each test.
        assertTrue(CommandDispatcher.getInstance().connect("127.0.0.1"));
    }

    @After
    public void stopCamera() {
        CommandDispatcher.getInstance().disconnect();
        camera.stop();
    }

    private String next() throws InterruptedException {
        // poll returns null when the time runs out; assertNotNull turns a missing answer into a
        // failure instead of a hang.
        String event = events.poll(20, TimeUnit.SECONDS);
        assertNotNull("no answer", event);
        return event;
    }

    /**
     * Takes one queued line per expected string; any lines not asked for stay queued for the next
     * expect.
     */
    private void expect(String... expected) throws InterruptedException {
        for (String event : expected) {
            assertEquals(event, next());
        }
    }

    @Test
    public void settings() throws Exception {
        startCamera(false);
        HZCameraSettings settings = HZCameraSettings.sharedSettings();
        settings.getSystemInfo(r);
        // System info comes as a data callback first and then a success callback named
        // kNotifySystemInformation.
        expect("info", "ok kNotifySystemInformation");
        assertEquals(80, r.systemInfo.mBatteryPercent);
        // 1073741824 is 2^30, which turns the storage size in bytes into the G unit the model
        // reports, within 0.01.
        assertEquals(storage.getTotalSpace() / 1073741824f, r.systemInfo.getTotalMemorySpaceWithUnitG(), 0.01);
        assertTrue(r.systemInfo.getFreeMemorySpaceWithUnitG() <= r.systemInfo.getTotalMemorySpaceWithUnitG());
        settings.setSystemTime(r);
        settings.setTakePhotoDelayInterval(HZCameraStateModel.HZTakePhotoDelayInterval.kDelaySec3, r);
        settings.setSteeringEnginePosition(HZCameraSettings.HZSteeringEnginePosition.kPosition3, 500, r);
        settings.setWhiteBalance(HZCameraSettings.HZWhiteBalanceValue.kDaylight, r);
        settings.optimizeSignalChannel(r);
        settings.turnOnPromptToneVolume(true, r);
        // All six setters are sent before any answer is read, and the answers come back in call
        // order; optimizeSignalChannel reports kUnknown and setSteeringEnginePosition reports
        // kSetSteeringMachinePoint.
        expect("ok kSetSystemTime", "ok kSetTakePhotoDelayInterval", "ok kSetSteeringMachinePoint",
                "ok kSetWhiteBalance", "ok kUnknown", "ok kSetPromptToneVolume");
        settings.getFirmwareInfo(r);
        // The last field, 1.0, is the calibration version.
        expect("firmware XHW-S8-2 2.6.1 1.0", "ok kGetFirmwareInfo");
        settings.asyncIsTakingPhotoModeSupport(HZCameraStateModel.HZTakingPhotoMode.kBLC, r);
        expect("supported true");
        settings.asyncIsTakingPhotoModeSupport(HZCameraStateModel.HZTakingPhotoMode.kDIY, r);
        expect("supported false");
        settings.setTakingPhotoMode(HZCameraStateModel.HZTakingPhotoMode.kBLC, r);
        expect("ok kSetTakingPhotoMode");
        settings.setTakingPhotoMode(HZCameraStateModel.HZTakingPhotoMode.kDIY, r);
        // An unsupported mode fails with the SDK's HZErrorCodeUnsupportedTakingPhotoMode code.
        expect("fail kSetTakingPhotoMode " + HZErrorCode.HZErrorCodeUnsupportedTakingPhotoMode);
        settings.getCameraState(r);
        // The state still reads kNormal after kBLC was set successfully, and its success callback
        // carries kUnknown.
        expect("state kNormal", "ok kUnknown");
        // The camera holds what the setters sent.
        CommandDispatcher.getInstance().execute(new GetDeviceStatusCommand(), new CommandListener() {
            public boolean onResponse(CommandMessage message) {
                JSONObject json = ((ResponseMessage) message).getJson();
                events.add(json.optInt("delayTime") + " " + json.optInt("steeringPosition") + " "
                        + json.optInt("whiteBalance") + " " + json.optInt("audio"));
                return true;
            }
            public void onFailure(String commandName, int code) {
            }
            public void onTimeout(String commandName) {
            }
        });
        // kDelaySec3 is stored as 3, kPosition3 as 2, kDaylight as 5200, and the prompt tone
        // switched on as 2.
        expect("3 2 5200 2");
    }

    @Test
    public void firmware() throws Exception {
        startCamera(false);
        HZFirmwareManager manager = HZFirmwareManager.sharedManager();
        // The SDK's version-list address must equal the one the firmware library builds.
        assertEquals(new HZFirmwareVersionManager().getVersionListUrl(), manager.firmwareVersionAddress());
        assertTrue(manager.firmwareAddress("2.7.0").endsWith("/2.7.0.zip"));
        // Three XHW-S8-2 releases (2.6.5 without the compatible flag), one release for another
        // model, and 2.5.0 listed as unsupported.
        byte[] list = ("{\"xhw_firmware_version\":["
                + "{\"firmware_version\":\"2.6.5\",\"camera_model\":\"XHW-S8-2\"},"
                + "{\"firmware_version\":\"2.10.0\",\"camera_model\":\"XHW-S8-2\",\"is_compatible_version\":true},"
                + "{\"firmware_version\":\"2.7.0\",\"camera_model\":\"XHW-S8-2\",\"is_compatible_version\":true},"
                + "{\"firmware_version\":\"3.0.0\",\"camera_model\":\"XHW-S8-1\",\"is_compatible_version\":true}],"
                + "\"unsupported_firmware_version\":[{\"firmware_version\":\"2.5.0\",\"camera_model\":\"XHW-S8-2\"}]}")
                .getBytes(StandardCharsets.UTF_8);
        manager.checkFirmwareState(list, r);
        // For the camera's 2.6.1 the answer is 2.7.0, not forced, rather than the unflagged 2.6.5
        // or the higher 2.10.0.
        expect("upgrade 2.7.0 false");
        HZFirmwareVersionManager versions = new HZFirmwareVersionManager();
        // From the unsupported 2.5.0 the same target comes back as a forced upgrade.
        HZFirmwareVersionProfile profile = versions.findProfile(list, "2.5.0", "XHW-S8-2");
        assertEquals("2.7.0 true", profile.mVersion + " " + profile.mIsForceUpgrade);
        // 2.10.0, the highest listed for this model, gets no profile.
        assertEquals(null, versions.findProfile(list, "2.10.0", "XHW-S8-2"));

        // A fixed seed gives the same 150000 random bytes on every run; the three progress values
        // are the whole percentages after each piece that is sent.
        byte[] firmware = new byte[150000];
        new Random(7).nextBytes(firmware);
        File file = tmp.newFile("patch.tar.gz");
        Files.write(file.toPath(), firmware);
        manager.sendRawFirmware(file.getPath(), firmware.length, null, r);
        expect("progress 43", "progress 87", "progress 100", "ok kSendFirmwarePackage");
        // The server stores the upload under the local file's name, byte for byte.
        assertArrayEquals(firmware, Files.readAllBytes(new File(storage, "patch.tar.gz").toPath()));
        // A path that does not exist reports failure code 2006 through onFailed.
        manager.sendRawFirmware(file.getPath() + ".missing", 10, "x", r);
        expect("fail kSendFirmwarePackage 2006");
    }

    @Test
    public void photos() throws Exception {
        startCamera(false);
        // An empty folder acts as a second group that has no photos, so its object line later
        // shows blank thumbnail and tag fields.
        assertTrue(new File(storage, "20000101_000000").mkdir());
        HZCameraManager manager = HZCameraManager.sharedManager();
        HZCameraManager.HZGPSData gps = new HZCameraManager.HZGPSData();
        gps.mLatitudeStr = "22.54";
        gps.mLongitudeStr = "113.95";
        manager.takePhoto(HZCameraStateModel.HZTakePhotoDelayInterval.kDelaySec3, gps, "tag", r);
        // Four shots, each preceded by a light check at positions 1 to 4, all between start and
        // end; the recorder keeps the group name from onCapture.
        expect("start", "light kPosition1", "capture 0 true", "light kPosition2", "capture 1 true",
                "light kPosition3", "capture 2 true", "light kPosition4", "capture 3 true", "end");
        String group = r.group;
        manager.requestPhotoResNameList(r);
        expect("ok kRequestPhotoResNameList", "names [" + group + ", 20000101_000000]");
        manager.requestPhotoResNameObjList(r);
        // Each entry is the name, "jpeg" when the thumbnail decodes to JPEG bytes, and the extra
        // text; the taken group carries the tag given to takePhoto.
        expect("ok kRequestPhotoResNameList", "objs [" + group + " jpeg tag, 20000101_000000  ]");
        manager.requestPhotoResNameWithThumbnailList(r);
        expect("ok kRequestPhotoResNameList", "objs [" + group + " jpeg tag, 20000101_000000  ]");
        manager.requestFirstPhotoResNameWithThumbnail(r);
        expect("ok kRequestPhotoResNameList", "first " + group);

        File dest = tmp.newFolder("phone");
        // The download lands in dest under the group's folder, and the loop compares all four
        // photos with the server's copies.
        manager.requestPhotoRes(group, dest.getPath(), r);
        expect("ok kRequestPhotoResFile");
        for (int i = 0; i < 4; i++) {
            assertArrayEquals(Files.readAllBytes(new File(storage, group + "/" + i + ".jpg").toPath()),
                    Files.readAllBytes(new File(dest, group + "/" + i + ".jpg").toPath()));
        }
        manager.requestPhotoRes("20000101_000000", dest.getPath(), r);
        // The empty group fails to download with code 2009.
        expect("fail kRequestPhotoResFile 2009");
        // The calibration table littleChart.hz lands directly in dest rather than under the group,
        // and success is reported as kRequestCameraInfo.
        manager.requestCalibrationTable(dest.getPath(), group, r);
        expect("ok kRequestCameraInfo");
        assertArrayEquals(Files.readAllBytes(new File(storage, "littleChart.hz").toPath()),
                Files.readAllBytes(new File(dest, "littleChart.hz").toPath()));
        manager.resetCameraPosition(r);
        expect("rotate start", "rotate end");

        // The list call is sent before the delete's answer is read, yet the delete answer still
        // arrives first.
        manager.deletePhotoResList(new ArrayList<>(Arrays.asList("20000101_000000")), r);
        manager.requestPhotoResNameList(r);
        expect("ok kDeletePhotoResByNameList", "ok kRequestPhotoResNameList", "names [" + group + "]");
        manager.deleteAllPhotoResList(r);
        manager.requestPhotoResNameList(r);
        expect("ok kDeleteAllPhotoRes", "ok kRequestPhotoResNameList", "names []");
    }

    @Test
    public void takePhotoWhileCharging() throws Exception {
        startCamera(true);
        HZCameraManager.sharedManager().takePhoto(HZCameraStateModel.HZTakePhotoDelayInterval.kDelaySec3, r);
        // With the server charging, takePhoto fails with code 1043.
        expect("fail kTakePhoto 1043");
    }

    /**
     * Implements every callback interface used above, so the same instance can be handed to any
     * SDK call; each method only records a line or keeps a value.
     */
    private class Recorder implements HZCameraSettings.HZIReadSystemInfoCallback,
            HZCameraSettings.HZIReadCameraStateCallback, HZCameraSettings.HZIReadFirmwareInfoCallback,
            HZCameraSettings.HZIIsTakingPhotoModeSupported, HZFirmwareManager.HZIFirmwareStateCallback,
            HZIFileTransferResultCallback, HZICommandWithTimeoutResultCallback,
            HZCameraManager.HZIPhotoNameListCallback, HZCameraManager.HZIPhotoNameObjListCallback,
            HZCameraManager.HZIPhotoNameObjCallback, HZCameraManager.HZIResetCameraPositionDelegate,
            HZCameraManager.HZITakePhotoProgressDelegate {
        /**
         * Set by onSystemInfoReceived so the test can inspect the model once expect has returned.
         */
        HZSystemInfoModel systemInfo;
        /**
         * Overwritten by each onCapture, so after a capture it holds the name of the group just
         * taken.
         */
        String group;

        public void onSucceed(HZCameraEvent event) {
            events.add("ok " + event);
        }
        public void onFailed(HZCameraEvent event, int code) {
            events.add("fail " + event + " " + code);
        }
        public void onTimeout(HZCameraEvent event) {
            events.add("timeout " + event);
        }
        public void onProgress(int progress) {
            events.add("progress " + progress);
        }
        public void onSystemInfoReceived(HZSystemInfoModel model) {
            systemInfo = model;
            events.add("info");
        }
        public void onCameraStateReceived(HZCameraStateModel state) {
            events.add("state " + state.mTakingPhotoMode);
        }
        public void onFirmwareInfoReceived(HZFirmwareInfoModel info) {
            events.add("firmware " + info.mDeviceModel + " " + info.mFirmwareVersion + " " + info.mCalibrationVersion);
        }
        public void isModeSupported(boolean supported) {
            events.add("supported " + supported);
        }
        public void onNeedUpgradeTo(HZFirmwareVersionProfile profile) {
            events.add("upgrade " + profile.mVersion + " " + profile.mIsForceUpgrade);
        }
        public void onPhotoNameListLoaded(ArrayList<String> names) {
            events.add("names " + names);
        }
        public void onPhotoNameObjListLoaded(ArrayList<HZCameraManager.HZPhotoName> list) {
            ArrayList<String> texts = new ArrayList<>();
            for (HZCameraManager.HZPhotoName name : list) {
                byte[] thumb = android.util.Base64.decode(name.mBase64Thumbnail, 0);
                // Tests the JPEG start marker FF D8 on the decoded bytes instead of decoding an
                // image; flag 0 is Base64.DEFAULT.
                boolean jpeg = thumb.length > 2 && (thumb[0] & 0xff) == 0xff && (thumb[1] & 0xff) == 0xd8;
                texts.add(name.mName + " " + (jpeg ? "jpeg" : "") + " " + name.mExtText);
            }
            events.add("objs " + texts);
        }
        public void onPhotoNameObjLoaded(HZCameraManager.HZPhotoName name) {
            events.add("first " + name.mName);
        }
        public void onRotateStart() {
            events.add("rotate start");
        }
        public void onRotateEnd() {
            events.add("rotate end");
        }
        public void onTakePhotoStart() {
            events.add("start");
        }
        public void onValidateLight(HZCameraSettings.HZSteeringEnginePosition position) {
            events.add("light " + position);
        }
        public void onCapture(String photoName, int photoIndex, boolean success) {
            group = photoName;
            events.add("capture " + photoIndex + " " + success);
        }
        public void onTakePhotoEnd() {
            events.add("end");
        }
    }
}
