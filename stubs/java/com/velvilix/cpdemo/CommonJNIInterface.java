// Stands in for the native gyro-correction library (JNI): the camera's turn comes from the photo's
// exif orientation; correction turns the pixels upright with javax.imageio and records the turn.
package com.velvilix.cpdemo;

import android.media.ExifInterface;

import com.bralelor.camera.library.imaging.ImageEngine;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public class CommonJNIInterface {
    // A corrected photo records in its exif maker note how many degrees it was turned.
    private static final String TURN_RECORD = "GyroTurn=";

    /**
     * 0: turned by more than maxIgnoredDegree, needs correction; 1: corrected before, can be
     * anti-corrected; 2: upright, nothing to do; -1: no readable exif orientation.
     */
    public static int methodGetImgGyroCorrectState(String imagePath, int maxIgnoredDegree) {
        try {
            ExifInterface exif = new ExifInterface(imagePath);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
            if (orientation == -1) {
                return -1;
            }
            if (degreesOf(orientation) > maxIgnoredDegree) {
                return 0;
            }
            return turnRecordOf(exif) > 0 ? 1 : 2;
        } catch (IOException e) {
            return -1;
        }
    }

    /**
     * Writes dst upright (a turn of at most maxIgnoredDegree is left as it is). Returns 0, or -1
     * when src cannot be read or dst cannot be written.
     */
    public static int methodGyroCorrect(String src, String dst, int maxIgnoredDegree) {
        try {
            int degrees = degreesOf(new ExifInterface(src).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL));
            if (degrees <= maxIgnoredDegree) {
                degrees = 0;
            }
            turn(src, dst, degrees);
            if (degrees > 0) {
                ExifInterface exif = new ExifInterface(dst);
                exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_NORMAL));
                exif.setAttribute(ExifInterface.TAG_MAKER_NOTE, TURN_RECORD + degrees);
                exif.saveAttributes();
            }
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    /**
     * Turns a corrected photo back as it was shot. Returns 0, or -1 when src records no
     * correction or a file cannot be read or written.
     */
    public static int methodGyroAntiCorrect(String src, String dst) {
        try {
            int degrees = turnRecordOf(new ExifInterface(src));
            if (degrees <= 0) {
                return -1;
            }
            turn(src, dst, 360 - degrees);
            ExifInterface exif = new ExifInterface(dst);
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(degrees == 90
                    ? ExifInterface.ORIENTATION_ROTATE_90 : degrees == 180
                    ? ExifInterface.ORIENTATION_ROTATE_180 : ExifInterface.ORIENTATION_ROTATE_270));
            exif.setAttribute(ExifInterface.TAG_MAKER_NOTE, null);
            exif.saveAttributes();
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    /**
     * The logo sits at the bottom centre of the photo as shot; outPos gets where the correction
     * moved it, as h (-180..180) and p (-90..90) degrees. Returns 0, or -1 when unreadable.
     */
    public static int QueryLogoPos(String imagePath, double[] outPos) {
        try {
            int turned = turnRecordOf(new ExifInterface(imagePath));
            BufferedImage image = ImageIO.read(new File(imagePath));
            if (image == null) {
                return -1;
            }
            double width = turned % 180 == 0 ? image.getWidth() : image.getHeight();
            double height = turned % 180 == 0 ? image.getHeight() : image.getWidth();
            double x = width / 2;
            double y = height;
            // Each quarter turn clockwise maps (x, y) in a width x height image to (height - y, x).
            for (int d = 0; d < turned; d += 90) {
                double turnedX = height - y;
                y = x;
                x = turnedX;
                double swap = width;
                width = height;
                height = swap;
            }
            outPos[0] = (x / image.getWidth() - 0.5) * 360;
            outPos[1] = (0.5 - y / image.getHeight()) * 180;
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    private static int degreesOf(int orientation) {
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }

    private static int turnRecordOf(ExifInterface exif) {
        String note = exif.getAttribute(ExifInterface.TAG_MAKER_NOTE);
        return note != null && note.startsWith(TURN_RECORD) ? Integer.parseInt(note.substring(TURN_RECORD.length())) : 0;
    }

    // Writes src turned clockwise by degrees (a multiple of 90) to dst, keeping its metadata.
    private static void turn(String src, String dst, int degrees) throws IOException {
        BufferedImage pixels = ImageIO.read(new File(src));
        if (pixels == null) {
            throw new IOException("Not an image: " + src);
        }
        int w = pixels.getWidth();
        int h = pixels.getHeight();
        BufferedImage turned = new BufferedImage(degrees % 180 == 0 ? w : h, degrees % 180 == 0 ? h : w,
                BufferedImage.TYPE_INT_RGB);
        Graphics2D g = turned.createGraphics();
        g.translate(turned.getWidth() / 2.0, turned.getHeight() / 2.0);
        g.rotate(Math.toRadians(degrees));
        g.translate(-w / 2.0, -h / 2.0);
        g.drawImage(pixels, 0, 0, null);
        g.dispose();
        ImageEngine.writeJpeg(turned, src, dst);
    }
}
