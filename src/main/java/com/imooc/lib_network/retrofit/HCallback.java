package com.imooc.lib_network.retrofit;

import com.imooc.lib_network.retrofit.interfaces.IHttpCallback;
import com.imooc.lib_network.retrofit.interfaces.IHttpResult;

/**
 * Callback base the presenters subclass; both methods run on the main thread.
 */
public abstract class HCallback<T> implements IHttpCallback<T> {

    @Override
    public abstract void onSuccess(T data, int code, String msg, IHttpResult result);

    /**
     * Failures are ignored unless a subclass overrides this.
     */
    @Override
    public void onError(int code, String msg) {
    }
}
