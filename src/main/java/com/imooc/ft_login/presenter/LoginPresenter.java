/*
 * Runs the phone-based login and registration flow for the login screen, sending each step through
 * RequestCenter and reacting in the success callbacks. The calls that produce a token (login, both
 * oauth variants and social) share one path: cast the result to TokenModel, copy its fields into a
 * TokenBean, store it through TokenManager, post a LoginEvent, request the profile, then tell the
 * view that login succeeded. The profile arrives through its own callback as a UserEvent, so
 * LoginEvent is posted before TokenManager holds a UserBean. The remaining calls map a Boolean
 * reply onto a single view callback.
 */
package com.imooc.ft_login.presenter;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.imooc.ft_login.api.RequestCenter;
import com.imooc.ft_login.inter.ILoginPresenter;
import com.imooc.ft_login.inter.ILoginView;
import com.imooc.ft_login.manager.TokenManager;
import com.imooc.ft_login.model.TokenModel;
import com.imooc.lib_base.ft_login.model.LoginEvent;
import com.imooc.lib_base.ft_login.model.user.TokenBean;
import com.imooc.lib_network.retrofit.HCallback;
import com.imooc.lib_network.retrofit.interfaces.IHttpResult;

import org.greenrobot.eventbus.EventBus;

public class LoginPresenter implements ILoginPresenter {

    /**
     * Set once in the constructor; every callback reports to this view.
     */
    private ILoginView iLoginView;

    public LoginPresenter(ILoginView iLoginView) {
        this.iLoginView = iLoginView;
    }

