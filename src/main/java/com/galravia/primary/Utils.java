package com.galravia.primary;

import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * Image scaling for the game, and settings kept one per record store, each in record 1.
 */
public final class Utils {

    /**
     * Loads an image resource and scales it to the size asked, keeping its transparency, since
     * the game tests collisions pixel by pixel.
     */
    public static Image loadScaledImage(String path, int width, int height) throws IOException {
        Image source = Image.createImage(path);
        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();
        int[] sourcePixels = new int[sourceWidth * sourceHeight];
        source.getRGB(sourcePixels, 0, sourceWidth, 0, 0, sourceWidth, sourceHeight);
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            // Nearest neighbour: each target pixel copies one source pixel, rounding down. A
            // 100-row source scaled to 50 rows reads source row 20 for row 10.
            int sourceRow = (y * sourceHeight / height) * sourceWidth;
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = sourcePixels[sourceRow + x * sourceWidth / width];
            }
        }
        // true keeps the alpha of each copied pixel.
        return Image.createRGBImage(pixels, width, height, true);
    }

    /** Reads a setting from the record store named after it; "" when it was never written. */
    public static String readSetting(String name) {
        try {
            RecordStore store = RecordStore.openRecordStore(name, false);
            try {
                // A store can exist with no records; that reads as never written.
                if (store.getNumRecords() == 0) {
                    return "";
                }
                // Decoded with the platform's default encoding, the same one writeSetting encodes
                // with.
                return new String(store.getRecord(1));
            } finally {
                store.closeRecordStore();
            }
        } catch (RecordStoreNotFoundException e) {
            return "";
        } catch (RecordStoreException e) {
            e.printStackTrace();
            return "";
        }
    }

    /** Writes a setting into the record store named after it. */
    public static void writeSetting(String name, String value) {
        byte[] data = value.getBytes();
        try {
            RecordStore store = RecordStore.openRecordStore(name, true);
            try {
                // The first record added to a new store gets id 1, which readSetting and later
                // writes use.
                if (store.getNumRecords() == 0) {
                    store.addRecord(data, 0, data.length);
                } else {
                    store.setRecord(1, data, 0, data.length);
                }
            } finally {
                store.closeRecordStore();
            }
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
    }
}
