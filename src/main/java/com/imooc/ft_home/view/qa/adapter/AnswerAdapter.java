/*
 * Binds each answer entry into an item_answer row showing a combined reply line, a title, a
 * date-only time, edit and delete buttons and a bottom view. Edit and delete clicks go, by row
 * position, to the Delegate set through setDelegate, and the caller maps that position back to its
 * own list.
 */
package com.imooc.ft_home.view.qa.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.imooc.ft_home.R;
import com.imooc.ft_home.model.AnswerBean;
import com.imooc.lib_commin_ui.recyclerview.CommonAdapter;
import com.imooc.lib_commin_ui.recyclerview.base.ViewHolder;

import java.util.List;

public class AnswerAdapter extends CommonAdapter<AnswerBean.SubAnswerBean> {
    public interface Delegate {
        void onEdit(int position);

        void onDelete(int position);
    }

    /**
     * Stays null until setDelegate is called, and clicks do nothing while it is null. It is read
     * at click time, so a delegate set after binding still receives clicks.
     */
    private Delegate delegate;

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public AnswerAdapter(Context context, List<AnswerBean.SubAnswerBean> datas) {
        super(context, R.layout.item_answer, datas);
    }

    @Override
    protected void convert(ViewHolder holder, AnswerBean.SubAnswerBean subAnswerBean, int position) {
        TextView title = holder.getView(R.id.title);
        TextView desc = holder.getView(R.id.desc);
        TextView time = holder.getView(R.id.time);
        View edit = holder.getView(R.id.edit);
        View delete = holder.getView(R.id.delete);
        View bottom = holder.getView(R.id.bottom);

        String oneContent = subAnswerBean.getOneContent();
        String oneNickname = subAnswerBean.getOneNickname();
        // Only the exact string "1" replaces the nickname with "我"; null or any other value keeps
        // getOneNickname.
        if ("1".equals(subAnswerBean.getIsMyOneComment())) {
            oneNickname = "我";
        }

        // Built as TowContent@nickname:OneContent, so "ok", "我" and "hi" give "ok@我:hi". Null
        // parts print as "null".
        title.setText(subAnswerBean.getTowContent() + "@" + oneNickname + ":" + oneContent);
        desc.setText(subAnswerBean.getTitle());

        String createTime = subAnswerBean.getCreateTime();
        // isEmpty also covers null, so split only runs on real text. It keeps the part before the
        // first space, and text with no space stays whole.
        if (!TextUtils.isEmpty(createTime)) {
            createTime = createTime.split(" ")[0];
        }

        time.setText(createTime);
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delegate != null) {
                    delegate.onEdit(position);
                }

            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delegate != null) {
                    delegate.onDelete(position);
                }

            }
        });
        // Both branches set visibility because rows are reused and would otherwise keep the
        // previous entry's buttons.
        if ("1".equals(subAnswerBean.getCanRmAndUpdate())) {
            edit.setVisibility(View.VISIBLE);
            delete.setVisibility(View.VISIBLE);
        } else {
            edit.setVisibility(View.GONE);
            delete.setVisibility(View.GONE);
        }

        // Only the last row shows the bottom view. With a single entry, position 0 equals
        // getItemCount() - 1, so that row shows it.
        if (position == getItemCount() - 1) {
            bottom.setVisibility(View.VISIBLE);
        } else {
            bottom.setVisibility(View.GONE);
        }

    }
}
