/*
 * Shows one question's detail as a list with two row kinds. A head row is built from the
 * QaInfoBean and comment count held by the adapter, and comment rows are built from each
 * CommentBean.SubCommentBean. Each item's getShowType picks the kind: 1 for the head and 0 for a
 * comment. The head's radio group switches the shared type between 1 and 2 and reports it through
 * OnSelectTypeListener. Comment rows report likes and reply clicks through OnLikeListener and
 * OnCommentListener. convert reads the bean, count and listeners when rows bind, so callers set
 * them first.
 */
package com.imooc.ft_home.view.qa.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.imooc.ft_home.R;
import com.imooc.ft_home.model.CommentBean;
import com.imooc.ft_home.model.QaInfoBean;
import com.imooc.ft_home.utils.ResourceUtil;
import com.imooc.ft_home.utils.Utils;
import com.imooc.lib_commin_ui.recyclerview.MultiItemTypeAdapter;
import com.imooc.lib_commin_ui.recyclerview.base.ItemViewDelegate;
import com.imooc.lib_commin_ui.recyclerview.base.ViewHolder;
import com.imooc.lib_commin_ui.utils.AntiShake;
import com.imooc.lib_image_loader.app.ImageLoaderManager;

import java.util.List;

public class QuestionAdapter extends MultiItemTypeAdapter {
    /**
     * Starts at 1, so the hot button is checked on the first bind. Other values than 1 or 2 check
     * neither button here.
     */
    private int type = 1;
    /**
     * View type keys passed to addItemViewDelegate. Which delegate a row uses is decided by its
     * getShowType in isForViewType.
     */
    public static final int HEAD_TYPE = 1;
    public static final int ITEM_TYPE = 2;
    /**
     * Kept so the delegates can resolve mipmap and drawable resources by name.
     */
    private Context mContext;

    public QaInfoBean getQaInfoBean() {
        return qaInfoBean;
    }

    public void setQaInfoBean(QaInfoBean qaInfoBean) {
        this.qaInfoBean = qaInfoBean;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    /**
     * Read only by the head row. While it is null, the head row fills none of its views.
     */
    private QaInfoBean qaInfoBean;
    /**
     * Shown as the head's answer count. The caller sets it separately from the data list.
     */
    private int commentCount;
    /**
     * One instance is shared by all comment rows, with a separate key for each kind of button.
     */
    private AntiShake antiShake;

    public QuestionAdapter(Context context, List datas) {
        super(context, datas);
        this.mContext = context;
        antiShake = new AntiShake();
        // Both delegates are inner classes, so they read the adapter's shared fields and listeners
        // directly.
        addItemViewDelegate(HEAD_TYPE, new HeadItemDelegate());
        addItemViewDelegate(ITEM_TYPE, new ItemItemDelegate());
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }


    private OnSelectTypeListener onSelectTypeListener;

    public void setOnSelectTypeListener(OnSelectTypeListener onSelectTypeListener) {
        this.onSelectTypeListener = onSelectTypeListener;
    }

    public interface OnSelectTypeListener {
        void onSelectType(int type);
    }

    private OnLikeListener onLikeListener;

    public void setOnLikeListener(OnLikeListener onLikeListener) {
        this.onLikeListener = onLikeListener;
    }

    public interface OnLikeListener {
        /**
         * thumbFlag is the value sent: 1 when the comment's getThumbFlag is 0, otherwise 2.
         */
        void onlike(int id, int thumbFlag);
    }

    private OnCommentListener onCommentListener;

    public void setOnCommentListener(OnCommentListener onCommentListener) {
        this.onCommentListener = onCommentListener;
    }


    /**
     * onComment fires from the reply-count text and onComment1 from the reply button, each with
     * the row position.
     */
    public interface OnCommentListener {
        void onComment(int position);

        void onComment1(int position);
    }

    private class HeadItemDelegate implements ItemViewDelegate<CommentBean.SubCommentBean> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.view_question;
        }

        @Override
        public boolean isForViewType(CommentBean.SubCommentBean item, int position) {
            return item.getShowType() == 1;
        }

