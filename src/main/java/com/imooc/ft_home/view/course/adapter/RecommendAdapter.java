/*
 * Binds recommended course entries into item_course rows with a rounded cover, bold title,
 * description, and a view count next to a left-hand icon. The tag is handled only when the type
 * set through setType is 1, so setType should be called before rows are bound.
 */
package com.imooc.ft_home.view.course.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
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

public class RecommendAdapter extends CommonAdapter<CourseBean.SubCourseBean> {
    private int type;

    public void setType(int type) {
        this.type = type;
    }

    public RecommendAdapter(Context context, List<CourseBean.SubCourseBean> datas) {
        super(context, R.layout.item_course, datas);
    }

    @Override
    protected void convert(ViewHolder holder, CourseBean.SubCourseBean item, int position) {
        ImageView imageView = holder.getView(R.id.img);
        TextView title = holder.getView(R.id.title);
        title.getPaint().setFakeBoldText(true);
        TextView desc = holder.getView(R.id.desc);
        TextView dingyue = holder.getView(R.id.dingyue);
        TextView tag = holder.getView(R.id.tag);

        ImageLoaderManager.getInstance().displayImageForRoundCenter(imageView, item.getImgurl(), 7);

        title.setText(item.getTitle());
        desc.setText(item.getDescription());

        // The "liulan" mipmap goes in the left drawable slot at its intrinsic size, ahead of the
        // view total from Utils.getCount.
        Drawable drawable = mContext.getResources().getDrawable(ResourceUtil.getMipmapId(mContext, "liulan"));
        dingyue.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        dingyue.setText(Utils.getCount(item.getViews()));

        // For any type other than 1, the tag view is not touched and keeps the visibility and text
        // that the layout or an earlier binding gave it. With type 1, an empty or null tag hides
        // it.
        if (type == 1) {
            if (TextUtils.isEmpty(item.getTag())) {
                tag.setVisibility(View.GONE);
            } else {
                tag.setVisibility(View.VISIBLE);
                tag.setText(item.getTag());
            }
        }

    }
}
