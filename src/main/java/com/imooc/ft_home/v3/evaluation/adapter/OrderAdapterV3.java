/*
 * Renders order rows and turns the pay and cancel buttons into callbacks on an optional
 * OnOrderListener. convert sets the title, time, amount and status tip. It shows the action
 * buttons only for status 0 and attaches click handlers that capture that row's bean. A single
 * AntiShake instance is shared by all rows to throttle repeated taps. The listener is read when a
 * click happens, so it can be set before or after binding.
 */
package com.imooc.ft_home.v3.evaluation.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.imooc.ft_home.R;
import com.imooc.ft_home.model.OrderBean;
import com.imooc.ft_home.utils.ResourceUtil;
import com.imooc.lib_commin_ui.recyclerview.CommonAdapter;
import com.imooc.lib_commin_ui.recyclerview.base.ViewHolder;
import com.imooc.lib_commin_ui.utils.AntiShake;

import java.util.List;

public class OrderAdapterV3 extends CommonAdapter<OrderBean.SubOrderBean> {
    /**
     * This is shared across every row and keyed by action name, so taps on the same action
     * throttle each other even when they come from different rows.
     */
    private AntiShake antiShake = new AntiShake();
    private OnOrderListener onOrderListener;

    public OrderAdapterV3(Context context, List<OrderBean.SubOrderBean> datas) {
        super(context, R.layout.item_order_evaluation_v3, datas);
    }

    @Override
    protected void convert(ViewHolder holder, final OrderBean.SubOrderBean subOrderBean, int position) {
        TextView title = holder.getView(R.id.title);
        TextView time = holder.getView(R.id.time);
        TextView amount = holder.getView(R.id.amount);
        TextView tip = holder.getView(R.id.tip);
        TextView payTxt = holder.getView(R.id.tag);
        TextView cancelTxt = holder.getView(R.id.tag1);

        title.setText(subOrderBean.getGoodsName());
        time.setText(subOrderBean.getCreateTime());
        amount.setText("￥" + subOrderBean.getAmount());
        // Both buttons are hidden first because holders are recycled. Only status 0 turns them
        // back on.
        payTxt.setVisibility(View.GONE);
        cancelTxt.setVisibility(View.GONE);
        // Status 0 means awaiting payment, 1 completed and 11 cancelled. Any other value leaves
        // the tip empty.
        if (subOrderBean.getStatus() == 0) {
            tip.setText("待支付");
            tip.setTextColor(Color.parseColor("#ff4d4d"));
            payTxt.setVisibility(View.VISIBLE);
            cancelTxt.setVisibility(View.VISIBLE);
        } else if (subOrderBean.getStatus() == 1) {
            tip.setText("已完成");
            tip.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "text_333")));
        } else if (subOrderBean.getStatus() == 11) {
            tip.setText("已取消");
            tip.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "text_333")));
        } else {
            tip.setText("");
        }

        // New listeners are attached on every bind and capture this row's final bean.
        payTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A true result from check makes the tap do nothing.
                if (antiShake.check("pay"))
                    return;

                // The status is checked again at click time, so no callback fires for an order
                // that is no longer awaiting payment.
                if (subOrderBean.getStatus() != 0)
                    return;

                if (onOrderListener != null) {
                    onOrderListener.onPay(subOrderBean);
                }
            }
        });
        cancelTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (antiShake.check("cancel"))
                    return;

                if (subOrderBean.getStatus() != 0)
                    return;

                if (onOrderListener != null) {
                    // Cancel passes only the payment order id, while pay passes the whole bean.
                    onOrderListener.onCancel(subOrderBean.getPayOrderId());
                }
            }
        });
    }

    public void setOnOrderListener(OnOrderListener onOrderListener) {
        this.onOrderListener = onOrderListener;
    }

    /**
     * This is the callback contract for the host screen. A null listener makes the button taps do
     * nothing.
     */
    public interface OnOrderListener {
        void onPay(OrderBean.SubOrderBean subOrderBean);

        void onCancel(String payOrderId);
    }

}
