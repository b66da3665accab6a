/*
 * Pages a list of banner beans in a ViewPager, one inflated image page per entry, with each cover
 * picture loaded by its URL. The pager calls instantiateItem to create and attach a page and
 * destroyItem to detach it. The page view itself is the page key, which is why isViewFromObject
 * compares by identity. Image taps pass an AntiShake check first and then report the bean's id to
 * the registered OnBannerListener.
 */
package com.imooc.ft_home.v3.home.adapter;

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
    /**
     * A single instance is shared by every page's click handler, so all banner taps go through the
     * same check under the key "image".
     */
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
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Identity is enough because instantiateItem returns the inflated page view as its key.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View itemView = View.inflate(mContext, R.layout.item_banner, null);
        // The page is attached to the container here, and destroyItem later removes the same view.
        container.addView(itemView);

        ImageView imageView = itemView.findViewById(R.id.img);

        final BannerBean bean = mData.get(position);

        ImageLoaderManager.getInstance().displayImageForView(imageView, bean.getCoverPicUrl());

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When check returns true, the tap is dropped and the listener is not called.
                if (antiShake.check("image")) return;
                // The listener is read at tap time, so it can be set after pages exist; with none
                // set, taps do nothing.
                if(onBannerListener != null){
                    onBannerListener.onClick(bean.getId());
                }
            }
        });

        return itemView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    private OnBannerListener onBannerListener;

    public void setOnBannerListener(OnBannerListener onBannerListener){
        this.onBannerListener = onBannerListener;
    }

    public interface OnBannerListener{
        void onClick(int id);
    }

}
