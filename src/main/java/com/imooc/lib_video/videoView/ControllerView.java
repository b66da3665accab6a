/*
 * Draws the playback controls over a VideoView and keeps them in step with it. Play/pause taps,
 * seek-bar drags and touches on the view are forwarded to the VideoView given to setVideoView.
 * That call must come before any of them fire. The VideoView in turn calls showPauseView,
 * showPlayView, setDuration and updateSeekBarSecondProgress as the player changes. A Handler runs
 * two timed jobs: a 500 ms loop that refreshes elapsed time and seek-bar position, and a 2000 ms
 * delay that hides the control bar. removeAllMessage cancels both.
 */
package com.imooc.lib_video.videoView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.imooc.lib_video.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class ControllerView extends RelativeLayout {

    /**
     * Codes for the two timed jobs; posting, cancelling and handling each job all go by these
     * values.
     */
    private static final int MSG_UPDATE_TIME_PROGRESS = 1;
    private static final int MSG_HIDE_CONTROLLER = 2;

    public interface OnFullScreenClickListener{
        void onFullScreenClick();
    }
    //控件
    ImageView ivPlay;//播放，暂停按钮
    TextView tvCurrent;//视频当前已播放时长
    SeekBar seekBar;
    TextView tvTime;//视频总时长
    ImageView ivFullscreen;//全屏
    ImageView loadingBar;//加载
    LinearLayout llPlayControl;//整个控制线性布局
    OnFullScreenClickListener onFullScreenClickListener;
    VideoView videoView;
    //主线程handler
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_UPDATE_TIME_PROGRESS:
                    updatePlayTimeAndProgress();
                    break;
                case MSG_HIDE_CONTROLLER:
                    showOrHideVideoController();
                    break;
            }
        }
    };
    /*
    *  保存SeekBar拖动状态（数值）
    * */
    private SeekBar.OnSeekBarChangeListener onSeekBarChangeListener =
            new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    //在触摸按下的时候，要暂停视频
                    videoView.pause();
                    // Stops the 500 ms refresh loop so it cannot pull the thumb back to the
                    // player's position while the user is still dragging.
                    mHandler.removeMessages(MSG_UPDATE_TIME_PROGRESS);
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    //在触摸停止的时候，跳转到拖动的位置，并且刷新更新时间和进度条
                    int progress = seekBar.getProgress();
                    // Maps the 0–100 bar value to milliseconds: at 25 on a 120000 ms video, 120000
                    // * 25 / 100 = 30000. Multiplying first keeps integer division from throwing
                    // away the fraction.
                    int seek = videoView.getDuration() * progress / 100;
                    videoView.seek(seek);
                    // Redraws time and position at once and, when the duration is known, restarts
                    // the refresh loop that onStartTrackingTouch removed.
                    updatePlayTimeAndProgress();
                    //拖动完毕需要重新发送更新时间和进度条的消息
                }
            };
    /**
     * 自定义按钮的触摸事件监听器
     * true：我们对象已经自己处理事件，不需要往下一个事件响应往传递
     *
     */
    private View.OnTouchListener onTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only a press while playing toggles the bar; a press while paused leaves the pause
            // view as it is, and every event is consumed either way.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                //按下
                if (videoView.isPlaying()) {
                    //显示或隐藏控制栏
                    if (videoView.isPlaying()){
                        // A pending hide is dropped first, so showing starts a fresh 2000 ms
                        // countdown and hiding is not followed by a stale hide message, which
                        // would toggle the bar back on.
                        mHandler.removeMessages(MSG_HIDE_CONTROLLER);//移除掉原先没有执行完毕的任务
                        showOrHideVideoController();
                    }
                }
            }
            return true;
        }
    };

    public void setVideoView(VideoView videoView) {
        this.videoView = videoView;
    }

    public ControllerView(Context context) {
        super(context);
        // Every listener wired here dereferences videoView, so setVideoView has to be called
        // before the user can touch the controls.
        initView();
    }

    private void initView() {
        View view = View.inflate(getContext(), R.layout.view_controller, this);
        loadingBar = view.findViewById(R.id.loading_bar);
        ivPlay = view.findViewById(R.id.iv_play);
        tvCurrent = view.findViewById(R.id.current);
        seekBar = view.findViewById(R.id.seekBar);
        tvTime = view.findViewById(R.id.tv_time);
        ivFullscreen = view.findViewById(R.id.iv_fullscreen);
        llPlayControl = view.findViewById(R.id.ll_play_control);
        // 监听器
        ivPlay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles on the player's real state; pause() and play() then switch the icons
                // through showPauseView and showPlayView.
                if (videoView.isPlaying()) {
                    videoView.pause();
                } else {
                    videoView.play();
                }
            }
        });

        llPlayControl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the control bar layout is what asks for full screen; with no listener
                // set it is ignored.
                if (onFullScreenClickListener != null){
                    onFullScreenClickListener.onFullScreenClick();
                }
            }
        });

        setOnTouchListener(onTouchListener);
        seekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
    }

    /**
     * Toggles by the bar's current visibility. Showing sets the pause icon and schedules
     * MSG_HIDE_CONTROLLER, whose handler calls back here and takes the hide branch because the bar
     * is then visible.
     */
    private void showOrHideVideoController() {
        if (llPlayControl.getVisibility() == View.GONE) {
            ivPlay.setVisibility(View.VISIBLE);
            ivPlay.setImageResource(R.drawable.pause);//显示暂停
            llPlayControl.setVisibility(View.VISIBLE);
            mHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLLER, 2000);
        } else {
            ivPlay.setVisibility(View.GONE);
            llPlayControl.setVisibility(View.GONE);
        }
    }

    /**
     * 更新视频缓冲进度
     *
     * @param progress
     */
    public void updateSeekBarSecondProgress(int progress) {
        // Receives the player's buffering percent, on the same 0–100 scale as the main progress.
        seekBar.setSecondaryProgress(progress);
    }

    /**
     * 设置视频的时长
     *
     * @param duration
     */
    public void setDuration(int duration) {
        // The elapsed text is reset as well, since this runs when the player has just been
        // prepared.
        String time =formatDuration(duration);
        tvTime.setText(time);
        tvCurrent.setText("00:00");
    }

    /**
     * 把毫秒时长格式化为mm:ss（满一小时为h:mm:ss）
     */
    @SuppressLint("SimpleDateFormat")
    public String formatDuration(int duration) {
         // Minutes and seconds, so 125000 ms becomes "02:05"; hours are prefixed from one hour on.
         SimpleDateFormat sdf=new SimpleDateFormat("mm:ss");
         sdf.setTimeZone(TimeZone.getTimeZone("UTC"));//时长不受本地时区偏移影响
        // From one hour on, whole hours are prefixed while mm:ss keeps only the minutes within the
        // hour: 3725000 ms gives 1:02:05.
        if (duration >= 3600000) {
            return String.format("%d:%s", duration / 3600000, sdf.format(new Date(duration)));
        }
        return sdf.format(new Date(duration));
    }

    /**
     * 更新视频播放的时间和进度
     */
    public void updatePlayTimeAndProgress() {
        // With no player both this and getDuration return 0, so the text reads 00:00 and the early
        // return below ends the refresh loop.
        int currentPosition = videoView.getCurrentPosition();
        String time = formatDuration(currentPosition);
        tvCurrent.setText(time);

        int duration = videoView.getDuration();
        if (duration == 0){
            return;
        }

        // For example 30000 ms into a 120000 ms video gives 30000 * 100 / 120000 = 25.
        int progress = currentPosition * 100 / duration;
        seekBar.setProgress(progress);

        // Each call reschedules itself, which is the refresh loop; it ends only when the duration
        // reads 0 or the message is removed.
        mHandler.sendEmptyMessageDelayed(MSG_UPDATE_TIME_PROGRESS,500);
    }

    /**
     * 停止更新视频的播放时间和进度条
     */
    public void removeAllMessage(){
        // The null token removes every pending message and callback, cancelling the refresh loop
        // and any pending hide together.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 暂停，展示一个手动中间的播放按钮
     */
    public void showPauseView(){
        loadingBar.setVisibility(GONE);
        ivPlay.setVisibility(View.VISIBLE);
        ivPlay.setImageResource(R.drawable.play);//显示播放
        llPlayControl.setVisibility(View.VISIBLE);
        // Without this, a hide queued by showPlayView or by a toggle would remove the paused
        // controls 2 seconds later; the refresh loop is left running.
        mHandler.removeMessages(MSG_HIDE_CONTROLLER);
    }

    /**
     * 播放，开始播放按钮，同时播放一段时间后就隐藏了
     */
    public void showPlayView() {
        ivPlay.setVisibility(View.GONE);
        updatePlayTimeAndProgress();
        // The bar stays up for 2000 ms after playback starts and is then hidden through the same
        // toggle as a touch.
        mHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLLER, 2000);
    }

    public void setOnFullScreenClickListener(OnFullScreenClickListener onFullScreenClickListener) {
        this.onFullScreenClickListener = onFullScreenClickListener;
    }
}
