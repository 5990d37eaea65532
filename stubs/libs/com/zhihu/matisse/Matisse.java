// Stand-in for Matisse: from(activity) starts a selection chain whose forResult() opens MatisseActivity
// (the system picker); obtainPathResult() reads the chosen files' paths from the result.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;

import com.zhihu.matisse.ui.MatisseActivity;

import java.util.ArrayList;
import java.util.List;

public final class Matisse {
    private final Activity activity;

    private Matisse(Activity activity) {
        this.activity = activity;
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity);
    }

    /**
     * Types are ignored here; Matisse offers only the given ones.
     */
    public SelectionCreator choose(java.util.Set<MimeType> mimeTypes) {
        return new SelectionCreator(activity);
    }

    /** Paths of the chosen files (copies in the app's cache dir); empty when there are none. */
    public static List<String> obtainPathResult(Intent data) {
        ArrayList<String> paths = data == null ? null
                : data.getStringArrayListExtra(MatisseActivity.EXTRA_RESULT_PATHS);
        return paths == null ? new ArrayList<String>() : paths;
    }
}
