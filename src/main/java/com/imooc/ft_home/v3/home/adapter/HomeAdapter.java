/*
 * Binds a list of circle beans into a multi-type list with two layouts, plus a separately held
 * list of featured articles. The constructor registers two delegates with MultiItemTypeAdapter,
 * and each delegate claims items by their getType() value and fills its layout in convert. The
 * article list is adapter state that the type-1 delegate reads at every bind, not a copy held by
 * the rows. Taps on articles and circle cards go to the optional Delegate callback.
 */
package com.imooc.ft_home.v3.home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.imooc.ft_home.R;
import com.imooc.ft_home.model.ArticleBean;
import com.imooc.ft_home.model.CircleBean;
import com.imooc.ft_home.utils.Utils;
import com.imooc.lib_commin_ui.recyclerview.MultiItemTypeAdapter;
import com.imooc.lib_commin_ui.recyclerview.base.ItemViewDelegate;
import com.imooc.lib_commin_ui.recyclerview.base.ViewHolder;
import com.imooc.lib_image_loader.app.ImageLoaderManager;

import java.util.List;

public class HomeAdapter extends MultiItemTypeAdapter {

    private Context mContext;
    /**
     * These are the keys the delegates are registered under. They are not the getType() values
     * that isForViewType tests, which are 1 and 0.
     */
    public final static int HOME_TYPE = 1;
    public final static int CIRCLE_TYPE = 2;
    /**
     * Optional. When it is null or empty, the type-1 layout collapses its whole article section.
     */
    private List<ArticleBean.SubArticleBean> articles;

    public void setArticles(List<ArticleBean.SubArticleBean> articles) {
        this.articles = articles;
    }

    public List<ArticleBean.SubArticleBean> getArticles() {
        return articles;
    }

    public HomeAdapter(Context context, List<CircleBean.SubCircleBean> data) {
        super(context, data);
        this.mContext = context;
        addItemViewDelegate(HOME_TYPE, new HomeItemDelegate());
        addItemViewDelegate(CIRCLE_TYPE, new CircleItemDelegate());
    }

