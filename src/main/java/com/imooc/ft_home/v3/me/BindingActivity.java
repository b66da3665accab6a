/*
 * Shows the account-binding screen: a back button, the signed-in user's phone number with its
 * middle digits masked, and a "zhuxiao" button that calls LoginImpl.signOut. The user comes from
 * LoginImpl's current UserBean. When there is no user, the phone field is left untouched.
 */
package com.imooc.ft_home.v3.me;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.imooc.ft_home.R;
import com.imooc.lib_base.ft_login.model.user.UserBean;
import com.imooc.lib_base.ft_login.service.impl.LoginImpl;
import com.imooc.lib_commin_ui.base.BaseActivity;
import com.imooc.lib_commin_ui.utils.AntiShake;

public class BindingActivity extends BaseActivity {

    private ImageView back;
    private TextView title;
    private TextView tvPhone;

    private AntiShake antiShake;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_binding);

        back = findViewById(R.id.back);
        title = findViewById(R.id.title);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Repeated taps inside AntiShake's window are dropped, so finish runs only once.
                if (antiShake.check("back")) return;
                finish();
            }
        });
        title.setText("账号绑定与安全");

        tvPhone = findViewById(R.id.tv_phone);

        UserBean userBean = LoginImpl.getInstance().getUserBean();
        // With no signed-in user, tvPhone keeps its layout text.
        if (userBean != null) {
            String phone = userBean.getPhone();
            // The length check keeps substring(7) in range; e.g. "13812345678" becomes
            // "138****5678".
            if (!TextUtils.isEmpty(phone) && phone.length() > 7) {
                // mask the middle digits of the phone number
                phone = phone.substring(0, 3) + "****" + phone.substring(7);

                tvPhone.setText(phone);
            } else {
                // Empty or short numbers of seven characters or fewer are shown unmasked, because
                // masking them would read past the end.
                tvPhone.setText(phone);
            }
        }

        findViewById(R.id.zhuxiao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (antiShake.check("zhuxiao")) return;
                LoginImpl.getInstance().signOut(BindingActivity.this);
            }
        });

        // Created last, but the click listeners only run after onCreate returns, so antiShake is
        // set before any check call.
        antiShake = new AntiShake();
    }
}
