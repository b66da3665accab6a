/*
 * onDraw alone drives playback. While playing, each draw works out the frame from the uptime
 * clock, fires the progress callbacks and invalidates to schedule the next draw. play resets the
 * counters. pause stops the invalidation, so the last frame stays on screen. setGifResource swaps
 * the movie and shows frame 0. Each frame is scaled uniformly and centred.
 */
package com.imooc.lib_commin_ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/**
 * Plays a GIF from res/raw a given number of times, scaled to fit the view, and tells its
 * listener when it starts, loops, advances, is paused and ends. Without a GIF (id 0) play does
 * nothing.
 */
public class GifImageView extends View {

    private Movie movie;
    private OnPlayListener listener;
    private boolean playing;
    private int times;
    private int loops;
    /**
     * 0 means not started. The first draw after play stamps it, so time counts from the first
     * frame drawn, not from the play call.
     */
    private long start;
    /**
     * Frame shown when not playing; it is kept after pause or end so that frame stays visible.
     */
    private int frameTime;

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setGifResource(int rawResId, OnPlayListener listener) {
        this.listener = listener;
        // Cleared first so that id 0 leaves no earlier GIF on screen.
        movie = null;
        if (rawResId != 0) {
            InputStream in = getResources().openRawResource(rawResId);
            try {
                movie = Movie.decodeStream(in);
            } finally {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        playing = false;
        frameTime = 0;
        invalidate();
    }

    /**
     * A times value of 0 or less ends playback on the first draw, because elapsed >= 0 already
     * reaches the limit.
     */
    public void play(int times) {
        if (movie == null) {
            return;
        }
        this.times = times;
        loops = 0;
        start = 0;
        playing = true;
        if (listener != null) listener.onPlayStart();
        invalidate();
    }

    public void pause() {
        if (playing) {
            playing = false;
            if (listener != null) listener.onPlayPause(true);
            invalidate();
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (movie == null || movie.width() <= 0 || movie.height() <= 0) {
            return;
        }
        // A GIF that reports no duration is treated as 1000 ms long, which also keeps the
        // divisions below away from zero.
        int duration = movie.duration() > 0 ? movie.duration() : 1000;
        if (playing) {
            long now = SystemClock.uptimeMillis();
            if (start == 0) start = now;
            long elapsed = now - start;
            // Example: with duration 800 and times 3, playback ends once 2400 ms have passed and
            // holds frame 799.
            if (elapsed >= (long) duration * times) {
                playing = false;
                frameTime = duration - 1;
                if (listener != null) listener.onPlayEnd();
            } else {
                // elapsed / duration is the index of the current pass, e.g. 2 at 1700 ms with 800
                // ms passes. loops rises by at most one per draw, so onPlayRestart fires once for
                // each pass reached.
                if (elapsed / duration > loops) {
                    loops++;
                    if (listener != null) listener.onPlayRestart();
                }
                // Same example: 1700 % 800 = 100 ms into the pass, reported as 0.125.
                frameTime = (int) (elapsed % duration);
                if (listener != null) listener.onPlaying(frameTime / (float) duration);
                invalidate();
            }
        }
        movie.setTime(frameTime);
        // Fits inside the view and keeps the aspect ratio. Example: a 200x100 GIF in a 400x400
        // view scales by 2 and is shifted 0 across and 100 down.
        float scale = Math.min(getWidth() / (float) movie.width(), getHeight() / (float) movie.height());
        canvas.save();
        canvas.translate((getWidth() - movie.width() * scale) / 2, (getHeight() - movie.height() * scale) / 2);
        canvas.scale(scale, scale);
        movie.draw(canvas, 0, 0);
        canvas.restore();
    }

    public interface OnPlayListener {
        void onPlayStart();

        void onPlayRestart();

        void onPlayPause(boolean pauseState);

        void onPlaying(float percent);

        void onPlayEnd();
    }
}
