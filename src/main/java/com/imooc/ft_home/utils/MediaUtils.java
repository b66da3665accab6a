package com.imooc.ft_home.utils;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;

public class MediaUtils {

    private static final String TAG = "MediaUtils";

    public interface OnLoadVideoImageListener {
        /**
         * @param duration the video's length in milliseconds, as a decimal string
         */
        void onLoadImage(String duration);
    }

    /**
     * Saves the video's first frame as a JPEG at coverPath, off the main thread, then reports the
     * video's duration on the main thread. Nothing is reported when the video can't be read.
     */
    public static void getImageForVideo(final String videoPath, final String coverPath,
                                        final OnLoadVideoImageListener listener) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(videoPath);
                    final String duration =
                            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    Bitmap frame = retriever.getFrameAtTime(0);
                    if (duration == null || frame == null) {
                        Log.w(TAG, "no frame or duration in " + videoPath);
                        return;
                    }
                    try (FileOutputStream out = new FileOutputStream(coverPath)) {
                        frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onLoadImage(duration);
                        }
                    });
                } catch (IllegalArgumentException | IOException e) {
                    Log.w(TAG, "can't read " + videoPath, e);
                } finally {
                    try {
                        retriever.release();
                    } catch (IOException e) {
                        Log.w(TAG, "release", e);
                    }
                }
            }
        }).start();
    }
}
