/*
 * Binds the user's course entries into item_my_course rows. For the image, the title and the view
 * count, the code reads one getter and falls back to a second when the first is empty or zero, so
 * an item with only one of the pair filled still renders. Publication state then decides whether
 * the row is masked and marked expired.
 */
package com.imooc.ft_home.view.course.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.imooc.ft_home.R;
import com.imooc.ft_home.model.CourseBean;
import com.imooc.ft_home.utils.Utils;
import com.imooc.lib_commin_ui.recyclerview.CommonAdapter;
import com.imooc.lib_commin_ui.recyclerview.base.ViewHolder;
import com.imooc.lib_image_loader.app.ImageLoaderManager;

import java.util.List;

public class CourseListAdapter extends CommonAdapter<CourseBean.SubCourseBean> {
    public CourseListAdapter(Context context, List<CourseBean.SubCourseBean> datas) {
        super(context, R.layout.item_my_course, datas);
    }

    @Override
    protected void convert(final ViewHolder holder, final CourseBean.SubCourseBean item, int position) {
        ImageView imageView = holder.getView(R.id.img);
        View update = holder.getView(R.id.update);
        ImageView mask = holder.getView(R.id.mask);
        TextView expired = holder.getView(R.id.expired);
        TextView title = holder.getView(R.id.title);
        title.getPaint().setFakeBoldText(true);
        TextView desc = holder.getView(R.id.desc);
        TextView read_time = holder.getView(R.id.read_time);
        TextView read_num = holder.getView(R.id.read_num);

        // An empty or null imgurl falls back to imgUrl. The title uses the same pattern and picks
        // name when title is empty.
        String imgUrl = item.getImgurl();
        if (TextUtils.isEmpty(imgUrl)) {
            imgUrl = item.getImgUrl();
        }
        ImageLoaderManager.getInstance().displayImageForRoundCenter(imageView, imgUrl, 7);

        String titleValue = item.getTitle();
        if (TextUtils.isEmpty(titleValue)) {
            titleValue = item.getName();
        }
        title.setText(titleValue);
        desc.setText(item.getDescription());
        read_time.setText(item.getLastLearnTimeDesc());

        // An exact match on "还未开始学习" picks #ff4e8ae4. Any other text, including null, picks
        // #fff3ac23.
        if ("还未开始学习".equals(item.getLastLearnTimeDesc())) {
            read_time.setTextColor(Color.parseColor("#ff4e8ae4"));
        } else {
            read_time.setTextColor(Color.parseColor("#fff3ac23"));
        }

        // A view of 0 falls back to views. For example, view 0 with views 12 shows getCount(12),
        // while view 3 shows getCount(3) whatever views holds.
        int view = item.getView();
        read_num.setText(Utils.getCount(view == 0 ? item.getViews() : view));

        if (item.getIfUpdate() == 1) {
            update.setVisibility(View.VISIBLE);
        } else {
            update.setVisibility(View.GONE);
        }

        // This check runs after the update check and overrides it. An unpublished item with
        // ifUpdate 1 still has its update badge hidden behind the mask and the expired label.
        if (item.getPublish() == 1) {
            mask.setVisibility(View.GONE);
            expired.setVisibility(View.GONE);
        } else {
            mask.setVisibility(View.VISIBLE);
            expired.setVisibility(View.VISIBLE);
            update.setVisibility(View.GONE);
        }

    }
}
