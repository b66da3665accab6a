/*
 * Lists report entries as numbered rows with name, time taken and a remark tag. Tapping the tag
 * passes the row position to an optional listener so the caller can change that row's remark. The
 * bottom view appears only on the last row.
 */
package com.imooc.ft_home.view.evaluation.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.imooc.ft_home.R;
import com.imooc.ft_home.model.ReportBean;
import com.imooc.lib_commin_ui.recyclerview.CommonAdapter;
import com.imooc.lib_commin_ui.recyclerview.base.ViewHolder;
import com.imooc.lib_commin_ui.utils.AntiShake;

import java.util.List;

public class ReportAdapter extends CommonAdapter<ReportBean.SubReportBean> {
    private OnChangeRemarkListener onChangeRemarkListener;
    /**
     * One AntiShake serves every row's tag under the same "remark" key.
     */
    private AntiShake antiShake = new AntiShake();

    public void setOnChangeRemarkListener(OnChangeRemarkListener onChangeRemarkListener) {
        this.onChangeRemarkListener = onChangeRemarkListener;
    }

    public ReportAdapter(Context context, List<ReportBean.SubReportBean> data) {
        super(context, R.layout.item_report, data);
    }

    @Override
    protected void convert(ViewHolder holder, ReportBean.SubReportBean subReportBean, int position) {
        TextView num = holder.getView(R.id.num);
        TextView title = holder.getView(R.id.title);
        TextView time = holder.getView(R.id.time);
        TextView tag = holder.getView(R.id.tag);
        View bottom = holder.getView(R.id.bottom);

        // The addition runs first and the text is joined afterwards, so position 0 shows "1",
        // position 4 shows "5".
        num.setText(position + 1 + "");

        title.setText(subReportBean.getName());
        time.setText("测评时间：" + subReportBean.getCreateTime());

        // Both a null remark and an empty one show the placeholder label instead.
        if (TextUtils.isEmpty(subReportBean.getRemark())) {
            tag.setText("备注");
        } else {
            tag.setText(subReportBean.getRemark());
        }
        // A new listener is set on every bind and replaces the old one, so a reused tag always
        // reports the position it was last bound to.
        tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (antiShake.check("remark")) {
                    return;
                }
                if (onChangeRemarkListener != null) {
                    // The listener gets the adapter position, not an id, so the caller must look
                    // up the entry in its own list.
                    onChangeRemarkListener.onChangeRemark(position);
                }
            }
        });
        if (position == getItemCount() - 1) {
            bottom.setVisibility(View.VISIBLE);
        } else {
            bottom.setVisibility(View.GONE);
        }
    }

    public interface OnChangeRemarkListener {
        void onChangeRemark(int position);
    }
}
