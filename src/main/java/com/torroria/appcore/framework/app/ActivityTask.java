/*
 * Tracks live activities as a stack in creation order. The Application registers the singleton,
 * onActivityCreated pushes, onActivityDestroyed removes, and getTopActivity reads the last entry.
 */
package com.torroria.appcore.framework.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the running activities in creation order; registered by the Application.
 */
public class ActivityTask implements Application.ActivityLifecycleCallbacks {
    private static final ActivityTask INSTANCE = new ActivityTask();
    /**
     * Not synchronized. Lifecycle callbacks are delivered on the main thread.
     */
    private final List<Activity> activities = new ArrayList<>();

    public static ActivityTask getInstance() {
        return INSTANCE;
    }

    /** The most recently created activity still alive, or null. */
    public Activity getTopActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public void killAllActivity() {
        // Loops over a copy so that removals during the loop cannot disturb it. Activities that
        // are already finishing are not finished a second time.
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Clearing now makes getTopActivity return null at once, before the destroy callbacks
        // arrive. Those later removals then find nothing.
        activities.clear();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Removing first keeps one entry per activity and moves it to the top if it is created
        // again.
        activities.remove(activity);
        activities.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }
}
