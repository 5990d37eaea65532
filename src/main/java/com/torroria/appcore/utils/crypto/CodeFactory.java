/*
 * Single-constant enum holding a Base64 helper: encodeFile reads a whole file into memory and
 * returns it as one line of Base64 text.
 */
package com.torroria.appcore.utils.crypto;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public enum CodeFactory {
    BASE64;

    /** The file's bytes as Base64 text (no line breaks), or null if it cannot be read. */
    public String encodeFile(File file) {
        if (file == null) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // The full contents are buffered before encoding, so memory use grows with the file
            // size.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            // A missing or unreadable file gives null, the same as a null argument.
            return null;
        }
    }
}
