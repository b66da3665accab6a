/*
 * Binds a mixed list of CommentBean.SubCommentBean items into one topic header row and any number
 * of comment rows, and picks the row layout from each item's showType. The header row shows the
 * topic held in topicInfoBean and topicExtendBean, which the caller sets before binding: it
 * renders the HTML in a WebView, draws the red/blue vote bar and offers the sort (type) and filter
 * (type1) radio groups. The comment rows show avatar, side label, like state and reply count. User
 * actions do not change data here; they are forwarded through the three listener interfaces,
 * except type and type1, which the radio groups update and then report. The WebView from the most
 * recent header bind is kept in mWebview so the host can pass pause, resume and destroy to it.
 */
package com.imooc.ft_home.view.course.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.imooc.ft_home.R;
import com.imooc.ft_home.model.CommentBean;
import com.imooc.ft_home.model.TopicExtendBean;
import com.imooc.ft_home.model.TopicInfoBean;
import com.imooc.ft_home.utils.ResourceUtil;
import com.imooc.ft_home.utils.Utils;
import com.imooc.lib_base.ft_login.service.impl.LoginImpl;
import com.imooc.lib_commin_ui.recyclerview.MultiItemTypeAdapter;
import com.imooc.lib_commin_ui.recyclerview.base.ItemViewDelegate;
import com.imooc.lib_commin_ui.recyclerview.base.ViewHolder;
import com.imooc.lib_commin_ui.utils.AntiShake;
import com.imooc.lib_image_loader.app.ImageLoaderManager;

import java.util.List;

public class TopicAdapter extends MultiItemTypeAdapter {

    /**
     * Keys under which the two delegates are registered; which delegate binds an item is decided
     * by each delegate's isForViewType on the item's showType.
     */
    public static final int HEAD_TYPE = 1;
    public static final int ITEM_TYPE = 2;
    /**
     * Sort selection mirrored by the hot/newest radio buttons: 1 checks hot, 2 checks newest, and
     * any other value leaves both unchecked on bind.
     */
    private int type = 1;
    /**
     * Filter selection mirrored by the all/red/blue radio buttons: 0 checks all, 2 checks red, 1
     * checks blue, the same codes the comment rows use for their side label.
     */
    private int type1 = 0;
    private Context mContext;
    private AntiShake antiShake;

    public TopicInfoBean getTopicInfoBean() {
        return topicInfoBean;
    }

    public void setTopicInfoBean(TopicInfoBean topicInfoBean) {
        this.topicInfoBean = topicInfoBean;
    }

    private TopicInfoBean topicInfoBean;

    public TopicExtendBean getTopicExtendBean() {
        return topicExtendBean;
    }

    public void setTopicExtendBean(TopicExtendBean topicExtendBean) {
        this.topicExtendBean = topicExtendBean;
    }

    private TopicExtendBean topicExtendBean;

    /**
     * Registers the header and comment delegates once; the list may hold both kinds of item and
     * each is routed by showType (1 for the header, 0 for comments).
     */
    public TopicAdapter(Context mContext, List list) {
        super(mContext, list);
        this.mContext = mContext;
        antiShake = new AntiShake();
        addItemViewDelegate(HEAD_TYPE, new HeadItemDelegate());
        addItemViewDelegate(ITEM_TYPE, new ItemItemDelegate());
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType1() {
        return type1;
    }

    public void setType1(int type1) {
        this.type1 = type1;
    }

    /**
     * Binds the topic header for items whose showType is 1, wiring vote buttons, WebView, sort and
     * filter groups, then filling in topic data if it is present.
     */
    private class HeadItemDelegate implements ItemViewDelegate<CommentBean.SubCommentBean> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.view_topic2;
        }

        @Override
        public boolean isForViewType(CommentBean.SubCommentBean item, int position) {
            return item.getShowType() == 1;
        }

