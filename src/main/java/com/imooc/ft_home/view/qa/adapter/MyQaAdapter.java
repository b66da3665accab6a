/*
 * Binds the user's own question entries into item_my_qa rows showing a title, HTML-rendered
 * content, a comment count formatted by Utils.getCount, a date-only creation time and a bottom
 * view on the last row. Edit and delete clicks go, by position, to the Delegate from setDelegate.
 * Their visibility is never changed here, so every row shows them as the layout defines.
 */
package com.imooc.ft_home.view.qa.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.imooc.ft_home.R;
import com.imooc.ft_home.model.QaBean;
import com.imooc.ft_home.utils.Utils;
import com.imooc.lib_commin_ui.recyclerview.CommonAdapter;
import com.imooc.lib_commin_ui.recyclerview.base.ViewHolder;

import java.util.List;

public class MyQaAdapter extends CommonAdapter<QaBean.SubQaBean> {
    public interface Delegate {
        void onEdit(int position);

        void onDelete(int position);
    }

    private Delegate delegate;

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public MyQaAdapter(Context context, List<QaBean.SubQaBean> datas) {
        super(context, R.layout.item_my_qa, datas);
    }

    @Override
    protected void convert(ViewHolder holder, QaBean.SubQaBean subQaBean, int position) {
        TextView title = holder.getView(R.id.title);
        TextView desc = holder.getView(R.id.desc);
        TextView pinglun = holder.getView(R.id.pinglun);
        TextView time = holder.getView(R.id.time);
        View edit = holder.getView(R.id.edit);
        View delete = holder.getView(R.id.delete);
        View bottom = holder.getView(R.id.bottom);
        title.setText(subQaBean.getTitle());
        // Content is parsed as HTML, so its tags become styling instead of appearing as text.
        desc.setText(Html.fromHtml(subQaBean.getContent()));
        pinglun.setText(Utils.getCount(subQaBean.getComments()));
        String createTime = subQaBean.getCreateTime();
        // Keeps the text before the first space; null or empty times are set unchanged.
        if (!TextUtils.isEmpty(createTime)) {
            createTime = createTime.split(" ")[0];
        }
        time.setText(createTime);
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delegate is read at click time, so one set after binding still gets the
                // click; while it is null the click does nothing.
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
        // The bottom view appears only under the final row and is hidden again on reused rows.
        if (position == getItemCount() - 1) {
            bottom.setVisibility(View.VISIBLE);
        } else {
            bottom.setVisibility(View.GONE);
        }
    }
}