        @Override
        public void convert(ViewHolder holder, CommentBean.SubCommentBean subCommentBean, int position) {
            TextView head = holder.getView(R.id.head);
            ImageView error = holder.getView(R.id.error);
            ImageView avatar = holder.getView(R.id.avatar);
            TextView mName = holder.getView(R.id.name);
            TextView time = holder.getView(R.id.time);
            TextView content = holder.getView(R.id.content);
            TextView commentNum = holder.getView(R.id.comment);
            RadioButton hot = holder.getView(R.id.hot);
            RadioButton newest = holder.getView(R.id.newest);
            RadioGroup radioGroup = holder.getView(R.id.radio_group);
            // Views are fetched before this check, but none are set when the bean is missing.
            if (qaInfoBean == null) return;
            head.setText(qaInfoBean.getTitle());
            if (qaInfoBean.getIsAnonymous() == 1) {
                avatar.setImageResource(ResourceUtil.getMipmapId(mContext, "avatar_default1"));
                mName.setText("匿名");
            } else {
                ImageLoaderManager.getInstance().displayImageForCircle(avatar, qaInfoBean.getUserImg());
                mName.setText(qaInfoBean.getNickname());
            }
            // For anonymous questions the avatar ends up cleared and error holds the
            // avatar_default1 image. Otherwise the user's image loads into avatar and error holds
            // avatar_default.
            if (qaInfoBean.getIsAnonymous() == 1) {
                error.setImageResource(ResourceUtil.getMipmapId(mContext, "avatar_default1"));
                avatar.setImageBitmap(null);
                mName.setText("匿名");
            } else {
                error.setImageResource(ResourceUtil.getMipmapId(mContext, "avatar_default"));
                ImageLoaderManager.getInstance().displayImageForCircle(avatar, qaInfoBean.getUserImg());
                mName.setText(qaInfoBean.getNickname());
            }
            String createTime = qaInfoBean.getCreateTime();
            if (!TextUtils.isEmpty(createTime)) {
                createTime = createTime.split(" ")[0];
            }
            time.setText(createTime);
            content.setText(qaInfoBean.getContent());
            // The count goes through Utils.getCount and is wrapped in full-width brackets after
            // 回答.
            commentNum.setText("回答（" + Utils.getCount(commentCount) + "）");
            // The button is checked before the new listener is attached, so a reused row's old
            // listener may fire. That listener returns early because the checked button already
            // matches type.
            if (type == 1) {
                hot.setChecked(true);
            } else if (type == 2) {
                newest.setChecked(true);
            }
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Re-selecting the current type returns early, so the listener only hears real
                    // changes. The new type is stored before the callback runs.
                    if (checkedId == hot.getId()) {
                        if (type == 1) {
                            return;
                        } else {
                            type = 1;
                        }
                        if (onSelectTypeListener != null) {
                            onSelectTypeListener.onSelectType(type);
                        }
                    } else if (checkedId == newest.getId()) {
                        if (type == 2) {
                            return;
                        } else {
                            type = 2;
                        }
                        if (onSelectTypeListener != null) {
                            onSelectTypeListener.onSelectType(type);
                        }
                    }
                }
            });
        }
    }

    private class ItemItemDelegate implements ItemViewDelegate<CommentBean.SubCommentBean> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.item_comment;
        }

        @Override
        public boolean isForViewType(CommentBean.SubCommentBean item, int position) {
            return item.getShowType() == 0;
        }

        @Override
        public void convert(ViewHolder holder, CommentBean.SubCommentBean subCommentBean, int position) {
            ImageView img = holder.getView(R.id.img);
            View vlabel = holder.getView(R.id.vlabel);
            TextView name = holder.getView(R.id.name);
            TextView label = holder.getView(R.id.label);
            TextView content = holder.getView(R.id.content);
            View pinglun = holder.getView(R.id.pinglun);
            ImageView like = holder.getView(R.id.like);
            TextView likeNum = holder.getView(R.id.like_num);
            View strict = holder.getView(R.id.strict);
            TextView time = holder.getView(R.id.time);
            TextView comment = holder.getView(R.id.comment);
            ImageLoaderManager.getInstance().displayImageForCircle(img, subCommentBean.getUserImg());
            // The specialist mark is hidden only for getIsSpecialist 0; any other value shows it.
            vlabel.setVisibility(subCommentBean.getIsSpecialist() == 0 ? View.GONE : View.VISIBLE);
            name.setText(subCommentBean.getNickname());
            // Flag 2 shows a red 红 label, flag 1 a blue 蓝 label, and flag 0 hides the label. Any
            // other value leaves the label as the reused row had it.
            if (subCommentBean.getFlag() == 2) {
                label.setVisibility(View.VISIBLE);
                label.setText("红");
                label.setBackgroundResource(ResourceUtil.getDrawableId(mContext, "rect_red"));
            } else if (subCommentBean.getFlag() == 1) {
                label.setVisibility(View.VISIBLE);
                label.setText("蓝");
                label.setBackgroundResource(ResourceUtil.getDrawableId(mContext, "rect_blue"));
            } else if (subCommentBean.getFlag() == 0) {
                label.setVisibility(View.GONE);
            }
            content.setText(subCommentBean.getContent());
            // The reply button appears only if a comment listener was set before this row was
            // bound.
            if (onCommentListener == null) {
                pinglun.setVisibility(View.GONE);
            } else {
                pinglun.setVisibility(View.VISIBLE);
            }
            pinglun.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When antiShake.check reports true for "pinglun", the click is dropped. Each
                    // button uses its own key.
                    if (antiShake.check("pinglun")) {
                        return;
                    }
                    if (onCommentListener != null) {
                        onCommentListener.onComment1(position);
                    }
                }
            });
            int drawableId = ResourceUtil.getMipmapId(mContext, "like");
            int drawableId1 = ResourceUtil.getMipmapId(mContext, "like1");
            // getThumbFlag 0 shows the like1 image; any other value shows the like image.
            like.setImageResource(subCommentBean.getThumbFlag() == 0 ? drawableId1 : drawableId);
            like.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (antiShake.check("like")) {
                        return;
                    }
                    if (onLikeListener != null) {
                        // The flag is read at click time from the bound bean, so flag 0 sends 1
                        // and anything else sends 2. The image and count change only when the
                        // caller updates the data and the row is rebound.
                        if (subCommentBean.getThumbFlag() == 0) {
                            onLikeListener.onlike(subCommentBean.getId(), 1);
                        } else {
                            onLikeListener.onlike(subCommentBean.getId(), 2);
                        }
                    }
                }
            });
            // Concatenating with "" turns the int into text; setText with a bare int would treat
            // it as a resource id.
            likeNum.setText("" + subCommentBean.getThumbs());
            strict.setVisibility(subCommentBean.getIsTop() == 1 ? View.VISIBLE : View.GONE);
            time.setText(subCommentBean.getCreateTimeStr());
            // With no replies the count text is hidden, but it still gets its text and click
            // listener below.
            if (subCommentBean.getComments() == 0) {
                comment.setVisibility(View.GONE);
            } else {
                comment.setVisibility(View.VISIBLE);
            }
            comment.setText("共" + subCommentBean.getComments() + "条回复>>");
            // Fires onComment with the position captured when the row was bound.
            comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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

}
