/*
 * Pages through the strings passed in the intent, creating one ImageView per page on demand and
 * loading it through ImageLoaderManager. A page-change listener keeps the "n/total" counter
 * current, and the counter is also set once after the opening page is chosen. Tapping any page
 * finishes the activity.
 */
package com.imooc.lib_commin_ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.imooc.lib_commin_ui.base.BaseActivity;
import com.imooc.lib_image_loader.app.ImageLoaderManager;

import java.util.ArrayList;

/**
 * Pages through the pictures it is given (extra "data": paths or URLs), opening at extra
 * "position", with "n/total" above; a tap on a picture closes it.
 */
public class PreviewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        final ArrayList<String> data = getIntent().getStringArrayListExtra("data");
        // A missing extra becomes an empty list, so the pager shows no pages rather than failing
        // on null.
        final ArrayList<String> pictures = data == null ? new ArrayList<String>() : data;
        final TextView index = findViewById(R.id.index);
        ViewPager viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pictures.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // instantiateItem returns the page view itself, so a page is matched to its key by
                // identity.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // A fresh view is built for each page the pager asks for; destroyItem removes it
                // from the container when the page leaves the pager's range.
                ImageView image = new ImageView(PreviewActivity.this);
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // Loading starts after the view is in the container, using the string at this
                // page's index.
                ImageLoaderManager.getInstance().displayImageForView(image, pictures.get(position));
                return image;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Positions count from zero, so the third of five pictures, position 2, shows
                // "3/5".
                index.setText((position + 1) + "/" + pictures.size());
            }
        });
        int position = getIntent().getIntExtra("position", 0);
        // Jumps straight to the opening page with no scroll animation.
        viewPager.setCurrentItem(position, false);
        // Set directly rather than waiting for the listener to report the opening page.
        index.setText((position + 1) + "/" + pictures.size());
    }
}
