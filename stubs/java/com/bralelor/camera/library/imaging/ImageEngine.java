// Stands in for the native imaging engine (a JNI library) behind ImageEngine: draws and copies the
// logo with javax.imageio, keeping the photo's own metadata (exif, profile).
package com.bralelor.camera.library.imaging;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.imageio.ImageIO;

public class ImageEngine {
    private static final ImageEngine instance = new ImageEngine();

    public static ImageEngine sharedInstance() {
        return instance;
    }

    /**
     * Draws the logo into the logo area of the panorama and writes the result to outPath.
     * Returns 0, or -1 when an image cannot be read or written.
     */
    public int addLogo(String panoramaPath, String logoPath, String outPath) {
        try {
            BufferedImage image = ImageIO.read(new File(panoramaPath));
            BufferedImage logo = ImageIO.read(new File(logoPath));
            if (image == null || logo == null) {
                return -1;
            }
            Rectangle area = logoArea(image);
            Graphics2D g = image.createGraphics();
            g.drawImage(logo, area.x, area.y, area.width, area.height, null);
            g.dispose();
            writeJpeg(image, panoramaPath, outPath);
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    /**
     * Copies the logo area of srcPhoto onto the logo area of dstPhoto (scaled when the photos
     * differ in size). This engine has one camera type and one mode, whatever cameraType and flag
     * say. Returns 0, or -1 when a photo cannot be read or written.
     */
    public int transferLogo(String srcPhoto, String dstPhoto, int cameraType, int flag) {
        try {
            BufferedImage src = ImageIO.read(new File(srcPhoto));
            BufferedImage image = ImageIO.read(new File(dstPhoto));
            if (src == null || image == null) {
                return -1;
            }
            Rectangle from = logoArea(src);
            Rectangle to = logoArea(image);
            Graphics2D g = image.createGraphics();
            g.drawImage(src, to.x, to.y, to.x + to.width, to.y + to.height,
                    from.x, from.y, from.x + from.width, from.y + from.height, null);
            g.dispose();
            writeJpeg(image, dstPhoto, dstPhoto);
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    // The logo area: a quarter of the width and an eighth of the height, at the bottom centre.
    private static Rectangle logoArea(BufferedImage image) {
        int width = image.getWidth() / 4;
        int height = image.getHeight() / 8;
        return new Rectangle((image.getWidth() - width) / 2, image.getHeight() - height, width, height);
    }

    // Writes image as JPEG to path, keeping the metadata segments (APP1..APP15, COM) of sourcePath.
    public static void writeJpeg(BufferedImage image, String sourcePath, String path) throws IOException {
        byte[] source = Files.readAllBytes(Paths.get(sourcePath));
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", jpeg);
        byte[] bytes = jpeg.toByteArray();
        try (OutputStream out = new FileOutputStream(path)) {
            out.write(bytes, 0, 2);
            for (int at = 2; at + 4 <= source.length; ) {
                int marker = source[at + 1] & 0xFF;
                if (source[at] != (byte) 0xFF || marker < 0xE0 || marker > 0xEF && marker != 0xFE) {
                    break;
                }
                int length = ((source[at + 2] & 0xFF) << 8 | (source[at + 3] & 0xFF)) + 2;
                // The new JPEG brings its own APP0 (JFIF).
                if (marker != 0xE0) {
                    out.write(source, at, length);
                }
                at += length;
            }
            out.write(bytes, 2, bytes.length - 2);
        }
    }
}
