package com.imooc.lib_network.retrofit.progress;

/**
 * Upload progress, called on the OkHttp thread that writes the body.
 */
public interface ProgressRequestListener {

    void onRequestProgress(long bytesWritten, long contentLength, boolean done);
}
