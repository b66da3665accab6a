/*
 * Lets the user change their nickname. The text field is filled from LoginImpl's cached UserBean,
 * or LoginImpl.getUser is called when none is cached, and onUserEvent fills it from any UserEvent
 * delivered on the main thread. The submit button trims the input and passes the user id and
 * nickname to EditNamePresenter.editInfo. finishActivity, part of IEditNameView, closes the
 * screen. Each click handler first checks the shared AntiShake instance under its own key.
 */
package com.imooc.ft_home.view.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.imooc.ft_home.R;
import com.imooc.ft_home.view.iview.IEditNameView;
import com.imooc.ft_home.view.presenter.EditNamePresenter;
import com.imooc.lib_base.ft_login.model.UserEvent;
import com.imooc.lib_base.ft_login.model.user.UserBean;
import com.imooc.lib_base.ft_login.service.impl.LoginImpl;
import com.imooc.lib_commin_ui.base.BaseActivity;
import com.imooc.lib_commin_ui.utils.AntiShake;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EditNameActivity extends BaseActivity implements IEditNameView {

    private Toolbar mToolbar;
    private TextView mTitle;
    private EditText mEdittext;
    private EditNamePresenter mEditNamePresenter;
    private AntiShake antiShake;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_name);

        mEditNamePresenter = new EditNamePresenter(this);

        /**
         * toolbar
         */
        // 找到标题栏
        mToolbar = findViewById(R.id.toolbar);
        // 将标题栏当作ActionBar
        setSupportActionBar(mToolbar);
        // 隐藏标题
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The toolbar's own back view below handles leaving the screen instead of the home-as-up
        // arrow.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        // 监听
        mToolbar.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back is ignored whenever antiShake.check returns true for "back".
                if (antiShake.check("back")) {
                    return;
                }

                finish();
            }
        });
        // The right toolbar view gets a listener that does nothing.
        mToolbar.findViewById(R.id.right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        mTitle = mToolbar.findViewById(R.id.title);
        mTitle.setText("修改昵称");

        mEdittext = findViewById(R.id.edittext);

        findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (antiShake.check("edit")) {
                    return;
                }

                // Trimmed first, so input made only of spaces becomes "" and is rejected by the
                // empty check below.
                String nickname = mEdittext.getText().toString().trim();

                if (TextUtils.isEmpty(nickname)) {

                    return;
                }

                // A user id of 0 sends no request.
                long user_id = LoginImpl.getInstance().getUser_id(EditNameActivity.this);
                if (user_id != 0) {
                    // The id is sent as its decimal string, for example 42 becomes "42".
                    mEditNamePresenter.editInfo(EditNameActivity.this, "" + user_id, nickname);
                }

            }
        });

        // Uses the cached user when present; otherwise getUser is called and onUserEvent fills the
        // field later.
        UserBean userBean = LoginImpl.getInstance().getUserBean();
        if (userBean != null) {
            mEdittext.setText(userBean.getNickname());
        } else {
            LoginImpl.getInstance().getUser(this);
        }

        // Created after the listeners are attached; they only read it when clicked, which happens
        // after onCreate returns.
        antiShake = new AntiShake();
    }

    @Override
    public void showLoadingView() {

    }

    @Override
    public void hideLoadingView() {

    }

    @Override
    public void finishActivity() {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(UserEvent event) {
        // Overwrites whatever the user has already typed whenever a UserEvent arrives.
        mEdittext.setText(event.userBean.getNickname());
    }
}
