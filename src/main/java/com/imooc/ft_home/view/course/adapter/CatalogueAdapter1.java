/*
 * Binds catalogue entries into item_catalogue rows with a bold title, read, like and comment
 * counts, and a shortened creation time. Title colour depends on ifRead in the same way as the
 * article rows. Every count is formatted through Utils.getCount. The Delegate interface and its
 * setter let a host hold like and comment callbacks on the adapter.
 */
package com.imooc.ft_home.view.course.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.imooc.ft_home.R;
import com.imooc.ft_home.model.CatalogueBean;
import com.imooc.ft_home.utils.ResourceUtil;
import com.imooc.ft_home.utils.Utils;
import com.imooc.lib_commin_ui.recyclerview.CommonAdapter;
import com.imooc.lib_commin_ui.recyclerview.base.ViewHolder;

import java.util.List;

public class CatalogueAdapter1 extends CommonAdapter<CatalogueBean.SubCatalogueBean> {
    public interface Delegate {
        void onlike(int id, int flag);

        void onComment(int id);
    }

    private Delegate delegate;

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public CatalogueAdapter1(Context context, List<CatalogueBean.SubCatalogueBean> datas) {
        super(context, R.layout.item_catalogue, datas);
    }

    @Override
    protected void convert(ViewHolder holder, CatalogueBean.SubCatalogueBean item, int position) {
        TextView title = holder.getView(R.id.title);
        title.getPaint().setFakeBoldText(true);
        TextView read_num = holder.getView(R.id.read_num);
        TextView like_num = holder.getView(R.id.like_num);
        TextView pinglun_num = holder.getView(R.id.pinglun_num);
        TextView time = holder.getView(R.id.time);

        title.setText(item.getTitle());
        // An ifRead of 0 gives text_333 and any other value gives text_999. Setting the colour in
        // both branches keeps a reused row from carrying over the last item's colour.
        if (item.getIfRead() == 0) {
            title.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "text_333")));
        } else {
            title.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "text_999")));
        }

        // Visits, thumbs and comment totals all go through Utils.getCount, so their display format
        // is decided there and not in this adapter.
        read_num.setText(Utils.getCount(item.getVisits()));

        like_num.setText(Utils.getCount(item.getThumb()));
        like_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        pinglun_num.setText(Utils.getCount(item.getComment()));
        pinglun_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // Keeps only the text before the first space. A value shaped like "A B C" shows "A", a
        // value with no space is shown whole, and a leading space yields an empty first token.
        // Null or empty values skip the split and are passed to setText unchanged.
        String createTime = item.getCreateTime();
        if (!TextUtils.isEmpty(createTime)) {
            String[] create_time = createTime.split(" ");
            time.setText(create_time[0]);
        } else {
            time.setText(createTime);
        }

    }
}
