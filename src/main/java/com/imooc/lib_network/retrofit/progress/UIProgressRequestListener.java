/*
 * Moves upload progress from the thread that writes the body onto the main thread. Each report is
 * posted through a main-looper Handler to onUIRequestProgress, and one Handler queue keeps the
 * reports in order.
 */
package com.imooc.lib_network.retrofit.progress;

import android.os.Handler;
import android.os.Looper;

/**
 * Re-posts each progress report to the main thread, so views can be updated directly.
 */
public abstract class UIProgressRequestListener implements ProgressRequestListener {

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onRequestProgress(final long bytesWritten, final long contentLength, final boolean done) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                onUIRequestProgress(bytesWritten, contentLength, done);
            }
        });
    }

    /**
     * Gets each report's values unchanged.
     */
    public abstract void onUIRequestProgress(long bytesWrite, long contentLength, boolean done);
}
