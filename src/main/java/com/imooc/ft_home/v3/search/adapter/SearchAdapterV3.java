/*
 * Builds a RecyclerView adapter that shows one flat list of search results split into sections,
 * drawing each row with one of four delegates chosen by the row's type value. Header rows (types
 * 10, 6 and 12) show a section label and an optional more button, whose visibility comes from
 * three hasMore flags set from outside; content rows are courses (type 0), evaluations (type 3)
 * and articles (type 11). The delegates share the adapter's flags, its click listener and one
 * AntiShake instance. They read neighbouring rows through getItemViewType to decide where a
 * section ends.
 */
package com.imooc.ft_home.v3.search.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.imooc.ft_home.R;
import com.imooc.ft_home.model.SearchBean;
import com.imooc.ft_home.utils.Utils;
import com.imooc.lib_commin_ui.recyclerview.MultiItemTypeAdapter;
import com.imooc.lib_commin_ui.recyclerview.base.ItemViewDelegate;
import com.imooc.lib_commin_ui.recyclerview.base.ViewHolder;
import com.imooc.lib_commin_ui.utils.AntiShake;
import com.imooc.lib_image_loader.app.ImageLoaderManager;

import java.util.List;

public class SearchAdapterV3 extends MultiItemTypeAdapter {
    /**
     * These are the keys the delegates are registered under; they are separate from the type codes
     * that each isForViewType tests on a SearchBean row.
     */
    public static final int COURSE_TYPE = 1;
    public static final int EVALUATION_TYPE = 2;
    public static final int TAG_TYPE = 3;
    public static final int ARTICLE_TYPE = 4;

    private Context mContext;

    /**
     * These flags decide whether each section header shows its more button. They are read at bind
     * time, so a change only reaches header rows when those rows are next bound.
     */
    private boolean courseHasMore;
    private boolean evaluationHasMore;
    private boolean articleHasMore;

    /**
     * This may stay null; the more button then still takes clicks but reports nothing.
     */
    private OnMoreClickListener onMoreClickListener;
    public void setOnMoreClickListener(OnMoreClickListener onMoreClickListener) {
        this.onMoreClickListener = onMoreClickListener;
    }

    public void setCourseHasMore(boolean courseHasMore) {
        this.courseHasMore = courseHasMore;
    }

    public void setEvaluationHasMore(boolean evaluationHasMore) {
        this.evaluationHasMore = evaluationHasMore;
    }

    public void setArticleHasMore(boolean articleHasMore) {
        this.articleHasMore = articleHasMore;
    }

    /**
     * A row whose type is none of 0, 3, 6, 10, 11 or 12 matches no delegate registered here.
     */
    public SearchAdapterV3(Context context, List<SearchBean.SubSearchBean> datas) {
        super(context, datas);
        this.mContext = context;

        addItemViewDelegate(COURSE_TYPE, new CourseItemDelegate());
        addItemViewDelegate(EVALUATION_TYPE, new EvaluationItemDelegate());
        addItemViewDelegate(TAG_TYPE, new TagItemDelegate());
        addItemViewDelegate(ARTICLE_TYPE, new ArticleItemDelegate());

        // The field is assigned here, before any click handler that reads it can run.
        antiShake = new AntiShake();
    }

    private AntiShake antiShake;


