package com.imooc.lib_network.okhttp.listener;

/**
 * Pairs a listener with the model class the response body is decoded into.
 */
public class DisposeDataHandle {

    public final DisposeDataListener mListener;
    public final Class<?> mClass;

    public DisposeDataHandle(DisposeDataListener listener, Class<?> clazz) {
        mListener = listener;
        mClass = clazz;
    }
}
