/*
 * Tests the camera photo classes on real files in a temporary folder: panorama and preview
 * stitching, preview calibration, logo adding and transfer, orientation correction and its
 * reverse, profile parsing, and EXIF writing. Input images are drawn with AWT and encoded by
 * ImageIO, and pixels are checked with a per-channel tolerance because JPEG is lossy. Asynchronous
 * calls report through callbacks that count down a CountDownLatch sized to the number of expected
 * answers, and await gives up after 20 seconds.
 */
package com.velvilix.camera.photoprocessor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.media.ExifInterface;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhotoProcessingTest {
    /**
     * JUnit gives each test a new folder and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Four distinct colours, one per panorama frame, so each frame's position can be told from its
     * colour.
     */
    private static final Color[] COLORS = {Color.RED, Color.GREEN, Color.BLUE, Color.WHITE};

    // Left half first colour, right half second; "jpg" or "png" bytes.
    private static byte[] image(int w, int h, Color left, Color right, String format) throws Exception {
        // RGB without alpha, so the same image can be written as JPEG as well as PNG.
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(left);
        g.fillRect(0, 0, w / 2, h);
        g.setColor(right);
        // Taking w - w/2 covers odd widths: with w = 5 the left fill is 2 pixels and the right
        // fill is 3.
        g.fillRect(w / 2, 0, w - w / 2, h);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, format, out);
        return out.toByteArray();
    }

    private File file(String name, byte[] bytes) throws Exception {
        File file = new File(tmp.getRoot(), name);
        // Names such as "A1/0.jpg" need their subfolder created first.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file;
    }

    /**
     * Alpha bits in rgb are ignored. Each channel may differ by less than 40, so a decoded pixel
     * of 230,20,10 still passes as red.
     */
    private static void assertColor(Color expected, int rgb) {
        Color c = new Color(rgb);
        assertTrue(c + " is not " + expected, Math.abs(c.getRed() - expected.getRed()) < 40
                && Math.abs(c.getGreen() - expected.getGreen()) < 40 && Math.abs(c.getBlue() - expected.getBlue()) < 40);
    }

    private static void await(CountDownLatch latch) throws Exception {
        // await returns false on timeout, so a callback that never fires fails here instead of
        // hanging the test.
        assertTrue("no answer", latch.await(20, TimeUnit.SECONDS));
    }

    @Test
    public void genPanoramaPhotoStitchesTheGroupWithProgress() throws Exception {
        // Four 100×50 frames named 0 to 3, each a single solid colour.
        for (int i = 0; i < 4; i++) {
            file("A1/" + i + ".jpg", image(100, 50, COLORS[i], COLORS[i], "jpg"));
        }
        List<Integer> progress = new ArrayList<>();
        // One-element arrays let the anonymous callback store results from inside it.
        String[] result = new String[1];
        int[] failure = {0};
        // One count per genPanoramaPhoto call: the success for A1 and the failure for the empty
        // folder share this callback, and so share the progress list.
        CountDownLatch done = new CountDownLatch(2);
        HZPhotoProcessor.IProcessorStitchPhotoResult callback = new HZPhotoProcessor.IProcessorStitchPhotoResult() {
            public void onStitchProgress(int percentage) {
                progress.add(percentage);
            }

            public void onStitchSucceed(String panoramaPhotoPathName) {
                result[0] = panoramaPhotoPathName;
                done.countDown();
            }

            public void onStitchFailed(int errorCode) {
                failure[0] = errorCode;
                done.countDown();
            }
        };
        HZPhotoProcessor.sharedProcessor().genPanoramaPhoto(tmp.getRoot() + "/A1/", callback);
        tmp.newFolder("empty");
        // A folder with no photos is expected to fail, with code 3001.
        HZPhotoProcessor.sharedProcessor().genPanoramaPhoto(tmp.getRoot() + "/empty/", callback);
        await(done);

        BufferedImage panorama = ImageIO.read(new File(result[0]));
        // The frames are placed side by side without overlap: 4 × 100 wide and 50 high.
        assertEquals(400, panorama.getWidth());
        assertEquals(50, panorama.getHeight());
        for (int i = 0; i < 4; i++) {
            // Samples each frame's centre, at x = 50, 150, 250 and 350 with y = 25, checking that
            // the frames appear in name order.
            assertColor(COLORS[i], panorama.getRGB(i * 100 + 50, 25));
        }
        // Only the final progress report is checked, and it must be 100.
        assertEquals(100, (int) progress.get(progress.size() - 1));
        assertEquals(3001, failure[0]);
    }

    @Test
    public void previewCalibrationAndStitching() throws Exception {
        HZPhotoProcessor processor = HZPhotoProcessor.sharedProcessor();
        // One count for calibration and one for each stitchPreviewPhoto call. A failure also
        // counts down, so it cannot hang the test, but the size check below then fails.
        CountDownLatch done = new CountDownLatch(3);
        Object[] calibrated = new Object[3];
        List<Object[]> stitched = new ArrayList<>();
        // The left half is red and the right half blue, so the first and last pixels of the output
        // have known colours.
        processor.calibratePreview(image(64, 48, Color.RED, Color.BLUE, "jpg"), (buffer, width, height) -> {
            calibrated[0] = buffer;
            calibrated[1] = width;
            calibrated[2] = height;
            done.countDown();
        });
        HZPhotoProcessor.IProcessorStitchPreviewPhotoResult callback = new HZPhotoProcessor.IProcessorStitchPreviewPhotoResult() {
            public void onStitchPreviewPhotoFailed(int code) {
                done.countDown();
            }

            public void onPreviewPhotoStitched(byte[] buffer, int index, Rect param) {
                stitched.add(new Object[] {buffer, index, param});
                done.countDown();
            }
        };
        // Frame 0 is all red and frame 1 all green, so each tile's source shows in the preview.
        processor.stitchPreviewPhoto(0, image(64, 48, Color.RED, Color.RED, "jpg"), callback);
        processor.stitchPreviewPhoto(1, image(64, 48, Color.GREEN, Color.GREEN, "jpg"), callback);
        await(done);

        int width = (Integer) calibrated[1];
        int height = (Integer) calibrated[2];
        byte[] rgba = (byte[]) calibrated[0];
        // Four bytes per pixel, so the byte count fixes the layout used below.
        assertEquals(width * height * 4, rgba.length);
        // RGBA: first pixel red and opaque, last pixel blue.
        assertColor(Color.RED, (rgba[0] & 0xFF) << 16 | (rgba[1] & 0xFF) << 8 | rgba[2] & 0xFF);
        // A byte of -1 is 0xFF, fully opaque.
        assertEquals(-1, rgba[3]);
        // The last pixel starts 4 bytes from the end. It lies in the right half, so it must be
        // blue.
        int last = rgba.length - 4;
        assertColor(Color.BLUE, (rgba[last] & 0xFF) << 16 | (rgba[last + 1] & 0xFF) << 8 | rgba[last + 2] & 0xFF);

        assertEquals(2, stitched.size());
        // This is the rectangle where frame 1 was placed in the preview returned by the second
        // call.
        Rect tile = (Rect) stitched.get(1)[2];
        assertEquals(1, stitched.get(1)[1]);
        BufferedImage preview = ImageIO.read(new ByteArrayInputStream((byte[]) stitched.get(1)[0]));
        // Halfway to the tile's left edge is still frame 0's red. For example, a tile spanning x =
        // 100 to 200 is sampled at x = 50, 150 and 250.
        assertColor(Color.RED, preview.getRGB(tile.left / 2, tile.centerY()));
        assertColor(Color.GREEN, preview.getRGB(tile.centerX(), tile.centerY()));
        // Half a tile width past its right edge nothing has been drawn yet, so the pixel is black.
        assertColor(Color.BLACK, preview.getRGB(tile.right + tile.width() / 2, tile.centerY()));
    }

    @Test
    public void logoIsAddedAndTransferred() throws Exception {
        // A 400×200 blue panorama and a 20×10 red PNG logo.
        String panorama = file("pano.jpg", image(400, 200, Color.BLUE, Color.BLUE, "jpg")).getPath();
        String logo = file("logo.png", image(20, 10, Color.RED, Color.RED, "png")).getPath();
        String logoed = tmp.getRoot() + "/logoed.jpg";
        HZPanoLogoProcessor processor = HZPanoLogoProcessor.sharedProcessor();
        assertTrue(processor.addLogoForPanoramaImage(panorama, logo, logoed));
        BufferedImage image = ImageIO.read(new File(logoed));
        // The logo sits at the bottom centre: red at x = 200, y = 190, while the middle of the
        // image stays blue.
        assertColor(Color.RED, image.getRGB(200, 190));
        assertColor(Color.BLUE, image.getRGB(200, 100));
        // A missing logo file gives false.
        assertFalse(processor.addLogoForPanoramaImage(panorama, tmp.getRoot() + "/none.png", logoed));

        // This target is twice the size of the panorama, to check that the logo is transferred by
        // relative position.
        String other = file("other.jpg", image(800, 400, Color.GREEN, Color.GREEN, "jpg")).getPath();
        assertTrue(processor.transferLogo(logoed, other));
        image = ImageIO.read(new File(other));
        // Point 200,190 on the 400×200 image doubles to 400,380 here, and that spot must be red.
        assertColor(Color.RED, image.getRGB(400, 380));
        assertColor(Color.GREEN, image.getRGB(400, 300));
    }

    @Test
    public void correctorTurnsPhotoUprightAndBack() throws Exception {
        // Red on the left and blue on the right, so a 180° turn shows as blue at the left edge.
        String shot = file("shot.jpg", image(200, 100, Color.RED, Color.BLUE, "jpg")).getPath();
        ExifInterface exif = new ExifInterface(shot);
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_180));
        exif.saveAttributes();
        String corrected = tmp.getRoot() + "/corrected.jpg";
        String back = tmp.getRoot() + "/back.jpg";
        HZPhotoCorrector corrector = HZPhotoCorrector.sharedCorrector();

        // Before correction the photo needs it and cannot be anti-corrected; after correction both
        // answers flip.
        assertTrue(corrector.needCorrect(shot));
        assertFalse(corrector.canBeAntiCorrected(shot));
        assertEquals(0, corrector.gyroCorrectImage(shot, corrected));
        // After the 180° turn, pixel 10,50 is blue.
        assertColor(Color.BLUE, ImageIO.read(new File(corrected)).getRGB(10, 50));
        assertFalse(corrector.needCorrect(corrected));
        assertTrue(corrector.canBeAntiCorrected(corrected));

        float[] position = new float[2];
        HZPhotoCorrector.Error[] error = new HZPhotoCorrector.Error[1];
        HZPhotoCorrector.IGetLogoPositionCallback callback = new HZPhotoCorrector.IGetLogoPositionCallback() {
            public void onError(HZPhotoCorrector.Error e) {
                error[0] = e;
            }

            public void onLogoPositionReceived(float angleH, float angleP) {
                position[0] = angleH;
                position[1] = angleP;
            }
        };
        // The position is asserted straight after this call, with no latch, so the callback must
        // run before the call returns.
        corrector.getLogoPositionFromCorrectedPhotoFile(corrected, callback);
        // Shot upside down, the logo at the bottom ends up at the top.
        assertArrayEquals(new float[] {0f, 90f}, position, 0.01f);

        // Anti-correction brings back the original layout, red at the left, and marks the photo as
        // needing correction again.
        assertEquals(0, corrector.gyroAntiCorrectImage(corrected, back));
        assertColor(Color.RED, ImageIO.read(new File(back)).getRGB(10, 50));
        assertTrue(corrector.needCorrect(back));

        // An empty or null path gives 6001, and a file that does not exist gives 6002. The error
        // callback reports the same code.
        assertEquals(6001, corrector.gyroCorrectImage("", corrected));
        assertEquals(6001, corrector.gyroAntiCorrectImage(corrected, null));
        assertEquals(6002, corrector.gyroCorrectImage(tmp.getRoot() + "/none.jpg", corrected));
        assertEquals(6002, corrector.gyroAntiCorrectImage(tmp.getRoot() + "/none.jpg", back));
        corrector.getLogoPositionFromCorrectedPhotoFile(tmp.getRoot() + "/none.jpg", callback);
        assertEquals(6002, error[0].getErrorCode());
    }

    @Test
    public void profileParserReadsWifiNameAndBothTimes() throws Exception {
        byte[] jpeg = image(40, 20, Color.RED, Color.RED, "jpg");
        // DateTime has no zone, while PhotoInfo.dateTimeZone carries a +08:00 offset.
        byte[] profile = ("{\"WifiName\":\"XHW_0001\",\"DateTime\":\"2024:05:06 07:08:09\","
                + "\"PhotoInfo\":{\"dateTimeZone\":\"2024:05:06 07:08:09+08:00\"}}").getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Keeps the JPEG start marker, its first two bytes, and then inserts a comment segment FF
        // FE.
        out.write(jpeg, 0, 2);
        // The two-byte length counts itself, hence profile.length + 2. The high byte is 0, so this
        // works only while that total is below 256.
        out.write(new byte[] {(byte) 0xFF, (byte) 0xFE, 0, (byte) (profile.length + 2)});
        out.write(profile);
        // The rest of the original JPEG follows the inserted segment unchanged.
        out.write(jpeg, 2, jpeg.length - 2);

        HZPhotoProfileParser.HZPhotoProfile result =
                HZPhotoProfileParser.sharedParser().getPhotoProfile(file("p.jpg", out.toByteArray()).getPath());
        assertEquals("XHW_0001", result.mWifiName);
        // The zone-less time is read in the system default zone, so the expected value is built
        // the same way.
        assertEquals(LocalDateTime.of(2024, 5, 6, 7, 8, 9).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli(),
                result.mStitchedTimestamp);
        // The offset is applied, so this value is fixed in every zone.
        assertEquals(1714950489000L, result.mShootingTimestamp);
        // A plain JPEG without the comment segment gives null.
        assertNull(HZPhotoProfileParser.sharedParser().getPhotoProfile(file("q.jpg", jpeg).getPath()));
    }

    @Test
    public void exifHelperCopiesAndWritesCameraInfo() throws Exception {
        // The source gets Make, ISO, F-number 1.8 and orientation 3; the target starts with none
        // of these.
        String source = file("default.jpg", image(40, 20, Color.RED, Color.RED, "jpg")).getPath();
        String target = file("target.jpg", image(40, 20, Color.RED, Color.RED, "jpg")).getPath();
        ExifInterface exif = new ExifInterface(source);
        exif.setAttribute(ExifInterface.TAG_MAKE, "XHW");
        exif.setAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS, "200");
        exif.setAttribute(ExifInterface.TAG_F_NUMBER, "1.8");
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "3");
        exif.saveAttributes();

        HZDefaultPhotoExifHelper helper = new HZDefaultPhotoExifHelper();
        helper.copyDefaultExifInfo(source, target);
        helper.writeXHWCameraInfo(target, "SN42", "X1");
        helper.writeXHWPhotoDimension(target, 8000, 4000);

        exif = new ExifInterface(target);
        HashMap<String, String> expected = new HashMap<>();
        expected.put(ExifInterface.TAG_MAKE, "XHW");
        expected.put(ExifInterface.TAG_ISO_SPEED_RATINGS, "200");
        // The F-number is not copied from the source: 1.8 there, 2.3 expected here.
        expected.put(ExifInterface.TAG_F_NUMBER, "2.3");
        // Orientation is reset to 1 rather than copied as 3.
        expected.put(ExifInterface.TAG_ORIENTATION, "1");
        expected.put(ExifInterface.TAG_EXIF_VERSION, "0230");
        // The model and serial arguments are joined as model-serial, giving X1-SN42.
        expected.put(ExifInterface.TAG_ARTIST, "X1-SN42");
        expected.put(ExifInterface.TAG_PIXEL_X_DIMENSION, "8000");
        expected.put(ExifInterface.TAG_PIXEL_Y_DIMENSION, "4000");
        // Only these tags are compared; others may hold anything.
        for (String tag : expected.keySet()) {
            assertEquals(tag, expected.get(tag), exif.getAttribute(tag));
        }
        // The date has no fixed value, so only the EXIF format yyyy:MM:dd HH:mm:ss is checked.
        assertTrue(exif.getAttribute(ExifInterface.TAG_DATETIME).matches("\\d{4}:\\d\\d:\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }
}
