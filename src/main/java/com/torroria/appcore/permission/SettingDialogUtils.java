/*
 * Shows one dialog that offers to send the user to this app's system details page, where
 * permissions can be turned on by hand.
 */
package com.torroria.appcore.permission;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

public final class SettingDialogUtils {
    private SettingDialogUtils() {
    }

    /** Asks the user to grant permissions in the app's settings page, which the positive button opens. */
    public static void showSetting(final Activity activity, String title, String message, String positive,
                                   String negative, boolean cancelable) {
        // An absent or finishing activity cannot show a dialog, so the call does nothing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(positive, (dialog, which) -> {
                    dialog.dismiss();
                    // The package-scheme URI carrying this app's package name selects this app's
                    // details page. The dialog is dismissed before that page is launched.
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", activity.getPackageName(), null));
                    activity.startActivity(intent);
                })
                .setNegativeButton(negative, (dialog, which) -> dialog.dismiss())
                .show();
    }
}
