package com.imooc.lib_network.okhttp.listener;

/**
 * Result of a CommonOkHttpClient request, delivered on the main thread.
 */
public interface DisposeDataListener {

    /**
     * The body decoded into the handle's class.
     */
    void onSuccess(Object responseObj);

    /**
     * The exception that ended the request.
     */
    void onFailure(Object reasonObj);
}
