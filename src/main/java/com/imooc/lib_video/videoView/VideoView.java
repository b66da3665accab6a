/*
 * Plays one URL through a MediaPlayer onto a TextureView and reports state to a ControllerView.
 * Nothing loads until the TextureView's surface is ready. That callback creates the player, sets
 * the source and prepares it asynchronously. Preparation ends paused with the duration shown, and
 * play starts it. playerState gates pause and the screen-off handler, while isPlaying asks the
 * player itself. controllerView must be set before the surface appears, since the player callbacks
 * use it without a null check.
 */
package com.imooc.lib_video.videoView;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.RelativeLayout;

import com.imooc.lib_video.R;

public class VideoView extends RelativeLayout {

    private String mUrl;
    private boolean isMute;//是否静音
    public TextureView videoView;
    private Surface mSurface;
    public ControllerView controllerView;
    public MediaPlayer mPlayer;
    private ScreenEventReceiver mScreenReceiver;

    /**
     * 当前播放状态
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_PLAYING = 1;
    private static final int STATE_PAUSING = 2;
    private static final int STATE_ERROR = -1;
    //当前播放器状态
    private int playerState = STATE_IDLE;

    /**
     * TextureView的生命周期回调接口
     */
    private TextureView.SurfaceTextureListener surfaceTextureListener = new TextureView.SurfaceTextureListener() {

        /**
         * 可用的时候，可以开始我们视频的加载和播放了
         * */
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            // Each new surface texture gets a new Surface; load() either starts the first load or
            // points the existing player at it.
            mSurface = new Surface(surface);
            load();
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            // Returning true lets the TextureView release the texture; a fresh one arrives through
            // onSurfaceTextureAvailable when the view is attached again.
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {

        }
    };

