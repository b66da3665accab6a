/*
 * Backs an article detail screen in a RecyclerView: one header row loads the article page in a
 * WebView and shows title, like, visit, share and comment-count controls, and comment rows follow
 * it, drawn by a second delegate. Every row is a CommentBean.SubCommentBean, and each delegate
 * claims rows by the item's showType. The header reads articleInfoBean, articleExtendBean,
 * commentCount and type from adapter fields, so callers set those before the header is bound, or
 * rebind it afterwards. User actions are forwarded to the OnLikeListener, OnCommentListener and
 * OnSelectTypeListener the host registers, and the host passes its pause, resume and destroy calls
 * on to the header WebView.
 */
package com.imooc.ft_home.view.course.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.imooc.ft_home.R;
import com.imooc.ft_home.model.ArticleExtendBean;
import com.imooc.ft_home.model.ArticleInfoBean;
import com.imooc.ft_home.model.CommentBean;
import com.imooc.ft_home.utils.ResourceUtil;
import com.imooc.ft_home.utils.Utils;
import com.imooc.lib_commin_ui.recyclerview.MultiItemTypeAdapter;
import com.imooc.lib_commin_ui.recyclerview.base.ItemViewDelegate;
import com.imooc.lib_commin_ui.recyclerview.base.ViewHolder;
import com.imooc.lib_commin_ui.utils.AntiShake;
import com.imooc.lib_image_loader.app.ImageLoaderManager;

import java.util.List;

public class ArticleAdapter extends MultiItemTypeAdapter {
    /**
     * View-type keys under which the two delegates are registered; HEAD_TYPE is also the showType
     * value that the header delegate matches.
     */
    public static final int HEAD_TYPE = 1;
    public static final int ITEM_TYPE = 2;
    /**
     * Current comment sort chosen in the header's radio group: 1 for the hot button, 2 for newest.
     * It starts at 1, and the radio listener changes it and notifies onSelectTypeListener only
     * when the choice differs.
     */
    private int type = 1;
    /**
     * Article title and page URL for the header; the header binds them only when this is non-null.
     */
    private ArticleInfoBean articleInfoBean;
    /**
     * Like state and counts for the header; when this is null, the like icon, like count and visit
     * count keep whatever the layout defines.
     */
    private ArticleExtendBean articleExtendBean;
    private Context mContext;
    private AntiShake antiShake;

    public ArticleInfoBean getArticleInfoBean() {
        return articleInfoBean;
    }

    /**
     * Total shown in the header's comment label; it is read on each header bind, so after changing
     * it the header must be rebound to show the new value.
     */
    private int commentCount;

    public void setArticleInfoBean(ArticleInfoBean articleInfoBean) {
        this.articleInfoBean = articleInfoBean;
    }

    public ArticleExtendBean getArticleExtendBean() {
        return articleExtendBean;
    }

