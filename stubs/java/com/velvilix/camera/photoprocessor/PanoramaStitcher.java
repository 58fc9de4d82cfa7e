// Stands in for the native panorama stitching engine (a JNI library) that HZPhotoProcessor holds:
// lays the photos side by side with javax.imageio; preview frames are scaled into tiles.
package com.velvilix.camera.photoprocessor;

import android.graphics.Rect;

import com.bralelor.camera.library.imaging.PhotoProfileReader;

import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.imageio.ImageIO;

public class PanoramaStitcher {
    public static class Size {
        public final int width;
        public final int height;

        Size(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    // A group has four shots; each covers a quarter of the 2:1 preview panorama.
    static final int SHOT_COUNT = 4;
    private final Size previewSize = new Size(128, 256);
    private volatile int progress;
    private BufferedImage preview;

    public Size getPreviewSize() {
        return previewSize;
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Scales every photo to the first one's height and lays them side by side into one JPEG. The
     * first photo's profile is carried over with DateTime set to the stitching time. Returns 0,
     * -1 when a photo cannot be read, -2 when the panorama cannot be written.
     */
    public int stitch(String[] photoPaths, String panoramaPath) {
        progress = 0;
        BufferedImage[] photos = new BufferedImage[photoPaths.length];
        int width = 0;
        for (int i = 0; i < photos.length; i++) {
            try {
                photos[i] = ImageIO.read(new File(photoPaths[i]));
            } catch (IOException e) {
                photos[i] = null;
            }
            if (photos[i] == null) {
                return -1;
            }
            width += photos[i].getWidth() * photos[0].getHeight() / photos[i].getHeight();
            progress = (i + 1) * 40 / photos.length;
        }
        int height = photos[0].getHeight();
        BufferedImage panorama = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = panorama.createGraphics();
        for (int i = 0, x = 0; i < photos.length; i++) {
            int w = photos[i].getWidth() * height / photos[i].getHeight();
            g.drawImage(photos[i], x, 0, w, height, null);
            x += w;
            progress = 40 + (i + 1) * 50 / photos.length;
        }
        g.dispose();
        String profile = PhotoProfileReader.sharedInstance()
                .readProfile(photoPaths[0], PhotoProfileReader.ProfileType.kDetail);
        JSONObject json;
        try {
            json = new JSONObject(profile != null ? profile : "{}");
        } catch (JSONException e) {
            // A comment that is no profile is not carried over.
            json = new JSONObject();
        }
        try {
            json.put("DateTime", new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US).format(new Date()));
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            ImageIO.write(panorama, "jpg", jpeg);
            byte[] bytes = jpeg.toByteArray();
            byte[] text = json.toString().getBytes(StandardCharsets.UTF_8);
            try (OutputStream out = new FileOutputStream(panoramaPath)) {
                // SOI, then the profile as a COM segment, then the rest of the JPEG.
                out.write(bytes, 0, 2);
                out.write(new byte[] {(byte) 0xFF, (byte) 0xFE, (byte) ((text.length + 2) >> 8), (byte) (text.length + 2)});
                out.write(text);
                out.write(bytes, 2, bytes.length - 2);
            }
        } catch (IOException | JSONException e) {
            return -2;
        }
        progress = 100;
        return 0;
    }

    /**
     * Scales a preview frame (JPEG) to the preview size; returns its RGBA pixels, or null when
     * the frame cannot be decoded.
     */
    public byte[] calibratePreview(byte[] frame) {
        BufferedImage image = decode(frame);
        if (image == null) {
            return null;
        }
        BufferedImage scaled = new BufferedImage(previewSize.width, previewSize.height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = scaled.createGraphics();
        g.drawImage(image, 0, 0, previewSize.width, previewSize.height, null);
        g.dispose();
        byte[] rgba = new byte[previewSize.width * previewSize.height * 4];
        int[] argb = scaled.getRGB(0, 0, previewSize.width, previewSize.height, null, 0, previewSize.width);
        for (int i = 0; i < argb.length; i++) {
            rgba[i * 4] = (byte) (argb[i] >> 16);
            rgba[i * 4 + 1] = (byte) (argb[i] >> 8);
            rgba[i * 4 + 2] = (byte) argb[i];
            rgba[i * 4 + 3] = (byte) (argb[i] >>> 24);
        }
        return rgba;
    }

    /**
     * Starts a new, black preview panorama.
     */
    public synchronized void resetPreview() {
        preview = new BufferedImage(previewSize.width * SHOT_COUNT, previewSize.height, BufferedImage.TYPE_INT_RGB);
    }

    /**
     * The tile of each shot in the preview panorama, or null before resetPreview.
     */
    public synchronized Rect[] getPreviewLayout() {
        if (preview == null) {
            return null;
        }
        Rect[] layout = new Rect[SHOT_COUNT];
        for (int i = 0; i < SHOT_COUNT; i++) {
            layout[i] = new Rect(i * previewSize.width, 0, (i + 1) * previewSize.width, previewSize.height);
        }
        return layout;
    }

    /**
     * Draws the shot (JPEG) into its tile and returns the preview panorama so far as JPEG; a shot
     * that cannot be decoded leaves its tile as it was.
     */
    public synchronized byte[] stitchPreview(byte[] shot, int index) {
        BufferedImage image = decode(shot);
        Graphics2D g = preview.createGraphics();
        g.drawImage(image, index * previewSize.width, 0, previewSize.width, previewSize.height, null);
        g.dispose();
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        try {
            ImageIO.write(preview, "jpg", jpeg);
        } catch (IOException e) {
            return null;
        }
        return jpeg.toByteArray();
    }

    private static BufferedImage decode(byte[] jpeg) {
        try {
            return ImageIO.read(new ByteArrayInputStream(jpeg));
        } catch (IOException e) {
            return null;
        }
    }
}
