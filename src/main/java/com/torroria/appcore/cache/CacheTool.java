/*
 * Persists Serializable values on disk by key. with() wraps a Context, open() names a directory
 * under the app's files dir, and the returned Cache stages put() calls in memory until flush()
 * writes each one as a Java-serialized file. Reads check the staged map first, so a put that has
 * not been flushed is already visible to getSerializable and getString. A null value that is
 * staged and then flushed deletes that key's file, while clear() removes the file at once.
 */
package com.torroria.appcore.cache;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Named on-disk stores of Serializable values, one file per key under files/cachetool/&lt;name&gt;.
 */
public final class CacheTool {
    private final Context context;

    private CacheTool(Context context) {
        // Prefers the application context so a Cache does not hold on to an Activity, and falls
        // back to the given context when getApplicationContext returns null.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static CacheTool with(Context context) {
        return new CacheTool(context);
    }

    public Cache open(String name) {
        return new Cache(new File(new File(context.getFilesDir(), "cachetool"), name));
    }

    public static final class Cache {
        private final File dir;
        /**
         * The LinkedHashMap keeps insertion order, so flush writes keys in the order they were
         * first put. Putting the same key twice keeps only the last value.
         */
        private final Map<String, Serializable> pending = new LinkedHashMap<>();

        Cache(File dir) {
            this.dir = dir;
        }

        /** Staged until flush(). */
        public Cache put(String key, Serializable value) {
            pending.put(key, value);
            return this;
        }

        public Cache put(String key, String value) {
            return put(key, (Serializable) value);
        }

        /** Writes the staged values to disk. */
        public boolean flush() {
            // ok starts false when the directory cannot be made. The loop still runs, and each
            // write then fails into the catch.
            boolean ok = dir.isDirectory() || dir.mkdirs();
            for (Map.Entry<String, Serializable> entry : pending.entrySet()) {
                File file = file(entry.getKey());
                if (entry.getValue() == null) {
                    file.delete();
                    continue;
                }
                try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
                    out.writeObject(entry.getValue());
                } catch (IOException e) {
                    // Deleting a partly written file stops a later read from meeting a truncated
                    // stream. ok turns false, but the remaining entries are still tried.
                    file.delete();
                    ok = false;
                }
            }
            // Staged entries are dropped even when some writes failed, so the next flush does not
            // retry a failed value.
            pending.clear();
            return ok;
        }

        public Serializable getSerializable(String key) {
            // Uses containsKey rather than checking get for null, so a staged null (a pending
            // delete) returns null without reading the old file.
            if (pending.containsKey(key)) {
                return pending.get(key);
            }
            File file = file(key);
            if (!file.isFile()) {
                return null;
            }
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                return (Serializable) in.readObject();
            } catch (IOException | ClassNotFoundException | ClassCastException e) {
                // A corrupt file, a class that no longer deserializes or a non-Serializable result
                // all read as null, the same as a missing key.
                return null;
            }
        }

        public String getString(String key) {
            Serializable value = getSerializable(key);
            return value instanceof String ? (String) value : null;
        }

        /** Removes the value from disk at once. */
        public boolean clear(String key) {
            pending.remove(key);
            File file = file(key);
            // Returns true when the file is already absent or the delete succeeded.
            return !file.exists() || file.delete();
        }

        private File file(String key) {
            try {
                // URL encoding escapes separators, e.g. "a/b" becomes the single file name
                // "a%2Fb". UTF-8 is always supported, so the catch does not run in practice.
                return new File(dir, URLEncoder.encode(key, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
