/*
 * Single-constant enum that formats epoch milliseconds as text.
 */
package com.torroria.appcore.utils.format;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public enum FormatFactory {
    DATE;

    /** Formats epoch milliseconds with a SimpleDateFormat pattern. */
    public String formatTime(long millis, String pattern) {
        // Makes a new SimpleDateFormat on each call, since instances are not thread-safe. The
        // device locale and time zone apply.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }
}
