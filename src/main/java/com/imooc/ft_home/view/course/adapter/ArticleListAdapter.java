/*
 * Binds article list rows in the item_article layout: a rounded cover image, a bold title and at
 * most one tag, taken from the first entry of the item's tags.
 */
package com.imooc.ft_home.view.course.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.imooc.ft_home.R;
import com.imooc.ft_home.model.ArticleBean;
import com.imooc.ft_home.model.TagBean;
import com.imooc.lib_commin_ui.recyclerview.CommonAdapter;
import com.imooc.lib_commin_ui.recyclerview.base.ViewHolder;
import com.imooc.lib_image_loader.app.ImageLoaderManager;

import java.util.List;

public class ArticleListAdapter extends CommonAdapter<ArticleBean.SubArticleBean> {


    public ArticleListAdapter(Context context,
                              List<ArticleBean.SubArticleBean> datas) {
        super(context, R.layout.item_article, datas);
    }

    @Override
    protected void convert(ViewHolder holder, ArticleBean.SubArticleBean item, int position) {

        ImageView img = holder.getView(R.id.img);
        TextView title = holder.getView(R.id.title);
        // Fake bold is applied to the title's paint on every bind, so reused rows are bold as
        // well.
        title.getPaint().setFakeBoldText(true);
        TextView tag = holder.getView(R.id.tag);
        ImageLoaderManager.getInstance().displayImageForRoundCenter(img, item.getImage(), 7);
        title.setText(item.getTitle());
        // A null or empty tag list hides the tag view; otherwise only the first tag is shown,
        // using its name, or its tagName when the name is empty, so name "" with tagName "X" shows
        // X.
        if (item.getTags() == null || item.getTags().size() == 0) {
            tag.setVisibility(View.GONE);
        } else {
            tag.setVisibility(View.VISIBLE);
            TagBean tagBean = item.getTags().get(0);
            String tagName = tagBean.getName();
            tag.setText(TextUtils.isEmpty(tagName) ? tagBean.getTagName() : tagName);
        }
    }
}
