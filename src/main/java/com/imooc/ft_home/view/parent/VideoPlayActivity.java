package com.imooc.ft_home.view.parent;

import android.os.Bundle;

import com.imooc.ft_home.R;
import com.imooc.lib_commin_ui.base.BaseActivity;
import com.imooc.lib_image_loader.app.ImageLoaderManager;
import com.imooc.lib_video.jiaozi.JZMediaExo;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

/**
 * Plays one diary video over the whole screen: extra "url" is the video (a local path or a URL),
 * "cover" its poster image.
 */
public class VideoPlayActivity extends BaseActivity {

    private JzvdStd mJzvdStd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        String url = getIntent().getStringExtra("url");
        String cover = getIntent().getStringExtra("cover");

        mJzvdStd = findViewById(R.id.videoplayer);
        mJzvdStd.setUp(url, "", Jzvd.SCREEN_NORMAL, JZMediaExo.class);
        ImageLoaderManager.getInstance().displayImageForView(mJzvdStd.posterImageView, cover);
        mJzvdStd.startVideo();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Jzvd.goOnPlayOnPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Jzvd.goOnPlayOnResume();
    }

    @Override
    public void onBackPressed() {
        // The player takes the key first, e.g. to leave its own full-screen mode.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Jzvd.releaseAllVideos();
    }
}