    private class HomeItemDelegate implements ItemViewDelegate<CircleBean.SubCircleBean> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.item_home1;
        }

        @Override
        public boolean isForViewType(CircleBean.SubCircleBean item, int position) {
            // Claims items whose getType() is 1; items of type 0 go to CircleItemDelegate.
            if (item.getType() == 1) {
                return true;
            } else {
                return false;
            }
        }

        @Override
        public void convert(ViewHolder holder, CircleBean.SubCircleBean circleBean, int position) {
            View view = holder.getView(R.id.view);
            View text1 = holder.getView(R.id.text1);
            TextView text2 = holder.getView(R.id.text2);
            View content = holder.getView(R.id.content);
            ImageView img1 = holder.getView(R.id.img1);
            TextView name1 = holder.getView(R.id.name1);
            TextView count1 = holder.getView(R.id.count1);
            View line1 = holder.getView(R.id.line1);
            View item1 = holder.getView(R.id.item1);
            View bg2 = holder.getView(R.id.bg2);
            ImageView img2 = holder.getView(R.id.img2);
            TextView name2 = holder.getView(R.id.name2);
            TextView count2 = holder.getView(R.id.count2);
            View line2 = holder.getView(R.id.line2);
            View item2 = holder.getView(R.id.item2);
            View bg3 = holder.getView(R.id.bg3);
            ImageView img3 = holder.getView(R.id.img3);
            TextView name3 = holder.getView(R.id.name3);
            TextView count3 = holder.getView(R.id.count3);
            View item3 = holder.getView(R.id.item3);
            View baseline = holder.getView(R.id.baseline);
            View bottom = holder.getView(R.id.bottom);

            // The baseline is shown in both branches; the bottom view is shown only when the
            // adapter holds exactly one item.
            if (mDatas.size() == 1) {
                baseline.setVisibility(View.VISIBLE);
                bottom.setVisibility(View.VISIBLE);
            } else {
                baseline.setVisibility(View.VISIBLE);
                bottom.setVisibility(View.GONE);
            }

            // Each branch sets every visibility explicitly because a recycled holder keeps
            // whatever state an earlier bind left.
            if (articles != null && articles.size() != 0) {
                // INVISIBLE rather than GONE keeps this view's space in the layout while the
                // article section is showing.
                view.setVisibility(View.INVISIBLE);
                text1.setVisibility(View.VISIBLE);
                text2.setVisibility(View.VISIBLE);
                content.setVisibility(View.VISIBLE);

                // At most the first three articles are bound. For example, a list of five fills
                // the slots from indexes 0, 1 and 2 and ignores the rest.
                ArticleBean.SubArticleBean subArticleBean1 = articles.get(0);
                ImageLoaderManager.getInstance().displayImageForRoundCenter(img1, subArticleBean1.getImage(), 5);
                name1.setText(subArticleBean1.getTitle());
                count1.setText(Utils.getCount(subArticleBean1.getVisits()) + "人看过");

                // The listener is replaced on every bind, so a recycled row reports the article it
                // now shows. The delegate is checked at tap time.
                item1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (delegate != null) {
                            delegate.onArticleClick(subArticleBean1);
                        }
                    }
                });

                // With one article, slots two and three and the divider after slot one are hidden.
                if (articles.size() == 1) {
                    line1.setVisibility(View.GONE);
                    bg2.setVisibility(View.GONE);
                    img2.setVisibility(View.GONE);
                    name2.setVisibility(View.GONE);
                    count2.setVisibility(View.GONE);
                    item2.setVisibility(View.GONE);
                    line2.setVisibility(View.GONE);
                    bg3.setVisibility(View.GONE);
                    img3.setVisibility(View.GONE);
                    name3.setVisibility(View.GONE);
                    count3.setVisibility(View.GONE);
                    item3.setVisibility(View.GONE);
                } else {
                    line1.setVisibility(View.VISIBLE);
                    bg2.setVisibility(View.VISIBLE);
                    img2.setVisibility(View.VISIBLE);
                    name2.setVisibility(View.VISIBLE);
                    count2.setVisibility(View.VISIBLE);
                    item2.setVisibility(View.VISIBLE);

                    ArticleBean.SubArticleBean subArticleBean2 = articles.get(1);
                    ImageLoaderManager.getInstance().displayImageForRoundCenter(img2, subArticleBean2.getImage(), 5);
                    name2.setText(subArticleBean2.getTitle());
                    count2.setText(Utils.getCount(subArticleBean2.getVisits()) + "人看过");

                    item2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (delegate != null) {
                                delegate.onArticleClick(subArticleBean2);
                            }
                        }
                    });

                    // With exactly two articles, only the third slot and its divider are hidden;
                    // three or more show all three slots.
                    if (articles.size() == 2) {
                        line2.setVisibility(View.GONE);
                        bg3.setVisibility(View.GONE);
                        img3.setVisibility(View.GONE);
                        name3.setVisibility(View.GONE);
                        count3.setVisibility(View.GONE);
                        item3.setVisibility(View.GONE);
                    } else {
                        line2.setVisibility(View.VISIBLE);
                        bg3.setVisibility(View.VISIBLE);
                        img3.setVisibility(View.VISIBLE);
                        name3.setVisibility(View.VISIBLE);
                        count3.setVisibility(View.VISIBLE);
                        item3.setVisibility(View.VISIBLE);

                        ArticleBean.SubArticleBean subArticleBean3 = articles.get(2);
                        ImageLoaderManager.getInstance().displayImageForRoundCenter(img3, subArticleBean3.getImage(), 5);
                        name3.setText(subArticleBean3.getTitle());
                        count3.setText(Utils.getCount(subArticleBean3.getVisits()) + "人看过");

                        item3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (delegate != null) {
                                    delegate.onArticleClick(subArticleBean3);
                                }
                            }
                        });
                    }
                }
            } else {
                // With no articles, the header views and the content area collapse completely.
                view.setVisibility(View.GONE);
                text1.setVisibility(View.GONE);
                text2.setVisibility(View.GONE);
                content.setVisibility(View.GONE);
            }


        }
    }

    /**
     * Renders type-0 items as a card showing an image, a member count, a name and an activity date
     * range, and marks the last row.
     */
    private class CircleItemDelegate implements ItemViewDelegate<CircleBean.SubCircleBean> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.item_circle_v3;
        }

        @Override
        public boolean isForViewType(CircleBean.SubCircleBean item, int position) {
            if (item.getType() == 0) {
                return true;
            } else {
                return false;
            }
        }

        @Override
        public void convert(ViewHolder holder, CircleBean.SubCircleBean circleBean, int position) {
            View view = holder.getView(R.id.view);
            View text = holder.getView(R.id.text);
            View cardview = holder.getView(R.id.cardview);
            ImageView bg = holder.getView(R.id.bg);
            TextView count = holder.getView(R.id.count);
            TextView name = holder.getView(R.id.name);
            TextView time = holder.getView(R.id.time);
            View baseline = holder.getView(R.id.baseline);
            View bottom = holder.getView(R.id.bottom);

            if (position == 1) {
                view.setVisibility(View.GONE);
                text.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.GONE);
                text.setVisibility(View.GONE);
            }

            // The tap forwards the bound bean. The delegate is read at tap time, so it may be set
            // after binding.
            cardview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (delegate != null) {
                        delegate.onCircleClick(circleBean);
                    }
                }
            });

            ImageLoaderManager.getInstance().displayImageForView(bg, circleBean.getActivityImage());
            count.setText(Utils.getCount(circleBean.getGeneralSum()) + "人已加入");
            name.setText(circleBean.getName());

            // Keeps only the text before the first space in each time value, so "a b" becomes "a".
            // Null or empty values pass through unchanged.
            String timeStart = circleBean.getStartTime();
            String sStart = timeStart;
            if (!TextUtils.isEmpty(timeStart)) {
                sStart = timeStart.split(" ")[0];
            }

            String timeEnd = circleBean.getEndTime();
            String sEnd = timeEnd;
            if (!TextUtils.isEmpty(timeEnd)) {
                sEnd = timeEnd.split(" ")[0];
            }

            time.setText("活动时间：" + sStart + "~" + sEnd);

            // Only the final row shows the baseline and bottom views; for example, with 4 items
            // that is position 3.
            if (position == getItemCount() - 1) {
                baseline.setVisibility(View.VISIBLE);
                bottom.setVisibility(View.VISIBLE);
            } else {
                baseline.setVisibility(View.GONE);
                bottom.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Optional receiver for taps; every click handler checks it for null before calling it.
     */
    private Delegate delegate;

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public interface Delegate {
        void onCircleClick(CircleBean.SubCircleBean bean);
        void onArticleClick(ArticleBean.SubArticleBean bean);
    }
}
