/*
 * Confirms payment for an evaluation purchase and returns the paid order's id to the caller. The
 * purchase is either an existing order passed in the intent or a new one identified by examId.
 * onCreate fills the product card from the intent and wires the back and pay buttons. PayPresenter
 * does the requests and answers through the IPayView callbacks onLoadChildren, onLoadOrder,
 * onAliPay and onWxPay. Payment runs from the button click to onLoadOrder, which reads the Alipay
 * or WeChat radio, and then to the SDK call through ShareManager. Success ends in
 * setResult(RESULT_OK) with an "orderId" extra, from the Alipay listener or from a WxPayEvent
 * handled on the main thread.
 */
package com.imooc.ft_home.v3.evaluation;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.imooc.ft_home.R;
import com.imooc.ft_home.model.ChildBean;
import com.imooc.ft_home.model.ExtraBean;
import com.imooc.ft_home.model.OrderBean;
import com.imooc.ft_home.model.WxPayBean;
import com.imooc.ft_home.utils.ResourceUtil;
import com.imooc.ft_home.view.iview.IPayView;
import com.imooc.ft_home.view.presenter.PayPresenter;
import com.imooc.lib_base.ft_login.model.WxPayEvent;
import com.imooc.lib_base.ft_login.service.impl.LoginImpl;
import com.imooc.lib_commin_ui.TipDialog;
import com.imooc.lib_commin_ui.base.BaseActivity;
import com.imooc.lib_commin_ui.utils.AntiShake;
import com.imooc.lib_image_loader.app.ImageLoaderManager;
import com.imooc.lib_share.share.IAlPayResultListener;
import com.imooc.lib_share.share.ShareManager;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PayActivityV3 extends BaseActivity implements IPayView {

    private TextView tip;

    /**
     * Created in onCreate before any listener can fire; every server request on this screen goes
     * through it.
     */
    private PayPresenter mPayPresenter;
    //返回
    private ImageView back;
    //标题
    private TextView title;
    //选择子项
    private OrderBean.SubOrderBean subOrderBean;
    /**
     * Intent extras for a new purchase, used when no "order" extra is present: examId identifies
     * the evaluation to buy, while url, nameStr and amountStr only feed the product card.
     */
    private String examId, url, nameStr, amountStr;
    //图片
    private ImageView img, icon;
    //名字
    private TextView name, nickname, age;
    private TextView text;
    //箭头
    private View arrow;
    //金额
    private TextView amount;
    /**
     * Tap target for the child row; only the new-purchase branch gives it a click listener.
     */
    private View view;
    //支付按钮
    private View btn;
    //无数据的时候
    private View nodata;
    //扩展字段
    private ExtraBean extraBean;
    //选择儿童
    private ChildBean currentChild;
    //防抖
    private AntiShake antiShake;
    /**
     * The checked radio decides the payment channel in onLoadOrder; with neither checked, no
     * payment starts.
     */
    private RadioButton wechat, alipay;
    private View bottom;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_v3);
        mPayPresenter = new PayPresenter(this);
        back = findViewById(R.id.back);
        title = findViewById(R.id.title);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // AntiShake.check returning true marks a repeated tap under the "back" key, which
                // is ignored.
                if (antiShake.check("back")) {
                    return;
                }
                finish();
            }
        });
        title.setText("确认支付");
        // A non-null "order" extra marks an existing order being paid; both the branch below and
        // the pay click test for it.
        subOrderBean = (OrderBean.SubOrderBean) getIntent().getSerializableExtra("order");
        examId = getIntent().getStringExtra("examId");
        url = getIntent().getStringExtra("url");
        nameStr = getIntent().getStringExtra("nameStr");
        amountStr = getIntent().getStringExtra("amountStr");
        img = findViewById(R.id.img);
        name = findViewById(R.id.name);
        tip = findViewById(R.id.tip);
        icon = findViewById(R.id.icon);
        nickname = findViewById(R.id.nickname);
        arrow = findViewById(R.id.arrow);
        age = findViewById(R.id.age);
        nodata = findViewById(R.id.nodata);
        view = findViewById(R.id.view);
        wechat = findViewById(R.id.wechat);
        alipay = findViewById(R.id.alipay);
        text = findViewById(R.id.text);
        //第3条提示加粗显示
        String indexStr = "1. 你将购买的商品为虚拟内容服务，购买后不支持退换、转让、请斟酌确认。\n\n2. 所购商品，可以在个人中心【我的订单】进行查看。\n\n3. 该款项仅供当次测评，可重复购买。\n\n4. 购买后，请尽快完成测评，超龄将无法完成测评。";
        // indexOf finds where the third tip starts and adding its length gives the end, so the
        // bold span covers exactly that sentence within the full text.
        int keywordIndex = indexStr.indexOf("3. 该款项仅供当次测评，可重复购买。");
        SpannableString spannableString = new SpannableString(indexStr);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), keywordIndex, keywordIndex + "3. 该款项仅供当次测评，可重复购买。".length(), SpannableString.SPAN_INCLUSIVE_INCLUSIVE);
        text.setText(spannableString);
        bottom = findViewById(R.id.bottom);
        amount = findViewById(R.id.amount);
        btn = findViewById(R.id.btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (antiShake.check("pay")) {
                    return;
                }
                // An existing order, or one whose extra JSON already names a child, is paid
                // directly with the order already held, skipping the child age check.
                if (extraBean != null || getIntent().getSerializableExtra("order") != null) {
                    onLoadOrder(subOrderBean);
                } else {
                    if (currentChild != null) {
                        // The age string must parse as a number: "8.5" passes the 8–14 check, "15"
                        // or "7" opens the tip dialog, and a non-numeric string makes parseFloat
                        // throw NumberFormatException.
                        float currentAge = Float.parseFloat(currentChild.getAge());
                        if (currentAge >= 8 && currentAge <= 14) {
                            //无论你选择哪个儿童，它的年龄都必须满足才行，不然弹窗提示
                            mPayPresenter.payWithChild(PayActivityV3.this, examId, currentChild.getId());
                        } else {
                            new TipDialog(PayActivityV3.this).show("提示", "购买失败！孩子年龄不符合8~14岁。", false);
                        }
                    } else {
                        // Reached when onLoadChildren found no child with status 1, or when no
                        // child list has arrived yet.
                        Toast toast = Toast.makeText(getApplicationContext(), "请绑定孩子", Toast.LENGTH_SHORT);
                        toast.setText("请绑定孩子");
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                }
            }
        });
        // With an order, the child details come from its extra JSON and the arrow is hidden, so
        // the child cannot be changed; without one, tapping the child row opens the children
        // screen.
        if (subOrderBean != null) {
            ImageLoaderManager.getInstance().displayImageForRound(img, subOrderBean.getImg(), 5);
            name.setText(subOrderBean.getGoodsName());
            amount.setText("￥" + subOrderBean.getAmount());
            String extra = subOrderBean.getExtra();
            if (!TextUtils.isEmpty(extra)) {
                extraBean = new Gson().fromJson(extra, ExtraBean.class);
                nodata.setVisibility(View.GONE);
                // Sex 0 shows the boy icon and 1 the girl icon; any other value leaves the
                // layout's own image.
                if (extraBean.getChildSex() == 0) {
                    icon.setImageResource(ResourceUtil.getMipmapId(PayActivityV3.this, "ic_boy"));
                } else if (extraBean.getChildSex() == 1) {
                    icon.setImageResource(ResourceUtil.getMipmapId(PayActivityV3.this, "ic_girl"));
                }
                nickname.setText(extraBean.getChildName());
                age.setText(extraBean.getChildAge() + "岁");
                arrow.setVisibility(View.GONE);
            }
        } else {
            ImageLoaderManager.getInstance().displayImageForRound(img, url, 5);
            name.setText(nameStr);
            amount.setText("￥" + amountStr);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoginImpl.getInstance().children(PayActivityV3.this);
                }
            });
        }
        // Assigned last, but the listeners above only read it when tapped, which happens after
        // onCreate returns.
        antiShake = new AntiShake();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each return to the screen, so the child list is fetched again; skipped once an
        // order's extra JSON has fixed the child.
        if (extraBean == null) {
            mPayPresenter.userchild(this);
        }
    }

    @Override
    public void onLoadOrder(OrderBean.SubOrderBean bean) {
        this.subOrderBean = bean;
        if (this.subOrderBean != null) {
            // The order id is preferred, and an empty or null one falls back to the pay order id,
            // the same rule used when reporting success.
            String amountPayId = this.subOrderBean.getOrderId();
            if (TextUtils.isEmpty(amountPayId)) {
                amountPayId = this.subOrderBean.getPayOrderId();
            }
            if (alipay.isChecked()) {
                mPayPresenter.aliPay(this, amountPayId);
            } else if (wechat.isChecked()) {
                mPayPresenter.wxPay(this, amountPayId);
            }
        }
    }

    @Override
    public void onAliPay(String payInfo) {
        // Only success is acted on; failure, cancel, in-progress and connection-error callbacks
        // leave the user on this screen.
        ShareManager.getInstance().aliPay(PayActivityV3.this, payInfo, new IAlPayResultListener() {
            @Override
            public void onPaySuccess() {
                //支付成功直接返回
                Toast toast = Toast.makeText(getApplicationContext(), "支付成功", Toast.LENGTH_SHORT);
                toast.setText("支付成功");
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                Intent intent = new Intent();
                // Reads subOrderBean as set by the latest onLoadOrder, so the returned id is the
                // one that was paid.
                String orderId = subOrderBean.getOrderId();
                if (TextUtils.isEmpty(orderId)) {
                    orderId = subOrderBean.getPayOrderId();
                }
                intent.putExtra("orderId", orderId);
                PayActivityV3.this.setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onPayFail() {

            }

            @Override
            public void onPaying() {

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
        // Only launches the WeChat client with the signed fields; the outcome arrives separately
        // as a WxPayEvent in onWxPayEvent.
        ShareManager.getInstance().weixinPay(PayActivityV3.this, bean.getAppid(), bean.getPartnerid(), bean.getPrepayid(), bean.getNoncestr(), bean.getTimestamp(), bean.getPackageStr(), bean.getSign());
    }

    @Override
    public void onLoadChildren(List<ChildBean> children) {
        // Reset first so that a refreshed list without a status-1 child clears the earlier choice;
        // the first child with status 1 wins, so statuses [0, 1, 1] select the second entry.
        currentChild = null;
        if (children != null) {
            for (int i = 0; i < children.size(); i++) {
                ChildBean childBean = children.get(i);
                if (childBean.getStatus() == 1) {
                    currentChild = childBean;
                    break;
                }
            }
        }
        if (currentChild != null) {
            nodata.setVisibility(View.GONE);
            if (currentChild.getSex() == 0) {
                icon.setImageResource(ResourceUtil.getMipmapId(PayActivityV3.this, "ic_boy"));
            } else if (currentChild.getSex() == 1) {
                icon.setImageResource(ResourceUtil.getMipmapId(PayActivityV3.this, "ic_girl"));
            }
            nickname.setText(currentChild.getName());
            age.setText(currentChild.getAge() + "岁");
        } else {
            nodata.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Delivered on the main thread, so the Toast and finish() run on the UI thread even if the
     * event is posted from another thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWxPayEvent(WxPayEvent event) {
        Toast toast = Toast.makeText(getApplicationContext(), "支付成功", Toast.LENGTH_SHORT);
        toast.setText("支付成功");
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        Intent intent = new Intent();
        String amountPayId = subOrderBean.getOrderId();
        if (TextUtils.isEmpty(amountPayId)) {
            amountPayId = subOrderBean.getPayOrderId();
        }
        intent.putExtra("orderId", amountPayId);
        this.setResult(RESULT_OK, intent);
        finish();
    }
}