    @Override
    public void isRegister(final Context context,String mobile) {
        RequestCenter.isRegister(context,mobile, new HCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean data, int ecode, String emsg, IHttpResult result) {
                // data is unboxed for setIsRegister, so a null reply throws NullPointerException.
                iLoginView.setIsRegister(data);
            }
        });
    }

    @Override
    public void sendCode(final Context context,String mobile) {
        RequestCenter.sendCodeSign(context,mobile, new HCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean data, int ecode, String emsg, IHttpResult result) {
                // true starts the resend countdown; false shows the server's emsg as a centered
                // toast.
                if(data){
                    iLoginView.countDown();
                }else{
                    Toast toast = Toast.makeText(context.getApplicationContext(), emsg, Toast.LENGTH_SHORT);
                    toast.setText(emsg);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });
    }

    @Override
    public void register(Context context,String mobile) {
        RequestCenter.register(context,mobile, new HCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean data, int ecode, String emsg, IHttpResult result) {
                // Only a true reply moves on to login; false leaves the screen as it is.
                if(data){
                    iLoginView.doLogin();
                }
            }
        });
    }

    @Override
    public void login(final Context context,String userName, String password) {
        RequestCenter.login(context,userName, password, new HCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject data, int ecode, String emsg, IHttpResult result) {
                // result is the raw response object and is cast to TokenModel, so any other
                // IHttpResult type throws ClassCastException here.
                if(result!=null){
                    //获取到token的bean
                    TokenModel tokenModel = (TokenModel) result;
                    // Each field is copied one by one into the TokenBean that TokenManager
                    // persists as JSON; a field not copied here is absent after the token is
                    // restored from storage.
                    TokenBean tokenBean=new TokenBean();
                    tokenBean.setAccess_token(tokenModel.getAccess_token());
                    tokenBean.setToken_type(tokenModel.getToken_type());
                    tokenBean.setRefresh_token(tokenModel.getRefresh_token());
                    tokenBean.setExpires_in(tokenModel.getExpires_in());
                    tokenBean.setScope(tokenModel.getScope());
                    tokenBean.setTenant_id(tokenModel.getTenant_id());
                    tokenBean.setLicense(tokenModel.getLicense());
                    tokenBean.setActive(tokenModel.isActive());
                    tokenBean.setDept_id(tokenModel.getDept_id());
                    tokenBean.setUser_id(tokenModel.getUser_id());
                    tokenBean.setUsername(tokenModel.getUsername());
                    // The token must be stored first: getUser reads user_id from TokenManager and
                    // returns early when it is 0.
                    TokenManager.getInstance().setTokenBean(context,tokenBean);
                    LoginEvent loginEvent = new LoginEvent();
                    // The event is posted as freshly constructed, with nothing set on it.
                    EventBus.getDefault().post(loginEvent);
                    // The profile result is not awaited here; it is delivered later through its
                    // own callback.
                    TokenManager.getInstance().getUser(context);
                    iLoginView.onLoginSuccess();
                }
            }
        });
    }

    /**
     * Takes no credentials; the request is built from the context alone.
     */
    @Override
    public void oauth(final Context context) {
        RequestCenter.oauth(context, new HCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject data, int ecode, String emsg, IHttpResult result) {
                // Same token handling as login; only the request differs.
                if(result!=null){
                    //获取到token的bean
                    TokenModel tokenModel = (TokenModel) result;
                    TokenBean tokenBean=new TokenBean();
                    tokenBean.setAccess_token(tokenModel.getAccess_token());
                    tokenBean.setToken_type(tokenModel.getToken_type());
                    tokenBean.setRefresh_token(tokenModel.getRefresh_token());
                    tokenBean.setExpires_in(tokenModel.getExpires_in());
                    tokenBean.setScope(tokenModel.getScope());
                    tokenBean.setTenant_id(tokenModel.getTenant_id());
                    tokenBean.setLicense(tokenModel.getLicense());
                    tokenBean.setActive(tokenModel.isActive());
                    tokenBean.setDept_id(tokenModel.getDept_id());
                    tokenBean.setUser_id(tokenModel.getUser_id());
                    tokenBean.setUsername(tokenModel.getUsername());
                    // Same order as login: store the token, then announce the login and fetch the
                    // profile.
                    TokenManager.getInstance().setTokenBean(context,tokenBean);
                    LoginEvent loginEvent = new LoginEvent();
                    EventBus.getDefault().post(loginEvent);
                    TokenManager.getInstance().getUser(context);
                    iLoginView.onLoginSuccess();
                }
            }
        });
    }

    @Override
    public void oauth(final Context context, String token, String device) {
        // Token-and-device variant of oauth, with the same success path plus a failure toast.
        RequestCenter.oauth(context, token, device, new HCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject data, int ecode, String emsg, IHttpResult result) {
                if(result!=null){
                    //获取到token的bean
                    TokenModel tokenModel = (TokenModel) result;
                    TokenBean tokenBean=new TokenBean();
                    tokenBean.setAccess_token(tokenModel.getAccess_token());
                    tokenBean.setToken_type(tokenModel.getToken_type());
                    tokenBean.setRefresh_token(tokenModel.getRefresh_token());
                    tokenBean.setExpires_in(tokenModel.getExpires_in());
                    tokenBean.setScope(tokenModel.getScope());
                    tokenBean.setTenant_id(tokenModel.getTenant_id());
                    tokenBean.setLicense(tokenModel.getLicense());
                    tokenBean.setActive(tokenModel.isActive());
                    tokenBean.setDept_id(tokenModel.getDept_id());
                    tokenBean.setUser_id(tokenModel.getUser_id());
                    tokenBean.setUsername(tokenModel.getUsername());
                    TokenManager.getInstance().setTokenBean(context,tokenBean);
                    LoginEvent loginEvent = new LoginEvent();
                    EventBus.getDefault().post(loginEvent);
                    TokenManager.getInstance().getUser(context);
                    iLoginView.onLoginSuccess();
                }
            }

            @Override
            public void onError(int ecode, String emsg) {
                // Keeps HCallback's default error handling, then adds a fixed centered failure
                // toast; the loading view is not changed.
                super.onError(ecode, emsg);
                Toast toast = Toast.makeText(context.getApplicationContext(), "登录失败", Toast.LENGTH_SHORT);
                toast.setText("登录失败");
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }

    @Override
    public void gather(final Context context, String mobile) {
        RequestCenter.gather(context, mobile, new HCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean data, int ecode, String emsg, IHttpResult result) {
                // Boolean.FALSE.equals tolerates null, so only an explicit false opens gathering,
                // while true or null skip it.
                if(Boolean.FALSE.equals(data)){
                    iLoginView.toGather();
                }
                // The login screen closes on every successful reply, after toGather when that was
                // called.
                iLoginView.finishActivity();
            }
        });
    }

    @Override
    public void social(final Context context, String data) {
        // Inside the callback the String parameter data is shadowed by the JsonObject reply, which
        // is unused; only result is read.
        RequestCenter.social(context, data, new HCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject data, int code, String msg, IHttpResult result) {
                // Unlike login, social also requires code 0; a reply with a non-zero code is
                // ignored silently.
                if(result!=null&&code==0){
                    //获取到token的bean
                    TokenModel tokenModel = (TokenModel) result;
                    TokenBean tokenBean=new TokenBean();
                    tokenBean.setAccess_token(tokenModel.getAccess_token());
                    tokenBean.setToken_type(tokenModel.getToken_type());
                    tokenBean.setRefresh_token(tokenModel.getRefresh_token());
                    tokenBean.setExpires_in(tokenModel.getExpires_in());
                    tokenBean.setScope(tokenModel.getScope());
                    tokenBean.setTenant_id(tokenModel.getTenant_id());
                    tokenBean.setLicense(tokenModel.getLicense());
                    tokenBean.setActive(tokenModel.isActive());
                    tokenBean.setDept_id(tokenModel.getDept_id());
                    tokenBean.setUser_id(tokenModel.getUser_id());
                    tokenBean.setUsername(tokenModel.getUsername());
                    // Same store-then-announce-then-fetch order as the other token paths.
                    TokenManager.getInstance().setTokenBean(context,tokenBean);
                    LoginEvent loginEvent = new LoginEvent();
                    EventBus.getDefault().post(loginEvent);
                    TokenManager.getInstance().getUser(context);
                    iLoginView.onLoginSuccess();
                }
            }
        });
    }

    @Override
    public void bind(Context context, String code) {
        RequestCenter.bind(context,code, new HCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean data, int ecode, String emsg, IHttpResult result) {

            }
        });
    }
}
