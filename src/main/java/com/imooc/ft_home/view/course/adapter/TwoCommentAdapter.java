/*
 * Binds a comment thread in a multi-type list adapter. There is one header row, filled from a
 * separately set sub-comment, and one reply row for each list item. The constructor registers both
 * delegates, and each item's showType picks the delegate. The header reads the adapter's
 * mSubCommentBean and reply fields, not its own list item. Like and comment taps are throttled
 * through one shared AntiShake and update the bean and views in place. They are then reported
 * through two optional listener interfaces, so listeners and the header bean should be set before
 * rows are bound.
 */
package com.imooc.ft_home.view.course.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.imooc.ft_home.R;
import com.imooc.ft_home.model.CommentBean;
import com.imooc.ft_home.utils.ResourceUtil;
import com.imooc.lib_base.ft_login.service.impl.LoginImpl;
import com.imooc.lib_commin_ui.GifImageView;
import com.imooc.lib_commin_ui.recyclerview.MultiItemTypeAdapter;
import com.imooc.lib_commin_ui.recyclerview.base.ItemViewDelegate;
import com.imooc.lib_commin_ui.recyclerview.base.ViewHolder;
import com.imooc.lib_commin_ui.utils.AntiShake;
import com.imooc.lib_image_loader.app.ImageLoaderManager;

import java.util.List;

public class TwoCommentAdapter extends MultiItemTypeAdapter {


    /**
     * Key for the header delegate and the showType value it matches; ITEM_TYPE only keys the reply
     * delegate, which itself matches showType 0.
     */
    public static final int HEAD_TYPE = 1;
    public static final int ITEM_TYPE = 2;
    private OnLikeListener onLikeListener;
    private OnCommentListener onCommentListener;
    /**
     * Extra replies added to the header total on top of mSubCommentBean.getComments(); e.g. 3
     * stored plus reply 2 shows 全部回复（5）.
     */
    private int reply = 0;


    /**
     * Source of all header-row data; the header ignores its own list item and binds none of these
     * fields while this is null.
     */
    private CommentBean.SubCommentBean mSubCommentBean;
    private Context mContext;

    public CommentBean.SubCommentBean getSubCommentBean() {
        return mSubCommentBean;
    }

    /**
     * One throttle shared by every row and keyed only by action name, so like taps on any row are
     * checked against the same "like" key.
     */
    private AntiShake antiShake;
    public void setSubCommentBean(CommentBean.SubCommentBean subCommentBean) {
        mSubCommentBean = subCommentBean;
    }

    public TwoCommentAdapter(Context context, List datas) {
        super(context, datas);
        mContext = context;
        antiShake = new AntiShake();
        addItemViewDelegate(HEAD_TYPE, new HeadItemDelegate());
        addItemViewDelegate(ITEM_TYPE, new ItemItemDelegate());
    }

    public int getReply() {
        return reply;
    }

    public void setReply(int reply) {
        this.reply = reply;
    }

    /**
     * Receives like toggles with 1 for like and 2 for unlike: the two-argument form comes from
     * reply rows with the comment id, the one-argument form from the header; onComment is the
     * header's comment tap.
     */
    public interface OnLikeListener {
        void onlike(int id, int i);

        void onlike(int i);

        void onComment();
    }

    /**
     * onComment1 is fired by a reply row's comment button and onComment by its reply-count text,
     * each with the position captured when the row was bound.
     */
    public interface OnCommentListener {
        void onComment1(int position);

        void onComment(int position);
    }

    public void setOnLikeListener(OnLikeListener onLikeListener) {
        this.onLikeListener = onLikeListener;
    }

    /**
     * Reply rows hide their comment button while this is null, so a listener set after binding
     * only shows the button on the next bind.
     */
    public void setOnCommentListener(OnCommentListener onCommentListener) {
        this.onCommentListener = onCommentListener;
    }

