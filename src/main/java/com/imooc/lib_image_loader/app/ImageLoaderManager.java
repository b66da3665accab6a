package com.imooc.lib_image_loader.app;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Image loading for the whole app, on Glide. Each display method loads url into the view,
 * tied to the lifecycle of the screen that holds the view. Corner radii are given in dp.
 */
public class ImageLoaderManager {

    private static ImageLoaderManager mInstance;

    public static synchronized ImageLoaderManager getInstance() {
        if (mInstance == null) {
            mInstance = new ImageLoaderManager();
        }
        return mInstance;
    }

    private ImageLoaderManager() {
    }

    /**
     * Plain load; the view's scaleType decides how the image fits.
     */
    public void displayImageForView(ImageView imageView, String url) {
        if (isDestroyed(imageView.getContext())) {
            return;
        }
        Glide.with(imageView).load(url).into(imageView);
    }

    /**
     * Cropped to a circle, for avatars.
     */
    public void displayImageForCircle(ImageView imageView, String url) {
        if (isDestroyed(imageView.getContext())) {
            return;
        }
        Glide.with(imageView).load(url).transform(new CircleCrop()).into(imageView);
    }

    /**
     * The whole image with rounded corners of radius dp.
     */
    public void displayImageForRound(ImageView imageView, String url, int radius) {
        if (isDestroyed(imageView.getContext())) {
            return;
        }
        Glide.with(imageView).load(url)
                .transform(new RoundedCorners(dp2px(imageView, radius)))
                .into(imageView);
    }

    /**
     * Centre-cropped to the view, then rounded corners of radius dp.
     */
    public void displayImageForRoundCenter(ImageView imageView, String url, int radius) {
        if (isDestroyed(imageView.getContext())) {
            return;
        }
        Glide.with(imageView).load(url)
                .transform(new CenterCrop(), new RoundedCorners(dp2px(imageView, radius)))
                .into(imageView);
    }

    /**
     * Keeps the view's width and sets its height to the image's aspect ratio, so the whole image
     * shows undistorted. Before the view has been laid out (width 0) only the image is set.
     */
    public void displayImageAdjust(final ImageView imageView, String url) {
        if (isDestroyed(imageView.getContext())) {
            return;
        }
        Glide.with(imageView).asBitmap().load(url).into(new BitmapImageViewTarget(imageView) {
            @Override
            protected void setResource(@Nullable Bitmap resource) {
                int width = imageView.getWidth();
                if (resource != null && width > 0) {
                    ViewGroup.LayoutParams params = imageView.getLayoutParams();
                    params.height = Math.round(width * (float) resource.getHeight() / resource.getWidth());
                    imageView.setLayoutParams(params);
                }
                super.setResource(resource);
            }
        });
    }

    /**
     * Loads url at its original size and hands the bitmap over on the main thread. Nothing is
     * called when the load fails.
     */
    public void loadImage(Context context, String url, final OnLoadListener listener) {
        if (isDestroyed(context)) {
            return;
        }
        Glide.with(context).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                listener.onLoadSuccess(resource);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    private static int dp2px(ImageView view, int dp) {
        return Math.round(dp * view.getResources().getDisplayMetrics().density);
    }

    public interface OnLoadListener {
        void onLoadSuccess(Bitmap resource);
    }

    /**
     * An answer that arrives after its screen has closed has nowhere to show: Glide refuses a load
     * for a destroyed Activity.
     */
    private static boolean isDestroyed(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity && ((Activity) context).isDestroyed();
    }
}
