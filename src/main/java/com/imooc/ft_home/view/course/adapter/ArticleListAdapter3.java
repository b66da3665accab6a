/*
 * Binds article rows in the item_article3 layout with only the title and the creation date.
 */
package com.imooc.ft_home.view.course.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.imooc.ft_home.R;
import com.imooc.ft_home.model.ArticleBean;
import com.imooc.lib_commin_ui.recyclerview.CommonAdapter;
import com.imooc.lib_commin_ui.recyclerview.base.ViewHolder;

import java.util.List;

public class ArticleListAdapter3 extends CommonAdapter<ArticleBean.SubArticleBean> {


    public ArticleListAdapter3(Context context,
                              List<ArticleBean.SubArticleBean> datas) {
        super(context, R.layout.item_article3, datas);
    }

    @Override
    protected void convert(ViewHolder holder, ArticleBean.SubArticleBean item, int position) {

        TextView title = holder.getView(R.id.title);
        TextView time = holder.getView(R.id.time);
        title.setText(item.getTitle());
        String createTime = item.getCreateTime();
        // Keeps only the text before the first space of createTime, so "A B" becomes "A"; null or
        // empty values are set unchanged.
        time.setText(TextUtils.isEmpty(createTime) ? createTime : createTime.split(" ")[0]);
    }
}
