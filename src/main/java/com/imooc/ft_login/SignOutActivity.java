/*
 * Lets the signed-in user request account cancellation: it shows their masked phone number,
 * requires a notice checkbox to be ticked, confirms through a TipDialog and then calls
 * SignOutPresenter.logout. On creation it asks the presenter for the current status, which is
 * delivered to onStatus, while a successful request arrives at onSignOut. Both callbacks share the
 * statu field. setBtn derives the button's text and enabled state from statu and the checkbox, so
 * a status of 1 locks the checkbox ticked and disables the button as already in progress.
 */
package com.imooc.ft_login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.alibaba.android.arouter.launcher.ARouter;
import com.imooc.ft_login.inter.ISignOutView;
import com.imooc.ft_login.presenter.SignOutPresenter;
import com.imooc.lib_base.ft_login.model.user.UserBean;
import com.imooc.lib_base.ft_login.service.impl.LoginImpl;
import com.imooc.lib_commin_ui.TipDialog;
import com.imooc.lib_commin_ui.base.BaseActivity;
import com.imooc.lib_commin_ui.utils.AntiShake;

public class SignOutActivity extends BaseActivity implements ISignOutView {
    private SignOutPresenter mSignOutPresenter;
    private Toolbar mToolbar;
    private TextView mTitle;
    private TextView phone;
    private CheckBox checkBox;
    private TextView btn;
    /**
     * Cancellation status from the presenter; 1 means a request is already being processed, and
     * any other value is treated as not started.
     */
    private int statu;

    public static void start(Context context) {
        Intent starter = new Intent(context, SignOutActivity.class);
        context.startActivity(starter);
    }

    private AntiShake antiShake;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_out);
        mSignOutPresenter = new SignOutPresenter(this);
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        //设置不显示标题
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        //不显示返回箭头
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        mToolbar.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (antiShake.check("back")) {
                    return;
                }
                finish();
            }
        });
        phone = findViewById(R.id.phone);
        // Masks the middle digits when the number is longer than seven characters, so
        // "12345678901" becomes "123****8901"; shorter numbers are shown as they are. Nothing is
        // set when there is no user.
        UserBean useBean = LoginImpl.getInstance().getUserBean();
        if (useBean != null) {
            String phoneStr = useBean.getPhone();
            if (!TextUtils.isEmpty(phoneStr) && phoneStr.length() > 7) {
                phoneStr = phoneStr.substring(0, 3) + "****" + phoneStr.substring(7);
            }
            phone.setText("注销当前账号" + phoneStr);
        }
        checkBox = findViewById(R.id.checkbox);
        // Each tick or untick re-evaluates the button.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setBtn();
            }
        });
        findViewById(R.id.rule).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (antiShake.check("rule")) {
                    return;
                }
                ARouter.getInstance().build("/webview/browser_activity")
                        .withString("url",  "https://app.example/bg/cancel.html")
                        .navigation();
            }
        });
        btn = findViewById(R.id.btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox must be ticked; otherwise a centred toast asks the user to read the
                // notice.
                if (!checkBox.isChecked()) {
                    Toast mToast = Toast.makeText(getApplicationContext(), "请勾选人工注销前阅读须知《示例应用用户注销须知》", Toast.LENGTH_SHORT);
                    mToast.setText("请勾选人工注销前阅读须知《示例应用用户注销须知》");
                    mToast.setGravity(Gravity.CENTER, 0, 0);
                    mToast.show();
                    return;
                }
                TipDialog dialog = new TipDialog(SignOutActivity.this);
                dialog.setDelegate(new TipDialog.Delegate() {
                    @Override
                    public void onSure() {
                        // Only confirming the dialog sends the request; cancelling does nothing.
                        mSignOutPresenter.logout(SignOutActivity.this);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                dialog.show("提示", "是否注销", true);
            }
        });
        // Created before the status request; the click handlers that use it run only after
        // onCreate returns.
        antiShake = new AntiShake();
        mSignOutPresenter.status(this);
    }

    @Override
    public void onSignOut() {
        // Marks the request as in progress and locks the checkbox ticked so it can't be unticked,
        // then refreshes the button.
        statu = 1;
        checkBox.setButtonDrawable(R.drawable.state_check_unable);
        checkBox.setChecked(true);
        checkBox.setEnabled(false);
        setBtn();
    }

    @Override
    public void onStatus(int statu) {
        this.statu = statu;
        // Only status 1 changes the UI; for other values the field is stored and the button keeps
        // its current state until the checkbox changes.
        if (statu == 1) {
            checkBox.setButtonDrawable(R.drawable.state_check_unable);
            checkBox.setChecked(true);
            checkBox.setEnabled(false);
            setBtn();
        }
    }

    private void setBtn() {
        // While in progress the button is disabled with a processing label, whatever the checkbox
        // shows. Otherwise it is enabled exactly when the checkbox is ticked.
        if (statu == 1) {
            btn.setText("注销处理中...");
            btn.setEnabled(false);
        } else {
            if (checkBox.isChecked()) {
                btn.setEnabled(true);
            } else {
                btn.setEnabled(false);
            }
            btn.setText("人工注销");
        }
    }
}
