package com.imooc.lib_network.okhttp.request;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

public class CommonRequest {

    /**
     * A GET of url with params appended as its query; params may be null.
     */
    public static Request createGetRequest(String url, RequestParams params) {
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.urlParams.entrySet()) {
                urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        return new Request.Builder().url(urlBuilder.build()).get().build();
    }
}
