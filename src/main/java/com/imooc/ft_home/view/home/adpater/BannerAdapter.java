/*
 * Feeds a ViewPager with one image page per BannerBean, loading each cover picture through
 * ImageLoaderManager. Tapping a page passes that bean's id to the listener set by
 * setOnBannerListener, and repeated taps are filtered by one shared AntiShake. Pages are inflated
 * when the pager asks for them and removed from the container when it destroys them.
 */
package com.imooc.ft_home.view.home.adpater;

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
    private AntiShake antiShake;

    public BannerAdapter(Context mContext, List<BannerBean> mData) {
        this.mContext = mContext;
        this.mData = mData;
        antiShake = new AntiShake();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // instantiateItem returns the page view itself as the key, so an identity check is enough.
        return view == o;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = View.inflate(mContext, R.layout.item_banner1, null);
        // The page has to be added to the container here; the pager keeps only the returned key.
        container.addView(view);
        ImageView img = view.findViewById(R.id.img);
        // final so the click listener keeps this page's own bean.
        final BannerBean bean = mData.get(position);
        ImageLoaderManager.getInstance().displayImageForView(img, bean.getCoverPicUrl());
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (antiShake.check("image")) return;
                // Taps made before a listener is set do nothing.
                if (onBannerListener != null) {
                    onBannerListener.onClick(bean.getId());
                }
            }
        });
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    private OnBannerListener onBannerListener;

    public interface OnBannerListener {
        void onClick(int id);
    }

    public void setOnBannerListener(OnBannerListener onBannerListener) {
        this.onBannerListener = onBannerListener;
    }
}
