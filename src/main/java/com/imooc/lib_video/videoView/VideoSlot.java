/*
 * Builds a VideoView and its ControllerView, links each to the other, and places both in a parent
 * layout. A tap on the controls moves both views between that parent and a full-screen container.
 * It also turns the activity to landscape, or back to portrait. The container's visibility is the
 * only record of which mode is active. destroy releases the player.
 */
package com.imooc.lib_video.videoView;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;

public class VideoSlot {//装着 布局的“槽”
    private VideoView mVideoView;
    private ControllerView mControllerView;
    private String mUrl;
    private ViewGroup mParentView;//xml布局的父View
    private ViewGroup mFullView;//全屏播放时，VideoSlot View所在的根节点
    private Context mContext;

    public VideoSlot(String url, ViewGroup parentView, ViewGroup fullView) {
        mUrl = url;
        mParentView = parentView;
        mFullView = fullView;
        // This context is later cast to Activity for orientation changes, so the parent must
        // belong to an Activity.
        mContext = mParentView.getContext();
        initVideoView();
    }

    private void initVideoView() {
        //分别创建VideoView与ControllerView对象，并添加到ViewGroup中
        mVideoView = new VideoView(mContext);
        if (mUrl != null) {
            // The url is only stored here; the player reads it once the video surface becomes
            // available.
            mVideoView.setDataSource(mUrl);
        }
        mControllerView = new ControllerView(mContext);
        //关系：两者需要动作关联起来
        mVideoView.setControllerView(mControllerView);
        //mVideoView布局有了，但是VideoView引用没有创建
        mControllerView.setVideoView(mVideoView);

        //实现全屏切换
        mControllerView.setOnFullScreenClickListener(new ControllerView.OnFullScreenClickListener() {
            @Override
            public void onFullScreenClick() {
                if (mFullView.getVisibility() != View.VISIBLE) {//当前不是全屏
                    //移除掉VideoSlot里面的视图
                    mFullView.setVisibility(View.VISIBLE);
                    // Each view is removed from its old parent before being added to the new one,
                    // because a view that still has a parent cannot be added elsewhere. Moving the
                    // VideoView gives it a new surface, which load() re-attaches to the existing
                    // player.
                    mParentView.removeView(mVideoView);//之前他爹是谁，我们先记下来，等到时候要还的。
                    mParentView.removeView(mControllerView);
                    //大View
                    mFullView.addView(mVideoView);
                    // The controller is added after the video, in both containers, so it is drawn
                    // on top of it.
                    mFullView.addView(mControllerView);
                    fullScreen();//全屏
                } else {//当前已经是全屏
                    mFullView.removeView(mVideoView);
                    mFullView.removeView(mControllerView);

                    mParentView.addView(mVideoView);
                    mParentView.addView(mControllerView);

                    mFullView.setVisibility(View.GONE);
                    quitFullScreen();
                }
            }
        });
        mParentView.addView(mVideoView);
        mParentView.addView(mControllerView);
    }

    public void destroy() {
        // Releases the player and unregisters the screen receiver; the two views stay in whichever
        // container holds them.
        mVideoView.destroy();
        mVideoView = null;
        mContext = null;
        mUrl = null;

    }

    //全屏
    private void fullScreen() {
        // Switches only from portrait; quitFullScreen, by contrast, always requests portrait.
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            //竖屏
            ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//立刻横屏
        }
    }

    //退出全屏
    private void quitFullScreen() {
        ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//立刻竖屏
    }
}
