/*
 * Shows a list of BannerBean items as swipeable image pages and reports a tap on a page's image to
 * an optional listener as that banner's id. Each page is built in instantiateItem from
 * item_banner1, gets its picture from the bean's cover URL, and is itself the key object that
 * isViewFromObject and destroyItem work with.
 */
package com.imooc.ft_home.view.evaluation.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.imooc.ft_home.R;
import com.imooc.ft_home.model.BannerBean;
import com.imooc.lib_commin_ui.utils.AntiShake;
import com.imooc.lib_image_loader.app.ImageLoaderManager;

import java.util.List;

public class BannerAdapter extends PagerAdapter {
    private Context mContext;
    private List<BannerBean> mData;

    public BannerAdapter(Context context, List<BannerBean> data) {
        this.mContext = context;
        this.mData = data;
        // The AntiShake is created here even though its field is declared at the end of the class;
        // every page's click handler shares this one instance and the "image" key.
        antiShake = new AntiShake();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    @Override
    public int getCount() {
        // The page count follows the list size directly, so mData must be non-null.
        return mData.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The layout is inflated without a parent and then added by hand, because the pager
        // expects instantiateItem to attach the page to the container itself.
        View view = View.inflate(mContext, R.layout.item_banner1, null);
        container.addView(view);
        ImageView imageView = view.findViewById(R.id.img);
        BannerBean bannerBean = mData.get(position);
        ImageLoaderManager.getInstance().displayImageForView(imageView, bannerBean.getCoverPicUrl());
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A true result from check drops the tap before the listener is reached.
                if (antiShake.check("image")) {
                    return;
                }
                if (onBannerListener != null) {
                    // bannerBean was captured when the page was built, so each page reports its
                    // own bean's id.
                    onBannerListener.onClick(bannerBean.getId());
                }
            }
        });
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The object here is the View returned by instantiateItem, so the cast holds.
        container.removeView((View) object);
    }

    private OnBannerListener onBannerListener;

    public void setOnBannerListener(OnBannerListener onBannerListener) {
        this.onBannerListener = onBannerListener;
    }

    public interface OnBannerListener {
        void onClick(int id);
    }

    private AntiShake antiShake;
}
