package com.imooc.lib_network.retrofit.progress;

import okhttp3.RequestBody;

public class ProgressHelper {

    /**
     * Returns body wrapped so that writing it reports progress to listener.
     */
    public static ProgressRequestBody addProgressRequestListener(RequestBody body, ProgressRequestListener listener) {
        return new ProgressRequestBody(body, listener);
    }
}
