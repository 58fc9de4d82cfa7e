/*
 * Checks takePhoto of WlBaseInterface through CallFileHost, with the captured file taken from the
 * path in the icatch.camera.photo system property. A successful capture is moved from the app's
 * "wl" output folder into an album folder under the public Pictures directory and announced to the
 * media scanner. When the move fails, the file stays in the output folder and the answer code is
 * 3. getWIFISSID runs first in the capture tests, and the saved name begins with the SSID it
 * reports, XHW_0001.
 */
package com.solriTro.wlCamera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.solriTro.example.CallFileHost;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/** The second camera through the package's WlBaseInterface, its capture coming from the iCatch stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WlBaseInterfaceTest {

    private final CallFileHost host = new CallFileHost();

    @After
    public void noCamera() {
        // Unsetting the property after every test keeps the no-camera test from seeing a photo
        // left by an earlier test.
        System.clearProperty("icatch.camera.photo");
    }

    @Test
    public void takePhotoMovesTheCaptureIntoTheAlbum() throws Exception {
        File photo = File.createTempFile("pano", ".jpg");
        // Seven bytes framed by the JPEG start and end markers, enough for an exact byte
        // comparison after the move.
        byte[] bytes = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};
        Files.write(photo.toPath(), bytes);
        System.setProperty("icatch.camera.photo", photo.getPath());
        host.open();
        host.call("XhwBaseInterface.getWIFISSID []");
        host.call("WlBaseInterface.takePhoto [{\"pic_name\": \"room\"}]");
        JSONObject answer = new JSONObject(host.lines.get(1)).getJSONArray("callback").getJSONObject(0);
        File album = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "屋联全景相机/XHW_0001_room.jpg");
        // A successful capture answers code 1, an empty save field and the file URL of the album
        // copy.
        assertEquals(Arrays.asList(1, "", album.toURI().toURL().toString()),
                Arrays.asList(answer.getInt("code"), answer.getString("save"), answer.getString("image")));
        assertArrayEquals(bytes, Files.readAllBytes(album.toPath()));
        File outputFolder = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "wl");
        // After a move the wl output folder is empty again.
        assertEquals(0, outputFolder.list().length);
        // The first broadcast is the media-scanner request for exactly the album file.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Arrays.asList(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(album)), Arrays.asList(scan.getAction(), scan.getData()));
    }

    @Test
    public void takePhotoKeepsTheCaptureWhenTheMoveFails() throws Exception {
        File photo = File.createTempFile("pano", ".jpg");
        System.setProperty("icatch.camera.photo", photo.getPath());
        File album = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "屋联全景相机");
        // A folder that already has the target file's name, with a child inside so that it is not
        // empty, makes the move fail.
        new File(album, "XHW_0001_room.jpg/taken").mkdirs(); // the album already holds a folder of that name
        host.open();
        host.call("XhwBaseInterface.getWIFISSID []");
        host.call("WlBaseInterface.takePhoto [{\"pic_name\": \"room\"}]");
        assertEquals(3, new JSONObject(host.lines.get(1)).getJSONArray("callback").getJSONObject(0).getInt("code"));
        File outputFolder = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "wl");
        // The capture that could not be moved remains as the one entry in wl.
        assertEquals(1, outputFolder.list().length);
    }

    @Test
    public void takePhotoAnswersNoCameraAndNoName() throws Exception {
        host.open();
        // With no photo property the answer is code 3 with a camera-not-found error; a map without
        // pic_name answers status false.
        host.call("WlBaseInterface.takePhoto [{\"pic_name\": \"room\"}]");
        host.call("WlBaseInterface.takePhoto [{\"name\": \"room\"}]");
        host.call("WlBaseInterface.connectToCamera []");
        host.call("WlBaseInterface.destroyCameraData []");
        assertEquals(Arrays.asList(
                "{\"call\":\"WlBaseInterface.takePhoto\",\"callback\":[{\"code\":3,\"err\":\"camera not found: \"}]}",
                "{\"call\":\"WlBaseInterface.takePhoto\",\"callback\":[{\"status\":false}]}",
                "{\"call\":\"WlBaseInterface.connectToCamera\",\"callback\":[{\"status\":true,\"name\":\"连接成功\"}]}",
                "{\"call\":\"WlBaseInterface.destroyCameraData\",\"callback\":[{\"status\":true,\"code\":0,\"msg\":\"销毁成功\"}]}"),
                host.lines);
    }
}
