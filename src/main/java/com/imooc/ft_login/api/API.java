/*
 * Retrofit service interface for the login feature's backend: child profile CRUD and its
 * dictionary, OAuth password and SMS-code tokens, mobile registration and verification codes,
 * social binding, account logout, user info and user tags. Most calls wrap their payload in
 * HttpResult, while the token endpoints return a bare TokenModel.
 */
package com.imooc.ft_login.api;

import com.imooc.ft_login.model.ChildBean;
import com.imooc.ft_login.model.DictBean;
import com.imooc.ft_login.model.TokenModel;
import com.imooc.lib_base.ft_login.model.user.UserBean;
import com.imooc.lib_network.retrofit.HttpResult;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface API {

    @GET("/question/api/userchild/getDict")
    Call<HttpResult<DictBean>> getDict();

    /**
     * PUT updates an existing child and POST below creates one. Both take a raw RequestBody, so
     * callers serialize the child themselves.
     */
    @PUT("/question/api/userchild")
    Call<HttpResult<ChildBean>> editChild(@Body RequestBody body);

    @POST("/question/api/userchild")
    Call<HttpResult<ChildBean>> saveChild(@Body RequestBody body);

    /**
     * The child id fills the {id} path segment, and the result carries an Integer.
     */
    @DELETE("/question/api/userchild/{id}")
    Call<HttpResult<Integer>> deleteChild(@Path("id") long id);

    @GET("/question/api/userchild")
    Call<HttpResult<List<ChildBean>>> userchild();

    /**
     * Sends credentials as form fields, with the password grant type fixed in the URL query.
     */
    @FormUrlEncoded
    @POST("/auth/oauth/token?grant_type=password")
    Call<TokenModel> oauth(@Field("username") String userName, @Field("password") String password, @Field("scope") String scope);

    @GET("/admin/api/mobile/register/{mobile}")
    Call<HttpResult<Boolean>> isRegister(@Path("mobile") String mobile);

    @GET("/admin/api/mobile/{mobile}")
    Call<HttpResult<Boolean>> sendCode(@Path("mobile") String mobile);

    @GET("/admin/api/mobile/{mobile}/{sign}")
    Call<HttpResult<Boolean>> sendCodeSign(@Path("mobile") String mobile, @Path("sign") String sign);

    @GET("/admin/api/mobile/gather/{mobile}")
    Call<HttpResult<Boolean>> gather(@Path("mobile") String mobile);

    /**
     * Mobile, code and grant type go in the query string of a POST with no body.
     */
    @POST("/auth/mobile/token/sms")
    Call<TokenModel> login(@Query("mobile") String mobile, @Query("code") String code, @Query("grant_type") String grant_type);

    @POST("/admin/api/mobile/register")
    Call<HttpResult<Boolean>> register(@Body RequestBody body);

    @POST("/auth/mobile/token/social")
    Call<TokenModel> social(@Query("grant_type") String grant_type, @Query("mobile") String mobile);

    @POST("/admin/social/bind")
    Call<HttpResult<Boolean>> bind(@Query("state") String state, @Query("code") String code);

    @POST("/admin/logout/apply")
    Call<HttpResult<Boolean>> logout();

    @POST("/admin/logout/status")
    Call<HttpResult<Integer>> status();

    @GET("/admin/api/user/{id}")
    Call<HttpResult<UserBean>> getUserInfo(@Path("id") long id);

    @POST("/article/api/tag/addUserTag")
    Call<HttpResult<String>> addUserTag(@Body RequestBody body);

    @POST("/article/api/tag/getMyTag")
    Call<HttpResult<List<Integer>>> getMyTag();

}
