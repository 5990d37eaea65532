// Stand-in for Matisse's picker screen: starts the system image picker (plus the camera when capture is on),
// copies each chosen image into the app's cache dir and returns the copies' paths.
package com.zhihu.matisse.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Matisse's own MatisseActivity shows an in-app album grid and reads its settings from the
 * library's selection spec. This stub instead hands off to the system picker, offering the camera
 * too when an authority is given. It takes its limit and FileProvider authority from its own
 * intent extras. It returns paths to copies made in the cache dir, under its own result key rather
 * than Matisse's selection extras.
 */
public class MatisseActivity extends Activity {
    public static final String EXTRA_MAX = "matisse_max";
    public static final String EXTRA_AUTHORITY = "matisse_authority";
    public static final String EXTRA_RESULT_PATHS = "matisse_result_paths";
    private static final int REQUEST_PICK = 1;
    private static final String STATE_CAPTURE = "capture_file";

    private File captureFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            String path = savedInstanceState.getString(STATE_CAPTURE);
            if (path != null) captureFile = new File(path);
            return;
        }
        int max = getIntent().getIntExtra(EXTRA_MAX, 1);
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        if (max > 1) pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        Intent chooser = Intent.createChooser(pick, null);
        String authority = getIntent().getStringExtra(EXTRA_AUTHORITY);
        if (authority != null) {
            captureFile = new File(outputDir(), "capture_" + System.currentTimeMillis() + ".jpg");
            Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            camera.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, authority, captureFile));
            camera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
        }
        try {
            startActivityForResult(chooser, REQUEST_PICK);
        } catch (android.content.ActivityNotFoundException e) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (captureFile != null) outState.putString(STATE_CAPTURE, captureFile.getAbsolutePath());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ArrayList<String> paths = new ArrayList<>();
        if (resultCode == RESULT_OK) {
            int max = getIntent().getIntExtra(EXTRA_MAX, 1);
            List<Uri> uris = new ArrayList<>();
            ClipData clip = data == null ? null : data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
            } else if (data != null && data.getData() != null) {
                uris.add(data.getData());
            }
            for (Uri uri : uris) {
                if (paths.size() >= max) break;
                String path = copy(uri);
                if (path != null) paths.add(path);
            }
            if (uris.isEmpty() && captureFile != null && captureFile.length() > 0) {
                paths.add(captureFile.getAbsolutePath());
            }
        }
        if (captureFile != null && !paths.contains(captureFile.getAbsolutePath())) captureFile.delete();
        if (paths.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_RESULT_PATHS, paths));
        }
        finish();
    }

    private File outputDir() {
        File dir = new File(getCacheDir(), "matisse");
        dir.mkdirs();
        return dir;
    }

    /** Copies a content Uri into the cache dir; returns the copy's path, or null on failure. */
    private String copy(Uri uri) {
        String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(getContentResolver().getType(uri));
        File out = new File(outputDir(), "pick_" + System.nanoTime() + "." + (ext == null ? "jpg" : ext));
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(out)) {
            if (in == null) throw new IOException("no stream for " + uri);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) os.write(buf, 0, n);
            return out.getAbsolutePath();
        } catch (IOException | SecurityException e) {
            out.delete();
            return null;
        }
    }
}
