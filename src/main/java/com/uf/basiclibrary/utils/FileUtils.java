/*
 * Builds cache file paths for images and reads a whole stream into one UTF-8 string.
 */
package com.uf.basiclibrary.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {

    /**
     * A new file for a picture taken or picked, in the app's cache.
     */
    public static File createImageFile(Context context) {
        // The external cache is preferred. When getExternalCacheDir returns null, the internal
        // cache holds the "images" folder.
        File dir = new File(context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir(), "images");
        dir.mkdirs();
        // The current millisecond time names the file, and only a File path is returned. The file
        // itself is not created here.
        return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
    }

    public static String readString(InputStream in) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (IOException e) {
            // Any read error gives an empty string, the same result as an empty stream.
            return "";
        }
    }
}
