/*
 * Binds catalogue entries into item_article rows, one item per convert call: a rounded cover
 * image, a bold title and an optional tag. The title colour follows the item's ifRead value. The
 * tag shows only the first entry of the item's tag list.
 */
package com.imooc.ft_home.view.course.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.imooc.ft_home.R;
import com.imooc.ft_home.model.CatalogueBean;
import com.imooc.ft_home.model.TagBean;
import com.imooc.ft_home.utils.ResourceUtil;
import com.imooc.lib_commin_ui.recyclerview.CommonAdapter;
import com.imooc.lib_commin_ui.recyclerview.base.ViewHolder;
import com.imooc.lib_image_loader.app.ImageLoaderManager;

import java.util.List;

public class CatalogueAdapter extends CommonAdapter<CatalogueBean.SubCatalogueBean> {
    public CatalogueAdapter(Context context, List<CatalogueBean.SubCatalogueBean> datas) {
        super(context, R.layout.item_article, datas);
    }

    @Override
    protected void convert(ViewHolder holder, CatalogueBean.SubCatalogueBean item, int position) {
        ImageView imageView = holder.getView(R.id.img);
        TextView title = holder.getView(R.id.title);
        title.getPaint().setFakeBoldText(true);
        TextView tag = holder.getView(R.id.tag);

        ImageLoaderManager.getInstance().displayImageForRoundCenter(imageView, item.getImage(), 7);

        title.setText(item.getTitle());
        // An ifRead of 0 selects text_333 and any other value selects text_999. Both branches set
        // the colour, so a row view bound earlier does not keep the previous item's colour.
        if (item.getIfRead() == 0) {
            title.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "text_333")));
        } else {
            title.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "text_999")));
        }

        // A null tag list and an empty one both hide the tag. Otherwise only element 0 is shown,
        // cast to TagBean, so an item with two tags still shows one.
        if (item.getTagList() == null || item.getTagList().size() == 0) {
            tag.setVisibility(View.GONE);
        } else {
            tag.setVisibility(View.VISIBLE);
            tag.setText(((TagBean) item.getTagList().get(0)).getName());
        }
    }
}
