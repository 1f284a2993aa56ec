// Stand-in for the native LAME MP3 encoder com.example.lameonandroid (not served): copies the recording into the output file.
package com.example.lameonandroid;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CompressUtil {

    /** The stand-in needs no native code, so every CPU is supported. */
    public static boolean isCpuSupport = true;

    private static final CompressUtil INSTANCE = new CompressUtil();

    public static CompressUtil getInstance() {
        return INSTANCE;
    }

    public void convertToMp3(String input, String output) {
        try (InputStream in = new FileInputStream(input); OutputStream out = new FileOutputStream(output)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
