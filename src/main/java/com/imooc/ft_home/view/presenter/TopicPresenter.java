/*
 * Serves a topic screen: detail from two endpoints that feed the same view method, extended info,
 * visit and share tracking, comment posting, likes, votes, comment paging and a QR code. Each
 * method makes one RequestCenter call whose callback reports to the ITopicView. Posting a comment
 * shows a toast and, on success, refreshes the comments and then calls onVote with the caller's
 * flag, so a post also drives the vote display. queryOneComment is the only method that reports
 * failure to the view.
 */
package com.imooc.ft_home.view.presenter;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.imooc.ft_home.api.RequestCenter;
import com.imooc.ft_home.model.CommentBean;
import com.imooc.ft_home.model.QrcodeBean;
import com.imooc.ft_home.model.TopicExtendBean;
import com.imooc.ft_home.model.TopicInfoBean;
import com.imooc.ft_home.view.iview.ITopicView;
import com.imooc.lib_network.retrofit.HCallback;
import com.imooc.lib_network.retrofit.interfaces.IHttpResult;

// 话题 简介、评论、文章
public class TopicPresenter {
    private ITopicView iTopicView;

    public TopicPresenter(ITopicView iTopicView) {
        this.iTopicView = iTopicView;
    }

    // 详情
    public void topicInfo(Context context, int id) {
        // Data is forwarded even if null; failures never reach the view.
        RequestCenter.topicInfo(context, id, new HCallback<TopicInfoBean>() {
            @Override
            public void onSuccess(TopicInfoBean data, int error, String msg, IHttpResult orgData) {
                iTopicView.onLoadTopic(data);
            }
        });
    }

    // 详情1
    public void topicInfoV2(Context context, int id) {
        // Also feeds onLoadTopic, so the view cannot tell which detail endpoint answered.
        RequestCenter.topicInfoV2(context, id, new HCallback<TopicInfoBean>() {
            @Override
            public void onSuccess(TopicInfoBean data, int error, String msg, IHttpResult orgData) {
                iTopicView.onLoadTopic(data);
            }
        });
    }

    // 拓展信息
    public void topicExtend(Context context, int id) {
        RequestCenter.topicExtend(context, id, new HCallback<TopicExtendBean>() {
            @Override
            public void onSuccess(TopicExtendBean data, int error, String msg, IHttpResult orgData) {
                // Extended info is forwarded unchecked, null included.
                iTopicView.onLoadTopicExtend(data);
            }
        });
    }

    // 话题统计，（进入）
    public void visitTopic(Context context, int id) {
        // Records a visit; the reply is ignored.
        RequestCenter.visitTopic(context, id, new HCallback<Object>() {
            @Override
            public void onSuccess(Object data, int error, String msg, IHttpResult orgData) {
            }
        });
    }

    // 分享
    public void shareTopic(Context context, int id) {
        RequestCenter.shareTopic(context, id, new HCallback<Object>() {
            @Override
            public void onSuccess(Object data, int error, String msg, IHttpResult orgData) {
                // onShare runs whatever the error code.
                iTopicView.onShare();
            }
        });
    }

    // 话题打卡 发布评论
    public void addOneComment(final Context context, int sourceId, String content, String parentId, String commentId, String viewUrl, final int flag) {
        // flag is final so the success branch can pass it to onVote, and context is final so the
        // callback can build the toast.
        RequestCenter.addOneComment(context, sourceId, content, parentId, commentId, viewUrl, flag, new HCallback<Object>() {

            @Override
            public void onSuccess(Object data, int error, String msg, IHttpResult orgData) {
                // error 0 means the comment was posted. Any other code shows msg, and neither the
                // refresh nor the vote call happens.
                if (error == 0) {
                    // 自定义Toast
                    Toast toast = Toast.makeText(context.getApplicationContext(), "发布成功", Toast.LENGTH_SHORT);
                    toast.setText("发布成功");
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    // 评论刷新
                    iTopicView.onComment();
                    // 评论完成后投票
                    iTopicView.onVote(flag);
                } else {
                    // 自定义Toast
                    Toast toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
                    toast.setText(msg);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }

            }
        });
    }


    // 点赞
    public void like(Context context, final int sourceId, final int flag) {
        RequestCenter.like(context, sourceId, flag, new HCallback<Object>() {
            @Override
            public void onSuccess(Object data, int error, String msg, IHttpResult orgData) {
                // Echoes sourceId and flag back to the view regardless of error.
                iTopicView.onLike(sourceId, flag);
            }
        });
    }

    // 评论列表
    public void queryOneComment(Context context, int sourceId, final int findType, int pageNum, int flag) {
        // Argument order differs from the album comment list: findType comes before pageNum, and
        // flag comes after the fixed page size. For example, queryOneComment(ctx, 7, 1, 2, 0) asks
        // for page 2 of 10 items with findType 1 and flag 0.
        RequestCenter.queryOneComment(context, sourceId, findType, pageNum, 10, flag, new HCallback<CommentBean>() {
            @Override
            public void onSuccess(CommentBean data, int error, String msg, IHttpResult orgData) {
                iTopicView.onLoadComment(data, findType);
            }

            @Override
            public void onError(int error, String msg) {
                super.onError(error, msg);
                // The findType is kept on failure so the view knows which list got null.
                iTopicView.onLoadComment(null, findType);
            }
        });
    }

    // 投票
    public void vote(Context context, int sourceId, final int flag) {
        RequestCenter.vote(context, sourceId, flag, new HCallback<Object>() {
            @Override
            public void onSuccess(Object data, int error, String msg, IHttpResult orgData) {
                // onVote receives the requested flag even when error is nonzero, which is the same
                // call a successful comment triggers.
                iTopicView.onVote(flag);
            }
        });
    }

    // 二维码
    public void topicPostUrl(final Context context, int id) {
        RequestCenter.topicPostUrl(context, id, new HCallback<QrcodeBean>() {
            @Override
            public void onSuccess(QrcodeBean data, int error, String msg, IHttpResult orgData) {
                // The bean goes to the view before the error check, so the view is called even
                // when the request failed.
                iTopicView.onLoadQrcode(data);
                // Only error 1 shows msg in a toast; other nonzero codes stay silent here.
                if (error == 1 ){
                    // 自定义Toast
                    Toast toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
                    toast.setText(msg);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });
    }

}
