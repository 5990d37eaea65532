/*
 * Manages one binding from an activity to DownloadService. bindService connects at most once, the
 * connection callbacks store or clear mDownloadBinder and notify the listener, and unbindService
 * releases the binding. mDownloadBinder is null until onServiceConnected, so callers must wait for
 * that callback before using it.
 */
package com.torroria.appcore.service.helper;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.torroria.appcore.service.DownloadService;

/**
 * Binds an activity to DownloadService; mDownloadBinder is set once connected and the listener is told.
 */
public class DownLoadServiceHelper {
    private final Activity activity;
    private final IDownloadService listener;
    /**
     * Records what bindService returned, so a failed bind leaves this false and a later
     * bindService tries again.
     */
    private boolean bound;
    public DownloadService.DownloadBinder mDownloadBinder;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mDownloadBinder = (DownloadService.DownloadBinder) service;
            if (listener != null) {
                listener.onServiceConnected();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mDownloadBinder = null;
            if (listener != null) {
                listener.onServiceDisconnected();
            }
        }
    };

    public DownLoadServiceHelper(Activity activity, IDownloadService listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void bindService() {
        if (!bound) {
            // BIND_AUTO_CREATE starts the service if it is not running and keeps it alive while
            // bound.
            bound = activity.bindService(new Intent(activity, DownloadService.class), connection, Context.BIND_AUTO_CREATE);
        }
    }

    public void unbindService() {
        if (bound) {
            // unbindService does not trigger onServiceDisconnected, so the binder is cleared here
            // by hand.
            bound = false;
            activity.unbindService(connection);
            mDownloadBinder = null;
        }
    }
}
