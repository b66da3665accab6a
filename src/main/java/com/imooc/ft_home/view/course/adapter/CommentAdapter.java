/*
 * Binds comment entries into item_comment rows: avatar, specialist badge, nickname with an
 * optional red or blue label, content, a like button with count and a one-shot animation, a pinned
 * marker, time and a replies link. User actions go out through two listeners that the host sets.
 * OnLikeListener receives like and unlike with the comment id, and OnCommentListener receives the
 * row position for the reply button and the replies link. Liking changes the bound item and the
 * row's views in place without waiting for a rebind. One shared AntiShake instance filters
 * repeated taps for each action key.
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
import com.imooc.lib_commin_ui.recyclerview.CommonAdapter;
import com.imooc.lib_commin_ui.recyclerview.base.ViewHolder;
import com.imooc.lib_commin_ui.utils.AntiShake;
import com.imooc.lib_image_loader.app.ImageLoaderManager;

import java.util.List;

public class CommentAdapter extends CommonAdapter<CommentBean.SubCommentBean> {
    public interface OnLikeListener {
        /**
         * @param type 1表示点赞, 2表示取消点赞
         */
        void onlike(int id, int type);
    }

    /**
     * onComment1 is fired by the pinglun button and onComment by the replies link. Both receive
     * the position captured when the row was bound.
     */
    public interface OnCommentListener {
        void onComment(int position);

        void onComment1(int position);
    }

    private OnLikeListener onLikeListener;
    private OnCommentListener onCommentListener;

    public void setOnLikeListener(OnLikeListener onLikeListener) {
        this.onLikeListener = onLikeListener;
    }

    public void setOnCommentListener(OnCommentListener onCommentListener) {
        this.onCommentListener = onCommentListener;
    }

    /**
     * One instance is shared by all rows and keyed by action name ("pinglun", "like", "comment"),
     * so each key is checked against the same instance whichever row was tapped.
     */
    private AntiShake antiShake = new AntiShake();

    public CommentAdapter(Context context, List<CommentBean.SubCommentBean> datas) {
        super(context, R.layout.item_comment, datas);
    }

    @Override
    protected void convert(final ViewHolder holder, final CommentBean.SubCommentBean item, int position) {
        ImageView img = holder.getView(R.id.img);
        View vlabel = holder.getView(R.id.vlabel);
        TextView name = holder.getView(R.id.name);
        final TextView label = holder.getView(R.id.label);
        TextView content = holder.getView(R.id.content);
        View pinglun = holder.getView(R.id.pinglun);
        final ImageView like = holder.getView(R.id.like);
        final GifImageView gifView = holder.getView(R.id.gifview);
        // The gif starts invisible, so the play and pause run on every bind find it hidden, and
        // onPlayStart's visibility check leaves the static like icon shown.
        gifView.setVisibility(View.INVISIBLE);

        gifView.setGifResource(ResourceUtil.getRawId(mContext, "zan"), new GifImageView.OnPlayListener() {
            @Override
            public void onPlayStart() {
                if (gifView.getVisibility() == View.VISIBLE) {
                    like.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onPlayRestart() {
            }

            @Override
            public void onPlaying(float percent) {
            }

            // A pause and an end both restore the static icon and hide the gif, returning the row
            // to its resting look.
            @Override
            public void onPlayPause(boolean manual) {
                like.setVisibility(View.VISIBLE);
                gifView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onPlayEnd() {
                like.setVisibility(View.VISIBLE);
                gifView.setVisibility(View.INVISIBLE);
            }
        });
        // Starts the one-shot animation and pauses it straight away during binding. Only a like
        // tap makes the gif visible before playing it again.
        gifView.play(1);
        gifView.pause();

        final TextView like_num = holder.getView(R.id.like_num);
        View strict = holder.getView(R.id.strict);
        TextView time = holder.getView(R.id.time);
        TextView comment = holder.getView(R.id.comment);

        ImageLoaderManager.getInstance().displayImageForCircle(img, item.getUserImg());
        vlabel.setVisibility(item.getIsSpecialist() == 0 ? View.GONE : View.VISIBLE);

        name.setText(item.getNickname());
        // Flag 2 shows "红" on rect_red, flag 1 shows "蓝" on rect_blue, and flag 0 hides the label.
        // Any other value leaves the label as the row view last had it.
        if (item.getFlag() == 2) {
            label.setVisibility(View.VISIBLE);
            label.setText("红");
            label.setBackgroundResource(ResourceUtil.getDrawableId(mContext, "rect_red"));
        } else if (item.getFlag() == 1) {
            label.setVisibility(View.VISIBLE);
            label.setText("蓝");
            label.setBackgroundResource(ResourceUtil.getDrawableId(mContext, "rect_blue"));
        } else if (item.getFlag() == 0) {
            label.setVisibility(View.GONE);
        }
        content.setText(item.getContent());

        // The reply button is shown only when a comment listener is registered, so the listener
        // should be set before rows are bound.
        if (onCommentListener == null) {
            pinglun.setVisibility(View.GONE);
        } else {
            pinglun.setVisibility(View.VISIBLE);
        }
        pinglun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A true result from antiShake for this key drops the tap before any listener is
                // called.
                if (antiShake.check("pinglun")) {
                    return;
                }
                if (onCommentListener != null) {
                    onCommentListener.onComment1(position);
                }
            }
        });


        // like1 holds the "like" mipmap and like2 holds the "like1" mipmap. A thumbFlag of 0 shows
        // "like1" and any other value shows "like", the same images the click handler switches
        // between.
        final int like1 = ResourceUtil.getMipmapId(mContext, "like");
        final int like2 = ResourceUtil.getMipmapId(mContext, "like1");
        like.setImageResource(item.getThumbFlag() == 0 ? like2 : like1);
        like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (antiShake.check("like")) {
                    return;
                }

                // Without an OnLikeListener, taps change nothing. A user for whom hsaLogin returns
                // false is also stopped before any state changes.
                if (onLikeListener != null) {
                    if (!LoginImpl.getInstance().hsaLogin(mContext, false)) {
                        return;
                    }

                    // The listener is told first, then the item's count and flag change and the
                    // row views update directly. Example: thumbs 5 with flag 0 sends onlike(id,
                    // 1), becomes 6 with flag 1 and plays the gif. A second tap sends onlike(id,
                    // 2) and returns to 5 with flag 0.
                    if (item.getThumbFlag() == 0) {
                        onLikeListener.onlike(item.getId(), 1);
                        item.setThumbs(item.getThumbs() + 1);
                        item.setThumbFlag(1);

                        like_num.setText("" + item.getThumbs());
                        like_num.setTextColor(Color.parseColor("#ffffc240"));

                        like.setImageResource(ResourceUtil.getMipmapId(mContext, "like"));
                        gifView.setVisibility(View.VISIBLE);
                        gifView.play(1);
                    } else {
                        onLikeListener.onlike(item.getId(), 2);
                        item.setThumbs(item.getThumbs() - 1);
                        item.setThumbFlag(0);

                        like_num.setText("" + item.getThumbs());
                        like_num.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "text_999")));

                        like.setImageResource(ResourceUtil.getMipmapId(mContext, "like1"));
                        // A gif still playing from an earlier like is paused here, which takes it
                        // off the unliked row.
                        if (gifView.isPlaying()) {
                            gifView.pause();
                        }
                    }
                }
            }
        });

        // The initial count and colour use the same two states as the click handler, so a rebind
        // after a tap shows what the tap showed.
        like_num.setText("" + item.getThumbs());
        if (item.getThumbFlag() == 0) {
            like_num.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "text_999")));
        } else {
            like_num.setTextColor(Color.parseColor("#ffffc240"));
        }

        strict.setVisibility(item.getIsTop() == 1 ? View.VISIBLE : View.GONE);
        time.setText(item.getCreateTimeStr());
        // Zero replies hides the link. The "共N条回复>>" text is set whatever the visibility.
        if (item.getComments() == 0) {
            comment.setVisibility(View.GONE);
        } else {
            comment.setVisibility(View.VISIBLE);
        }
        comment.setText("共" + item.getComments() + "条回复>>");
        comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (antiShake.check("comment")) {
                    return;
                }
                if (onCommentListener != null) {
                    onCommentListener.onComment(position);
                }
            }
        });
    }
}
