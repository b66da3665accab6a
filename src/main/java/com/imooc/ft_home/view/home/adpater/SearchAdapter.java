/*
 * Binds a flat list of SearchBean.SubSearchBean results to a RecyclerView by registering three
 * item delegates with MultiItemTypeAdapter, and each delegate claims items by their getType value:
 * 1 and 2 become course rows, 3 an evaluation row, and 4 through 9 section headers. Headers of
 * type 4 to 6 show a more button. Its clicks pass through the adapter's single AntiShake instance
 * and then go to an optional OnMoreClickListener that the caller sets.
 */
package com.imooc.ft_home.view.home.adpater;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.imooc.ft_home.R;
import com.imooc.ft_home.model.SearchBean;
import com.imooc.lib_commin_ui.recyclerview.MultiItemTypeAdapter;
import com.imooc.lib_commin_ui.recyclerview.base.ItemViewDelegate;
import com.imooc.lib_commin_ui.recyclerview.base.ViewHolder;
import com.imooc.lib_commin_ui.utils.AntiShake;
import com.imooc.lib_image_loader.app.ImageLoaderManager;

import java.util.List;

public class SearchAdapter extends MultiItemTypeAdapter {


    /**
     * These are the view-type keys the delegates are registered under; they are not the
     * SubSearchBean type values, which each delegate tests in isForViewType.
     */
    public static final int COURSE_TYPE = 1;
    public static final int EVALUATION_TYPE = 2;
    public static final int TAG_TYPE = 3;
    private Context mContext;

    public void setOnMoreClickListener(OnMoreClickListener onMoreClickListener) {
        this.onMoreClickListener = onMoreClickListener;
    }

    private OnMoreClickListener onMoreClickListener;
    private AntiShake antiShake;

    /**
     * Receives the header's type minus 3, so tapping the more button on a header of type 4, 5 or 6
     * reports 1, 2 or 3.
     */
    public interface OnMoreClickListener {
        void onMoreClick(int type);
    }

    public SearchAdapter(Context context, List<SearchBean.SubSearchBean> datas) {
        super(context, datas);
        mContext = context;
        addItemViewDelegate(COURSE_TYPE, new CourseItemDelegate());
        addItemViewDelegate(EVALUATION_TYPE, new EvaluationItemDelegate());
        addItemViewDelegate(TAG_TYPE, new TagItemDelegate());
        antiShake = new AntiShake();
    }


    private class TagItemDelegate implements ItemViewDelegate<SearchBean.SubSearchBean> {
        @Override
        public int getItemViewLayoutId() {
            return R.layout.item_search_more;
        }

        @Override
        public boolean isForViewType(SearchBean.SubSearchBean item, int position) {
            return item.getType() == 4 || item.getType() == 5 || item.getType() == 6
                    || item.getType() == 7 || item.getType() == 8 || item.getType() == 9;
        }

