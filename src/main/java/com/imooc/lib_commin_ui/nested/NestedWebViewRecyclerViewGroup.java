/*
 * Stacks its children vertically and turns vertical drags and flings into pixel deltas that
 * scrollContent hands out across three scrolls: the page's own scroll, the group's scrollY and the
 * list's scroll. onInterceptTouchEvent claims a gesture once it moves beyond the touch slop.
 * onTouchEvent then feeds move deltas to scrollContent and starts an OverScroller fling on
 * release, and computeScroll drains that fling frame by frame. lastY is shared by the intercept
 * and touch handlers.
 */
package com.imooc.lib_commin_ui.nested;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.OverScroller;

import androidx.recyclerview.widget.RecyclerView;

/**
 * An article page and its comment list that scroll as one. Its first child, the web view, and its
 * last, the list, each get the group's full size; children between them (a header) keep their
 * own height; all sit one below the other. A vertical drag or
 * fling is taken by the group and goes, scrolling down, first to the page until its end, then
 * to the group until the list fills it, then to the list; scrolling up goes the other way round.
 * The listener hears of each step.
 */
public class NestedWebViewRecyclerViewGroup extends ViewGroup {

    /**
     * Used only for flings; its position is unbounded, and only the change between frames matters.
     */
    private final OverScroller scroller;
    private final int touchSlop;
    private VelocityTracker velocityTracker;
    /**
     * Last finger Y; set on down and reset when the drag is claimed, so the slop distance itself
     * is not scrolled.
     */
    private float lastY;
    private boolean dragging;
    /**
     * The scroller Y at the previous frame, reset to 0 at the start of each fling.
     */
    private int lastFlingY;
    private onScrollListener listener;

    public NestedWebViewRecyclerViewGroup(Context context) {
        this(context, null);
    }

    public NestedWebViewRecyclerViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnScrollListener(onScrollListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The group takes the size its parent offers, and that size is handed to the children as
        // exact or upper limits.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        int wrap = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.AT_MOST);
        for (int i = 0; i < getChildCount(); i++) {
            // With three children, the first and third are measured to the group's full height and
            // the middle one at most that tall; a lone child counts as full.
            boolean full = i == 0 || i == getChildCount() - 1;
            getChildAt(i).measure(width, full ? height : wrap);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // With a group 1000 tall and a header 200 tall, the page spans 0 to 1000, the header 1000
        // to 1200 and the list 1200 to 2200.
        int top = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(0, top, r - l, top + child.getMeasuredHeight());
            top += child.getMeasuredHeight();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // A new touch stops any running fling; returning false here lets the child receive the
            // down event.
            scroller.forceFinished(true);
            lastY = ev.getY();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getY() - lastY) > touchSlop) {
            // From here the gesture belongs to this group, and later events go to onTouchEvent
            // instead of the children.
            dragging = true;
            lastY = ev.getY();
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Created on the first event reaching this view and recycled on up or cancel.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A finger moving up from 500 to 480 gives dy 20, which scrolls toward the end.
                scrollContent((int) (lastY - ev.getY()));
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Units of 1000 give pixels per second; the sign is flipped because a finger
                // moving up has negative velocity but scrolls toward the end.
                velocityTracker.computeCurrentVelocity(1000);
                int velocity = (int) -velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                dragging = false;
                lastFlingY = 0;
                // Starts at 0 with no bounds; computeScroll uses only the change in Y, and
                // scrollContent applies the limits.
                scroller.fling(0, 0, 0, velocity, 0, 0, Integer.MIN_VALUE, Integer.MAX_VALUE);
                postInvalidateOnAnimation();
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            // A nonzero delta that no part could take means the page, group and list are all at
            // their limit in that direction, so the fling ends.
            if (scrollContent(y - lastFlingY) == 0 && y != lastFlingY) {
                scroller.forceFinished(true);
            }
            lastFlingY = y;
            postInvalidateOnAnimation();
        }
    }

    /** Scrolls dy pixels (positive: towards the end) through page, group and list; answers how many were used. */
    private int scrollContent(int dy) {
        // Needs at least the page and the list; a zero delta does nothing and does not notify the
        // listener.
        if (getChildCount() < 2 || dy == 0) {
            return 0;
        }
        // The first child must be a NestedScrollWebView and the last a RecyclerView, or these
        // casts throw.
        NestedScrollWebView web = (NestedScrollWebView) getChildAt(0);
        RecyclerView list = (RecyclerView) getChildAt(getChildCount() - 1);
        // How far the group itself can scroll: 2200 minus 1000 gives 1200 in the layout example,
        // which brings the list's top to the group's top.
        int range = list.getBottom() - getHeight();
        int used = 0;
        // Each pass moves one part by at most what that part has left, so one delta can cross
        // parts: dy 50 with 20 left on the page scrolls the page 20 and the group 30.
        while (dy != 0) {
            int step;
            if (dy > 0) {
                int webLeft = web.getWebViewContentHeight() - web.getHeight() - web.getScrollY();
                // The page scrolls only while the group is at 0, that is, while the page fills the
                // view.
                if (getScrollY() == 0 && webLeft > 0) {
                    step = Math.min(dy, webLeft);
                    web.scrollBy(0, step);
                } else if (getScrollY() < range) {
                    step = Math.min(dy, range - getScrollY());
                    scrollBy(0, step);
                } else {
                    step = scrollList(list, dy);
                }
            } else {
                // Scrolling up, the list goes first while the group sits at its end, then the
                // group, then the page.
                if (getScrollY() >= range && list.canScrollVertically(-1)) {
                    step = scrollList(list, dy);
                } else if (getScrollY() > 0) {
                    step = Math.max(dy, -getScrollY());
                    scrollBy(0, step);
                } else {
                    step = Math.max(dy, -web.getScrollY());
                    web.scrollBy(0, step);
                }
            }
            // A zero step means nothing can move further this way; breaking here prevents the loop
            // from spinning.
            if (step == 0) {
                break;
            }
            dy -= step;
            used += step;
        }
        // Called once per call, with the group's offset, and only if something moved.
        if (used != 0 && listener != null) {
            listener.scroll(getScrollY());
        }
        return used;
    }

    /**
     * Answers how far the list actually moved, measured from its scroll offset, since the list
     * stops at its own ends.
     */
    private static int scrollList(RecyclerView list, int dy) {
        int before = list.computeVerticalScrollOffset();
        list.scrollBy(0, dy);
        return list.computeVerticalScrollOffset() - before;
    }
}
