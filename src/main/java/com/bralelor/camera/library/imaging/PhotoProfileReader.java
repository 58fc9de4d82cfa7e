package com.bralelor.camera.library.imaging;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Reads the JSON profile a photo carries. The profile is the text of the JPEG's first comment
 * segment (COM, marker 0xFFFE, before the image data), UTF-8 encoded.
 */
public class PhotoProfileReader {
    public enum ProfileType {
        kDetail
    }

    private static final PhotoProfileReader instance = new PhotoProfileReader();

    public static PhotoProfileReader sharedInstance() {
        return instance;
    }

    /**
     * Returns null when the file is not a JPEG, cannot be read or has no comment segment.
     */
    public String readProfile(String photoPath, ProfileType type) {
        try (DataInputStream in = new DataInputStream(new FileInputStream(photoPath))) {
            if (in.readUnsignedShort() != 0xFFD8) {
                return null;
            }
            while (true) {
                int marker = in.readUnsignedShort();
                // The image data starts at SOS (or the file ends at EOI): no comment before it.
                if (marker == 0xFFDA || marker == 0xFFD9) {
                    return null;
                }
                byte[] body = new byte[in.readUnsignedShort() - 2];
                in.readFully(body);
                if (marker == 0xFFFE) {
                    return new String(body, StandardCharsets.UTF_8);
                }
            }
        } catch (IOException e) {
            return null;
        }
    }
}
