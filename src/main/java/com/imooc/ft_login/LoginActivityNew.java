/*
 * Runs a phone login screen with three routes: an SMS verification code, a password, and Weixin
 * login. Network work goes to LoginPresenter, and results come back through the ILoginView methods
 * and two event-bus subscribers. Click handlers, callbacks and subscribers share the fields type,
 * hasCode, isWechat, isBind and wxCode, and these decide which presenter call each step makes. A
 * Weixin attempt followed by onLogout turns the screen into a bind form. The next login there
 * re-runs Weixin login, stores its code, goes through the phone check, and binds the code once
 * onLoginSuccess fires.
 */
package com.imooc.ft_login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.transition.TransitionManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.imooc.ft_login.inter.ILoginView;
import com.imooc.ft_login.presenter.LoginPresenter;
import com.imooc.lib_base.ft_login.model.UserEvent;
import com.imooc.lib_base.ft_login.model.WeixinEvent;
import com.imooc.lib_commin_ui.base.BaseActivity;
import com.imooc.lib_commin_ui.utils.AntiShake;
import com.imooc.lib_commin_ui.utils.UmengUtil;
import com.imooc.lib_share.share.ShareManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginActivityNew extends BaseActivity implements ILoginView {

    private Toolbar mToolbar;
    private TextView mTitle;
    private TextView mCodeTv;
    private EditText mEtPhone;
    private EditText mEtcode;
    private ConstraintLayout mPhone;
    private ConstraintLayout mCode;
    /**
     * Each input area gets two layouts: Set1 is a snapshot of its starting state and Set2 comes
     * from a separate focused-state layout file, and the focus listeners animate between them.
     */
    private ConstraintSet mPhoneSet1;
    private ConstraintSet mPhoneSet2;
    private ConstraintSet mCodeSet1;
    private ConstraintSet mCodeSet2;
    private View mLine;
    private TextView mSendCode;
    private CheckBox mCheck;
    private TextView mLogin;
    private TextView mType;
    private View mLabel;
    private View mWechat;

    private int type; //0-验证码登录 1-密码登录
    private boolean isBind = false; //true-绑定手机号
    private boolean isWechat = false; //true-微信登录
    /**
     * Weixin authorization code, stored only in bind mode, so that onLoginSuccess can bind it
     * after the phone login completes.
     */
    private String wxCode;
    /**
     * Marks that a code was requested; it is set as soon as the request is issued, not on its
     * reply, and password mode does not look at it.
     */
    private boolean hasCode = false;

    private LoginPresenter mLoginPresenter;
    /**
     * 60 second countdown that locks the send-code button while it runs.
     */
    private CountTimer countTimer;
    private AntiShake antiShake;

    public static void start(Context context) {
        Intent starter = new Intent(context, LoginActivityNew.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_new2);

        mLoginPresenter = new LoginPresenter(this);
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        mToolbar.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (antiShake.check("back")) return;
                finish();
            }
        });
        mToolbar.findViewById(R.id.right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        mTitle =  mToolbar.findViewById(R.id.title);
        mTitle.setText("");

        mCodeTv = findViewById(R.id.label_code);
        mEtPhone = findViewById(R.id.edit_phone);
        mEtcode = findViewById(R.id.edit_code);
        mPhone = findViewById(R.id.phone);
        mCode = findViewById(R.id.code);
        mPhoneSet1 = new ConstraintSet();
        mPhoneSet2 = new ConstraintSet();
        mCodeSet1 = new ConstraintSet();
        mCodeSet2 = new ConstraintSet();
        // The snapshots are taken here, before any focus change applies Set2, so Set1 holds the
        // starting layout.
        mPhoneSet1.clone(mPhone);
        mPhoneSet2.clone(this, R.layout.view_phone);
        mCodeSet1.clone(mCode);
        mCodeSet2.clone(this, R.layout.view_code);

        // Allows digits and a decimal point with no sign; validateMobilePhone still rejects
        // anything that is not all digits.
        mEtPhone.setKeyListener(new DigitsKeyListener(false, true));
        mEtPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String phone = mEtPhone.getText().toString();
                if (hasFocus) {
                    TransitionManager.beginDelayedTransition(mPhone);
                    mPhoneSet2.applyTo(mPhone);
                } else {
                    // A field that loses focus keeps the focused layout while it holds text, and
                    // falls back to the starting layout only when it is empty.
                    if (TextUtils.isEmpty(phone)) {
                        TransitionManager.beginDelayedTransition(mPhone);
                        mPhoneSet1.applyTo(mPhone);
                    }
                }
            }
        });
        mEtcode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String code = mEtcode.getText().toString();
                if (hasFocus) {
                    TransitionManager.beginDelayedTransition(mCode);
                    mCodeSet2.applyTo(mCode);
                } else {
                    if (TextUtils.isEmpty(code)) {
                        TransitionManager.beginDelayedTransition(mCode);
                        mCodeSet1.applyTo(mCode);
                    }
                }
            }
        });
        mLine = findViewById(R.id.line);
        mSendCode = findViewById(R.id.send_code);
        mSendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (antiShake.check("sendCode")) return;
                String phone = mEtPhone.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    Toast toast = Toast.makeText(getApplicationContext(), "请输入手机号", Toast.LENGTH_SHORT);
                    toast.setText("请输入手机号");
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;
                }
                if (!validateMobilePhone(phone)) {
                    Toast toast = Toast.makeText(getApplicationContext(), "输入手机号不正确", Toast.LENGTH_SHORT);
                    toast.setText("输入手机号不正确");
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;
                }
                // The phone has passed both checks by this point, so only a non-empty, well-formed
                // number reaches sendCode.
                hasCode = true;
                mLoginPresenter.sendCode(LoginActivityNew.this, phone);
            }
        });
        mCheck = findViewById(R.id.checkbox);
        findViewById(R.id.rule1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (antiShake.check("rule")) return;
                ARouter.getInstance().build("/webview/browser_activity")
                        .withString("url", "https://legal.example/privacy.html")
                        .navigation();
            }
        });
        findViewById(R.id.rule2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (antiShake.check("rule")) return;
                ARouter.getInstance().build("/webview/browser_activity")
                        .withString("url", "https://legal.example/support.html")
                        .navigation();
            }
        });
        mLogin = findViewById(R.id.login);
        mLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (antiShake.check("login")) return;
                // Checks run in a fixed order and stop at the first failure: agreement ticked,
                // phone present, phone format, code requested (code mode only), then code or
                // password present.
                if (!mCheck.isChecked()) {
                    Toast toast = Toast.makeText(getApplicationContext(), "请勾选我已阅读并同意《隐私协议》和《用户协议》", Toast.LENGTH_SHORT);
                    toast.setText("请勾选我已阅读并同意《隐私协议》和《用户协议》");
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;
                }
                String phone = mEtPhone.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    Toast toast = Toast.makeText(getApplicationContext(), "请输入手机号", Toast.LENGTH_SHORT);
                    toast.setText("请输入手机号");
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;
                }
                if (!validateMobilePhone(phone)) {
                    Toast toast = Toast.makeText(getApplicationContext(), "输入手机号不正确", Toast.LENGTH_SHORT);
                    toast.setText("输入手机号不正确");
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;
                }
                if (type == 0 && !hasCode) {
                    Toast toast = Toast.makeText(getApplicationContext(), "请获取验证码", Toast.LENGTH_SHORT);
                    toast.setText("请获取验证码");
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;
                }
                String code = mEtcode.getText().toString();
                if (TextUtils.isEmpty(code)) {
                    // The prompt follows the mode: code mode asks for the code, and password mode
                    // asks for the password.
                    String text = "";
                    if (type == 0) text = "请输入验证码";
                    else if (type == 1) text = "请输入密码";
                    Toast toast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT);
                    toast.setText(text);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;
                }
                // In bind mode the phone and code are not sent yet; a fresh Weixin login runs
                // first, and onWeixinEvent continues the flow with the registration check.
                if (isBind) {
                    ShareManager.getInstance().loginWeixin(LoginActivityNew.this);
                } else if (type == 0) {
                    UmengUtil.onEventObject(LoginActivityNew.this, "v3_verification_code", null);
                    // Code login first asks whether the phone is registered; setIsRegister, when
                    // called back, then picks login or register.
                    mLoginPresenter.isRegister(LoginActivityNew.this, phone);
                } else if (type == 1) {
                    UmengUtil.onEventObject(LoginActivityNew.this, "v3_sign_in", null);
                    // Password login sends phone and password straight to oauth without the
                    // registration check.
                    mLoginPresenter.oauth(LoginActivityNew.this, phone, code);
                }
            }
        });
        mType = findViewById(R.id.type);
        mType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code field is reused for the password, so switching modes clears it and
                // shows or hides the send-code button and its divider.
                if (type == 0) {
                    type = 1;
                    mType.setText("手机验证码登录");
                    mCodeTv.setText("请输入密码");
                    mLine.setVisibility(View.GONE);
                    mSendCode.setVisibility(View.GONE);
                    mEtcode.setText("");
                } else if (type == 1) {
                    type = 0;
                    mType.setText("账号密码登录");
                    mCodeTv.setText("请输入验证码");
                    mLine.setVisibility(View.VISIBLE);
                    mSendCode.setVisibility(View.VISIBLE);
                    mEtcode.setText("");
                }
            }
        });
        mLabel = findViewById(R.id.label);
        mWechat = findViewById(R.id.wechat);
        mWechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (antiShake.check("wechat")) return;
                if (!mCheck.isChecked()) {
                    Toast toast = Toast.makeText(getApplicationContext(), "请勾选我已阅读并同意《隐私协议》和《用户协议》", Toast.LENGTH_SHORT);
                    toast.setText("请勾选我已阅读并同意《隐私协议》和《用户协议》");
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;
                }
                UmengUtil.onEventObject(LoginActivityNew.this, "v3_wechat", null);
                isWechat = true;
                ShareManager.getInstance().loginWeixin(LoginActivityNew.this);
            }
        });

        // Runs for 60000 ms in total, with a tick every 1000 ms.
        countTimer = new CountTimer(60000, 1000);
        antiShake = new AntiShake();
    }

    class CountTimer extends CountDownTimer {

        public CountTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Disabled on every tick so the button cannot request another code until onFinish
            // re-enables it.
            mSendCode.setEnabled(false);
            // Rounds the remaining time to whole seconds and subtracts one; for example, 59990 ms
            // left gives round(59.99) = 60, minus 1, so the label shows 59.
            int second = (int) (Math.round(millisUntilFinished/1000.0) - 1);
            mSendCode.setText("重新发送(" + second + ")");
        }

        @Override
        public void onFinish() {
            mSendCode.setText("获取验证码");
            mSendCode.setEnabled(true);
        }
    }

    /**
     * 校验手机号
     */
    private boolean validateMobilePhone(String mobilePhone) {
        // Accepts exactly eleven digits starting with 1; for example "10000000000" matches, while
        // ten digits or a leading 2 do not.
        String regex = "^[1]\\d{10}$";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(mobilePhone);
        return m.matches();
    }

    @Override
    public void setIsRegister(boolean isRegister) {
        // Reads phone and code from the fields when this callback runs, so the current contents
        // are sent, not those captured at the click.
        String phone = mEtPhone.getText().toString();
        String code = mEtcode.getText().toString();
        if (isRegister) {
            mLoginPresenter.login(this, phone, code);
        } else {
            // An unregistered phone is registered with the phone alone, and the code field is not
            // passed.
            mLoginPresenter.register(this, phone);
        }
    }

    @Override
    public void doLogin() {
        String phone = mEtPhone.getText().toString();
        String code = mEtcode.getText().toString();
        mLoginPresenter.login(this, phone, code);
    }

    @Override
    public void finishActivity() {
        finish();
    }

    @Override
    public void countDown() {
        // The countdown starts only through this callback, not in the send-code click handler, so
        // a number rejected by the checks never locks the button.
        countTimer.start();
    }

    @Override
    public void onLoginSuccess() {
        Toast toast = Toast.makeText(getApplicationContext(), "登录成功", Toast.LENGTH_SHORT);
        toast.setText("登录成功");
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();

        // wxCode is set only in bind mode by onWeixinEvent, so plain phone logins skip the bind
        // call.
        if (!TextUtils.isEmpty(wxCode)) {
            mLoginPresenter.bind(this, wxCode);
        }

        mEtPhone.getText().toString();
    }

    @Override
    public void toGather() {
        // Opens AddChildActivity with canBack set to false; this screen is not finished here, so
        // it stays underneath.
        Intent intent = new Intent(this, AddChildActivity.class);
        intent.putExtra("canBack", false);
        startActivity(intent);
    }

    @Override
    public void showLoadingView() {

    }

    @Override
    public void hideLoadingView() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so its ticks do not update views after the activity is destroyed.
        countTimer.cancel();
    }

    /**
     * In bind mode the Weixin code is stored and the entered phone goes through the registration
     * check, which leads to login and then to the bind in onLoginSuccess; otherwise the code goes
     * straight to social login.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWeixinEvent(WeixinEvent event) {
        if (isBind) {
            wxCode = event.code;
            String phone = mEtPhone.getText().toString();
            mLoginPresenter.isRegister(this, phone);
        } else {
            mLoginPresenter.social(this, event.code);
        }
    }

    @Override
    protected void onLogout() {
        // Acts only after a Weixin attempt. It switches to bind mode, hides the Weixin entry and
        // the mode switch, and forces code mode. It also unticks the agreement, so it must be
        // accepted again.
        if (isWechat) {
            Toast toast = Toast.makeText(getApplicationContext(), "请绑定手机号", Toast.LENGTH_SHORT);
            toast.setText("请绑定手机号");
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            mLogin.setText("绑定手机号");
            mLabel.setVisibility(View.GONE);
            mWechat.setVisibility(View.GONE);
            isBind = true;
            mType.setVisibility(View.GONE);
            type = 0;
            mType.setText("账号密码登录");
            mCodeTv.setText("请输入验证码");
            mLine.setVisibility(View.VISIBLE);
            mSendCode.setVisibility(View.VISIBLE);
            mEtcode.setText("");
            mCheck.setChecked(false);
        }
    }

    /**
     * Any UserEvent closes this screen, whatever it carries.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(UserEvent event) {
        finishActivity();
    }
}
