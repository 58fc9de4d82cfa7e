/*
 * Checks three decisions of the camera SDK that need no camera: which photo-list type a firmware
 * gets, whether a photo path built from a group and a file name stays under the target folder, and
 * how a list of supported mode numbers answers a taking-photo mode query. Each test feeds
 * hand-built inputs straight into the SDK.
 */
package com.bralelor.camera.library.cameramanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SdkRulesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Only model and version are set; every other field keeps its default.
     */
    private static HZFirmwareInfoModel info(String model, String version) {
        HZFirmwareInfoModel info = new HZFirmwareInfoModel();
        info.mDeviceModel = model;
        info.mFirmwareVersion = version;
        return info;
    }

    @Test
    public void photoListTypeFollowsFirmware() {
        HZCameraManager manager = HZCameraManager.sharedManager();
        assertEquals(1, manager.getPhotoListType(info("XHW-S8-1", "1.0.0")));
        // 2.10.0 and 2.5.9 on the same model get different types, so versions must compare number
        // by number; as plain strings "2.10.0" would sort below "2.5.9".
        assertEquals(1, manager.getPhotoListType(info("XHW-S8-2", "2.10.0")));
        assertEquals(2, manager.getPhotoListType(info("XHW-S8-2", "2.5.9")));
        assertEquals(2, manager.getPhotoListType(info("XHW-T1", "3.0.0")));
        // Null firmware info gets type 1 instead of an exception.
        assertEquals(1, manager.getPhotoListType(null));
    }

    @Test
    public void photoPathsStayInsideTheTarget() {
        String dir = tmp.getRoot().getPath();
        assertEquals(new File(dir, "g/0.jpg").getPath(), HZCameraManager.PhotoPathBuilder.buildPhotoPath(dir, "g", "0.jpg"));
        assertEquals(new File(dir, "t.hz").getPath(), HZCameraManager.PhotoPathBuilder.buildPhotoPath(dir, null, "t.hz"));
        // A ".." in either the group or the file name, or a blank file name, gives null instead of
        // a path.
        assertNull(HZCameraManager.PhotoPathBuilder.buildPhotoPath(dir, "../g", "0.jpg"));
        assertNull(HZCameraManager.PhotoPathBuilder.buildPhotoPath(dir, "g", "../../0.jpg"));
        assertNull(HZCameraManager.PhotoPathBuilder.buildPhotoPath(dir, "g", " "));
    }

    @Test
    public void blcNeedsAModeBesidesNormal() {
        // A one-slot array lets the lambda store its answer, because locals captured by a lambda
        // must be effectively final.
        boolean[] answer = new boolean[1];
        HZCameraSettings.HZIIsTakingPhotoModeSupported out = supported -> answer[0] = supported;
        HZCameraStateModel.HZTakingPhotoMode blc = HZCameraStateModel.HZTakingPhotoMode.kBLC;
        // For kBLC the list [1] answers false and [1, 3] answers true, so BLC needs a listed mode
        // besides 1; kDIY is not found in [1, 2].
        new SupportedModeQueryCallback(null, blc, out).onSupported(new ArrayList<>(Arrays.asList(1)));
        assertFalse(answer[0]);
        new SupportedModeQueryCallback(null, blc, out).onSupported(new ArrayList<>(Arrays.asList(1, 3)));
        assertTrue(answer[0]);
        new SupportedModeQueryCallback(null, HZCameraStateModel.HZTakingPhotoMode.kDIY, out)
                .onSupported(new ArrayList<>(Arrays.asList(1, 2)));
        assertFalse(answer[0]);
    }
}
