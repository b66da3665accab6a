/*
 * Retrofit service interface with two GET endpoints, each returning a Call whose response body is
 * parsed into an HttpResult wrapper.
 */
package com.imooc.lib_webview;

import com.imooc.lib_network.retrofit.HttpResult;
import com.imooc.lib_webview.model.ChildBean;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface API {
    @GET("/question/api/exam/examdetail/{examId}")
    Call<HttpResult<EvaluationDetailBean>> examdetail(
            @Path("examId") String examId);

    @GET("/question/api/userchild")
    Call<HttpResult<List<ChildBean>>> userchild();
}