        @Override
        public void convert(ViewHolder holder, final SearchBean.SubSearchBean subSearchBean, int position) {
            View line = holder.getView(R.id.line);
            TextView label = holder.getView(R.id.label);
            View more = holder.getView(R.id.more);
            // The divider is hidden only above the first row; both branches set visibility because
            // a reused holder may carry the other state from an earlier position.
            if (position == 0) {
                line.setVisibility(View.GONE);
            } else {
                line.setVisibility(View.VISIBLE);
            }
            // Types 4 and 7, 5 and 8, and 6 and 9 share a label; each pair differs only in whether
            // the more button shows.
            if (subSearchBean.getType() == 4 || subSearchBean.getType() == 7) {
                label.setText("解码Ta");
            } else if ((subSearchBean.getType() == 5 || subSearchBean.getType() == 8)) {
                label.setText("教子术");
            } else if (subSearchBean.getType() == 6 || subSearchBean.getType() == 9) {
                label.setText("趣测评");
            }

            // Types 7 to 9 hide the more button, so only headers of type 4 to 6 can reach
            // onMoreClick.
            if (subSearchBean.getType() == 7 || subSearchBean.getType() == 8 || subSearchBean.getType() == 9) {
                more.setVisibility(View.GONE);
            } else if (subSearchBean.getType() == 4 || subSearchBean.getType() == 5 || subSearchBean.getType() == 6) {
                more.setVisibility(View.VISIBLE);
            }
            more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click for which AntiShake.check returns true, keyed by the fixed tag more,
                    // is dropped before the listener sees it.
                    if (antiShake.check("more")) {
                        return;
                    }
                    if (onMoreClickListener != null) {
                        // Example: a type 5 header reports 5 - 3 = 2; when no listener has been
                        // set, the click does nothing.
                        onMoreClickListener.onMoreClick(subSearchBean.getType() - 3);
                    }
                }
            });
        }
    }

    private class EvaluationItemDelegate implements ItemViewDelegate<SearchBean.SubSearchBean> {
        @Override
        public int getItemViewLayoutId() {
            return R.layout.item_search_evaluation;
        }

        @Override
        public boolean isForViewType(SearchBean.SubSearchBean item, int position) {
            return item.getType() == 3;
        }

        @Override
        public void convert(ViewHolder holder, SearchBean.SubSearchBean subSearchBean, int position) {
            ImageView img = holder.getView(R.id.img);
            TextView title = holder.getView(R.id.title);
            // Fake bold is set on every bind because the Paint belongs to the TextView, which
            // holders reuse.
            title.getPaint().setFakeBoldText(true);
            TextView count = holder.getView(R.id.count);
            TextView amount = holder.getView(R.id.amount);
            View bottom = holder.getView(R.id.bottom);

            // Loads the picture with rounded corners, passing 5 as the rounding argument; the
            // course delegate calls a different loader method with 7.
            ImageLoaderManager.getInstance().displayImageForRound(img,
                    subSearchBean.getPic(),
                    5);
            title.setText(subSearchBean.getTitle());
            count.setText(subSearchBean.getTestedNum() + "人测过");
            count.setVisibility(View.VISIBLE);
            // Comparing from the constant side makes a null isCharge fall through to the free
            // label instead of throwing; only the exact string 1 shows the price.
            if ("1".equals(subSearchBean.getIsCharge())) {
                amount.setText("￥" + subSearchBean.getPrice());
            } else {
                amount.setText("免费");
            }

            // The bottom view shows only under the adapter's last row, checked against
            // getItemCount() for the whole list rather than for the evaluation rows alone.
            if (position == getItemCount() - 1) {
                bottom.setVisibility(View.VISIBLE);
            } else {
                bottom.setVisibility(View.GONE);
            }
        }
    }

    private class CourseItemDelegate implements ItemViewDelegate<SearchBean.SubSearchBean> {
        @Override
        public int getItemViewLayoutId() {
            return R.layout.item_course;
        }

        @Override
        public boolean isForViewType(SearchBean.SubSearchBean item, int position) {
            return item.getType() == 1 || item.getType() == 2;
        }

        @Override
        public void convert(ViewHolder holder, SearchBean.SubSearchBean subSearchBean, int position) {
            ImageView img = holder.getView(R.id.img);
            TextView title = holder.getView(R.id.title);
            title.getPaint().setFakeBoldText(true);
            TextView desc = holder.getView(R.id.desc);
            TextView dingyue = holder.getView(R.id.dingyue);
            // INVISIBLE keeps the dingyue view's space in the item_course layout, while tag below
            // uses GONE and gives up its space.
            dingyue.setVisibility(View.INVISIBLE);

            TextView tag = holder.getView(R.id.tag);
            tag.setVisibility(View.GONE);

            ImageLoaderManager.getInstance().displayImageForRoundCenter(img,
                    subSearchBean.getPic(),
                    7);
            title.setText(subSearchBean.getTitle());
            desc.setText(subSearchBean.getDescription());
        }
    }

}
