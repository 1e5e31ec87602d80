/*
 * Closes an input stream, doing nothing on null and ignoring any IOException thrown by close.
 */
package com.melnenix.android.base.utils;

import java.io.IOException;
import java.io.InputStream;

public class FileUtils {
    public static void closeQuietly(InputStream input) {
        if (input != null) {
            try {
                input.close();
            } catch (IOException ignored) {
            }
        }
    }
}