    public void setArticleExtendBean(ArticleExtendBean articleExtendBean) {
        this.articleExtendBean = articleExtendBean;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    /**
     * The passed list holds every row, the header row included, which is marked by its showType
     * rather than by its position.
     */
    public ArticleAdapter(Context context, List<CommentBean.SubCommentBean> datas) {
        super(context, datas);
        this.mContext = context;
        // One AntiShake serves the click handlers of both delegates, keyed by strings; the header
        // and comment like buttons share the "like" key.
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


    /**
     * Binds the header row: it configures the WebView and its clients, wires the share, like and
     * sort controls, then fills in the title, URL and counts from the adapter fields.
     */
    private class HeadItemDelegate implements ItemViewDelegate<CommentBean.SubCommentBean> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.view_article;
        }

        @Override
        public boolean isForViewType(CommentBean.SubCommentBean item, int position) {
            return item.getShowType() == HEAD_TYPE;
        }

        @Override
        public void convert(ViewHolder holder, CommentBean.SubCommentBean subCommentBean, int position) {
            // Keeps this row's view out of the recycle pool, so the WebView with the loaded page
            // is not handed to another row.
            holder.setIsRecyclable(false);
            TextView textView = holder.getView(R.id.name);
            // Overwrites the adapter-wide mWebview with this binding's WebView; onPause, onResume
            // and onDestroy act on whichever WebView was bound last.
            mWebview = holder.getView(R.id.webview);

            WebSettings webSettings = mWebview.getSettings();
            // JavaScript must be on for the video-adjusting scripts that the WebViewClient below
            // injects.
            webSettings.setJavaScriptEnabled(true);

            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setPluginState(WebSettings.PluginState.ON);
            webSettings.setBuiltInZoomControls(false);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setUseWideViewPort(true);
            webSettings.setDomStorageEnabled(true);
            // setMixedContentMode exists only from Lollipop on, so older devices keep their
            // default mixed-content handling.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);//5.0以上使用
            }
            mWebview.setWebChromeClient(new WebChromeClient() {
                CustomViewCallback mCallback;

                @Override
                public void onShowCustomView(View view, CustomViewCallback callback) {
                    if (onLikeListener != null)
                        onLikeListener.onFullScreen(view);
                    mCallback = callback;
                    super.onShowCustomView(view, callback);
                }

                @Override
                public void onHideCustomView() {
                    if (onLikeListener != null)
                        onLikeListener.onQuitFullScreen();
                    super.onHideCustomView();
                }

                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                    if (onLikeListener != null)
                        onLikeListener.onProgressChanged(newProgress);
                }
            });
            mWebview.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        view.evaluateJavascript("javascript:" +
                                "var videos = document.getElementsByTagName(\"video\")\n" +
                                "        for (var i = 0; i < videos.length; i++) {\n" +
                                "            videos[i].setAttribute('width', '100%')\n" +
                                "            videos[i].setAttribute('height', '56.25%')\n" +
                                "            videos[i].setAttribute('controls', '')\n" +
                                "            videos[i].setAttribute('playsinline', 'true')\n" +
                                "            videos[i].setAttribute('webkit-playsinline', 'true')\n" +
                                "        }", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                                Log.d("webview", "value=" + value);
                            }
                        });
                    }
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    mWebview.loadUrl("javascript:" +
                            "var videos = document.getElementsByTagName(\"video\")\n" +
                            "        for (var i = 0; i < videos.length; i++) {\n" +
                            "            videos[i].setAttribute('width', '100%')\n" +
                            "            videos[i].setAttribute('height', '56.25%')\n" +
                            "            videos[i].setAttribute('controls', '')\n" +
                            "            videos[i].setAttribute('playsinline', 'true')\n" +
                            "            videos[i].setAttribute('webkit-playsinline', 'true')\n" +
                            "        }");
                }
            });
            TextView textView3 = holder.getView(R.id.share);
            textView3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap that antiShake rejects for the share key is dropped; otherwise the
                    // host handles sharing.
                    if (antiShake.check("share")) {
                        return;
                    }
                    if (null != onLikeListener) {
                        onLikeListener.onShare();
                    }
                }
            });


            TextView visit = holder.getView(R.id.visit);
            TextView textView1 = holder.getView(R.id.like);
            textView1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The header like asks the host to act with no arguments; the icon and count
                    // change only after the host updates articleExtendBean and the header is
                    // rebound.
                    if (antiShake.check("like")) {
                        return;
                    }
                    if (null != onLikeListener) {
                        onLikeListener.onlike();
                    }
                }
            });
            TextView textView2 = holder.getView(R.id.comment);

            RadioGroup mRadioGroup = holder.getView(R.id.radio_group);
            // Maps the two sort buttons to type values and skips the callback when the button
            // matches the current type. For example, with type 1, checking newest sets type to 2
            // and calls onSelectType(2), while checking hot again reports nothing.
            mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (checkedId == R.id.hot) {
                        if (type == 1) return;
                        type = 1;
                        if (null != onSelectTypeListener)
                            onSelectTypeListener.onSelectType(type);
                    } else if (checkedId == R.id.newest) {
                        if (type == 2) return;
                        type = 2;
                        if (null != onSelectTypeListener)
                            onSelectTypeListener.onSelectType(type);
                    }
                }
            });

            // The URL is loaded on every header bind; with no articleInfoBean, the title view and
            // the WebView are left untouched.
            if (articleInfoBean != null) {
                textView.setText(articleInfoBean.getTitle());
                mWebview.loadUrl(articleInfoBean.getUrl());
            }

            if (articleExtendBean != null) {
                // thumbFlag 0 shows the like1 mipmap and any other value shows like; both are
                // looked up by name through ResourceUtil and set as the left drawable of the like
                // text.
                if (articleExtendBean.getThumbFlag() == 0){
                    Drawable leftDrawable = textView2.getResources().getDrawable(ResourceUtil.getMipmapId(mContext,"like1"));
                    textView1.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
                }else {
                    Drawable leftDrawable = mContext.getResources().getDrawable(ResourceUtil.getMipmapId(mContext,"like"));
                    textView1.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
                }
                // The like and visit counts pass through Utils.getCount before display.
                textView1.setText(Utils.getCount(articleExtendBean.getThumb()));
                visit.setText(Utils.getCount(articleExtendBean.getVisits()));
            }

            // The comment label is rebuilt from commentCount on every header bind, whether or not
            // the article beans are set.
            textView2.setText("评论（" + Utils.getCount(commentCount) + "）");
        }
    }


    /**
     * Binds one comment row: avatar, expert mark, name, flag label, text, like state, pin mark,
     * time and reply count, with taps forwarded to the listeners.
     */
    private class ItemItemDelegate implements ItemViewDelegate<CommentBean.SubCommentBean> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.item_comment;
        }

        @Override
        public boolean isForViewType(CommentBean.SubCommentBean item, int position) {
            // Claims rows whose showType is 0; ITEM_TYPE is only the key passed to
            // addItemViewDelegate.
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
            // The expert mark is hidden only for isSpecialist 0; any other value shows it.
            vlabel.setVisibility(subCommentBean.getIsSpecialist() == 0 ? View.GONE : View.VISIBLE);
            name.setText(subCommentBean.getNickname());
            // Flag 2 shows the label on the rect_red drawable, flag 1 on rect_blue, and flag 0
            // hides it; other values set nothing, so a reused row keeps its previous label.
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
            // The reply button is shown only while a comment listener is registered, because its
            // tap goes to onComment1.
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
                    if (null != onCommentListener) {
                        // position is the value captured at bind time, and it is what the host
                        // receives to identify the comment.
                        onCommentListener.onComment1(position);
                    }
                }
            });

            // like2 and like3 hold the like and like1 mipmap ids; thumbFlag 0 shows like1,
            // matching the header's icon rule.
            int like2 = ResourceUtil.getMipmapId(mContext, "like");
            int like3 = ResourceUtil.getMipmapId(mContext, "like1");
            like.setImageResource(subCommentBean.getThumbFlag() == 0 ? like3 : like2);

            like.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (antiShake.check("like")) {
                        return;
                    }
                    // The second argument comes from the current state: thumbFlag 0 sends 1 and
                    // any other value sends 2, so a comment with id 42 and flag 0 gives onlike(42,
                    // 1). The icon changes only after the host updates the bean and rebinds.
                    if (null != onLikeListener) {
                        if (subCommentBean.getThumbFlag() == 0) {
                            onLikeListener.onlike(subCommentBean.getId(), 1);
                        } else {
                            onLikeListener.onlike(subCommentBean.getId(), 2);
                        }
                    }
                }
            });
            // Appending an empty string yields a String, so a numeric count is shown as text
            // rather than passed to setText as a resource id.
            likeNum.setText(subCommentBean.getThumbs() + "");
            // The pin mark shows only for isTop 1.
            strict.setVisibility(subCommentBean.getIsTop() == 1 ? View.VISIBLE : View.GONE);
            time.setText(subCommentBean.getCreateTimeStr());
            // The reply link is hidden when there are no replies, though its text is still set
            // below.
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
                    if (null != onCommentListener) {
                        // Opens this row's replies through the host, using the bind-time position.
                        onCommentListener.onComment(position);
                    }
                }
            });
        }
    }


    /**
     * WebView from the most recent header bind; it is null until a header row is bound.
     */
    private WebView mWebview;

    public void setOnLikeListener(OnLikeListener onLikeListener) {
        this.onLikeListener = onLikeListener;
    }

    public void setOnCommentListener(OnCommentListener onCommentListener) {
        this.onCommentListener = onCommentListener;
    }

    public void setOnSelectTypeListener(OnSelectTypeListener onSelectTypeListener) {
        this.onSelectTypeListener = onSelectTypeListener;
    }

    /**
     * Optional listeners set by the host; every call site checks for null, so an event with no
     * listener is simply dropped.
     */
    private OnLikeListener onLikeListener;
    private OnCommentListener onCommentListener;
    private OnSelectTypeListener onSelectTypeListener;


    /**
     * The host forwards its lifecycle so the header WebView pauses and resumes with the screen;
     * before any header bind mWebview is null and nothing happens.
     */
    public void onPause() {
        if (mWebview != null)
            mWebview.onPause();
    }

    public void onResume() {
        if (mWebview != null)
            mWebview.onResume();
    }


    /**
     * Destroys the WebView held in mWebview; the field keeps that reference afterwards.
     */
    public void onDestroy() {
        if (mWebview != null)
            mWebview.destroy();
    }


    /**
     * onComment1 comes from a row's reply button and onComment from its reply-count link, both
     * with the row's bind-time position.
     */
    public interface OnCommentListener {
        void onComment1(int position);

        void onComment(int position);
    }

    /**
     * Receives 1 for hot and 2 for newest from the header radio group.
     */
    public interface OnSelectTypeListener {
        void onSelectType(int type);
    }

    /**
     * Collects header and comment events: onlike() for the article, onlike(id, type) for a comment
     * with 1 or 2 as chosen in the comment delegate, plus WebView progress, full-screen changes
     * and the share tap.
     */
    public interface OnLikeListener {
        void onlike();

        void onlike(int id, int type);

        void onProgressChanged(int newProgress);

        void onFullScreen(View view);

        void onQuitFullScreen();

        void onShare();
    }
}
