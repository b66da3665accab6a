/*
 * Settings screen opened from MeFragment, with entries for account binding, the feedback page,
 * customer service, logout, and a version row that checks for updates. All clicks go through one
 * AntiShake instance, keyed by entry name. A local broadcast receiver for
 * UpdateHelper.INSTALL_ACTION is registered at the start of onCreate and removed in onDestroy;
 * when it fires, it starts an install intent built from the broadcast's apk extra. Logout clears
 * the stored token and user, posts a LogoutEvent that MeFragment answers by resetting its header,
 * and closes this screen.
 */
package com.imooc.ft_home.v3.me;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.imooc.ft_home.R;
import com.imooc.ft_home.constant.Constant;
import com.imooc.lib_base.ft_login.model.LogoutEvent;
import com.imooc.lib_base.ft_login.service.impl.LoginImpl;
import com.imooc.lib_commin_ui.TipDialog;
import com.imooc.lib_commin_ui.base.BaseActivity;
import com.imooc.lib_commin_ui.utils.AntiShake;
import com.imooc.lib_commin_ui.utils.UmengUtil;
import com.imooc.lib_share.share.ShareManager;
import com.imooc.lib_update.app.UpdateHelper;
import com.imooc.lib_update.update.utils.Utils;


import org.greenrobot.eventbus.EventBus;

public class SettingActivityV3 extends BaseActivity {

    private ImageView back;
    private TextView title;
    private AntiShake antiShake;
    private TextView tvVersion;
    /**
     * Null until registerBroadcastReceiver runs; the null check there keeps a second receiver from
     * being created and registered.
     */
    private UpdateReceiver mReceiver = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the layout is set, so install broadcasts are caught for the whole life
        // of this screen.
        registerBroadcastReceiver();
        setContentView(R.layout.activity_setting_v3);
        back = findViewById(R.id.back);
        title = findViewById(R.id.title);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (antiShake.check("back")) {
                    return;
                }

                finish();
            }
        });
        title.setText("设置");

        findViewById(R.id.bind).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (antiShake.check("bind")) {
                    return;
                }

                startActivity(new Intent(SettingActivityV3.this, BindingActivity.class));
            }
        });

        findViewById(R.id.feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (antiShake.check("feedback")) {
                    return;
                }

                UmengUtil.onEventObject(SettingActivityV3.this, "v3_feedback", null);

                // The feedback page path goes on the production H5 base, or on the test base when
                // Constant.isTest is set.
                String url = Constant.H5_URL + "/#/questionFeedback";
                if (Constant.isTest) {
                    url = Constant.H5_URL_TEST + "/#/questionFeedback";
                }
                ARouter.getInstance()
                        .build("/webview/browser_activity")
                        .withString("url", url)
                        .navigation();
            }
        });

        findViewById(R.id.customer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (antiShake.check("customer")) {
                    return;
                }

                UmengUtil.onEventObject(SettingActivityV3.this, "v3_customer_service", null);


                ShareManager.getInstance().openMiniApp(SettingActivityV3.this, "/pages/my/index/index");
            }
        });

        findViewById(R.id.logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (antiShake.check("logout")) {
                    return;
                }

                TipDialog tipDialog = new TipDialog(SettingActivityV3.this);
                tipDialog.setDelegate(new TipDialog.Delegate() {
                    @Override
                    public void onSure() {
                        UmengUtil.onEventObject(SettingActivityV3.this, "v3_sign_out", null);
                        LoginImpl.getInstance().removeTokenBean(SettingActivityV3.this);
                        LoginImpl.getInstance().removeUserBean();
                        LogoutEvent event = new LogoutEvent();
                        event.code = 1;
                        EventBus.getDefault().post(event);
                        finish();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                tipDialog.show("提示", "是否退出", true);
            }
        });

        findViewById(R.id.version).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (antiShake.check("update")) {
                    return;
                }
                // Starts an update check in UpdateHelper with the same Constant.isTest flag that
                // picks the feedback URL.
                UpdateHelper.checkUpdate(SettingActivityV3.this, Constant.isTest, true, null);
            }
        });
        tvVersion = findViewById(R.id.tv_version);
        // Shows the app's version name with a leading "V".
        tvVersion.setText("V" + Utils.getVersionName(this));

        // Created after all listeners are attached; clicks can only arrive once onCreate has
        // finished, so the listeners never see it null.
        antiShake = new AntiShake();
        UmengUtil.onEventObject(this, "v3_setting", null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every permission result is also passed on to UpdateHelper.
        UpdateHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegisterBroadcastReceiver();
    }

    private void registerBroadcastReceiver() {
        if (mReceiver == null) {
            mReceiver = new UpdateReceiver();
            IntentFilter intentFilter = new IntentFilter(UpdateHelper.INSTALL_ACTION);
            LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, intentFilter);
        }
    }

    private void unRegisterBroadcastReceiver() {
        if (mReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
        }
    }

    /**
     * Starts the install intent from ft_home's Utils, named in full because the imported Utils is
     * the lib_update one, for the string in the broadcast's apk extra.
     */
    public class UpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            context.startActivity(com.imooc.ft_home.utils.Utils.getInstallApkIntent(context, intent.getStringExtra("apk")));
        }
    }
}
