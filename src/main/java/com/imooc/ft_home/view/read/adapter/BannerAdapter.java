/*
 * Supplies ViewPager pages for a banner: each page is an inflated item_banner1 layout whose image
 * shows one BannerBean's cover picture. Tapping the image passes that bean's id to the listener
 * set through setOnBannerListener. The page View itself is the key object returned by
 * instantiateItem, so isViewFromObject compares by identity and destroyItem casts the key back to
 * a View to remove it. The list given to the constructor is stored as is, so the page count
 * follows its current size.
 */
package com.imooc.ft_home.view.read.adapter;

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

public class BannerAdapter extends PagerAdapter{

    private Context mContext;
    private List<BannerBean> mData;
    /**
     * Stays null until setOnBannerListener is called; until then taps on banner images do nothing.
     */
    private OnBannerListener onBannerListener;
    /**
     * One instance shared by the click handlers of every page, all checked under the same key
     * "image".
     */
    private AntiShake antiShake;

    public BannerAdapter(Context context, List<BannerBean> data) {
        mContext = context;
        mData = data;
        antiShake = new AntiShake();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // Identity comparison works because instantiateItem returns the inflated page view as its
        // key.
        return view == o;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Inflated with no parent, so the next line must add it to the pager's container by hand.
        View view = View.inflate(mContext, R.layout.item_banner1, null);
        container.addView(view);

        ImageView imageView = view.findViewById(R.id.img);

        BannerBean bannerBean = mData.get(position);

        ImageLoaderManager.getInstance().displayImageForView(imageView, bannerBean.getCoverPicUrl());

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The tap is dropped whenever antiShake.check returns true for this key.
                if (antiShake.check("image")) {
                    return;
                }

                if (onBannerListener != null) {
                    // bannerBean is captured per page, so each image reports the id of the bean at
                    // its own position.
                    onBannerListener.onClick(bannerBean.getId());
                }
            }
        });

        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    public interface OnBannerListener {
        void onClick(int id);
    }

    public void setOnBannerListener(OnBannerListener l) {
        onBannerListener = l;
    }
}
