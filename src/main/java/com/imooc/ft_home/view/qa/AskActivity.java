/*
 * Screen for writing a new question or editing one passed in the intent. Both fields are trimmed
 * and must be non-empty before a request goes out. With an existing item, ask1 sends its id;
 * otherwise ask sends the logged-in user's id, avatar and nickname, and with no user it calls
 * LoginImpl.getUser and sends nothing. The presenter reports back through onAsk, onEdit or onFail:
 * the first two set RESULT_OK and close the screen, and onFail re-enables the publish button that
 * was disabled when the request went out.
 */
package com.imooc.ft_home.view.qa;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.imooc.ft_home.R;
import com.imooc.ft_home.model.QaBean;
import com.imooc.ft_home.view.iview.IAskView;
import com.imooc.ft_home.view.presenter.AskPresenter;
import com.imooc.lib_base.ft_login.model.user.UserBean;
import com.imooc.lib_base.ft_login.service.impl.LoginImpl;
import com.imooc.lib_commin_ui.base.BaseActivity;
import com.imooc.lib_commin_ui.utils.AntiShake;

public class AskActivity extends BaseActivity implements IAskView {
    private TextView mTitle;
    private Toolbar mToolbar;

    private EditText nameEt;
    private EditText descEt;
    private TextView count1;
    private TextView count2;
    private CheckBox checkbox;
    private View btn;
    private AskPresenter mAskPresenter;
    /**
     * Non-null only in edit mode; it is also the object returned to the caller by onEdit.
     */
    private QaBean.SubQaBean subQaBean;
    private AntiShake antiShake;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ask);
        mAskPresenter = new AskPresenter(this);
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
        mTitle.setText("提问");
        nameEt = findViewById(R.id.name);
        nameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String info = nameEt.getText().toString();
                int length = info.length();
                // Shows the raw character count, spaces included, next to /30; count1 is assigned
                // below, before any text change can fire this listener.
                count1.setText(length + "/30");
            }
        });
        count1 = findViewById(R.id.count1);
        descEt = findViewById(R.id.desc);
        descEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String info = descEt.getText().toString();
                int length = info.length();
                // Same live count for the description, shown next to /500.
                count2.setText(length + "/500");
            }
        });
        count2 = findViewById(R.id.count2);
        checkbox = findViewById(R.id.checkbox);
        btn = findViewById(R.id.btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (antiShake.check("publish")) {
                    return;
                }
                // Trimmed, so a title made only of spaces fails the check below.
                String name = nameEt.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    Toast toast = Toast.makeText(getApplicationContext(), "请填写标题", Toast.LENGTH_SHORT);
                    toast.setText("请填写标题");
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;
                }

                String desc = descEt.getText().toString().trim();
                if (TextUtils.isEmpty(desc)) {
                    Toast toast = Toast.makeText(getApplicationContext(), "请填写内容", Toast.LENGTH_SHORT);
                    toast.setText("请填写内容");
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;
                }

                if (subQaBean != null) {
                    // The checkbox state is sent as 1 or 0.
                    mAskPresenter.ask1(AskActivity.this, name, desc, subQaBean.getId(),
                            checkbox.isChecked() ? 1 : 0);
                } else {
                    UserBean userBean = LoginImpl.getInstance().getUserBean();
                    if (userBean != null) {
                        mAskPresenter.ask(AskActivity.this, name, desc, userBean.getUserId(),
                                userBean.getAvatarUrl(), userBean.getNickname(), checkbox.isChecked() ? 1 : 0);
                    } else {
                        // Returns before the button is disabled, so publish stays enabled for
                        // another tap.
                        LoginImpl.getInstance().getUser(AskActivity.this);
                        return;
                    }
                }
                // Disabled only when a request was sent. Only onFail re-enables the button; onAsk
                // and onEdit finish the screen.
                btn.setEnabled(false);
            }
        });
//判断是修改还是新增
        boolean isEdit = getIntent().getBooleanExtra("isEdit", false);
        if (isEdit) {
            // The extra is only read when isEdit is true; without that flag the screen stays in
            // create mode even if qa is present.
            subQaBean = (QaBean.SubQaBean) getIntent().getSerializableExtra("qa");
        }
//subQaBean == null新增  subQaBean != null是修改
        if (subQaBean != null) {
//修改 回显数据
            mTitle.setText("修改");
            nameEt.setText(subQaBean.getTitle());
            descEt.setText(subQaBean.getContent());
            checkbox.setVisibility(View.GONE);
        }
        checkbox.setVisibility(View.GONE);
        antiShake = new AntiShake();
    }

    @Override
    public void onAsk() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onEdit(String title, String content) {
        // Updates the item received in the intent and sends it back as "qa", so the caller
        // receives the new title and content.
        subQaBean.setTitle(title);
        subQaBean.setContent(content);
        Intent intent = new Intent();
        intent.putExtra("qa", subQaBean);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onFail() {
        // Lets the user retry after a failed request, with the entered text kept.
        btn.setEnabled(true);
    }
}
