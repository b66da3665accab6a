/*
 * Binds order entries to item_order_evaluation rows and sends each row's pay and cancel taps to a
 * single listener set by the host. Each bind fills in the image, name, order time and amount, then
 * picks labels and separators from the order status. It also re-attaches the click listeners so
 * that they capture that row's order. One AntiShake instance is shared by all rows and is keyed by
 * action.
 */
package com.imooc.ft_home.view.setting.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.imooc.ft_home.R;
import com.imooc.ft_home.model.OrderBean;
import com.imooc.ft_home.utils.ResourceUtil;
import com.imooc.lib_commin_ui.recyclerview.CommonAdapter;
import com.imooc.lib_commin_ui.recyclerview.base.ViewHolder;
import com.imooc.lib_commin_ui.utils.AntiShake;
import com.imooc.lib_image_loader.app.ImageLoaderManager;

import java.util.List;

public class OrderAdapter extends CommonAdapter<OrderBean.SubOrderBean> {

    /**
     * One instance serves every row, and calls pass only the key "pay" or "cancel", so the same
     * key is used whichever order is tapped.
     */
    private AntiShake antiShake = new AntiShake();

    public OrderAdapter(Context context, List<OrderBean.SubOrderBean> data) {
        super(context, R.layout.item_order_evaluation, data);
    }

    @Override
    protected void convert(ViewHolder holder, final OrderBean.SubOrderBean subOrderBean, int position) {
        ImageView img = holder.getView(R.id.img);
        TextView title = holder.getView(R.id.title);
        title.getPaint().setFakeBoldText(true);
        TextView count = holder.getView(R.id.count);
        TextView amount = holder.getView(R.id.amount);
        View tip = holder.getView(R.id.tip);
        TextView tag = holder.getView(R.id.tag);
        TextView tag1 = holder.getView(R.id.tag1);

        View line = holder.getView(R.id.line);
        View divider = holder.getView(R.id.divider);
        View bottom = holder.getView(R.id.bottom);

        ImageLoaderManager.getInstance().displayImageForRound(img, subOrderBean.getImg(), 5);
        title.setText(subOrderBean.getGoodsName());
        count.setText("下单时间："+subOrderBean.getCreateTime());
        count.setTextSize(10);
        amount.setText("￥" + subOrderBean.getAmount());

        // The tip is hidden at the start of each bind so that a recycled row from a status-11
        // order does not keep it; only status 11 shows it again.
        tip.setVisibility(View.GONE);
        // Status 0 shows the pay label and tag1, whose tap reports a cancel. Status 1 shows a grey
        // label and hides tag1. Status 11 hides both and shows the tip instead.
        if (subOrderBean.getStatus() == 0) {
            tag.setText("支付");
            tag.setBackgroundResource(ResourceUtil.getDrawableId(mContext, "corner_btn_small"));
            tag.setVisibility(View.VISIBLE);
            tag1.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
        } else if (subOrderBean.getStatus() == 1) {
            tag.setText("已支付");
            tag.setBackgroundResource(ResourceUtil.getDrawableId(mContext, "corner_btn_gray_small"));
            tag.setVisibility(View.VISIBLE);
            tag1.setVisibility(View.GONE);
            line.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
        } else if (subOrderBean.getStatus() == 11) {
            tip.setVisibility(View.VISIBLE);
            tag.setVisibility(View.GONE);
            tag1.setVisibility(View.GONE);
            line.setVisibility(View.INVISIBLE);
            divider.setVisibility(View.GONE);
        }

        tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A true result from the "pay" check drops the tap. A tap on a status-1 order is
                // also ignored, so any other status, including 0, reaches onPay when a listener is
                // set.
                if(antiShake.check("pay")) return;
                if (subOrderBean.getStatus() == 1) {
                    return;
                } else {
                    if (onOrderListener != null) {
                        onOrderListener.onPay(subOrderBean);
                    }
                }
            }
        });

        tag1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(antiShake.check("cancel")) return;
                if (onOrderListener != null) {
                    // The cancel callback receives only the pay order id, not the whole entry.
                    onOrderListener.onCancel(subOrderBean.getPayOrderId());
                }
            }
        });

        if (position == getItemCount() - 1) {
            bottom.setVisibility(View.VISIBLE);
        } else {
            bottom.setVisibility(View.GONE);
        }
    }

    /**
     * Stays null until setOnOrderListener is called; taps made before that are ignored.
     */
    private OnOrderListener onOrderListener;

    public void setOnOrderListener(OnOrderListener onOrderListener) {
        this.onOrderListener = onOrderListener;
    }

    public interface OnOrderListener {
        void onPay(OrderBean.SubOrderBean subOrderBean);

        void onCancel(String id);
    }

}
