/*
 * Binds article rows in the item_article1 layout with a rounded cover image, a bold title, the
 * author name and a labelled visit count.
 */
package com.imooc.ft_home.view.course.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.imooc.ft_home.R;
import com.imooc.ft_home.model.ArticleBean;
import com.imooc.ft_home.utils.Utils;
import com.imooc.lib_commin_ui.recyclerview.CommonAdapter;
import com.imooc.lib_commin_ui.recyclerview.base.ViewHolder;
import com.imooc.lib_image_loader.app.ImageLoaderManager;

import java.util.List;

public class ArticleListAdapter1 extends CommonAdapter<ArticleBean.SubArticleBean> {


    public ArticleListAdapter1(Context context,
                              List<ArticleBean.SubArticleBean> datas) {
        super(context, R.layout.item_article1, datas);
    }

    @Override
    protected void convert(ViewHolder holder, ArticleBean.SubArticleBean item, int position) {

        ImageView img = holder.getView(R.id.img);
        TextView title = holder.getView(R.id.title);
        // Fake bold is set on the title's paint each bind, so reused rows keep the bold title.
        title.getPaint().setFakeBoldText(true);
        TextView name = holder.getView(R.id.name);
        TextView readNum = holder.getView(R.id.read_num);
        ImageLoaderManager.getInstance().displayImageForRoundCenter(img, item.getImage(),7);
        title.setText(item.getTitle());
        name.setText(item.getAuthorName());
        // The visit count passes through Utils.getCount and is appended to a fixed label.
        readNum.setText("浏览数：" + Utils.getCount(item.getVisits()));
    }
}
