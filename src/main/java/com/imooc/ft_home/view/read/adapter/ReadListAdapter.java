/*
 * Binds one CourseBean.SubCourseBean to each row of the item_course layout through CommonAdapter's
 * convert callback. A row shows a rounded cover image, a bold title, a description, and a
 * formatted view count next to a mipmap icon looked up by name. Both tag views are hidden on every
 * bind, so a recycled row never keeps tags from an earlier item.
 */
package com.imooc.ft_home.view.read.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.imooc.ft_home.R;
import com.imooc.ft_home.model.CourseBean;
import com.imooc.ft_home.utils.ResourceUtil;
import com.imooc.ft_home.utils.Utils;
import com.imooc.lib_commin_ui.recyclerview.CommonAdapter;
import com.imooc.lib_commin_ui.recyclerview.base.ViewHolder;
import com.imooc.lib_image_loader.app.ImageLoaderManager;

import java.util.List;

public class ReadListAdapter extends CommonAdapter<CourseBean.SubCourseBean> {

    public ReadListAdapter(Context context, List<CourseBean.SubCourseBean> data) {
        super(context, R.layout.item_course, data);
    }

    @Override
    protected void convert(ViewHolder holder, CourseBean.SubCourseBean item, int position) {

        ImageView imageView = holder.getView(R.id.img);
        TextView titleTv = holder.getView(R.id.title);
        TextPaint paint = titleTv.getPaint();
        // Set on the paint each time a row is bound, so recycled title views stay bold.
        paint.setFakeBoldText(true);
        TextView descTv = holder.getView(R.id.desc);
        TextView dingyueTv = holder.getView(R.id.dingyue);
        TextView tagTv = holder.getView(R.id.tag);
        TextView tag1Tv = holder.getView(R.id.tag1);

        ImageLoaderManager.getInstance().displayImageForRoundCenter(imageView, item.getImgurl(), 7);
        titleTv.setText(item.getTitle());
        descTv.setText(item.getDescription());

        // The icon is resolved from its resource name through ResourceUtil.getMipmapId on every
        // bind.
        Drawable drawable = mContext.getResources().getDrawable(ResourceUtil.getMipmapId(mContext, "liulan"));
        dingyueTv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        // The raw view count is turned into display text by Utils.getCount before it is shown.
        dingyueTv.setText(Utils.getCount(item.getViews()));
        // Both tag views are hidden on every bind, whatever the item's tags are.
        tagTv.setVisibility(View.GONE);
        tag1Tv.setVisibility(View.GONE);

        item.getTags();

    }
}
