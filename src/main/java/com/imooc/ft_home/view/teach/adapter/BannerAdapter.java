/*
 * Feeds a ViewPager with one inflated image page per BannerBean, loading each cover picture
 * through ImageLoaderManager. Each page is added to the container in instantiateItem, and that
 * same View is returned as the page key. isViewFromObject compares that key by identity, and
 * destroyItem removes it. Taps pass through one shared AntiShake before reaching the optional
 * OnBannerListener, which receives the bean's id.
 */
package com.imooc.ft_home.view.teach.adapter;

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
    /**
     * The list is held as given and must not be null; its size is what getCount reports to the
     * pager.
     */
    private List<BannerBean> mData;
    private Context mContext;
    private AntiShake antiShake;
    private OnBannerListener onBannerListener;

    public BannerAdapter(Context context,List<BannerBean> data){
        mContext = context;
        mData = data;
        // One AntiShake serves every page, so taps on different banners are checked against the
        // same instance.
        antiShake = new AntiShake();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    public void setOnBannerListener(OnBannerListener onBannerListener){
        this.onBannerListener = onBannerListener;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = View.inflate(mContext, R.layout.item_banner1,null);
        // The view is attached here because the pager expects instantiateItem to add the page to
        // the container itself.
        container.addView(view);
        ImageView img = view.findViewById(R.id.img);
        BannerBean bannerBean = mData.get(position);
        ImageLoaderManager.getInstance().displayImageForView(img,bannerBean.getCoverPicUrl());
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When check returns true, the tap is dropped and the listener is not called.
                if(antiShake.check("image")){
                    return;
                }
                // The listener is read at click time, so it may be set or replaced after pages
                // already exist.
                if(onBannerListener != null){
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

    public interface OnBannerListener{
        void onClick(int id);
    }
}