    private class HeadItemDelegate implements ItemViewDelegate<CommentBean.SubCommentBean> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.view_two_comment;
        }

        @Override
        public boolean isForViewType(CommentBean.SubCommentBean item, int position) {
            return item.getShowType() == HEAD_TYPE;
        }

        @Override
        public void convert(ViewHolder holder, CommentBean.SubCommentBean item, int position) {
            holder.getView(R.id.vlabel);
            ImageView icon = holder.getView(R.id.img);
            TextView name = holder.getView(R.id.name);
            TextView content = holder.getView(R.id.content);
            View pinglun = holder.getView(R.id.pinglun);
            ImageView mLike = holder.getView(R.id.like);
            GifImageView gifImageView = holder.getView(R.id.gifview);
            // The gif starts hidden, and onPlayStart hides the static like icon only while the gif
            // is visible, so a start callback from the play-then-pause below cannot hide the icon.
            gifImageView.setVisibility(View.INVISIBLE);
            gifImageView.setGifResource(ResourceUtil.getRawId(mContext, "zan"), new GifImageView.OnPlayListener() {
                @Override
                public void onPlayStart() {
                    if (gifImageView.getVisibility() == View.VISIBLE)
                        mLike.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onPlayPause(boolean isStop) {
                    // Pausing or finishing restores the static icon and hides the animation, which
                    // is how the animation shown after a like tap goes away.
                    mLike.setVisibility(View.VISIBLE);
                    gifImageView.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onPlayEnd() {
                    mLike.setVisibility(View.VISIBLE);
                    gifImageView.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onPlayRestart() {
                }

                @Override
                public void onPlaying(float process) {
                }
            });
            gifImageView.play(1);
            gifImageView.pause();
            TextView mLikeNum = holder.getView(R.id.like_num);
            TextView timeTV = holder.getView(R.id.time);
            TextView replyTV = holder.getView(R.id.reply);
            // Returning here leaves name, content, counts and click handlers as the layout or a
            // previous bind set them, after the gif has already been prepared.
            if (mSubCommentBean == null) {
                return;
            }
            ImageLoaderManager.getInstance().displayImageForCircle(icon, mSubCommentBean.getUserImg());
            name.setText(mSubCommentBean.getNickname());
            content.setText(mSubCommentBean.getContent());
            // When the throttle check returns true the tap is dropped; otherwise the header's
            // comment tap goes to OnLikeListener.onComment, not to OnCommentListener.
            pinglun.setOnClickListener(view -> {
                if (antiShake.check("pinglun")) {
                    return;
                }
                if (onLikeListener != null) {
                    onLikeListener.onComment();
                }
            });
            int likedIcon = ResourceUtil.getMipmapId(mContext, "like");
            int notLikedIcon = ResourceUtil.getMipmapId(mContext, "like1");
            // ThumbFlag 0 means not liked; any other value shows the liked icon.
            mLike.setImageResource(mSubCommentBean.getThumbFlag() == 0 ? notLikedIcon : likedIcon);
            mLike.setOnClickListener(v -> {
                if (antiShake.check("like")) {
                    return;
                }
                // The header checks login with true even when no like listener is set, then checks
                // again with false before toggling.
                if(!LoginImpl.getInstance().hsaLogin(mContext,true)){
                    return;
                }
                if (onLikeListener != null) {
                    if(!LoginImpl.getInstance().hsaLogin(mContext,false)){
                        return;
                    }
                    // The listener is notified first, then the bean and views are updated locally;
                    // e.g. thumbs 5 with flag 0 becomes 6 in gold with flag 1, and a second tap
                    // returns to 5 in grey with flag 0.
                    if (mSubCommentBean.getThumbFlag() == 0) {
                        onLikeListener.onlike(1);
                        mSubCommentBean.setThumbs(mSubCommentBean.getThumbs() + 1);
                        mSubCommentBean.setThumbFlag(1);
                        mLikeNum.setText(mSubCommentBean.getThumbs() + "");
                        mLikeNum.setTextColor(Color.parseColor("#ffffc240"));
                        mLike.setImageResource(ResourceUtil.getMipmapId(mContext, "like"));
                        gifImageView.setVisibility(View.VISIBLE);
                        gifImageView.play(1);
                    } else {
                        onLikeListener.onlike(2);
                        mSubCommentBean.setThumbs(mSubCommentBean.getThumbs() - 1);
                        mSubCommentBean.setThumbFlag(0);
                        mLikeNum.setText(mSubCommentBean.getThumbs() + "");
                        mLikeNum.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "text_999")));
                        mLike.setImageResource(ResourceUtil.getMipmapId(mContext, "like1"));
                        // Unliking stops an animation still running from a recent like, which
                        // through onPlayPause brings the static icon back.
                        if (gifImageView.isPlaying())
                            gifImageView.pause();
                    }
                }
            });
            // Count colour follows the same flag rule as the icon, grey text_999 for 0 and gold
            // otherwise, so a rebind matches the state the click handler left.
            mLikeNum.setText(mSubCommentBean.getThumbs() + "");
            if (mSubCommentBean.getThumbFlag() == 0) {
                mLikeNum.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "text_999")));
            } else {
                mLikeNum.setTextColor(Color.parseColor("#ffffc240"));
            }

            timeTV.setText(mSubCommentBean.getCreateTimeStr());
            // Header total adds the adapter's reply counter to the bean's stored count.
            replyTV.setText("全部回复（" + (mSubCommentBean.getComments() + reply) + "）");
        }
    }

    private class ItemItemDelegate implements ItemViewDelegate<CommentBean.SubCommentBean> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.item_comment;
        }

        @Override
        public boolean isForViewType(CommentBean.SubCommentBean item, int position) {
            // Only rows whose showType is 0 are bound here; items with any value other than 0 or
            // HEAD_TYPE match neither registered delegate.
            return item.getShowType() == 0;
        }

        @Override
        public void convert(ViewHolder holder, CommentBean.SubCommentBean item, int position) {
            ImageView icon = holder.getView(R.id.img);
            View vLabel = holder.getView(R.id.vlabel);
            TextView name = holder.getView(R.id.name);
            TextView label = holder.getView(R.id.label);
            TextView content = holder.getView(R.id.content);
            View pinglun = holder.getView(R.id.pinglun);
            ImageView mLike = holder.getView(R.id.like);
            GifImageView gifImageView = holder.getView(R.id.gifview);
            gifImageView.setVisibility(View.INVISIBLE);
            gifImageView.setGifResource(ResourceUtil.getRawId(mContext, "zan"), new GifImageView.OnPlayListener() {
                @Override
                public void onPlayStart() {
                    if (gifImageView.getVisibility() == View.VISIBLE)
                        mLike.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onPlayPause(boolean isStop) {
                    mLike.setVisibility(View.VISIBLE);
                    gifImageView.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onPlayEnd() {
                    mLike.setVisibility(View.VISIBLE);
                    gifImageView.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onPlayRestart() {
                }

                @Override
                public void onPlaying(float process) {
                }
            });
            // Same hidden play-then-pause preparation as the header, done on every bind because
            // the holder may be reused.
            gifImageView.play(1);
            gifImageView.pause();
            TextView mLikeNum = holder.getView(R.id.like_num);
            View strict = holder.getView(R.id.strict);
            TextView timeTV = holder.getView(R.id.time);
            TextView commentTV = holder.getView(R.id.comment);
            ImageLoaderManager.getInstance().displayImageForCircle(icon, item.getUserImg());
            // Specialist badge is shown for any nonzero isSpecialist.
            if (item.getIsSpecialist() == 0) {
                vLabel.setVisibility(View.GONE);
            } else {
                vLabel.setVisibility(View.VISIBLE);
            }
            name.setText(item.getNickname());

            // Flags 2 and 1 pick the red or blue tag and 0 hides it; any other value leaves the
            // label's text, background and visibility as a previous bind on this reused view left
            // them.
            if(item.getFlag()==2){
                label.setVisibility(View.VISIBLE);
                label.setText("红");
                label.setBackgroundResource(ResourceUtil.getDrawableId(mContext,"rect_red"));
            }else if(item.getFlag()==1){
                label.setVisibility(View.VISIBLE);
                label.setText("蓝");
                label.setBackgroundResource(ResourceUtil.getDrawableId(mContext,"rect_blue"));
            }else if(item.getFlag()==0){
                label.setVisibility(View.GONE);
            }

            content.setText(item.getContent());
            // The comment button appears only when a listener exists, so the click handler below
            // never fires without one.
            if (onCommentListener == null) {
                pinglun.setVisibility(View.GONE);
            } else {
                pinglun.setVisibility(View.VISIBLE);
            }
            pinglun.setOnClickListener(view -> {
                if (antiShake.check("pinglun")) {
                    return;
                }
                if (onCommentListener != null) {
                    // Reports the bound position rather than the bean, so the listener receives no
                    // comment data directly.
                    onCommentListener.onComment1(position);
                }
            });
            int likedIcon = ResourceUtil.getMipmapId(mContext, "like");
            int notLikedIcon = ResourceUtil.getMipmapId(mContext, "like1");
            mLike.setImageResource(item.getThumbFlag() == 0 ? notLikedIcon : likedIcon);
            mLike.setOnClickListener(v -> {
                if (antiShake.check("like")) {
                    return;
                }
                if (onLikeListener != null) {
                    // Reply rows skip the login check entirely when no like listener is set, and
                    // they pass the comment id so the listener can tell which reply changed.
                    if(!LoginImpl.getInstance().hsaLogin(mContext,false)){
                        return;
                    }
                    // Same toggle as the header but applied to this row's own item; e.g. thumbs 0
                    // with flag 0 becomes 1 in gold with flag 1.
                    if (item.getThumbFlag() == 0) {
                        onLikeListener.onlike(item.getId(), 1);
                        item.setThumbs(item.getThumbs() + 1);
                        item.setThumbFlag(1);
                        mLikeNum.setText(item.getThumbs() + "");
                        mLikeNum.setTextColor(Color.parseColor("#ffffc240"));
                        mLike.setImageResource(ResourceUtil.getMipmapId(mContext, "like"));
                        gifImageView.setVisibility(View.VISIBLE);
                        gifImageView.play(1);
                    } else {
                        onLikeListener.onlike(item.getId(), 2);
                        item.setThumbs(item.getThumbs() - 1);
                        item.setThumbFlag(0);
                        mLikeNum.setText(item.getThumbs() + "");
                        mLikeNum.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "text_999")));
                        mLike.setImageResource(ResourceUtil.getMipmapId(mContext, "like1"));
                        if (gifImageView.isPlaying())
                            gifImageView.pause();
                    }
                }
            });
            mLikeNum.setText(item.getThumbs() + "");
            if (item.getThumbFlag() == 0) {
                mLikeNum.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "text_999")));
            } else {
                mLikeNum.setTextColor(Color.parseColor("#ffffc240"));
            }

            // The pinned marker is shown only when isTop is exactly 1.
            strict.setVisibility(item.getIsTop() == 1 ? View.VISIBLE : View.GONE);
            timeTV.setText(item.getCreateTimeStr());
            // The reply-count link is hidden at zero, but its text is still set; e.g. 4 replies
            // gives 共4条回复>>.
            if (item.getComments() == 0) {
                commentTV.setVisibility(View.GONE);
            } else {
                commentTV.setVisibility(View.VISIBLE);
            }
            commentTV.setText("共" + item.getComments() + "条回复>>");
            // Uses its own throttle key "comment", so it is not blocked by a recent like or
            // comment-button tap.
            commentTV.setOnClickListener(v -> {
                if (antiShake.check("comment")) {
                    return;
                }
                if (onCommentListener != null) {
                    onCommentListener.onComment(position);
                }
            });
        }
    }
}
