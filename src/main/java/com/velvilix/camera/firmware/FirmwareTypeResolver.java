package com.velvilix.camera.firmware;

/**
 * Maps a camera's model to its firmware type and to the standard model that firmware profiles
 * are matched on. Models not in the table give null.
 */
public class FirmwareTypeResolver {

    /**
     * Device model, firmware type, standard model.
     */
    private static final String[][] KNOWN_MODELS = {
            {"XHW-S8-1", "S8_1", "XHW_S8_1"},
            {"XHW-S8-2", "S8_2", "XHW_S8_2"},
    };

    private static String[] find(String deviceModel) {
        for (String[] row : KNOWN_MODELS) {
            if (row[0].equalsIgnoreCase(deviceModel == null ? "" : deviceModel.trim())) {
                return row;
            }
        }
        return null;
    }

    /**
     * The firmware family, e.g. "LINGDONG_S8_2".
     */
    public static String resolve(String deviceModel, String firmwareVersion) {
        String[] row = find(deviceModel);
        return row == null ? null : "LINGDONG_" + row[1];
    }

    public static String resolveFirmwareType(String deviceModel, String firmwareVersion) {
        String[] row = find(deviceModel);
        return row == null ? null : row[1];
    }

    public static String resolveStandardModel(String deviceModel, String firmwareVersion) {
        String[] row = find(deviceModel);
        return row == null ? null : row[2];
    }
}
