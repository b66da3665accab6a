package com.imooc.lib_update.update;

/**
 * Hears how a download goes, on the main thread. onPaused: the answer ended before all its bytes
 * came.
 */
public interface UpdateDownloadListener {
    void onStarted();

    void onPrepared(long contentLength, String fileType);

    void onProgressChanged(int progress, String downloadUrl);

    void onPaused(int completedSize, int totalSize, String filePath);

    void onFinished(int totalSize, String filePath);

    void onFailure();
}
