package com.imooc.ft_login.api;

import android.content.Context;

import com.imooc.lib_network.okhttp.CommonOkHttpClient;
import com.imooc.lib_network.okhttp.listener.DisposeDataHandle;
import com.imooc.lib_network.okhttp.listener.DisposeDataListener;
import com.imooc.lib_network.okhttp.request.CommonRequest;
import com.imooc.lib_network.okhttp.request.RequestParams;
import com.imooc.lib_network.retrofit.HttpManager;
import com.imooc.lib_network.retrofit.interfaces.IHttpCallback;

import com.imooc.lib_base.ft_login.model.user.User;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static entry point for the login module's network calls, in the form of ft_home's RequestCenter:
 * build the call from Api, then hand it to toSubscribe together with context and callback.
 */
public class RequestCenter {

    /**
     * Root of the old demo login used only by login(String, String, DisposeDataListener).
     */
    private static final String LOGIN_URL = "http://imooc.com/api/module_voice/login_phone";

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private static final API Api = HttpManager.getInstance().getApiService(API.class);

    private static String lastUserName;
    private static String lastPassword;

    /**
     * The old demo login with the typed name and password: the answer is turned into a User before
     * it reaches the listener.
     */
    public static void login(String name, String password, DisposeDataListener listener) {
        RequestParams params = new RequestParams();
        params.put("name", name);
        params.put("password", password);
        CommonOkHttpClient.get(CommonRequest.createGetRequest(LOGIN_URL, params), new DisposeDataHandle(listener, User.class));
    }

    public static void getDict(Context context, IHttpCallback callback) {
        HttpManager.getInstance().toSubscribe(Api.getDict(), context, callback, true);
    }

    /**
     * The screen passes name, sex, relation value, grade value and birthday, in that order.
     */
    public static void saveChild(Context context, String name, int sex, String relation, String grade, String birthday, IHttpCallback callback) {
        try {
            JSONObject params = child(name, sex, relation, grade, birthday);
            HttpManager.getInstance().toSubscribe(Api.saveChild(RequestBody.create(JSON, params.toString())), context, callback, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void editChild(Context context, long id, String name, int sex, String relation, String grade, String birthday, IHttpCallback callback) {
        try {
            JSONObject params = child(name, sex, relation, grade, birthday);
            params.put("id", id);
            HttpManager.getInstance().toSubscribe(Api.editChild(RequestBody.create(JSON, params.toString())), context, callback, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes the child the current one: an edit of that child that only sets status 1.
     */
    public static void currentChild(Context context, long id, IHttpCallback callback) {
        try {
            JSONObject params = new JSONObject();
            params.put("id", id);
            params.put("status", 1);
            HttpManager.getInstance().toSubscribe(Api.editChild(RequestBody.create(JSON, params.toString())), context, callback, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void deleteChild(Context context, long id, IHttpCallback callback) {
        HttpManager.getInstance().toSubscribe(Api.deleteChild(id), context, callback, true);
    }

    public static void userchild(Context context, IHttpCallback callback) {
        HttpManager.getInstance().toSubscribe(Api.userchild(), context, callback, true);
    }

    /**
     * Password login; the two arguments are the phone and the typed password.
     */
    public static void oauth(Context context, String userName, String password, IHttpCallback callback) {
        lastUserName = userName;
        lastPassword = password;
        HttpManager.getInstance().toSubscribe(Api.oauth(userName, password, "server"), context, callback, true);
    }

    /**
     * Password login again with the name and password the last oauth call used.
     */
    public static void oauth(Context context, IHttpCallback callback) {
        oauth(context, lastUserName, lastPassword, callback);
    }

    public static void isRegister(Context context, String mobile, IHttpCallback callback) {
        HttpManager.getInstance().toSubscribe(Api.isRegister(mobile), context, callback, true);
    }

    /**
     * The sign is the MD5 of the phone number, the form the server checks. It holds no secret, so
     * any client can compute it: it does not tell this app from another caller.
     */
    public static void sendCodeSign(Context context, String mobile, IHttpCallback callback) {
        HttpManager.getInstance().toSubscribe(Api.sendCodeSign(mobile, md5(mobile)), context, callback, true);
    }

    public static void gather(Context context, String mobile, IHttpCallback callback) {
        HttpManager.getInstance().toSubscribe(Api.gather(mobile), context, callback, true);
    }

    /**
     * SMS login: the phone and the code it received.
     */
    public static void login(Context context, String mobile, String code, IHttpCallback callback) {
        HttpManager.getInstance().toSubscribe(Api.login(mobile, code, "mobile"), context, callback, true);
    }

    public static void register(Context context, String mobile, IHttpCallback callback) {
        try {
            JSONObject params = new JSONObject();
            params.put("mobile", mobile);
            HttpManager.getInstance().toSubscribe(Api.register(RequestBody.create(JSON, params.toString())), context, callback, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * WeChat login with the code the WeChat SDK handed back.
     */
    public static void social(Context context, String code, IHttpCallback callback) {
        HttpManager.getInstance().toSubscribe(Api.social("mobile", "WX@" + code), context, callback, true);
    }

    public static void bind(Context context, String code, IHttpCallback callback) {
        HttpManager.getInstance().toSubscribe(Api.bind("WX", code), context, callback, true);
    }

    /**
     * Asks for the account to be deleted.
     */
    public static void logout(Context context, IHttpCallback callback) {
        HttpManager.getInstance().toSubscribe(Api.logout(), context, callback, true);
    }

    public static void status(Context context, IHttpCallback callback) {
        HttpManager.getInstance().toSubscribe(Api.status(), context, callback, true);
    }

    public static void getUserInfo(Context context, long id, IHttpCallback callback) {
        HttpManager.getInstance().toSubscribe(Api.getUserInfo(id), context, callback, true);
    }

    /**
     * Sends the tag ids getMyTag reads back: the parent as id + 2, each sex as id + 7 and each
     * grade as id + 9.
     */
    public static void addUserTag(Context context, int parent, List<Integer> sexs, List<Integer> grades, IHttpCallback callback) {
        JSONArray tags = new JSONArray();
        tags.put(parent + 2);
        for (Integer sex : sexs) {
            tags.put(sex + 7);
        }
        for (Integer grade : grades) {
            tags.put(grade + 9);
        }
        HttpManager.getInstance().toSubscribe(Api.addUserTag(RequestBody.create(JSON, tags.toString())), context, callback, true);
    }

    public static void getMyTag(Context context, IHttpCallback callback) {
        HttpManager.getInstance().toSubscribe(Api.getMyTag(), context, callback, true);
    }

    private static JSONObject child(String name, int sex, String relation, String grade, String birthday) throws JSONException {
        JSONObject params = new JSONObject();
        params.put("name", name);
        params.put("sex", sex);
        params.put("relation", relation);
        params.put("grade", grade);
        params.put("birthday", birthday);
        return params;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes());
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
