/*
 * Sends a request on OkHttp's threads and turns its outcome into one main-thread call on the
 * handle's listener. get enqueues the call with a JsonCallback. The callback checks the status,
 * reads the body and decodes it with Gson into the handle's class, then posts onSuccess. A failure
 * at any step posts onFailure with the exception. One client and one main-looper Handler serve all
 * calls.
 */
package com.imooc.lib_network.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.imooc.lib_network.okhttp.listener.DisposeDataHandle;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Legacy OkHttp path: sends a request and hands the body, decoded with Gson into the handle's
 * class, to the handle's listener on the main thread.
 */
public class CommonOkHttpClient {

    /**
     * One client for every call, so calls share its connection pool and threads.
     */
    private static final OkHttpClient mOkHttpClient = new OkHttpClient();
    private static final Handler mHandler = new Handler(Looper.getMainLooper());

    public static Call get(Request request, DisposeDataHandle handle) {
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new JsonCallback(handle));
        // The returned Call lets the caller cancel the request.
        return call;
    }

    /**
     * An HTTP error status, a network error or a body that does not decode goes to onFailure.
     */
    private static class JsonCallback implements Callback {

        private final DisposeDataHandle mHandle;

        JsonCallback(DisposeDataHandle handle) {
            mHandle = handle;
        }

        @Override
        public void onFailure(Call call, IOException e) {
            deliver(false, e);
        }

        @Override
        public void onResponse(Call call, Response response) {
            try {
                // For a non-2xx status the message is built from it, such as "HTTP 404 Not Found".
                if (!response.isSuccessful()) {
                    deliver(false, new IOException("HTTP " + response.code() + " " + response.message()));
                    return;
                }
                // The whole body is read into memory before Gson decodes it.
                String body = response.body().string();
                deliver(true, new Gson().fromJson(body, mHandle.mClass));
            } catch (Exception e) {
                deliver(false, e);
            } finally {
                // The response is closed on every path, including the early return.
                response.close();
            }
        }

        private void deliver(final boolean success, final Object obj) {
            // The listener runs on the main thread, not on the OkHttp worker.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (success) {
                        mHandle.mListener.onSuccess(obj);
                    } else {
                        mHandle.mListener.onFailure(obj);
                    }
                }
            });
        }
    }
}
