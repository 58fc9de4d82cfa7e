// Stands in for the native imaging engine (a JNI library) behind ImageEngine: draws and copies the
// logo with javax.imageio, keeping the photo's own metadata (exif, profile).
package com.bralelor.camera.library.imaging;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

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
            IIOImage panorama = readJpeg(panoramaPath);
            BufferedImage logo = ImageIO.read(new File(logoPath));
            if (logo == null) {
                return -1;
            }
            BufferedImage image = (BufferedImage) panorama.getRenderedImage();
            Rectangle area = logoArea(image);
            Graphics2D g = image.createGraphics();
            g.drawImage(logo, area.x, area.y, area.width, area.height, null);
            g.dispose();
            writeJpeg(panorama, outPath);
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
            if (src == null) {
                return -1;
            }
            IIOImage dst = readJpeg(dstPhoto);
            BufferedImage image = (BufferedImage) dst.getRenderedImage();
            Rectangle from = logoArea(src);
            Rectangle to = logoArea(image);
            Graphics2D g = image.createGraphics();
            g.drawImage(src, to.x, to.y, to.x + to.width, to.y + to.height,
                    from.x, from.y, from.x + from.width, from.y + from.height, null);
            g.dispose();
            writeJpeg(dst, dstPhoto);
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

    private static IIOImage readJpeg(String path) throws IOException {
        try (InputStream file = new FileInputStream(path);
             ImageInputStream in = ImageIO.createImageInputStream(file)) {
            ImageReader reader = ImageIO.getImageReadersByFormatName("jpeg").next();
            reader.setInput(in);
            return reader.readAll(0, null);
        }
    }

    private static void writeJpeg(IIOImage image, String path) throws IOException {
        ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
        try (OutputStream file = new FileOutputStream(path);
             ImageOutputStream out = ImageIO.createImageOutputStream(file)) {
            writer.setOutput(out);
            writer.write(image);
        }
    }
}
