/*
 * Shows a single order and pays for it with Alipay or WeChat. The order comes from the "order"
 * extra, or when that is absent the presenter fetches it by examId and onLoadOrder fills the same
 * views. The pay button sends the order id to PayPresenter, which answers with onAliPay or
 * onWxPay, and both hand off to ShareManager. Alipay success comes back through the listener,
 * while WeChat success arrives as a WxPayEvent through EventBus. Both success paths show a toast,
 * return RESULT_OK with the order id and finish.
 */
package com.imooc.ft_home.view.evaluation;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.imooc.ft_home.R;
import com.imooc.ft_home.model.ChildBean;
import com.imooc.ft_home.model.OrderBean;
import com.imooc.ft_home.model.WxPayBean;
import com.imooc.ft_home.view.iview.IPayView;
import com.imooc.ft_home.view.presenter.PayPresenter;
import com.imooc.lib_base.ft_login.model.WxPayEvent;
import com.imooc.lib_commin_ui.base.BaseActivity;
import com.imooc.lib_commin_ui.utils.AntiShake;
import com.imooc.lib_image_loader.app.ImageLoaderManager;
import com.imooc.lib_share.share.IAlPayResultListener;
import com.imooc.lib_share.share.ShareManager;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PayActivity extends BaseActivity implements IPayView {
    private Toolbar mToolbar;
    private TextView mTitle;
    private ImageView mImg;
    private TextView mName;
    private TextView mAmount;
    private TextView mTotal;
    private RadioButton mWechat;
    private RadioButton mAlipay;
    /**
     * Set from the intent or by onLoadOrder. The pay button and both success paths read their ids
     * from it.
     */
    private OrderBean.SubOrderBean subOrderBean;
    private PayPresenter mPayPresenter;
    private AntiShake antiShake;
    /**
     * Only used to fetch the order when none was passed in.
     */
    private String examId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        mPayPresenter = new PayPresenter(this);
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
        mTitle.setText("立即支付");

        subOrderBean = (OrderBean.SubOrderBean) getIntent().getSerializableExtra("order");
        examId = getIntent().getStringExtra("examId");
        mImg = findViewById(R.id.img);
        mName = findViewById(R.id.name);
        mAmount = findViewById(R.id.amount);
        mTotal = findViewById(R.id.total);
        mWechat = findViewById(R.id.wechat);
        mAlipay = findViewById(R.id.alipay);
        findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (antiShake.check("pay")) {
                    return;
                }
                if (subOrderBean != null) {
                    // orderId is preferred, and payOrderId is used when it is empty. The success
                    // paths repeat the same fallback, so the returned id matches the one that was
                    // paid.
                    String orderId = subOrderBean.getOrderId();
                    if(TextUtils.isEmpty(orderId)){
                        orderId = subOrderBean.getPayOrderId();
                    }
                    // Alipay is checked first. If neither button is checked, or the order has not
                    // loaded yet, the tap does nothing.
                    if (mAlipay.isChecked()) {
                        mPayPresenter.aliPay(PayActivity.this, orderId);
                    } else if (mWechat.isChecked()) {
                        mPayPresenter.wxPay(PayActivity.this, orderId);
                    }
                }
            }
        });
        // Without an order in the intent, the views stay empty until the presenter's order arrives
        // in onLoadOrder.
        if (subOrderBean == null){
            mPayPresenter.order(this,examId);
        }else {
            ImageLoaderManager.getInstance().displayImageForRound(mImg, subOrderBean.getImg(), 5);
            mName.setText(subOrderBean.getGoodsName());
            // The amount and the total show the same value, each prefixed with ￥.
            mAmount.setText("￥" + subOrderBean.getAmount());
            mTotal.setText("￥" + subOrderBean.getAmount());
        }
        antiShake = new AntiShake();
    }

    @Override
    public void onLoadOrder(OrderBean.SubOrderBean orderBean) {
        this.subOrderBean = orderBean;
        // A null order leaves the views empty and the pay button inert.
        if (subOrderBean == null) {
            return;
        }
        ImageLoaderManager.getInstance().displayImageForRound(mImg, subOrderBean.getImg(), 5);
        mName.setText(subOrderBean.getGoodsName());
        mAmount.setText("￥" + subOrderBean.getAmount());
        mTotal.setText("￥" + subOrderBean.getAmount());
    }

    @Override
    public void onAliPay(String result) {
        // Only success is acted on. Fail, cancel, pending and connection-error outcomes leave the
        // screen open with no message.
        ShareManager.getInstance().aliPay(this, result, new IAlPayResultListener() {

            @Override
            public void onPaySuccess() {
                Toast toast = Toast.makeText(getApplicationContext(), "支付成功", Toast.LENGTH_SHORT);
                toast.setText("支付成功");
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                Intent intent = new Intent();
                String orderId = subOrderBean.getOrderId();
                if(TextUtils.isEmpty(orderId)){
                    orderId = subOrderBean.getPayOrderId();
                }
                // The caller receives the paid order id under the "orderId" key.
                intent.putExtra("orderId",orderId);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onPaying() {

            }

            @Override
            public void onPayFail() {

            }

            @Override
            public void onPayCancel() {

            }

            @Override
            public void onPayConnectError() {

            }
        });
    }

    @Override
    public void onWxPay(WxPayBean bean) {
        // The presenter's prepay fields are passed unchanged to ShareManager, and the outcome
        // comes back later as a WxPayEvent.
        ShareManager.getInstance().weixinPay(this,
                bean.getAppid(),
                bean.getPartnerid(),
                bean.getPrepayid(),
                bean.getNoncestr(),
                bean.getTimestamp(),
                bean.getPackageStr(),
                bean.getSign());
    }

    /**
     * Any WxPayEvent is treated as a successful payment, since none of its fields are read. It
     * runs on the main thread, which the toast and finish require.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWxPayEvent(WxPayEvent event) {
        Toast toast = Toast.makeText(getApplicationContext(), "支付成功", Toast.LENGTH_SHORT);
        toast.setText("支付成功");
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        Intent intent = new Intent();
        String orderId = subOrderBean.getOrderId();
        if(TextUtils.isEmpty(orderId)){
            orderId = subOrderBean.getPayOrderId();
        }
        intent.putExtra("orderId",orderId);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onLoadChildren(List<ChildBean> beans) {

    }
}
