package com.imooc.lib_network.retrofit.interfaces;

/**
 * What HttpManager reports to once a call ends. Callers pass it raw; HCallback fixes T.
 */
public interface IHttpCallback<T> {

    /**
     * Any decoded answer, whatever its code (0 success, 1 business failure with a message).
     */
    void onSuccess(T data, int code, String msg, IHttpResult result);

    /**
     * The call failed: no connection, an undecodable body, or an HTTP error status.
     */
    void onError(int code, String msg);
}
