/*
 * Binds circle items to swipe-to-reveal rows and tracks at most one open row in lastHolder. Rows
 * move in two ways: ItemTouchHelperCallback drives onChildDraw during a drag and calls onSwiped on
 * release, and a tap on the menu view takes the same path as onSwiped. Opening a row always goes
 * through close() first, so the previously open row animates shut before the new one slides to
 * -width. Taps on the content, the delete view and the tag are passed to the Delegate, and canDel
 * turns off all swiping and opening.
 */
package com.imooc.ft_home.view.parent.adapter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.imooc.ft_home.R;
import com.imooc.ft_home.constant.Constant;
import com.imooc.ft_home.model.CircleBean;
import com.imooc.ft_home.utils.ResourceUtil;
import com.imooc.ft_home.utils.Utils;
import com.imooc.lib_commin_ui.ItemTouchHelperCallback;
import com.imooc.lib_commin_ui.recyclerview.CommonAdapter;
import com.imooc.lib_commin_ui.recyclerview.base.ViewHolder;
import com.imooc.lib_commin_ui.utils.StatusBarUtil;
import com.imooc.lib_image_loader.app.ImageLoaderManager;

import java.util.List;

public class MyCircleAdapter extends CommonAdapter<CircleBean.SubCircleBean> implements ItemTouchHelperCallback.Delegate {

    private Delegate delegate;
    /**
     * Row currently slid open, or null when no row is open; it is set by the open paths and by the
     * release snap in onChildDraw, and cleared by close().
     */
    private ViewHolder lastHolder;

    /**
     * When false, onChildDraw returns at once, and the menu tap and onSwiped only close the open
     * row without opening another.
     */
    private boolean canDel = true;

    public void setCanDel(boolean canDel) {
        this.canDel = canDel;
    }

    /**
     * Content translationX captured when a drag starts (dX is 0), so each later dX is added to
     * where the row already sat rather than to zero.
     */
    private float mCurrentTranslationX;
    /**
     * Slide distance taken from StatusBarUtil.dip2px for 65; the open position is -width and the
     * release snap threshold is half of it.
     */
    private int width = StatusBarUtil.dip2px(mContext, 65);


    //与滑动超过屏幕一半有关系
    /**
     * 首次Inactive时内容的translationX
     */
    private float mCurrentScrollXWhenInactive;
    /**
     * 首次Inactive时的dX
     */
    private float mInitXWhenInactive;
    /**
     * 每一次从Active到Inactive是一个新的操作，也是一个新的事件流
     * 表明这个事件流首次调用{@link #onChildDraw(ViewHolder, float, boolean)}
     * 方法，此时的Inactive用来表明松手时是否超过一半
     */
    private boolean mFirstInactive;


    public MyCircleAdapter(Context context, List<CircleBean.SubCircleBean> data) {
        super(context, R.layout.item_my_circle, data);
    }

