/*
 * Callback-style login: shows loading, sends the name and password through RequestCenter with
 * itself as the DisposeDataListener, and hides loading whichever way the reply comes. On success
 * it stores the User in UserManager, posts a LoginEvent and closes the screen; on failure it shows
 * the failed view.
 */
package com.imooc.ft_login.presenter;

import com.imooc.ft_login.api.RequestCenter;
import com.imooc.ft_login.inter.IUserLoginPresenter;
import com.imooc.ft_login.inter.IUserLoginView;
import com.imooc.ft_login.manager.UserManager;
import com.imooc.lib_base.ft_login.model.LoginEvent;
import com.imooc.lib_base.ft_login.model.user.User;
import com.imooc.lib_network.okhttp.listener.DisposeDataListener;

import org.greenrobot.eventbus.EventBus;

/**
 * 持有IView的引用
 */

public class UserLoginPresenter implements IUserLoginPresenter,DisposeDataListener {

    private IUserLoginView mIView;//跟用示图关系的引用

    public UserLoginPresenter(IUserLoginView iView) {
        mIView = iView;
    }

    @Override
    public void login(final String name, final String password) {
        mIView.showLoadingView();
        RequestCenter.login(name, password, this);
    }

    @Override
    public void onSuccess(Object responseObj) {
        mIView.hideLoadingView();
        // The reply must be a User; it is stored before the LoginEvent is posted so that
        // subscribers see hasLogined as true.
        User user = (User) responseObj;
        UserManager.getInstance().setUser(user);
        LoginEvent loginEvent = new LoginEvent();
        EventBus.getDefault().post(loginEvent);
        mIView.finishActivity();
    }

    @Override
    public void onFailure(Object reasonObj) {
        mIView.hideLoadingView();
        mIView.showLoginFailedView();
    }
}
