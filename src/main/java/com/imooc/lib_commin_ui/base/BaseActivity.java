/*
 * Base activity that applies a light status bar and registers with the default EventBus in
 * onCreate, then unregisters in onDestroy. Its main-thread subscribers finish the activity on
 * logout or quit events, and call the onLogin hook on login events. It also wraps permission
 * requests and checks, and routes result codes 1 and 2 to overridable hooks. A loading dialog is
 * created lazily and reused.
 */
package com.imooc.lib_commin_ui.base;

import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.imooc.lib_base.ft_login.model.LoginEvent;
import com.imooc.lib_base.ft_login.model.LogoutEvent;
import com.imooc.lib_base.ft_login.model.QuitEvent;
import com.imooc.lib_commin_ui.LoadingDialog;
import com.imooc.lib_commin_ui.utils.StatusBarUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseActivity extends AppCompatActivity {
    protected LoadingDialog loadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.statusBarLightMode(this);
        // Must stay paired with the unregister in onDestroy, or the bus keeps a reference to the
        // destroyed activity.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * 申请权限
     *
     * @param requestCode 申请码
     * @param permissions 一系列权限
     */
    public void requestPermission(int requestCode, String... permissions) {
        ActivityCompat.requestPermissions(this, permissions, requestCode);
    }


    /**
     * Determine whether all given permissions are granted
     *
     * @return boolean
     */
    public boolean hasPermission(String... permissions) {
        // Stops at the first permission not granted. An empty argument list returns true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only grantResults[0] is checked, so when several permissions are requested only the
        // first decides. An empty result array, as from an interrupted request, triggers nothing.
        // Other codes are ignored.
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    doSDCardPermission();
                }
                break;
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    doCameraPermission();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Empty hook for subclasses, called when request code 2 is granted.
     */
    public void doCameraPermission() {

    }


    /**
     * Empty hook for subclasses, called when request code 1 is granted.
     */
    public void doSDCardPermission() {

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutEvent(LogoutEvent logoutEvent) {
        onLogout();
    }

    /**
     * Subclasses can override this to react to logout instead of closing.
     */
    protected void onLogout() {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent loginEvent) {
        onLogin();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQuitEvent(QuitEvent quitEvent) {
        finish();
    }

    protected void onLogin() {

    }

    /**
     * Built once per activity and reused. The isShowing check keeps repeated calls from showing it
     * twice.
     */
    protected void showLoadingDialog() {
        if(loadingDialog==null){
            loadingDialog = new LoadingDialog(this);
        }
        if(!loadingDialog.isShowing()){
            loadingDialog.show();
        }
    }

    /**
     * Does nothing if the dialog was never created or is already hidden.
     */
    protected void dismissLoading() {
        if(loadingDialog!=null&&loadingDialog.isShowing()){
            loadingDialog.cancel();
        }
    }

}
