package com.imooc.lib_video.jiaozi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cn.jzvd.JzvdStd;

/**
 * JiaoZi's standard player that can show a live stream: while live, the seek bar, the times and
 * the bottom progress line are hidden, and a horizontal drag does not seek.
 */
public class LiveView extends JzvdStd {

    private boolean isLive;

    public LiveView(Context context) {
        super(context);
    }

    public LiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLive(boolean live) {
        isLive = live;
        showLive();
    }

    @Override
    public void setAllControlsVisiblity(int topCon, int bottomCon, int startBtn, int loadingPro,
                                        int posterImg, int bottomPro, int retryLayout) {
        super.setAllControlsVisiblity(topCon, bottomCon, startBtn, loadingPro, posterImg, bottomPro, retryLayout);
        showLive();
    }

    @Override
    protected void touchActionUp() {
        if (isLive) {
            mChangePosition = false;
        }
        super.touchActionUp();
    }

    private void showLive() {
        int visibility = isLive ? View.INVISIBLE : View.VISIBLE;
        progressBar.setVisibility(visibility);
        currentTimeTextView.setVisibility(visibility);
        totalTimeTextView.setVisibility(visibility);
        if (isLive) {
            bottomProgressBar.setVisibility(View.GONE);
        }
    }
}
