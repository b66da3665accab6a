/*
 * Shows one order handed over by the caller and lets the user copy its number, cancel it or pay
 * it. onCreate reads the order from the "order" extra and fills the product, child, number, time,
 * channel and status views. It shows the bottom buttons only for status 0. Cancelling is requested
 * through OrderInfoPresenter, and the onCancel callback applies it; paying starts a pay activity
 * for a result. Both paths update the shown status and the local order, then set RESULT_OK with
 * the order number. That number is the order id, or the pay order id when the order id is empty,
 * computed the same way in four places.
 */
package com.imooc.ft_home.v3.evaluation;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.imooc.ft_home.R;
import com.imooc.ft_home.model.ExtraBean;
import com.imooc.ft_home.model.OrderBean;
import com.imooc.ft_home.utils.ResourceUtil;
import com.imooc.ft_home.v3.iview.IOrderInfoView;
import com.imooc.ft_home.v3.presenter.OrderInfoPresenter;
import com.imooc.ft_home.view.evaluation.PayActivity;
import com.imooc.lib_commin_ui.base.BaseActivity;
import com.imooc.lib_commin_ui.utils.AntiShake;
import com.imooc.lib_image_loader.app.ImageLoaderManager;

public class OrderInfoActivity extends BaseActivity implements IOrderInfoView {

    /**
     * Built with this activity as its IOrderInfoView.
     */
    private OrderInfoPresenter mOrderInfoPresenter;

    private AntiShake antiShake;

    private ImageView back;
    private TextView title;

    /**
     * The order from the "order" extra. It must be present: onCreate and every handler read it
     * without a null check.
     */
    private OrderBean.SubOrderBean subOrderBean;
    private ImageView img;
    private TextView name;
    private TextView amount;

    private View child;
    private ImageView icon;
    private TextView nickname;
    private TextView age;

    private View copy;
    private TextView number;
    private TextView time;
    private TextView type;
    private TextView status;
    private View bottom;
    private View btn1;
    private View btn2;

