/*
 * Measure and layout apply the same wrap rule, so they find the same lines. A child starts a new
 * line when the current line is non-empty and adding its margin-inclusive width would pass the
 * width inside the padding. Gone children are skipped in both passes. onMeasure sums the line
 * heights and takes the widest line; onLayout places each line and then moves down by its tallest
 * child. The layout-params overrides give every child MarginLayoutParams, which both passes cast
 * to.
 */
package com.imooc.lib_commin_ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right, wrapping to a new line when one no longer fits (margins
 * counted); with centerHorizontal each line is centred. The children come from an Adapter, made
 * again whenever the adapter says its data changed.
 */
public class FlowLayout extends ViewGroup {

    private Adapter adapter;
    private boolean centerHorizontal;

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCenterHorizontal(boolean centerHorizontal) {
        this.centerHorizontal = centerHorizontal;
        // Sizes stay the same, but requestLayout also reruns onLayout, where the centring offset
        // is applied.
        requestLayout();
    }

    public void setAdapter(Adapter adapter) {
        // adapter must be non-null, because it is dereferenced at once. The back-link set below
        // lets the adapter's notifyDataChanged rebuild this layout.
        this.adapter = adapter;
        adapter.flowLayout = this;
        fill();
    }

    private void fill() {
        // No views are recycled: all are removed and each position is asked for a view again.
        removeAllViews();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            addView(adapter.getItemViewByPos(i));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Room for children inside the padding. Under an UNSPECIFIED spec the size may be 0, and
        // then every child after the first on a line wraps.
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0, lineHeight = 0, height = 0, width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            // Zero width used is passed, so each child is measured as if it had the whole row,
            // less padding and its margins.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // The lineWidth > 0 check keeps a child wider than the row on a line of its own
            // instead of leaving an empty line before it. Example: with maxWidth 300 and widths
            // 120, 120, 100, 240 + 100 > 300, so the third child starts line two.
            if (lineWidth > 0 && lineWidth + w > maxWidth) {
                width = Math.max(width, lineWidth);
                height += lineHeight;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += w;
            lineHeight = Math.max(lineHeight, h);
        }
        // The last line is never closed inside the loop, so it is counted here.
        width = Math.max(width, lineWidth) + getPaddingLeft() + getPaddingRight();
        height += lineHeight + getPaddingTop() + getPaddingBottom();
        // resolveSize lets an EXACTLY spec win and caps the content size at an AT_MOST limit.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The lines are worked out again from the final width rather than kept from onMeasure,
        // because that width can differ from the measured one.
        int maxWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int top = getPaddingTop();
        int first = 0;
        while (first < getChildCount()) {
            // one line: the children from first up to the one that no longer fits
            int end = first, lineWidth = 0, lineHeight = 0;
            while (end < getChildCount()) {
                View child = getChildAt(end);
                if (child.getVisibility() != GONE) {
                    MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                    int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
                    if (lineWidth > 0 && lineWidth + w > maxWidth) break;
                    lineWidth += w;
                    lineHeight = Math.max(lineHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
                }
                // end also steps past gone children, so they fall inside a line's range and are
                // skipped below.
                end++;
            }
            int left = getPaddingLeft() + (centerHorizontal ? Math.max(0, (maxWidth - lineWidth) / 2) : 0);
            for (int i = first; i < end; i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == GONE) continue;
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                int cl = left + lp.leftMargin, ct = top + lp.topMargin;
                child.layout(cl, ct, cl + child.getMeasuredWidth(), ct + child.getMeasuredHeight());
                left += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            }
            // Lines stack with no gap; any spacing comes only from margins.
            top += lineHeight;
            first = end;
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Children added with other params are converted by generateLayoutParams, so the
        // MarginLayoutParams casts in measure and layout hold.
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    /**
     * The layout reference is set only by setAdapter, so notifyDataChanged does nothing before the
     * adapter is attached.
     */
    public abstract static class Adapter {
        private FlowLayout flowLayout;

        public abstract int getItemCount();

        public abstract View getItemViewByPos(int pos);

        public void notifyDataChanged() {
            if (flowLayout != null) {
                flowLayout.fill();
            }
        }
    }
}
