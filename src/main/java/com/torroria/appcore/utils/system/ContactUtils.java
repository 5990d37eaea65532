/*
 * Opens the phone dialer with a number filled in. ACTION_DIAL needs no call permission, because
 * the user still presses call.
 */
package com.torroria.appcore.utils.system;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class ContactUtils {
    private ContactUtils() {
    }

    /** Opens the dialer with the number filled in. */
    public static void makeCall(Context context, String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        // A non-Activity context has no task to launch into, so NEW_TASK is added.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
