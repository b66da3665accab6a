package com.imooc.ft_loading.view.loading;

import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.launcher.ARouter;
import com.imooc.ft_loading.R;
import com.imooc.lib_base.ft_home.service.impl.HomeImpl;
import com.imooc.lib_base.ft_login.service.impl.LoginImpl;
import com.imooc.lib_commin_ui.RuleDialog;
import com.imooc.lib_commin_ui.base.BaseActivity;

/**
 * The first screen of each installed version: the user agrees to the privacy and user
 * agreements before the app opens. Agreeing marks the app opened, so later starts go straight
 * to the home screen.
 */
public class LoadingActivity extends BaseActivity {

    private static final String TAG = "LoadingActivity";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);
        if (LoginImpl.getInstance().hasOpen(this)) {
            toHome();
            return;
        }
        RuleDialog ruleDialog = new RuleDialog(this);
        ruleDialog.setDelegate(new RuleDialog.Delegate() {
            @Override
            public void onCancel() {
                // Without consent the app does not open.
                finish();
            }

            @Override
            public void onConfirm() {
                LoginImpl.getInstance().setHasOpen(LoadingActivity.this);
                toHome();
            }

            @Override
            public void onClickRule1() {
                ARouter.getInstance().build("/webview/browser_activity")
                        .withString("url", "https://legal.example/privacy.html")
                        .navigation();
            }

            @Override
            public void onClickRule2() {
                ARouter.getInstance().build("/webview/browser_activity")
                        .withString("url", "https://legal.example/support.html")
                        .navigation();
            }
        });
        ruleDialog.show();
    }

    private void toHome() {
        if (!HomeImpl.getInstance().startHomeActivity(this)) {
            Log.w(TAG, "no home screen is registered under /home/home_service");
        }
        finish();
    }
}
