/*
 * Renders a mixed list of course rows and evaluation rows, picking the layout from each bean's
 * type field: 1 uses item_course and 2 uses item_evaluation. Each type has its own delegate
 * registered with MultiItemTypeAdapter under the same number it matches in isForViewType. An
 * evaluation row shows its bottom divider only where a run of evaluation rows ends, which its
 * delegate finds by checking the next position's view type.
 */
package com.imooc.ft_home.view.home.adpater;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.imooc.ft_home.R;
import com.imooc.ft_home.model.CourseEvaluationBean;
import com.imooc.ft_home.utils.ResourceUtil;
import com.imooc.ft_home.utils.Utils;
import com.imooc.lib_commin_ui.recyclerview.MultiItemTypeAdapter;
import com.imooc.lib_commin_ui.recyclerview.base.ItemViewDelegate;
import com.imooc.lib_commin_ui.recyclerview.base.ViewHolder;
import com.imooc.lib_image_loader.app.ImageLoaderManager;

import java.util.List;

/**
 * 课程/测评
 */
public class CourseEvaluationAdapter extends MultiItemTypeAdapter {
    /**
     * These view-type keys also equal the bean type values that the delegates match.
     */
    public static final int COURSE_TYPE = 1;
    public static final int EVALUATION_TYPE = 2;
    /**
     * Kept for the by-name drawable lookup in course rows.
     */
    private Context mContext;

    public CourseEvaluationAdapter(Context context, List<CourseEvaluationBean.SubCourseEvaluationBean> datas) {
        super(context, datas);
        mContext = context;
        addItemViewDelegate(COURSE_TYPE, new CourseItemDelegate());
        addItemViewDelegate(EVALUATION_TYPE, new EvaluationItemDelegate());
    }

    private class EvaluationItemDelegate implements ItemViewDelegate<CourseEvaluationBean.SubCourseEvaluationBean> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.item_evaluation;
        }

        @Override
        public boolean isForViewType(CourseEvaluationBean.SubCourseEvaluationBean item, int position) {
            return item.getType() == EVALUATION_TYPE;
        }

        @Override
        public void convert(ViewHolder holder, CourseEvaluationBean.SubCourseEvaluationBean bean, int position) {
            ImageView img = holder.getView(R.id.img);
            TextView title = holder.getView(R.id.title);
            // Bold is set through the paint and reapplied on every bind, since holders are reused.
            title.getPaint().setFakeBoldText(true);
            TextView count = holder.getView(R.id.count);
            TextView amount = holder.getView(R.id.amount);
            View bottom = holder.getView(R.id.bottom);
            ImageLoaderManager.getInstance().displayImageForRound(img, bean.getImage(), 5);
            title.setText(bean.getName());
            // Utils.getCount formats the number of people who took the test, followed by a suffix
            // meaning "people tested".
            count.setText(Utils.getCount(bean.getAnswerNum()) + "人测过");
            // Only the string "1" marks a paid test; any other value, including null, shows the
            // free label.
            if ("1".equals(bean.getIsCharge())) {
                amount.setText("￥" + bean.getPrice());
            } else {
                amount.setText("免费");
            }
            // Example: for rows E, E, C, position 0 hides the divider because the next row is E,
            // and position 1 shows it because the next row is C; the last row always shows it.
            if (position == getItemCount() - 1) {//到达最后一条
                bottom.setVisibility(View.VISIBLE);
            } else {
                if (getItemViewType(position + 1) != EVALUATION_TYPE) {//下一个不是评测item
                    bottom.setVisibility(View.VISIBLE);
                } else {
                    bottom.setVisibility(View.GONE);
                }
            }
        }
    }

    private class CourseItemDelegate implements ItemViewDelegate<CourseEvaluationBean.SubCourseEvaluationBean> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.item_course;
        }

        @Override
        public boolean isForViewType(CourseEvaluationBean.SubCourseEvaluationBean item, int position) {
            return item.getType() == COURSE_TYPE;
        }

        @Override
        public void convert(ViewHolder holder, CourseEvaluationBean.SubCourseEvaluationBean bean, int position) {
            ImageView img = holder.getView(R.id.img);
            TextView title = holder.getView(R.id.title);
            title.getPaint().setFakeBoldText(true);
            TextView desc = holder.getView(R.id.desc);
            TextView dingyue = holder.getView(R.id.dingyue);
            View read = holder.getView(R.id.read);
            View teach = holder.getView(R.id.teach);

            ImageLoaderManager.getInstance().displayImageForRoundCenter(img, bean.getImgurl(), 7);
            title.setText(bean.getTitle());
            desc.setText(bean.getDescription());
            // Looks up the mipmap named "liulan" by name on every bind and places it left of the
            // view count.
            Drawable drawable = mContext.getResources().getDrawable(ResourceUtil.getMipmapId(mContext, "liulan"));
            dingyue.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            dingyue.setText(Utils.getCount(bean.getViews()));
            // Course rows in this list never show the read and teach markers; hiding them on each
            // bind keeps reused holders hidden.
            read.setVisibility(View.GONE);
            teach.setVisibility(View.GONE);
        }
    }
}
