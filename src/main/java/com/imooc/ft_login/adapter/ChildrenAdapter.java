/*
 * Binds a list of ChildBean rows to the item_children layout and wires their edit, delete and
 * select buttons to a Delegate. It also acts as an ItemTouchHelperCallback.Delegate to give each
 * row a swipe-to-reveal action area. Swiping or tapping the menu slides the item view left by up
 * to width pixels while a spacer view grows by the same amount. lastHolder tracks the single open
 * row: close() collapses it and clears the field, and open() then animates the newly assigned
 * lastHolder, so the two are always called in that order.
 */
package com.imooc.ft_login.adapter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.imooc.ft_login.R;
import com.imooc.ft_login.model.ChildBean;
import com.imooc.ft_login.utils.ResourceUtil;
import com.imooc.lib_commin_ui.ItemTouchHelperCallback;
import com.imooc.lib_commin_ui.recyclerview.CommonAdapter;
import com.imooc.lib_commin_ui.recyclerview.base.ViewHolder;
import com.imooc.lib_commin_ui.utils.StatusBarUtil;

import java.util.List;

public class ChildrenAdapter extends CommonAdapter<ChildBean> implements ItemTouchHelperCallback.Delegate {


    public ChildrenAdapter(Context context, List<ChildBean> datas) {
        super(context, R.layout.item_children, datas);
    }

    @Override
    protected void convert(final ViewHolder holder, final ChildBean bean, final int position) {
        holder.getView(R.id.view);
        View edit = holder.getView(R.id.edit);
        View del = holder.getView(R.id.del);
        holder.getView(R.id.item);
        ImageView select = holder.getView(R.id.select);
        ImageView image = holder.getView(R.id.image);
        TextView name = holder.getView(R.id.name);
        TextView birthday = holder.getView(R.id.birthday);
        View menu = holder.getView(R.id.menu);
        View current = holder.getView(R.id.current);

        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delegate != null) {
                    delegate.onEdit(position);
                }
            }
        });

        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delegate != null) {
                    delegate.ondel(bean.getId());
                }
            }
        });

        // Status 1 marks the current child: it gets the chosen icon and the current badge, and any
        // other status gets the unchosen icon with the badge removed.
        if (bean.getStatus() == 1) {
            select.setImageResource(ResourceUtil.getMipmapId(mContext,"choose"));
            current.setVisibility(View.VISIBLE);
        } else {
            select.setImageResource(ResourceUtil.getMipmapId(mContext,"choose_no1"));
            current.setVisibility(View.GONE);
        }

        select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delegate != null) {
                    delegate.onSelect(bean.getId());
                }
            }
        });

        if (bean.getSex() == 0) {
            image.setImageResource(ResourceUtil.getMipmapId(mContext,"ic_boy"));
        } else if (bean.getSex() == 1) {
            image.setImageResource(ResourceUtil.getMipmapId(mContext,"ic_girl"));
        }

        name.setText(bean.getName());
        birthday.setText("生日："+ bean.getBirthday());

        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the menu of the row that is already open does nothing, so it is not
                // closed and reopened.
                if (holder == lastHolder) {
                    return;
                }
                close();
                lastHolder = holder;
                open();
            }
        });
    }

    /**
     * Maximum reveal distance, 140 dp in pixels. The field initializer runs after the superclass
     * constructor returns, so it reads mContext as that constructor left it.
     */
    private int width =StatusBarUtil.dip2px(mContext, 140);

    @Override
    public void onSwiped(ViewHolder holder) {
        if (holder == lastHolder) {
            return;
        }
        close();
        lastHolder = holder;
        open();
    }

    /**
     * Item translation captured when dX is 0, used as the base that later drag offsets are added
     * to.
     */
    private float mCurrentTranslationX;
    private ViewHolder lastHolder;

    /**
     * Set on a dX of 0 so the first frame after release records the translation and dX in the two
     * fields below.
     */
    private boolean mFirstInactive;
    private float mCurrentScrollXWhenInactive;
    private float mInitXWhenInactive;

    @Override
    public void onChildDraw(ViewHolder holder, float dX, boolean isCurrentlyActive) {
        View view = holder.getView(R.id.view);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        View item = holder.getView(R.id.item);
        View menu = holder.getView(R.id.menu);
        if (dX == 0) {
            mCurrentTranslationX = item.getTranslationX();
            mFirstInactive = true;
        }
        if (isCurrentlyActive) {
            // Dragging a different row first collapses the one left open.
            if (holder != lastHolder) {
                close();
            }
            if (mCurrentTranslationX + dX < -this.width) {
                item.setTranslationX(-this.width);
                lp.width=this.width;
                menu.setVisibility(View.INVISIBLE);
            } else if (mCurrentTranslationX + dX > 0) {
                item.setTranslationX(0);
                lp.width=0;
                menu.setVisibility(View.VISIBLE);
            } else {
                item.setTranslationX(mCurrentTranslationX + dX);
                lp.width= (int) (-mCurrentTranslationX - dX);
            }
        } else {
            if (mFirstInactive) {
                mFirstInactive = false;
                mCurrentScrollXWhenInactive = item.getTranslationX();
                mInitXWhenInactive = dX;
            }
            // With width 420, a translation of -211 snaps open and records this holder as
            // lastHolder, while -210 snaps shut and clears it.
            if (item.getTranslationX() < -(this.width / 2)) {
                item.setTranslationX(-this.width);
                lp.width=this.width;
                menu.setVisibility(View.INVISIBLE);
                lastHolder = holder;
            } else {
                item.setTranslationX(0);
                lp.width=0;
                menu.setVisibility(View.VISIBLE);
                lastHolder = null;
            }
        }
        // Layout params are changed in place above, so they only take effect once reassigned here.
        view.setLayoutParams(lp);
    }

    @Override
    public void clearView(ViewHolder holder) {

    }

    private void open() {
        // With nothing assigned to lastHolder there is no row to open.
        if (lastHolder == null) {
            return;
        }
        View view = lastHolder.getView(R.id.view);
        ViewGroup.LayoutParams vlp = view.getLayoutParams();
        vlp.width=this.width;
        view.setLayoutParams(vlp);
        View item = lastHolder.getView(R.id.item);
        ObjectAnimator animator = ObjectAnimator
                    .ofFloat(item, "translationX", 0, -this.width);
        animator.setDuration(100);
        animator.start();
        lastHolder.getView(R.id.menu).setVisibility(View.INVISIBLE);
    }

    /**
     * Returns true only if an open row was collapsed. The animation always runs from -width to 0,
     * whatever the row's current translation.
     */
    public boolean close() {
        if (lastHolder == null) {
            return false;
        }
        View view = lastHolder.getView(R.id.view);
        ViewGroup.LayoutParams vlp = view.getLayoutParams();
        vlp.width=0;
        View item = lastHolder.getView(R.id.item);
            ObjectAnimator animator = ObjectAnimator
                    .ofFloat(item, "translationX",-this.width, 0);
        animator.setDuration(100);
        animator.start();
        lastHolder.getView(R.id.menu).setVisibility(View.VISIBLE);
        view.setLayoutParams(vlp);
        lastHolder = null;
        return true;
    }

    private Delegate delegate;

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Receives row actions: edit by adapter position, delete and select by child id.
     */
    public interface Delegate{
        void onEdit(int position);
        void ondel(long id);
        void onSelect(long id);
    }
}
