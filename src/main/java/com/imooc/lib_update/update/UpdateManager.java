package com.imooc.lib_update.update;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads an install file to a path on OkHttp's thread, telling the listener on the main thread
 * as it starts, each time the percentage grows, and when it ends.
 */
public class UpdateManager {

    private static UpdateManager mInstance;

    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized UpdateManager getInstance() {
        if (mInstance == null) {
            mInstance = new UpdateManager();
        }
        return mInstance;
    }

    private UpdateManager() {
    }

    public void startDownload(final String url, final String filePath, final UpdateDownloadListener listener) {
        listener.onStarted();
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFailure();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful() || body == null) {
                        throw new IOException("HTTP " + response.code());
                    }
                    final long total = body.contentLength();
                    final String type = body.contentType() == null ? "" : body.contentType().toString();
                    post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onPrepared(total, type);
                        }
                    });
                    File file = new File(filePath);
                    file.getParentFile().mkdirs();
                    long done = 0;
                    int percent = 0;
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            done += n;
                            int now = total > 0 ? (int) (done * 100 / total) : 0;
                            // 100 is told by onFinished, once the file is complete
                            if (now > percent && now < 100) {
                                percent = now;
                                final int progress = now;
                                post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onProgressChanged(progress, url);
                                    }
                                });
                            }
                        }
                    }
                    final int size = (int) done;
                    if (total > 0 && done < total) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onPaused(size, (int) total, filePath);
                            }
                        });
                    } else {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onFinished(size, filePath);
                            }
                        });
                    }
                } catch (IOException e) {
                    onFailure(call, e);
                }
            }
        });
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
