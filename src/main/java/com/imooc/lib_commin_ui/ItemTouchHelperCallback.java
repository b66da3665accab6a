package com.imooc.lib_commin_ui;

import android.graphics.Canvas;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.imooc.lib_commin_ui.recyclerview.base.ViewHolder;

/**
 * Swipe-to-reveal support: horizontal swipes on adapter rows are handed to the Delegate, which
 * moves the row content itself. ItemTouchHelper never moves or dismisses the row: the swipe
 * threshold and escape velocity are out of reach, so a released row always springs back and the
 * Delegate decides whether it stays open.
 */
public class ItemTouchHelperCallback extends ItemTouchHelper.Callback {

    private Delegate delegate;

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Only rows built by this library's adapters can be swiped; footers and headers added by
     * wrapper adapters use other holders and get no movement.
     */
    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        if (viewHolder instanceof ViewHolder) {
            return makeMovementFlags(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
        }
        return makeMovementFlags(0, 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                          @NonNull RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public float getSwipeThreshold(@NonNull RecyclerView.ViewHolder viewHolder) {
        return Float.MAX_VALUE;
    }

    @Override
    public float getSwipeEscapeVelocity(float defaultValue) {
        return Float.MAX_VALUE;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        if (delegate != null && viewHolder instanceof ViewHolder) {
            delegate.onSwiped((ViewHolder) viewHolder);
        }
    }

    /**
     * The default drawing (translating the whole item view) is skipped: the Delegate moves the
     * content it wants, both while the finger is down and during the spring-back afterwards.
     */
    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView,
                            @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY,
                            int actionState, boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE && delegate != null
                && viewHolder instanceof ViewHolder) {
            delegate.onChildDraw((ViewHolder) viewHolder, dX, isCurrentlyActive);
        }
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (delegate != null && viewHolder instanceof ViewHolder) {
            delegate.clearView((ViewHolder) viewHolder);
        }
    }

    public interface Delegate {
        void onSwiped(ViewHolder holder);

        void onChildDraw(ViewHolder holder, float dX, boolean isCurrentlyActive);

        void clearView(ViewHolder holder);
    }
}