    /**
     * MediaPlayer的一些播放生命周期监听事件
     */
    private MediaPlayer.OnPreparedListener onPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            // Prepared media waits paused: the state becomes PAUSING and the play button appears,
            // so playback begins only on play().
            setCurrentPlayState(STATE_PAUSING);
            controllerView.showPauseView();
            controllerView.setDuration(getDuration());
        }
    };
    private MediaPlayer.OnErrorListener onErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // destroy() releases the player, unregisters the receiver and sets the state to IDLE,
            // so later play and seek calls find no player and do nothing. Returning true marks the
            // error handled, so MediaPlayer does not also call onCompletion.
            setCurrentPlayState(STATE_ERROR);
            destroy();
            controllerView.showPauseView();
            return true;
        }
    };
    private MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // complete() rewinds to 0 and pauses but keeps the player, so play() can restart from
            // the beginning.
            complete();
            controllerView.showPauseView();
        }
    };

    private MediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            controllerView.updateSeekBarSecondProgress(percent);
        }
    };
    public void setControllerView(ControllerView controllerView) {
        this.controllerView = controllerView;
    }

    //创建控件并注册锁屏广播
    public VideoView(Context context) {
        super(context);
        initView();
        // The receiver is registered with the view's context here and unregistered only by
        // destroy().
        registerBroadcastReceiver();
    }


    private void initView() {
       View view= View.inflate(getContext(),R.layout.view_video,this);
       videoView=view.findViewById(R.id.videoview);
       videoView.setKeepScreenOn(true);//保持屏幕常亮
       videoView.setSurfaceTextureListener(surfaceTextureListener);
    }


    public void setDataSource(String url) {//设置数据源
        mUrl = url;

    }
    //设置当前播放状态
    private void setCurrentPlayState(int playState) {
         playerState=playState;
    }

    //检查多媒体播放器
    private synchronized void checkMediaPlayer(){
        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
            mPlayer.reset();
            mPlayer.setOnBufferingUpdateListener(onBufferingUpdateListener);
            mPlayer.setOnCompletionListener(onCompletionListener);
            mPlayer.setOnErrorListener(onErrorListener);
            mPlayer.setOnPreparedListener(onPreparedListener);
            mPlayer.setScreenOnWhilePlaying(true);
        }
    }
    //加载多媒体文件
    private void load() {
        try {
            if (mPlayer != null) {
                // The surface came back (the view moved, e.g. to full screen): the loaded player
                // goes on onto it.
                mPlayer.setSurface(mSurface);
                return;
            }
            checkMediaPlayer();
            mPlayer.setSurface(mSurface);
            mPlayer.setDataSource(mUrl);
            // prepareAsync returns at once; the outcome arrives later through onPrepared or
            // onError.
            mPlayer.prepareAsync();
        }catch (Exception e){
            // Any exception from setting the surface, source or preparation ends here; the player
            // created above is kept, so a later surface only re-attaches to it.
            setCurrentPlayState(STATE_ERROR);
            if (controllerView != null) {
                controllerView.showPauseView();
            }
        }
    }

    /**
     * 设置是否静音
     * isMute
     * */
    public void mute(boolean isMute) {
        //用户控制静音
        this.isMute = isMute;
        if (mPlayer != null) {
            // The same volume goes to the left and right channels: 0 silences, 1 is full.
            float volume = this.isMute ? 0.0f : 1.0f;
            mPlayer.setVolume(volume, volume);
        }
    }


    //判断当前视频是否在播放
    public boolean isPlaying() {
        // Reads the player itself rather than playerState, and is false when there is no player.
        return mPlayer!=null&&mPlayer.isPlaying();
    }
    //获取当前视频的时间进度
    public int getCurrentPosition(){
        if (mPlayer != null)
        {
            return mPlayer.getCurrentPosition();
        }
        return 0;

    }
    //获取当前视频的总时长
    public int getDuration(){
        if (mPlayer != null)
        {
            return mPlayer.getDuration();
        }
        return 0;
    }
    //获取当前视屏的进度
    public int getProgress(){
        //采用当前时长除以总时长来得到0-100的数值
        if (getDuration() != 0){
            // A value from 0 to 100: 45000 ms of 90000 ms gives 50. The result is 0 whenever the
            // duration is 0, which includes having no player.
            return getCurrentPosition() * 100 / getDuration();
        }
        return 0;
    }

    //暂停，播放中，才可以进行暂停
    public void pause() {
        // Only PLAYING may pause, so a pause while preparing, after completion or after an error
        // is ignored.
        if (playerState != STATE_PLAYING) {
            return;
        }
        setCurrentPlayState(STATE_PAUSING);
        // The player is paused only if it is really playing; the state and the pause view change
        // either way.
        if (isPlaying()) {
            mPlayer.pause();
        }
        controllerView.showPauseView();
    }

    public void seek(int seek) {
        if(mPlayer != null)
        {
            // seekTo is asynchronous; seekAndPause and seekAndResume act on its completion
            // callback.
            mPlayer.seekTo(seek);
        }
    }

    //拖动暂停
    public void seekAndPause(int seek) {
        if(mPlayer != null)
        {
            // A one-shot listener that clears itself after firing; setting it replaces any earlier
            // one that has not fired yet.
            mPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(MediaPlayer mp) {
                    mPlayer.pause();
                    mPlayer.setOnSeekCompleteListener(null);//关闭监听事件
                }
            });
            seek(seek);
        }
    }

    //拖动播放
    public void seekAndResume(int seek) {
        if(mPlayer != null)
        {
            mPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(MediaPlayer mp) {
                    mPlayer.start();
                    mPlayer.setOnSeekCompleteListener(null);
                }
            });
            seek(seek);
        }
    }

    public void play() {
        if (mPlayer != null){
            // start is skipped when already playing, but the controls are refreshed anyway; with
            // no player nothing happens, not even a UI change.
            if (!isPlaying()){
                mPlayer.start();
                setCurrentPlayState(STATE_PLAYING);
            }
            controllerView.showPlayView();
        }
    }

    public void complete() {
        setCurrentPlayState(STATE_IDLE);
        if (mPlayer != null) {
            // Rewinds before pausing so the next play() starts from 0.
            seek(0);
            mPlayer.pause();
        }
    }

    public void destroy() {
        if (mPlayer != null)
        {
            try {
                // stop is followed by reset and release, and the reference is nulled so every
                // other method sees no player.
                mPlayer.stop();
            } catch (IllegalStateException e) {
                // stop is not valid in every state, for example after an error
            }
            mPlayer.reset();
            mPlayer.release();
            mPlayer = null;
        }
        setCurrentPlayState(STATE_IDLE);
        // After this, screen-off no longer pauses, since nothing registers the receiver again.
        unRegisterBroadcastReceiver();
    }

    private void registerBroadcastReceiver() {
        // The null check keeps a second call from registering the receiver twice.
        if (mScreenReceiver == null) {
            mScreenReceiver = new ScreenEventReceiver();
            IntentFilter intentFilter = new IntentFilter();
            // 安卓手机在解锁屏幕后发送的广播
            intentFilter.addAction(Intent.ACTION_USER_PRESENT);
            // 关闭屏幕时发的广播
            intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
            getContext().registerReceiver(mScreenReceiver, intentFilter);


        }
    }

    private void unRegisterBroadcastReceiver() {
        if (mScreenReceiver != null) {
            getContext().unregisterReceiver(mScreenReceiver);
            mScreenReceiver = null;
        }
    }

    /**
     * 实现BroadcastReceiver 4个Api .高级特性“广播”
     * 1.注册 2.反注册 3.BroadcastReceiver对象
     * 4. onReceiver：事件分发监听
     * 锁屏广播接收器
     */
    private class ScreenEventReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the two actions added to the filter reach this receiver.
            switch (intent.getAction()) {
                case Intent.ACTION_USER_PRESENT:
                    // 解锁屏幕
                    break;
                case Intent.ACTION_SCREEN_OFF:
                    // 锁屏
                    if (playerState == STATE_PLAYING) {
                        // Goes through pause(), so the controls show the play button after the
                        // screen turns off.
                        pause();
                    }
                    break;
            }
        }
    }


}
