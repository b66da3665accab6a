package com.imooc.lib_network.okhttp.request;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Query parameters for CommonRequest.
 */
public class RequestParams {

    public final ConcurrentHashMap<String, String> urlParams = new ConcurrentHashMap<>();

    /**
     * A null key or value is skipped (the map cannot hold nulls).
     */
    public void put(String key, String value) {
        if (key != null && value != null) {
            urlParams.put(key, value);
        }
    }
}
