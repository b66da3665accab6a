/*
 * Settings screen with three rows, each of which opens its screen only when hsaLogin returns true:
 * MyQaActivity, NotificationActivity with isOpen true, and EvaluationListActivity with type 0 for
 * a result. SettingPresenter fetches two unread counts in each onResume and reports them through
 * onUnreadNum and onUnreadNum1, both drawn by showDot. When hsaLogin is false, both dots are
 * hidden instead of fetched.
 */
package com.imooc.ft_home.view.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.imooc.ft_home.R;
import com.imooc.ft_home.model.GongyueConfigBean;
import com.imooc.ft_home.view.evaluation.EvaluationListActivity;
import com.imooc.ft_home.view.iview.ISettingView;
import com.imooc.ft_home.view.presenter.SettingPresenter;
import com.imooc.ft_home.view.qa.MyQaActivity;
import com.imooc.lib_base.ft_login.service.impl.LoginImpl;
import com.imooc.lib_commin_ui.base.BaseActivity;
import com.imooc.lib_commin_ui.utils.AntiShake;

/**
 * The legacy home's settings page: my Q&A and notifications, each with its unread count, and my
 * evaluation reports. RESULT_OK from the report list ("去测评") is passed back to HomeTabActivity,
 * which then switches to the evaluation tab.
 */
public class SettingActivity extends BaseActivity implements ISettingView {

    /**
     * Request code for the report list, 0x10 being 16; onActivityResult acts only on this code
     * together with RESULT_OK.
     */
    private static final int EVALUATION = 0x10;

    private SettingPresenter mSettingPresenter;
    private Toolbar mToolbar;
    private TextView mTitle;
    /**
     * The two count badges; after the layout sets them up, they change only in onResume, showDot
     * and the two unread callbacks.
     */
    private TextView mQaDot;
    private TextView mMessageDot;
    private AntiShake antiShake;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Created before the listeners, and onResume, which always follows onCreate, relies on it
        // being set.
        mSettingPresenter = new SettingPresenter(this);
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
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
        mTitle = mToolbar.findViewById(R.id.title);
        mTitle.setText("设置");

        mQaDot = findViewById(R.id.qa_dot);
        mMessageDot = findViewById(R.id.message_dot);

        findViewById(R.id.qa).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each row uses its own key, so a quick tap on one row does not block a tap on
                // another.
                if (antiShake.check("qa")) {
                    return;
                }
                // MyQaActivity marks the replies to the user's questions read.
                if (LoginImpl.getInstance().hsaLogin(SettingActivity.this, true)) {
                    startActivity(new Intent(SettingActivity.this, MyQaActivity.class));
                }
            }
        });
        findViewById(R.id.message).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (antiShake.check("message")) {
                    return;
                }
                if (LoginImpl.getInstance().hsaLogin(SettingActivity.this, true)) {
                    Intent intent = new Intent(SettingActivity.this, NotificationActivity.class);
                    intent.putExtra("isOpen", true);
                    startActivity(intent);
                }
            }
        });
        findViewById(R.id.evaluation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (antiShake.check("evaluation")) {
                    return;
                }
                if (LoginImpl.getInstance().hsaLogin(SettingActivity.this, true)) {
                    Intent intent = new Intent(SettingActivity.this, EvaluationListActivity.class);
                    // The list is started for a result so that its RESULT_OK comes back under
                    // EVALUATION.
                    intent.putExtra("type", 0);
                    startActivityForResult(intent, EVALUATION);
                }
            }
        });
        antiShake = new AntiShake();
    }

    /**
     * The counts are fetched again on every return, so a list read in the meantime clears its dot.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Here hsaLogin is called with false, whereas the row clicks pass true; a logged-out user
        // gets both dots hidden and no requests.
        if (LoginImpl.getInstance().hsaLogin(this, false)) {
            // The Q&A count is requested for the stored user id, while the notification count
            // needs only the context.
            mSettingPresenter.unreadNum(this, LoginImpl.getInstance().getUser_id(this));
            mSettingPresenter.unreadNum1(this);
        } else {
            mQaDot.setVisibility(View.GONE);
            mMessageDot.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == EVALUATION) {
            // The result is set before finish so the caller receives RESULT_OK along with the
            // close.
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onLoadConfig(GongyueConfigBean gongyueConfigBean) {
        // GongyueConfigBean carries no field this page could show, so gongyueConfig is not asked.
    }

    /**
     * Unread replies to the user's questions.
     */
    @Override
    public void onUnreadNum(Integer unreadNum) {
        showDot(mQaDot, unreadNum);
    }

    /**
     * Unread notifications.
     */
    @Override
    public void onUnreadNum1(Integer unreadNum1) {
        showDot(mMessageDot, unreadNum1);
    }

    /**
     * A positive count shows the dot with the number as its text, so 3 gives "3"; zero or a
     * negative count hides the dot.
     */
    private void showDot(TextView dot, int count) {
        if (count > 0) {
            dot.setVisibility(View.VISIBLE);
            dot.setText(count + "");
        } else {
            dot.setVisibility(View.GONE);
        }
    }
}
