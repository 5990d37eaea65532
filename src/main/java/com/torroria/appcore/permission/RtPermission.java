/*
 * Requests Android runtime permissions through a builder. start() first works out which
 * permissions are not yet granted. If none are missing, the context is not an Activity, or the API
 * level is below 23, it reports through deliver() at once. Otherwise an executor either goes
 * straight to request() or is handed to the rationale, which calls execute or cancel after
 * explaining. request() adds a headless RequestFragment, and its result callback calls deliver().
 * deliver() rechecks every permission and calls the matching callback if it is set.
 */
package com.torroria.appcore.permission;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runtime permission request: RtPermission.with(ctx).runtime(...).onDenied(..).rationale(..).onGranted(..).start().
 * Granted permissions go straight to onGranted; otherwise an Activity context asks the user through a headless
 * fragment, any other context reports onDenied.
 */
public final class RtPermission {

    public interface Action {
        void onAction(List<String> permissions);
    }

    public interface Rationale {
        void showRationale(Context context, List<String> permissions, RequestExecutor executor);
    }

    public interface RequestExecutor {
        void execute();

        void cancel();
    }

    private static final String TAG = "rt_permission_request";

    private final Context context;
    /**
     * Empty by default, so start() without runtime() finds nothing missing and reports granted
     * with an empty list.
     */
    private String[] permissions = new String[0];
    private Action granted;
    private Action denied;
    private Rationale rationale;

    private RtPermission(Context context) {
        this.context = context;
    }

    public static RtPermission with(Context context) {
        return new RtPermission(context);
    }

    public RtPermission runtime(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public RtPermission onGranted(Action action) {
        this.granted = action;
        return this;
    }

    public RtPermission onDenied(Action action) {
        this.denied = action;
        return this;
    }

    public RtPermission rationale(Rationale rationale) {
        this.rationale = rationale;
        return this;
    }

    public void start() {
        final List<String> missing = missing();
        if (missing.isEmpty()) {
            deliver();
            return;
        }
        // Below API 23 permissions are granted at install, and without an Activity no system
        // dialog can be shown. deliver() then reports whatever checkSelfPermission says.
        if (!(context instanceof Activity) || Build.VERSION.SDK_INT < 23) {
            deliver();
            return;
        }
        final Activity activity = (Activity) context;
        RequestExecutor executor = new RequestExecutor() {
            @Override
            public void execute() {
                request(activity, missing);
            }

            @Override
            public void cancel() {
                // Cancelling from the rationale skips the system dialog and reports the current
                // state, which is onDenied with the missing list unless something changed
                // meanwhile.
                deliver();
            }
        };
        if (rationale != null) {
            // The rationale is shown only when Android reports that at least one missing
            // permission warrants an explanation, typically after an earlier denial. A first-time
            // request goes straight to the dialog.
            for (String permission : missing) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    rationale.showRationale(activity, missing, executor);
                    return;
                }
            }
        }
        executor.execute();
    }

    private List<String> missing() {
        List<String> result = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                result.add(permission);
            }
        }
        return result;
    }

    /** Calls onGranted with all permissions when every one is granted, else onDenied with the missing ones. */
    private void deliver() {
        // Rechecks instead of trusting the request result, so the answer reflects the state now,
        // including grants made elsewhere.
        List<String> missing = missing();
        if (missing.isEmpty()) {
            if (granted != null) {
                // onGranted receives every requested permission, not only the newly granted ones.
                granted.onAction(Arrays.asList(permissions));
            }
        } else if (denied != null) {
            denied.onAction(missing);
        }
    }

    private void request(Activity activity, List<String> missing) {
        // A finishing activity cannot host the fragment, so the current state is reported instead.
        if (activity.isFinishing()) {
            deliver();
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.owner = this;
        fragment.request = missing.toArray(new String[0]);
        FragmentManager manager = activity.getFragmentManager();
        // commitAllowingStateLoss lets the add go through even after state is saved.
        // executePendingTransactions runs the add now rather than on a later main-loop pass.
        manager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
        manager.executePendingTransactions();
    }

    /** Invisible fragment that asks for the permissions and reports the answer. */
    public static class RequestFragment extends Fragment {
        RtPermission owner;
        String[] request;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // owner and request are set as plain fields rather than arguments, so an instance the
            // system restores arrives without them.
            if (owner == null) {
                // recreated without a pending request
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            } else {
                // Uses the fixed request code 1. The result comes back to this fragment's own
                // onRequestPermissionsResult.
                requestPermissions(request, 1);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (owner != null) {
                RtPermission done = owner;
                // Clearing owner before delivering means each fragment reports at most once.
                owner = null;
                done.deliver();
            }
        }
    }
}
