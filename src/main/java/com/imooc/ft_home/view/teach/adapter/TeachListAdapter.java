/*
 * Binds each SubCourseBean into an item_course row of a CommonAdapter list: a cover image with
 * rounded corners, a bold title, a description and a view counter with a leading icon. The layout
 * id is passed to the superclass, which calls convert for each bound row with that row's holder.
 */
package com.imooc.ft_home.view.teach.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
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

public class TeachListAdapter extends CommonAdapter<CourseBean.SubCourseBean> {
    public TeachListAdapter(Context context, List<CourseBean.SubCourseBean> datas){
        super(context, R.layout.item_course, datas);
    }

    @Override
    protected void convert(ViewHolder holder, CourseBean.SubCourseBean subCourseBean, int position) {
        ImageView img = holder.getView(R.id.img);
        TextView title = holder.getView(R.id.title);
        // Fake bold thickens the stroke on the paint instead of switching to a bold typeface.
        title.getPaint().setFakeBoldText(true);
        TextView desc = holder.getView(R.id.desc);
        TextView dingyue = holder.getView(R.id.dingyue);
        TextView tag = holder.getView(R.id.tag);
        TextView tag1 = holder.getView(R.id.tag1);
        // The last argument is the corner radius handed to the image loader.
        ImageLoaderManager.getInstance().displayImageForRoundCenter(img,subCourseBean.getImgurl(),7);
        title.setText(subCourseBean.getTitle());
        desc.setText(subCourseBean.getDescription());

        // The icon is looked up by name at runtime through ResourceUtil, so a missing "liulan"
        // mipmap only shows up when a row is bound.
        Drawable drawable = mContext.getResources().getDrawable(ResourceUtil.getMipmapId(mContext,"liulan"));
        dingyue.setCompoundDrawablesWithIntrinsicBounds(drawable,null,null, null);
        // Utils.getCount turns the raw view count into the text that is shown.
        dingyue.setText(Utils.getCount(subCourseBean.getViews()));
        // Both tag views are hidden on every bind, so a recycled row never keeps tags from an
        // earlier item.
        tag.setVisibility(View.GONE);
        tag1.setVisibility(View.GONE);
        subCourseBean.getTags();
    }

}
