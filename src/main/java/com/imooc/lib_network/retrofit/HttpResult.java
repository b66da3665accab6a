package com.imooc.lib_network.retrofit;

import com.imooc.lib_network.retrofit.interfaces.IHttpResult;

/**
 * The JSON envelope {"code":0,"msg":"","data":…} most endpoints answer; code 0 is success and 1 a
 * business failure whose msg is meant for the user.
 */
public class HttpResult<T> implements IHttpResult {

    private int code;
    private String msg;
    private T data;
    private int resNum;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    @Override
    public int getResNum() {
        return resNum;
    }
}