        @Override
        public void convert(ViewHolder holder, CommentBean.SubCommentBean subCommentBean, int position) {
            // Keeps this holder out of the recycle pool, so its WebView and loaded page stay with
            // this row instead of being handed to another position.
            holder.setIsRecyclable(false);
            ConstraintLayout contentLayout = holder.getView(R.id.content_layout);
            ImageView imageView = holder.getView(R.id.img);
            TextView head = holder.getView(R.id.head);
            TextView member = holder.getView(R.id.member);
            TextView tvRed = holder.getView(R.id.tv_red);
            TextView tvBlue = holder.getView(R.id.tv_blue);
            View progress = holder.getView(R.id.progress);

            View like1 = holder.getView(R.id.like1);
            View like2 = holder.getView(R.id.like2);
            // like1 casts a vote with flag 2 and like2 with flag 1; both share the "like" key with
            // the comment like button, so a true result from antiShake.check for that key drops
            // the click.
            like1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (antiShake.check("like")) {
                        return;
                    }
                    // hsaLogin is called with true and a false result stops the vote, so votes
                    // reach the listener only when it reports a logged-in user.
                    if (!LoginImpl.getInstance().hsaLogin(mContext, true)) {
                        return;
                    }
                    if (onLikeListener != null) {
                        onLikeListener.onVote(2);
                    }
                }
            });
            like2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (antiShake.check("like")) {
                        return;
                    }
                    if (!LoginImpl.getInstance().hsaLogin(mContext, true)) {
                        return;
                    }
                    if (onLikeListener != null) {
                        onLikeListener.onVote(1);
                    }
                }
            });

            TextView contentText = holder.getView(R.id.content);

            // Overwrites the adapter-wide WebView reference on every header bind, so onPause,
            // onResume and onDestroy act on the WebView bound most recently.
            mWebview = holder.getView(R.id.webview);

            WebSettings webSettings = mWebview.getSettings();
            //支持js
            webSettings.setJavaScriptEnabled(true);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setPluginState(WebSettings.PluginState.ON);

            // Overview mode with a wide viewport lays the page out for the WebView's width,
            // together with the viewport meta tag prepended to the content below.
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setUseWideViewPort(true);

            // setMixedContentMode exists only from API 21, so older devices keep the WebView
            // default.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }

            // Forwards fullscreen video enter/exit and load progress to the like listener, which
            // owns any fullscreen container; each forward is skipped when no listener is set.
            mWebview.setWebChromeClient(new WebChromeClient() {
                CustomViewCallback mCallback;

                @Override
                public void onShowCustomView(View view, CustomViewCallback customViewCallback) {
                    if (onLikeListener != null) {
                        onLikeListener.onFullScreen(view);
                    }
                    // Keeps the callback handed in with the custom view, replaced on each
                    // fullscreen entry.
                    mCallback = customViewCallback;
                    super.onShowCustomView(view, customViewCallback);
                }

                @Override
                public void onHideCustomView() {
                    if (onLikeListener != null) {
                        onLikeListener.onQuitFullScreen();
                    }
                    super.onHideCustomView();
                }

                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                    if (onLikeListener != null) {
                        onLikeListener.onProgressChanged(newProgress);
                    }

                }
            });


            // The same video-attribute script is run at page start and again at page finish, so
            // video tags present when the page has loaded also get full width, controls and inline
            // playback.
            mWebview.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);

                    // evaluateJavascript is available only from API 19, so below that only the
                    // finish-time loadUrl call applies the script.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        // 让页面中的视频铺满宽度、显示控件并内联播放
                        String jsHelper = "var videos = document.getElementsByTagName(\"video\")\n" +
                                "        for (var i = 0; i < videos.length; i++) {\n" +
                                "            videos[i].setAttribute('width', '100%')\n" +
                                "            videos[i].setAttribute('height', '56.25%')\n" +
                                "            videos[i].setAttribute('controls', '')\n" +
                                "            videos[i].setAttribute('playsinline', 'true')\n" +
                                "            videos[i].setAttribute('webkit-playsinline', 'true')\n" +
                                "        }";
                        String jsString2 = "javascript:" + jsHelper;
                        view.evaluateJavascript(jsString2, new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                                // The script's result is only logged and does not affect the row.
                                Log.d("webview", "value=" + value);
                            }
                        });
                    }
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // Runs the script through a javascript: URL on the adapter's mWebview field
                    // rather than the view argument; both are the same WebView unless a later
                    // header bind has replaced the field.
                    mWebview.loadUrl("javascript:"+"var videos = document.getElementsByTagName(\"video\")\n" +
                            "        for (var i = 0; i < videos.length; i++) {\n" +
                            "            videos[i].setAttribute('width', '100%')\n" +
                            "            videos[i].setAttribute('height', '56.25%')\n" +
                            "            videos[i].setAttribute('controls', '')\n" +
                            "            videos[i].setAttribute('playsinline', 'true')\n" +
                            "            videos[i].setAttribute('webkit-playsinline', 'true')\n" +
                            "        }");
                }

            });

            TextView comment = holder.getView(R.id.comment);
            RadioButton hot = holder.getView(R.id.hot);
            RadioButton newest = holder.getView(R.id.newest);
            RadioGroup radioGroup = holder.getView(R.id.radio_group);
            // Checks the button matching the stored sort before the new listener is attached, so
            // the initial state comes from type rather than from the layout.
            if (type == 1) {
                hot.setChecked(true);
            } else if (type == 2) {
                newest.setChecked(true);
            }

            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Each branch acts only when the choice differs from the stored value, so
                    // re-checking the button that already matches type, as a rebind does, raises
                    // no callback; otherwise type is updated first and then reported.
                    if (checkedId == R.id.hot) {
                        if (type != 1) {
                            type = 1;
                            if (onSelectTypeListener != null) {
                                onSelectTypeListener.onSelectType(type);
                            }
                        }
                    } else if (checkedId == R.id.newest) {
                        if (type != 2) {
                            type = 2;
                            if (onSelectTypeListener != null) {
                                onSelectTypeListener.onSelectType(type);
                            }
                        }
                    }
                }
            });


            RadioButton all = holder.getView(R.id.all);
            RadioButton red = holder.getView(R.id.red);
            RadioButton blue = holder.getView(R.id.blue);
            RadioGroup radioGroup1 = holder.getView(R.id.radio_group1);
            // Same pattern for the filter: the stored type1 picks the checked button, and the
            // listener below stores and reports only real changes.
            if (type1 == 0) {
                all.setChecked(true);
            } else if (type1 == 2) {
                red.setChecked(true);
            } else if (type1 == 1) {
                blue.setChecked(true);
            }

            radioGroup1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (checkedId == R.id.all) {
                        if (type1 != 0) {
                            type1 = 0;
                            if (onSelectTypeListener != null) {
                                onSelectTypeListener.onSelectType1(type1);
                            }
                        }
                    } else if (checkedId == R.id.red) {
                        if (type1 != 2) {
                            type1 = 2;
                            if (onSelectTypeListener != null) {
                                onSelectTypeListener.onSelectType1(type1);
                            }
                        }
                    } else if (checkedId == R.id.blue) {
                        if (type1 != 1) {
                            type1 = 1;
                            if (onSelectTypeListener != null) {
                                onSelectTypeListener.onSelectType1(type1);
                            }
                        }

                    }
                }
            });

            // The comment count is filled in independently of topicInfoBean, so it appears even
            // when the topic itself has not been set yet.
            if (topicExtendBean != null) {
                comment.setText("评论（" + Utils.getCount(topicExtendBean.getComment()) + "）");
            }

            // Without topic data the remaining views keep whatever the layout or an earlier bind
            // left in them.
            if (topicInfoBean == null) return;
            ImageLoaderManager.getInstance().displayImageForRound(imageView, topicInfoBean.getImage(), 5);
            head.setText(topicInfoBean.getTitle());

            // The HTML content is shown twice: as styled text in contentText and as a full page in
            // the WebView.
            contentText.setText(Html.fromHtml(topicInfoBean.getContent()));
            // The header wraps the content with a viewport meta tag that fixes scale to the device
            // width and a style capping images at 100% width, so images fit the row.
            String template = "<header><meta name='viewport' content='width=device-width, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0, user-scalable=no'><style>img{max-width:100%}</style></header>";
            // A null base URL loads the string as inline HTML.
            mWebview.loadDataWithBaseURL(null, template + topicInfoBean.getContent(), "text/html", "UTF-8", null);
            member.setText(Utils.getCount(topicInfoBean.getUserCount()) + "人参与");
            tvRed.setText(topicInfoBean.getRedPoint() + "：" + topicInfoBean.getRedCount());
            tvBlue.setText(topicInfoBean.getBluePoint() + "：" + topicInfoBean.getBlueCount());

            // Sum of red and blue votes, converted to float so the division below is not integer
            // division.
            float weight = topicInfoBean.getRedCount() + topicInfoBean.getBlueCount();

            // 红方占比，无人投票时居中
            weight = topicInfoBean.getRedCount() + topicInfoBean.getBlueCount() > 0 ? topicInfoBean.getRedCount() / weight : 0.5f;

            // The bias is applied by cloning the layout's current constraints, changing only the
            // progress view's horizontal bias and applying them back.
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(contentLayout);
            constraintSet.setHorizontalBias(progress.getId(), weight);
            constraintSet.applyTo(contentLayout);

            // Vote buttons show only while userFlag is 0; any other value hides them.
            if (topicInfoBean.getUserFlag() == 0) {
                like1.setVisibility(View.VISIBLE);
                like2.setVisibility(View.VISIBLE);
            } else {
                like1.setVisibility(View.GONE);
                like2.setVisibility(View.GONE);
            }

            // Topics whose type is not 2 hide every voting element, overriding the visibility set
            // just above, so this check must stay after the userFlag check.
            if (topicInfoBean.getType() != 2) {
                tvRed.setVisibility(View.GONE);
                tvBlue.setVisibility(View.GONE);
                contentLayout.setVisibility(View.GONE);
                like1.setVisibility(View.GONE);
                like2.setVisibility(View.GONE);
                radioGroup1.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Binds one comment row for items whose showType is 0; position is captured at bind time and
     * passed to the comment callbacks.
     */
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
        public void convert(ViewHolder holder, CommentBean.SubCommentBean subCommentBean, final int position) {
            ImageView img = holder.getView(R.id.img);
            View vlabel = holder.getView(R.id.vlabel);
            TextView name = holder.getView(R.id.name);
            TextView label = holder.getView(R.id.label);
            TextView content = holder.getView(R.id.content);
            View pinglun = holder.getView(R.id.pinglun);
            ImageView like = holder.getView(R.id.like);
            TextView like_num = holder.getView(R.id.like_num);
            View strict = holder.getView(R.id.strict);
            TextView time = holder.getView(R.id.time);
            TextView comment = holder.getView(R.id.comment);

            ImageLoaderManager.getInstance().displayImageForCircle(img, subCommentBean.getUserImg());

            // The badge shows for any non-zero isSpecialist value.
            vlabel.setVisibility(subCommentBean.getIsSpecialist() == 0 ? View.GONE : View.VISIBLE);
            name.setText(subCommentBean.getNickname());
            // Flag 2 labels the comment red, 1 blue, 0 hides the label; any other value leaves the
            // label as the previous bind set it.
            if (subCommentBean.getFlag() == 2) {
                label.setVisibility(View.VISIBLE);
                label.setText("红");
                label.setBackgroundResource(ResourceUtil.getDrawableId(mContext,"rect_red"));
            }else if (subCommentBean.getFlag() == 1){
                label.setVisibility(View.VISIBLE);
                label.setText("蓝");
                label.setBackgroundResource(ResourceUtil.getDrawableId(mContext,"rect_blue"));
            }else if(subCommentBean.getFlag() == 0) {
                label.setVisibility(View.GONE);
            }

            content.setText(subCommentBean.getContent());
            // The reply button is shown only when a comment listener is set at bind time, so
            // setting the listener later needs a rebind to reveal it.
            if (onCommentListener == null) {
                pinglun.setVisibility(View.GONE);
            } else {
                pinglun.setVisibility(View.VISIBLE);
            }
            pinglun.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (antiShake.check("pinglun")) {
                        return;
                    }
                    if (onCommentListener != null) {
                        // onComment1 comes from the reply button, while onComment below comes from
                        // the reply-count text; both receive the same bind-time position.
                        onCommentListener.onComment1(position);
                    }
                }
            });

            // Drawables are looked up by name at each bind: "like" for a liked comment and "like1"
            // for an unliked one.
            int red = ResourceUtil.getMipmapId(mContext,"like");
            int gray = ResourceUtil.getMipmapId(mContext,"like1");
            // thumbFlag 0 shows the unliked icon; any other value shows the liked one.
            like.setImageResource(subCommentBean.getThumbFlag() == 0 ? gray : red);

            like.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (antiShake.check("like")) {
                        return;
                    }
                    if (onLikeListener != null) {
                        // Sends the requested new state, 1 to like when currently 0 and 2
                        // otherwise; the icon and count are not changed here, so the listener has
                        // to update the item and rebind.
                        if (subCommentBean.getThumbFlag() == 0) {
                            onLikeListener.onlike(subCommentBean.getId(), 1);
                        } else {
                            onLikeListener.onlike(subCommentBean.getId(), 2);
                        }
                    }
                }
            });
            // Appending an empty string turns the numeric count into text.
            like_num.setText(subCommentBean.getThumbs() + "");
            strict.setVisibility(subCommentBean.getIsTop() == 1 ? View.VISIBLE : View.GONE);
            time.setText(subCommentBean.getCreateTimeStr());

            // The reply link is hidden for zero replies; its text is still set, e.g. 3 replies
            // gives "共3条回复>>".
            if (subCommentBean.getComments() == 0) {
                comment.setVisibility(View.GONE);
            } else {
                comment.setVisibility(View.VISIBLE);
            }
            comment.setText("共" + subCommentBean.getComments() + "条回复>>");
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


    /**
     * Holds the WebView from the latest header bind; it stays null until a header row has been
     * bound.
     */
    private WebView mWebview;

    /**
     * Lifecycle pass-throughs for the host screen; each does nothing before any header has been
     * bound.
     */
    public void onPause() {
        if (mWebview != null) {
            mWebview.onPause();
        }
    }

    public void onResume() {
        if (mWebview != null) {
            mWebview.onResume();
        }
    }

    /**
     * Destroys the WebView but keeps the reference.
     */
    public void onDestroy() {
        if (mWebview != null) {
            mWebview.destroy();
        }
    }


    /**
     * Receives comment likes, topic votes, WebView fullscreen changes and load progress from both
     * row types.
     */
    public interface OnLikeListener {
        /**
         * thumbFlag is the state being requested: 1 to like, 2 to remove the like.
         */
        public void onlike(int commentId, int thumbFlag);

        /**
         * flag is 2 from like1 and 1 from like2, the same codes the filter uses for red and blue.
         */
        public void onVote(int flag);

        public void onFullScreen(View view);

        public void onQuitFullScreen();

        public void onProgressChanged(int progress);
    }

    private OnLikeListener onLikeListener;

    public void setOnLikeListener(OnLikeListener onLikeListener) {
        this.onLikeListener = onLikeListener;
    }

    /**
     * onComment is fired by the reply-count link and onComment1 by the reply button; both are
     * skipped while no listener is set.
     */
    public interface OnCommentListener {
        public void onComment(int position);

        public void onComment1(int position);
    }

    private OnCommentListener onCommentListener;

    public void setOnCommentListener(OnCommentListener onCommentListener) {
        this.onCommentListener = onCommentListener;
    }

    /**
     * Reports sort (1 or 2) and filter (0, 1 or 2) changes after the adapter has already stored
     * the new value in type or type1.
     */
    public interface OnSelectTypeListener {
        public void onSelectType(int type);

        public void onSelectType1(int type1);
    }

    private OnSelectTypeListener onSelectTypeListener;

    public void setOnSelectTypeListener(OnSelectTypeListener onSelectTypeListener) {
        this.onSelectTypeListener = onSelectTypeListener;
    }


}
