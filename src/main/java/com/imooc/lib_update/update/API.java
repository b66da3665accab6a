package com.imooc.lib_update.update;

import com.imooc.lib_network.retrofit.HttpResult;
import com.imooc.lib_update.update.model.UpdateBean;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface API {
    /** The newest published version for a platform ("android") and channel (test or release). */
    @GET("/public/api/version")
    Call<HttpResult<UpdateBean>> version(@Query("type") String type, @Query("isTest") int isTest);
}
