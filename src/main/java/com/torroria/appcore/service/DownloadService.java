/*
 * Downloads an APK and launches the system installer for it. Clients bind and call
 * DownloadBinder.startDownload, which runs download() on a new thread and posts back to the main
 * looper: install() on success, a failure toast on any exception. download() streams the HTTP body
 * into a ".part" file and renames it only after the whole body is written, so the final name only
 * ever appears on a complete download. install() hands the file over through a FileProvider
 * content URI.
 */
package com.torroria.appcore.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.torroria.rxpanda.RxPanda;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Bound service that downloads an installer package and starts installing it.
 */
public class DownloadService extends Service {
    /**
     * getUriForFile needs this to name a configured FileProvider authority, and throws
     * IllegalArgumentException otherwise.
     */
    public static final String AUTHORITY = "com.torroria.partbuilding.file.path.share";
    private static final String APK_TYPE = "application/vnd.android.package-archive";

    private final DownloadBinder binder = new DownloadBinder();
    private final Handler main = new Handler(Looper.getMainLooper());

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public class DownloadBinder extends Binder {
        /** Downloads url on a background thread, then opens the installer; a toast reports failure. */
        public void startDownload(final String url) {
            // Network I/O stays off the main thread. Toasts and the install intent are posted back
            // through main.
            new Thread(() -> {
                try {
                    File file = download(url);
                    main.post(() -> install(file));
                } catch (Exception e) {
                    main.post(() -> Toast.makeText(DownloadService.this, "下载失败", Toast.LENGTH_SHORT).show());
                }
            }, "apk-download").start();
        }
    }

    private File download(String url) throws IOException {
        // The app-specific external downloads dir needs no storage permission. It is null when
        // external storage is unavailable, and then the internal files dir is used.
        File dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = getFilesDir();
        }
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        String name = Uri.parse(url).getLastPathSegment();
        // The name comes from the URL's last path segment, e.g. ".../v2/app-release.apk" gives
        // "app-release.apk". A URL with no segment falls back to "update.apk".
        File file = new File(dir, name == null || name.isEmpty() ? "update.apk" : name);
        File part = new File(dir, file.getName() + ".part");
        Request request = new Request.Builder().url(url).build();
        // execute() blocks this worker thread until the response arrives. try-with-resources
        // closes the response on every path.
        try (Response response = RxPanda.client().newCall(request).execute()) {
            // A non-2xx status becomes an IOException carrying the code, e.g. "HTTP 404", and the
            // caller turns it into the failure toast.
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("HTTP " + response.code());
            }
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
        }
        // renameTo can fail when the target exists, so an older file with the same name is removed
        // first.
        if (file.exists()) {
            file.delete();
        }
        if (!part.renameTo(file)) {
            throw new IOException("cannot rename " + part);
        }
        return file;
    }

    private void install(File file) {
        Uri uri = FileProvider.getUriForFile(this, AUTHORITY, file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, APK_TYPE);
        // NEW_TASK is required to start an activity from a Service context. The read grant lets
        // the installer open the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch (RuntimeException e) {
            Toast.makeText(this, "无法安装", Toast.LENGTH_SHORT).show();
        }
    }
}