    @Override
    protected void convert(ViewHolder holder, final CircleBean.SubCircleBean subCircleBean, final int position) {
        View del = holder.getView(R.id.del);
        View view = holder.getView(R.id.view);
        View menu = holder.getView(R.id.menu);
        View bg1 = holder.getView(R.id.bg1);
        ImageView icon = holder.getView(R.id.icon);
        View watermark = holder.getView(R.id.watermark);
        TextView title = holder.getView(R.id.title);
        TextView tag = holder.getView(R.id.tag);
        TextView day = holder.getView(R.id.day);
        TextView count = holder.getView(R.id.count);
        TextView duration = holder.getView(R.id.duration);
        TextView name = holder.getView(R.id.name);
        ImageView label = holder.getView(R.id.label);
        View mask = holder.getView(R.id.mask);
        View tip = holder.getView(R.id.tip);
        View bottom = holder.getView(R.id.bottom);
        // The delete view passes the item's id, not its position, to the delegate.
        del.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (delegate != null) {
                            delegate.ondel(subCircleBean.getId());
                        }
                    }
                }
        );

        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (delegate != null) {
                            delegate.onClick(position);
                        }
                    }
                }
        );
        menu.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the menu of the row that is already open does nothing; otherwise
                        // the open row is closed first, and this one opens only if deleting is
                        // allowed.
                        if (holder == lastHolder) {
                            return;
                        }
                        close();
                        if (canDel) {
                            lastHolder = holder;
                            open();
                        }
                    }
                }
        );
        menu.setVisibility(View.INVISIBLE);

        // Backgrounds and watermark icons cycle every four rows; for example, position 5 gives
        // index 1, which selects the purple gradient with watermark2.
        int index = position % 4;
        //遍历背景  position%4  类比  color 颜色值
        if (index == 0) {
            bg1.setBackgroundResource(ResourceUtil.getDrawableId(mContext, "bg_gradient_blue"));
            icon.setImageResource(ResourceUtil.getMipmapId(mContext, "watermark1"));
        } else if (index == 1) {
            bg1.setBackgroundResource(ResourceUtil.getDrawableId(mContext, "bg_gradient_purple"));
            icon.setImageResource(ResourceUtil.getMipmapId(mContext, "watermark2"));
        } else if (index == 2) {
            bg1.setBackgroundResource(ResourceUtil.getDrawableId(mContext, "bg_gradient_pink"));
            icon.setImageResource(ResourceUtil.getMipmapId(mContext, "watermark3"));
        } else if (index == 3) {
            bg1.setBackgroundResource(ResourceUtil.getDrawableId(mContext, "bg_gradient_orange"));
            icon.setImageResource(ResourceUtil.getMipmapId(mContext, "watermark4"));
        }


        title.setText(subCircleBean.getName());
        //停止
        if (subCircleBean.getStatus() == 1) {
            mask.setVisibility(View.VISIBLE);
            tip.setVisibility(View.VISIBLE);
            tag.setVisibility(View.INVISIBLE);
        } else {
            mask.setVisibility(View.GONE);
            tip.setVisibility(View.GONE);
            tag.setVisibility(View.VISIBLE);
        }
        //onstart 状态
        if (subCircleBean.getTaskStatus() == 1) {
            //去加入
            tag.setText("+ 加入");
            tag.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "text_333")));
        } else if (subCircleBean.getTaskStatus() == 2) {
            //去打卡
            tag.setText("去打卡");
            tag.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "text_333")));
        } else if (subCircleBean.getTaskStatus() == 3) {
            //已经打卡
            tag.setText("已打卡");
            tag.setTextColor(Color.parseColor("#ffff8f2c"));
        } else if (subCircleBean.getTaskStatus() == 11) {
            //已结束
            tag.setText("已结束");
            tag.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "text_999")));
        }

        //水印三角形
        if (subCircleBean.getTaskStatus() == 12) {
            tag.setVisibility(View.INVISIBLE);
            if (subCircleBean.getStatus() != 1) {
                watermark.setVisibility(View.VISIBLE);
            } else {
                watermark.setVisibility(View.GONE);
            }
        } else {
            if (subCircleBean.getStatus() != 1) {
                tag.setVisibility(View.VISIBLE);
            }
            watermark.setVisibility(View.GONE);
        }

        tag.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (delegate != null) {
                            delegate.ongoto(position);
                        }
                    }
                }
        );

        // getIsJoin is shown as text through string concatenation, and Utils.getCount formats the
        // member total before the joined suffix.
        day.setText(subCircleBean.getIsJoin() + "");
        count.setText(Utils.getCount(subCircleBean.getGeneralSum()) + "人已加入");
        duration.setText(subCircleBean.getPeriod() + "天");
        // Create type 1 shows the creator's name; any other type clears the name and loads the
        // shared tag image from Constant.tagUrl instead.
        if (subCircleBean.getCreateType() == 1) {
            name.setText(subCircleBean.getUserName());
            label.setVisibility(View.GONE);
        } else {
            name.setText("");
            label.setVisibility(View.VISIBLE);
            ImageLoaderManager.getInstance().displayImageForView(label, Constant.tagUrl);
        }
        // Only the last row shows the bottom view.
        if (position == getItemCount() - 1) {
            bottom.setVisibility(View.VISIBLE);
        } else {
            bottom.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing, so the row keeps whatever translation onChildDraw left it at.
     */
    @Override
    public void clearView(ViewHolder holder) {

    }

    /**
     * 用于显示删除
     *
     * @param holder
     */
    @Override
    public void onChildDraw(ViewHolder holder, float dX, boolean isCurrentlyActive) {
        // With deletion disabled the row never moves, whatever dX the touch helper reports.
        if (!canDel) {
            return;
        }
        View content = holder.getView(R.id.view);
        View menu = holder.getView(R.id.menu);
        // A dX of 0 marks the start of a new gesture: the current offset becomes the base, and the
        // next inactive frame is flagged as the first.
        if (dX == 0) {
            mCurrentTranslationX = content.getTranslationX();
            mFirstInactive = true;
        }
        // While the finger is down, dragging a different row closes the open one, and the offset
        // is clamped to the range -width to 0. For example, with width 130, an open row at -130
        // dragged right by 50 sits at -80. The menu is hidden at full open and shown at zero.
        if (isCurrentlyActive) {
            if (holder != lastHolder) {
                close();
            }
            if (mCurrentTranslationX + dX < -width) {
                content.setTranslationX(-width);
                menu.setVisibility(View.INVISIBLE);
            } else if (mCurrentTranslationX + dX > 0) {
                content.setTranslationX(0);
                menu.setVisibility(View.VISIBLE);
            } else {
                content.setTranslationX(mCurrentTranslationX + dX);
            }
        } else {
            if (mFirstInactive) {
                mFirstInactive = false;
                mCurrentScrollXWhenInactive = content.getTranslationX();
                mInitXWhenInactive = dX;
            }
            // After release the row snaps: past half the width it opens and becomes lastHolder,
            // otherwise it closes and lastHolder is cleared. With width 130, an offset of -70
            // opens and -60 closes; -width / 2 is integer division, so width 131 gives a threshold
            // of -65.
            if (content.getTranslationX() < -width / 2) {
                content.setTranslationX(-width);
                menu.setVisibility(View.INVISIBLE);
                lastHolder = holder;
            } else {
                content.setTranslationX(0);
                menu.setVisibility(View.VISIBLE);
                lastHolder = null;
            }
        }
    }

    /**
     * Animates lastHolder's content from 0 to -width over 100 ms and hides its menu; both callers
     * assign lastHolder just before calling this.
     */
    private void open() {
        if (lastHolder == null) {
            return;
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(lastHolder.getView(R.id.view), "translationX", 0, -width);
        animator.setDuration(100);
        animator.start();
        lastHolder.getView(R.id.menu).setVisibility(View.INVISIBLE);
    }

    /**
     * Animates the open row back from -width to 0, shows its menu and clears lastHolder; it
     * returns true only if a row was open.
     */
    public boolean close() {
        if (lastHolder == null) {
            return false;
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(lastHolder.getView(R.id.view), "translationX", -width, 0);
        animator.setDuration(100);
        animator.start();
        lastHolder.getView(R.id.menu).setVisibility(View.VISIBLE);
        lastHolder = null;
        return true;
    }

    @Override
    public void onSwiped(ViewHolder holder) {
        // Same toggle as the menu tap: a swipe on the already open row is ignored, and any other
        // row replaces the open one.
        if (holder == lastHolder) {
            return;
        }
        close();
        if (canDel) {
            lastHolder = holder;
            open();
        }

    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    /**
     * onClick and ongoto receive the adapter position captured at bind time, while ondel receives
     * the circle id.
     */
    public interface Delegate {

        void onClick(int postion);

        void ondel(long id);

        void ongoto(int postion);

    }


}
