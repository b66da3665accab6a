package com.imooc.lib_network.retrofit;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.imooc.lib_base.ft_login.model.LogoutEvent;
import com.imooc.lib_base.ft_login.service.impl.LoginImpl;
import com.imooc.lib_network.retrofit.interfaces.IHttpCallback;
import com.imooc.lib_network.retrofit.interfaces.IHttpResult;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Process-wide Retrofit/OkHttp facade: builds the services and runs their calls, reporting to an
 * IHttpCallback on the main thread.
 */
public class HttpManager {

    private static final String TAG = "HttpManager";

    private static HttpManager mHttpManager;

    private Application mApplication;
    private Retrofit mRetrofit;

    public static HttpManager getInstance() {
        if (mHttpManager == null) {
            synchronized (HttpManager.class) {
                if (mHttpManager == null) {
                    mHttpManager = new HttpManager();
                }
            }
        }
        return mHttpManager;
    }

    private HttpManager() {
    }

    /**
     * Must run before the first getApiService. Every request carries the stored token as
     * "Authorization: Bearer <token>" while one is stored; debug logs each request's status.
     */
    public void create(Application app, String baseUrl, boolean debug) {
        mApplication = app;
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(new Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                String token = LoginImpl.getInstance().getAccess_token(mApplication);
                if (!TextUtils.isEmpty(token)) {
                    request = request.newBuilder().header("Authorization", "Bearer " + token).build();
                }
                return chain.proceed(request);
            }
        });
        if (debug) {
            builder.addInterceptor(new Interceptor() {
                @Override
                public okhttp3.Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    okhttp3.Response response = chain.proceed(request);
                    Log.d(TAG, request.method() + " " + request.url() + " -> " + response.code());
                    return response;
                }
            });
        }
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        mRetrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(builder.build())
                .addConverterFactory(GsonConverterFactory.create())
                // Retrofit picks the main thread by itself only on Dalvik; set it for every VM.
                .callbackExecutor(mainHandler::post)
                .build();
    }

    public <S> S getApiService(Class<S> service) {
        return mRetrofit.create(service);
    }

    /**
     * Enqueues call. A 2xx answer goes to onSuccess whatever its code: an HttpResult is unwrapped
     * into (data, code, msg, result); a bare answer (the /auth/ token endpoints' TokenModel) comes
     * as result with null data and code 0. An HTTP error goes to onError(status, reason), and a
     * 401 (token missing, invalid or expired) first forgets the stored token and user, when it was
     * that token the server refused, and posts a LogoutEvent with code 0. A call that
     * gets no decodable answer goes to onError(-1, cause). The message of an HTTP error is the
     * server's msg when its body carries one; with showError it is also shown as a toast.
     */
    @SuppressWarnings("unchecked")
    public void toSubscribe(Call<? extends IHttpResult> call, Context context, final IHttpCallback callback, final boolean showError) {
        ((Call<IHttpResult>) call).enqueue(new Callback<IHttpResult>() {
            @Override
            public void onResponse(Call<IHttpResult> call, Response<IHttpResult> response) {
                if (response.isSuccessful()) {
                    IHttpResult body = response.body();
                    if (body instanceof HttpResult) {
                        HttpResult<?> result = (HttpResult<?>) body;
                        callback.onSuccess(result.getData(), result.getCode(), result.getMsg(), result);
                    } else {
                        callback.onSuccess(null, 0, "", body);
                    }
                } else {
                    if (response.code() == 401) {
                        // The session the refused token stood for has ended: that token and its
                        // user go before the screens hear of it.
                        String sent = response.raw().request().header("Authorization");
                        if (sent != null && sent.equals("Bearer " + LoginImpl.getInstance().getAccess_token(mApplication))) {
                            LoginImpl.getInstance().removeTokenBean(mApplication);
                            LoginImpl.getInstance().removeUserBean();
                        }
                        EventBus.getDefault().post(new LogoutEvent());
                    }
                    String msg = errorMessage(response);
                    if (showError && !TextUtils.isEmpty(msg)) {
                        Toast toast = Toast.makeText(mApplication, msg, Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                    callback.onError(response.code(), msg);
                }
            }

            @Override
            public void onFailure(Call<IHttpResult> call, Throwable t) {
                callback.onError(-1, t.getMessage());
            }
        });
    }

    /**
     * The msg of an error body in the envelope's form, else the HTTP reason.
     */
    private static String errorMessage(Response<?> response) {
        try {
            JsonObject body = JsonParser.parseString(response.errorBody().string()).getAsJsonObject();
            if (body.has("msg") && !body.get("msg").isJsonNull()) {
                return body.get("msg").getAsString();
            }
        } catch (IOException | RuntimeException e) {
            // not an envelope
        }
        return response.message();
    }
}
