/*
 * Binds course entries into item_course_v3 rows that show a rounded image, a title, a description
 * and a view count. Several fields exist under two names on SubCourseBean, so convert reads the
 * first name and falls back to the second.
 */
package com.imooc.ft_home.v3.coursetask.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.imooc.ft_home.R;
import com.imooc.ft_home.model.CourseBean;
import com.imooc.ft_home.utils.Utils;
import com.imooc.lib_commin_ui.recyclerview.CommonAdapter;
import com.imooc.lib_commin_ui.recyclerview.base.ViewHolder;
import com.imooc.lib_image_loader.app.ImageLoaderManager;

import java.util.List;

public class CourseListAdapterV3 extends CommonAdapter<CourseBean.SubCourseBean> {

    public CourseListAdapterV3(Context context,
                               List<CourseBean.SubCourseBean> data) {
        super(context, R.layout.item_course_v3, data);
    }

    @Override
    protected void convert(ViewHolder holder, CourseBean.SubCourseBean item, int position) {
        ImageView img = holder.getView(R.id.img);

        TextView name = holder.getView(R.id.name);
        TextView desc = holder.getView(R.id.desc);
        TextView count = holder.getView(R.id.count);

        // Each field falls back to its alternate name when empty
        String imgUrl = item.getImgurl();
        if(TextUtils.isEmpty(imgUrl)){
            imgUrl = item.getImgUrl();
        }

        // Loads whichever URL survived the fallback; if both names are empty, an empty value is
        // passed to the loader.
        ImageLoaderManager.getInstance().displayImageForRoundCenter(img,imgUrl,5);

        String title = item.getTitle();
        if(TextUtils.isEmpty(title)){
            title = item.getName();
        }

        name.setText(title);
        desc.setText(item.getDescription());

        int views = item.getView();
        // A count of exactly 0 is treated as missing. For example, view 0 with views 120 passes
        // 120 to Utils.getCount, and the "人看过" suffix is appended to the result.
        if(views==0){
            views = item.getViews();
        }

        count.setText(Utils.getCount(views)+"人看过");
    }
}