    /**
     * Request code for the payment screen, checked in onActivityResult.
     */
    private static final int PAY = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_info);

        mOrderInfoPresenter = new OrderInfoPresenter(this);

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
        title.setText("订单详情");

        subOrderBean = (OrderBean.SubOrderBean) getIntent().getSerializableExtra("order");

        img = findViewById(R.id.img);
        name = findViewById(R.id.name);
        amount = findViewById(R.id.amount);

        child = findViewById(R.id.child);
        icon = findViewById(R.id.icon);
        nickname = findViewById(R.id.nickname);
        age = findViewById(R.id.age);

        copy = findViewById(R.id.copy);
        number = findViewById(R.id.number);
        time = findViewById(R.id.time);
        type = findViewById(R.id.type);
        status = findViewById(R.id.status);
        bottom = findViewById(R.id.bottom);
        btn1 = findViewById(R.id.btn1);
        btn2 = findViewById(R.id.btn2);

        antiShake = new AntiShake();

        // Loads the product image with 5 as the rounding argument, then sets the goods name and
        // the amount, prefixed with a currency sign.
        ImageLoaderManager.getInstance().displayImageForRound(img, subOrderBean.getImg(), 5);
        name.setText(subOrderBean.getGoodsName());
        amount.setText("￥" + subOrderBean.getAmount());

        // Orders of goods type 2 carry child details as JSON in extra, which Gson parses into
        // ExtraBean. Sex 0 picks the ic_boy mipmap, 1 picks ic_girl, and any other value leaves
        // the icon as the layout set it. All other goods types hide the whole child block.
        if (subOrderBean.getGoodsType() == 2) {
            String extra = subOrderBean.getExtra();
            Gson gson = new Gson();
            ExtraBean extraBean = gson.fromJson(extra, ExtraBean.class);
            if (extraBean.getChildSex() == 0) {
                icon.setImageResource(ResourceUtil.getMipmapId(this, "ic_boy"));
            } else if (extraBean.getChildSex() == 1) {
                icon.setImageResource(ResourceUtil.getMipmapId(this, "ic_girl"));
            }
            nickname.setText(extraBean.getChildName());
            age.setText("出生日期：" + extraBean.getChildDate());
        } else {
            child.setVisibility(View.GONE);
        }

        copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the number as currently displayed, which is the result of the
                // orderId/payOrderId fallback below. A centered short toast confirms the copy.
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData mClipData = ClipData.newPlainText("Label", number.getText().toString());
                cmb.setPrimaryClip(mClipData);

                Toast toast = Toast.makeText(getApplicationContext(), "复制成功", Toast.LENGTH_SHORT);
                toast.setText("复制成功");
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
        // Falls back to payOrderId when orderId is null or empty, since TextUtils.isEmpty treats
        // both as empty.
        String orderNo = subOrderBean.getOrderId();
        if (TextUtils.isEmpty(orderNo)) {
            orderNo = subOrderBean.getPayOrderId();
        }

        number.setText(orderNo);
        time.setText(subOrderBean.getCreateTime());

        // Maps the payment channel id to a display name, and any unknown channel shows an empty
        // string. Calling equals on the literal lets a null channel fall through to that empty
        // text.
        if ("WEIXIN_APP".equals(subOrderBean.getChannelId())) {
            type.setText("微信");
        } else if ("ALIPAY_WAP".equals(subOrderBean.getChannelId())) {
            type.setText("支付宝");
        } else if ("APPLE_APP".equals(subOrderBean.getChannelId())) {
            type.setText("Apple Pay");
        } else {
            type.setText("");
        }

        // The buttons start hidden, and only a pending order (status 0) shows them. Any status
        // other than 0, 1 and 11 leaves the status text at the layout's default.
        bottom.setVisibility(View.GONE);
        if (subOrderBean.getStatus() == 0) {
            status.setText("待支付");
            bottom.setVisibility(View.VISIBLE);
        } else if (subOrderBean.getStatus() == 1) {
            status.setText("已完成");
        } else if (subOrderBean.getStatus() == 11) {
            status.setText("已取消");
        }

        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebuilds the order number from the bean rather than reading it back from the
                // text view.
                String tempOrderNo = subOrderBean.getOrderId();
                if (TextUtils.isEmpty(tempOrderNo)) {
                    tempOrderNo = subOrderBean.getPayOrderId();
                }
                mOrderInfoPresenter.cancelOrder(OrderInfoActivity.this, tempOrderNo);
            }
        });
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As the order list does: goods type 2 (with its child) pays on PayActivityV3, every
                // other order on PayActivity.
                Intent intent = new Intent(OrderInfoActivity.this, subOrderBean.getGoodsType() == 2 ? PayActivityV3.class : PayActivity.class);
                intent.putExtra("order", subOrderBean);
                // The outcome comes back to onActivityResult under request code PAY.
                startActivityForResult(intent, PAY);
            }
        });

    }

    @Override
    public void onCancel(String msg) {
        // Applies the cancellation locally: status 11, buttons hidden and the cancelled text. This
        // is the same state onCreate shows for an order that already has status 11.
        subOrderBean.setStatus(11);
        bottom.setVisibility(View.GONE);
        status.setText("已取消");

        // Builds the result for the opener: the order number plus isCancel true. The payment
        // result omits isCancel, so the two results differ only by that flag.
        Intent data = new Intent();
        String tempOrderNo = subOrderBean.getOrderId();
        if (TextUtils.isEmpty(tempOrderNo)) {
            tempOrderNo = subOrderBean.getPayOrderId();
        }
        data.putExtra("orderId", tempOrderNo);
        data.putExtra("isCancel", true);
        setResult(RESULT_OK, data);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK return from the pay screen counts. Any other result code leaves the
        // order pending, with its buttons still visible.
        if (resultCode == RESULT_OK) {
            if (requestCode == PAY) {
                // Marks the order paid (status 1) and hides the buttons, so it can no longer be
                // paid or cancelled from this screen.
                subOrderBean.setStatus(1);
                bottom.setVisibility(View.GONE);
                status.setText("已支付");

                // Replaces any result set earlier; this one carries only the order number.
                Intent tempIntent = new Intent();
                String tempOrderNo = subOrderBean.getOrderId();
                if (TextUtils.isEmpty(tempOrderNo)) {
                    tempOrderNo = subOrderBean.getPayOrderId();
                }
                tempIntent.putExtra("orderId", tempOrderNo);
                setResult(RESULT_OK, tempIntent);
            }
        }
    }
}