    /**
     * Draws section header rows; one layout serves all three header types, and only the label and
     * the more button differ between them.
     */
    private class TagItemDelegate implements ItemViewDelegate<SearchBean.SubSearchBean> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.item_search_more_v3;
        }

        @Override
        public boolean isForViewType(SearchBean.SubSearchBean item, int position) {
            return item.getType() == 6 || item.getType() == 10 || item.getType() == 12;
        }

        @Override
        public void convert(ViewHolder holder, final SearchBean.SubSearchBean subSearchBean, final int position) {
            View line = holder.getView(R.id.line);
            TextView label = holder.getView(R.id.label);
            View more = holder.getView(R.id.more);

            // The divider above the header is hidden on the first row so the list does not start
            // with a separator.
            if (position == 0) {
                line.setVisibility(View.GONE);
            } else {
                line.setVisibility(View.VISIBLE);
            }

            // Each header type picks its label and its own section's flag: 10 uses courseHasMore,
            // 6 uses evaluationHasMore and 12 uses articleHasMore.
            if (subSearchBean.getType() == 10) {
                label.setText("必修课");
                if (courseHasMore) {
                    more.setVisibility(View.VISIBLE);
                } else {
                    more.setVisibility(View.GONE);
                }
            } else if (subSearchBean.getType() == 6) {
                label.setText("测评");
                if (evaluationHasMore) {
                    more.setVisibility(View.VISIBLE);
                } else {
                    more.setVisibility(View.GONE);
                }
            } else if (subSearchBean.getType() == 12) {
                label.setText("文章");
                if (articleHasMore) {
                    more.setVisibility(View.VISIBLE);
                } else {
                    more.setVisibility(View.GONE);
                }
            }

            // A new listener is set on every bind, so it always refers to the row currently shown
            // in this reused holder.
            more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click is dropped when antiShake.check returns true for the key more, which
                    // all header rows share.
                    if(antiShake.check("more"))return;

                    if (onMoreClickListener != null) {
                        // The number passed back matches the type code of the content rows in that
                        // section: header 10 reports 0 (course rows), 6 reports 3 (evaluation
                        // rows) and 12 reports 11 (article rows).
                        if (subSearchBean.getType() == 10) {
                            onMoreClickListener.onMoreClick(0);
                        } else if (subSearchBean.getType() == 6) {
                            onMoreClickListener.onMoreClick(3);
                        } else if (subSearchBean.getType() == 12) {
                            onMoreClickListener.onMoreClick(11);
                        }
                    }
                }
            });
        }
    }

    /**
     * Draws evaluation rows (type 3) with a rounded image, the title parsed as HTML and a tested
     * count.
     */
    private class EvaluationItemDelegate implements ItemViewDelegate<SearchBean.SubSearchBean> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.item_search_evaluation_v3;
        }

        @Override
        public boolean isForViewType(SearchBean.SubSearchBean item, int position) {
            return item.getType() == 3;
        }

        @Override
        public void convert(ViewHolder holder, SearchBean.SubSearchBean subSearchBean, int position) {
            ImageView img = holder.getView(R.id.img);
            TextView name = holder.getView(R.id.name);
            TextView count = holder.getView(R.id.count);
            View bottom = holder.getView(R.id.bottom);

            ImageLoaderManager.getInstance().displayImageForRound(img, subSearchBean.getPic(), 5);
            name.setText(Html.fromHtml(subSearchBean.getTitle()));
            // Utils.getCount formats the tested number, and the fixed suffix is then appended to
            // it.
            count.setText(Utils.getCount(subSearchBean.getTestedNum()) + "人测过");

            // Unlike the course and article rows, the bottom spacer here appears only on the very
            // last row of the list, not at the end of each evaluation run.
            if (position == getItemCount() - 1) {
                bottom.setVisibility(View.VISIBLE);
            } else {
                bottom.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Draws course rows (type 0) with a rounded, centred image, the title and up to two tags.
     */
    private class CourseItemDelegate implements ItemViewDelegate<SearchBean.SubSearchBean> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.item_search_course;
        }

        @Override
        public boolean isForViewType(SearchBean.SubSearchBean item, int position) {
            return item.getType() == 0;
        }

        @Override
        public void convert(ViewHolder holder, SearchBean.SubSearchBean subSearchBean, int position) {

            ImageView img = holder.getView(R.id.img);
            TextView name = holder.getView(R.id.name);
            TextView count = holder.getView(R.id.count);
            TextView tag1 = holder.getView(R.id.tag1);
            TextView tag2 = holder.getView(R.id.tag2);
            View bottom = holder.getView(R.id.bottom);

            ImageLoaderManager.getInstance().displayImageForRoundCenter(img, subSearchBean.getPic(), 5);
            name.setText(Html.fromHtml(subSearchBean.getTitle()));
            if (subSearchBean.getType() == 0) {
                count.setText("");
            } else {
                count.setText(Utils.getCount(subSearchBean.getTestedNum()) + "人测过");
            }

            // Both tags are hidden first because holders are reused; without this, a row with
            // fewer tags would keep the tags of the row bound to the holder before.
            tag1.setVisibility(View.GONE);
            tag2.setVisibility(View.GONE);

            List<String> tag = subSearchBean.getCourseTag();
            // Only the first two entries are shown, and a null or empty list leaves both hidden.
            if (tag != null && tag.size() > 0) {
                tag1.setText(Html.fromHtml(tag.get(0)));
                tag1.setVisibility(View.VISIBLE);

                if (tag.size() > 1) {
                    tag2.setText(Html.fromHtml(tag.get(1)));
                    tag2.setVisibility(View.VISIBLE);
                }
            }


            // The bottom spacer marks the end of a run of same-typed rows: it shows on the last
            // row, or when the next row's view type differs. For rows header, course, course,
            // header, it is hidden at position 1 and shown at position 2. The else branch runs
            // only when position + 1 is still in range.
            if (position == getItemCount() - 1) {
                bottom.setVisibility(View.VISIBLE);
            } else {
                if (getItemViewType(position) != getItemViewType(position + 1)) {
                    bottom.setVisibility(View.VISIBLE);
                } else {
                    bottom.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Draws article rows (type 11) with an image, the title and a description.
     */
    private class ArticleItemDelegate implements ItemViewDelegate<SearchBean.SubSearchBean> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.item_search_article;
        }

        @Override
        public boolean isForViewType(SearchBean.SubSearchBean item, int position) {
            return item.getType() == 11;
        }

        @Override
        public void convert(ViewHolder holder, SearchBean.SubSearchBean subSearchBean, int position) {
            ImageView img = holder.getView(R.id.img);
            TextView name = holder.getView(R.id.name);
            TextView desc = holder.getView(R.id.desc);
            View bottom = holder.getView(R.id.bottom);

            ImageLoaderManager.getInstance().displayImageForRoundCenter(img, subSearchBean.getPic(), 5);
            name.setText(Html.fromHtml(subSearchBean.getTitle()));

            // A null description is shown as empty text instead of being passed to Html.fromHtml.
            if (subSearchBean.getDescription() == null) {
                desc.setText("");
            } else {
                desc.setText(Html.fromHtml(subSearchBean.getDescription()));
            }

            // This uses the same end-of-section rule as the course rows.
            if (position == getItemCount() - 1) {
                bottom.setVisibility(View.VISIBLE);
            } else {
                if (getItemViewType(position) != getItemViewType(position + 1)) {
                    bottom.setVisibility(View.VISIBLE);
                } else {
                    bottom.setVisibility(View.GONE);
                }
            }

        }
    }

    /**
     * 更多按钮点击事件
     */
    public interface OnMoreClickListener {
        /**
         * Receives the content row type of the section whose more button was clicked: 0, 3 or 11.
         */
        void onMoreClick(int type);
    }
}
