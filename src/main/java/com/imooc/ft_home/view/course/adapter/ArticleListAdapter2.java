/*
 * Binds article rows in the item_article2 layout, whose look depends on type: type 0 shows the
 * creation date and hides the like and visit counters, while type 1 shows the counters. The course
 * name is shown in book-title brackets, and a tap on it goes to the registered Delegate with the
 * row position.
 */
package com.imooc.ft_home.view.course.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.imooc.ft_home.R;
import com.imooc.ft_home.model.ArticleBean;
import com.imooc.ft_home.utils.Utils;
import com.imooc.lib_commin_ui.recyclerview.CommonAdapter;
import com.imooc.lib_commin_ui.recyclerview.base.ViewHolder;

import java.util.List;

public class ArticleListAdapter2 extends CommonAdapter<ArticleBean.SubArticleBean> {

    /**
     * Display mode read on every bind, defaulting to 0; a change shows only on rows bound
     * afterwards.
     */
    private int type;

    public void setType(int type) {
        this.type = type;
    }

    public ArticleListAdapter2(Context context,
                              List<ArticleBean.SubArticleBean> datas) {
        super(context, R.layout.item_article2, datas);
    }

    @Override
    protected void convert(ViewHolder holder, ArticleBean.SubArticleBean item, int position) {

        TextView title = holder.getView(R.id.title);
        TextView name = holder.getView(R.id.name);
        TextView time = holder.getView(R.id.time);
        ImageView like = holder.getView(R.id.like);
        ImageView liulan = holder.getView(R.id.liulan);
        TextView likeNum = holder.getView(R.id.like_num);
        TextView liulanNum = holder.getView(R.id.liulan_num);
        title.setText(item.getTitle());
        // This author name is replaced by the course text set below, so the view ends up showing
        // the course name.
        name.setText(item.getAuthorName());

        String courseName = item.getCourseName();
        // An empty course name makes the view INVISIBLE, which keeps its space in the layout, and
        // the unbracketed value is still set as its text.
        if (!TextUtils.isEmpty(courseName)) {
            courseName = "《" + courseName + "》";
            name.setVisibility(View.VISIBLE);
        } else {
            name.setVisibility(View.INVISIBLE);
        }
        name.setText(courseName);
        name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != delegate)
                    delegate.onClickCourse(position);
            }
        });
        // Only type 0 sets the time text, to the part of createTime before its first space, so "A
        // B" gives "A"; a null or empty createTime is passed through. Types other than 0 and 1
        // change no visibility.
        if (type == 0) {
            like.setVisibility(View.GONE);
            liulan.setVisibility(View.GONE);
            likeNum.setVisibility(View.GONE);
            liulanNum.setVisibility(View.GONE);
            String createTime = item.getCreateTime();
            time.setText(TextUtils.isEmpty(createTime) ? createTime : createTime.split(" ")[0]);
        } else if (type == 1) {
            like.setVisibility(View.VISIBLE);
            liulan.setVisibility(View.VISIBLE);
            likeNum.setVisibility(View.VISIBLE);
            liulanNum.setVisibility(View.VISIBLE);
        }
        // The counts are set in every mode, even when type 0 has hidden them.
        liulanNum.setText(Utils.getCount(item.getVisits()));
        likeNum.setText(Utils.getCount(item.getThumb()));
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    private Delegate delegate;

    /**
     * Notified with the row position when the course name is tapped.
     */
    public interface Delegate {
        void onClickCourse(int position);
    }
}
