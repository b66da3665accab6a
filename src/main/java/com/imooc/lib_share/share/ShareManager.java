/*
 * Routes sharing, login and payment through two channels behind one lazily created singleton:
 * ShareSDK platform calls (shareData, the two-argument shareImage, the delegate-based loginWeixin)
 * and WeChat OpenSDK requests sent through the IWXAPI field. Each method that sends through api
 * checks it for null first, so regToWx must run before those methods have any effect; they also do
 * nothing when WeChat is not installed. initSDK stores a static test flag that openMiniApp and
 * most mini program share methods read to choose the preview or release build. Each mini program
 * share builds a WXMiniProgramObject, wraps it in a WXMediaMessage with title, description and
 * thumbnail, and sends it to a single chat.
 */
package com.imooc.lib_share.share;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.imooc.lib_share.R;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.HashMap;

/**
 * 分享管理类，也包括支付 微信功能
 */
public class ShareManager {

    // APP_ID 替换为你的应用从官方网站申请到的合法appId
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    /**
     * Null until regToWx assigns it; every method that sends through it returns early on null and
     * sends nothing when WeChat is not installed, so the caller gets no signal in either case.
     */
    private IWXAPI api;
    public static final String PATH_CUSTOM = "/pages/my/index/index";

    /**
     * Single shared instance, created on the first getInstance call.
     */
    private static ShareManager mShareManager;
    /**
     * Platform chosen by the latest shareData call; it is replaced on each such call and shared by
     * all users of the singleton.
     */
    private Platform mCurrentPlatform;
    /**
     * Static so it can be set through initSDK without the instance; defaults to false, so without
     * initSDK the mini program requests target the release build.
     */
    private static boolean isTest;


    /**
     * The null check is repeated inside the class lock so two threads arriving together do not
     * each build an instance; later calls return the same object.
     */
    public static ShareManager getInstance() {
        if (mShareManager == null) {
            synchronized (ShareManager.class) {
                if (mShareManager == null) {
                    mShareManager = new ShareManager();
                }
            }
        }
        return mShareManager;
    }

    private ShareManager() {
    }


    /**
     * Only records the test flag; no ShareSDK or WeChat setup happens here, so regToWx is still
     * needed before the api-based methods.
     */
    public static void initSDK(Context context,boolean isTest) {
        ShareManager.isTest = isTest;
    }

    /**
     * Resolves the ShareSDK platform from shareData.mPlatformType, keeps it in mCurrentPlatform,
     * attaches the caller's listener and starts the share with the prepared params; success,
     * failure and cancel all come back through that listener.
     */
    public void shareData(ShareData shareData, PlatformActionListener listener) {
        switch (shareData.mPlatformType) {
            case QZone:
                mCurrentPlatform = ShareSDK.getPlatform(QZone.NAME);
                break;
            case QQ:
                mCurrentPlatform = ShareSDK.getPlatform(QQ.NAME);
                break;
            case WeChat:
                mCurrentPlatform = ShareSDK.getPlatform(Wechat.NAME);
                break;
            case WechatMoments:
                mCurrentPlatform = ShareSDK.getPlatform(WechatMoments.NAME);
                break;
            default:
                break;
        }
        // The listener is attached before share is called so the callbacks for this share reach
        // the caller.
        mCurrentPlatform.setPlatformActionListener(listener);
        mCurrentPlatform.share(shareData.mShareParams);
    }

    public IWXAPI getApi() {
        return api;
    }

    /**
     * 微信朋友圈分享图片
     *
     * @param title300 ：分享文字
     * @param imagePath ：图片路径
     */
    public void shareImage(String title300, String imagePath) {
        // Goes through ShareSDK's WechatMoments platform; the listener below ignores all three
        // outcomes, so the caller learns nothing about the result.
        Platform platform = ShareSDK.getPlatform(WechatMoments.NAME);
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {

            }

            @Override
            public void onCancel(Platform platform, int i) {

            }
        });

        // SHARE_IMAGE makes the platform send the local file at imagePath as the content, with
        // title300 as the accompanying text.
        Platform.ShareParams shareParams = new Platform.ShareParams();
        shareParams.setShareType(Platform.SHARE_IMAGE);
        shareParams.setText(title300);
        shareParams.setImagePath(imagePath);
        platform.share(shareParams);
    }


    /**
     * 微信朋友圈分享图片，直接调起微信，不经过sdk
     *
     * @param title300 ：分享文字
     * @param imagePath ：图片路径
     */
    public void shareImage(Context context,String title300, String imagePath) {
        // Bypasses both SDKs: an explicit intent names WeChat's Moments share activity and hands
        // it the text and image.
        Intent intent = new Intent();
        ComponentName comp = new ComponentName("com.tencent.mm",
                "com.tencent.mm.ui.tools.ShareToTimeLineUI");
        intent.setComponent(comp);
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_TEXT, title300);
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
        // There is no install check here; startActivity throws ActivityNotFoundException when the
        // named WeChat component is not present.
        context.startActivity(intent);
    }

    /**
     * Sends the image at imagePath to Moments through OpenSDK: the file is decoded to a bitmap and
     * wrapped in a WXImageObject before the request is built.
     */
    public void shareImage(Context context, String imagePath) {
        if (api==null){
            return;
        }
        if (api.isWXAppInstalled()) {
            Bitmap bmp = BitmapFactory.decodeFile(imagePath);
            WXImageObject imgObj = new WXImageObject(bmp);

            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imgObj;
            // The bitmap is recycled once the image object has been built from it, before the
            // request is sent.
            bmp.recycle();

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.message = msg;
            // WXSceneTimeline posts to Moments rather than to a chat.
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
            api.sendReq(req);
        }
    }


    /**
     * Runs PayAsyncTask on the shared thread pool instead of AsyncTask's default serial executor,
     * so this payment does not queue behind other AsyncTasks; payInfo is the task's only parameter
     * and the outcome goes to alResultListener.
     */
    public void aliPay(Activity activity, String payInfo, IAlPayResultListener alResultListener) {
        new PayAsyncTask(activity, alResultListener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, payInfo);
    }


    /**
     * 微信支付
     *
     * @param context
     * @param appId
     * @param partnerId
     * @param prepayId
     * @param nonceStr
     * @param timeStamp
     * @param packageValue
     * @param sign
     */
    public void weixinPay(Context context, String appId, String partnerId, String prepayId,
                          String nonceStr, String timeStamp, String packageValue, String sign) {
        if (api==null){
            return;
        }
        if (api.isWXAppInstalled()) {
            // Each field is copied unchanged from the arguments; sign must be the signature over
            // these same values, so none of them can be altered here without invalidating the
            // request.
            PayReq request = new PayReq();
            request.appId = appId;
            request.partnerId = partnerId;
            request.prepayId = prepayId;
            request.nonceStr = nonceStr;
            request.timeStamp = timeStamp;
            request.packageValue = packageValue;
            request.sign = sign;
            request.extData = "app data"; // optional
            // 在支付之前，如果应用没有注册到微信，应该先调用IWXAPI.registerApp将应用注册到微信
            api.sendReq(request);
        }
    }

    /**
     * 用微信来分享URL,内置SDK的Api
     *
     * @param context
     * @param url         :要分享的url
     * @param title       ：标题
     * @param description ：描述
     * @param thumbData   ：缩略图数据
     * @param isFriend    ：true if Friend，false if circle
     */
    public void shareUrl(Context context, String url, String title, String description,
                         byte[] thumbData, boolean isFriend) {
        if (api==null){
            return;
        }
        if (api.isWXAppInstalled()) {
            // The page object carries only the URL; title, description and thumbnail are set on
            // the message that wraps it.
            WXWebpageObject webpageObj = new WXWebpageObject();
            webpageObj.webpageUrl = url;
            //用WXWebpageObject对象初始化一个WXMediaMessage对象
            WXMediaMessage msg = new WXMediaMessage(webpageObj);
            msg.title = title;
            msg.description = description;
            msg.thumbData = thumbData;
            //构造一个Req
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.message = msg;
            // isFriend true sends to a single chat; false posts to Moments.
            if (isFriend) {
                req.scene = SendMessageToWX.Req.WXSceneSession;
            } else {
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
            }
            api.sendReq(req);
        }
    }

    /**
     * 打开小程序
     *
     * @param context
     * @param path    :打开的小程序的path路径
     */
    public void openMiniApp(Context context, String path) {
        if (api==null){
            return;
        }
        if (api.isWXAppInstalled()) {
            // Opens the mini program at path inside WeChat instead of sharing a card; isTest
            // chooses preview or release the same way the share methods do.
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = "YOUR_MINI_PROGRAM_ID"; // 填小程序userName:原始ID
            req.path = path;//拉起小程序页面的可带参路径
            // Type 0 matches WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE, which shareMiniApp uses
            // by name.
            if (isTest){
                req.miniprogramType = WXMiniProgramObject.MINIPROGRAM_TYPE_PREVIEW; //可选打开 开发版，体验版和正式版
            }else{
                req.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE; //可选打开 开发版，体验版和正式版
            }
            api.sendReq(req);
        }
    }

    public void shareMiniApp(Context context) {
        if (api==null){
            return;
        }
        if (api.isWXAppInstalled()) {
            // Unlike the other mini program shares, this one always targets the release build with
            // an empty page path, fixed title and description, and the bundled thumbnail from
            // getThumb.
            WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
            miniProgramObj.webpageUrl = "http://www.qq.com"; // 兼容低版本的网页链接
            miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;// 正式版
            miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID";     // 小程序原始id
            miniProgramObj.path = "";            //小程序页面路径

            WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
            msg.title = "小程序消息Title";                    // 小程序消息title
            msg.description = "小程序消息Desc";               // 小程序消息desc
            msg.thumbData = getThumb(context);;                      // 小程序消息封面图片

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;
            api.sendReq(req);
        }
    }

    /**
     * 分享课程
     *
     * @param context
     * @param title       ：
     * @param description
     * @param courseId    : 对应的课程Id
     * @param thumbData
     */
    public void shareCourse(Context context, String title, String description, String courseId, byte[] thumbData) {
        if (api==null){
            return;
        }
        if (api.isWXAppInstalled()) {
            // Same pattern as the shares below: build type from isTest, a path for the content
            // kind, caller-supplied title, description and thumbnail, sent to a single chat.
            WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
            miniProgramObj.webpageUrl = "http://www.qq.com";
            if (isTest){
                miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPROGRAM_TYPE_PREVIEW; //可选打开 开发版，体验版和正式版
            }else{
                miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE; //可选打开 开发版，体验版和正式版
            }
            miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID";
            // courseId is concatenated without URL encoding; courseId "42" gives
            // "pages/course/detail/detail?courseId=42".
            miniProgramObj.path = "pages/course/detail/detail?courseId=" + courseId;

            WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
            msg.title = title;
            msg.description = description;
            msg.thumbData = thumbData;

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;
            api.sendReq(req);
        }
    }

    /**
     * 分享评测
     * @param context
     * @param title
     * @param description
     * @param thumbData :缩略图数据
     */
    public void shareEvaluation(Context context, String title, String description, byte[] thumbData) {
        if (api==null){
            return;
        }
        if (api.isWXAppInstalled()) {
            WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
            miniProgramObj.webpageUrl = "http://www.qq.com";
            if (isTest){
                miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPROGRAM_TYPE_PREVIEW; //可选打开 开发版，体验版和正式版
            }else{
                miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE; //可选打开 开发版，体验版和正式版
            }
            miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID";
            // This overload opens the evaluation page with no id; the overload taking evalId opens
            // a detail page instead.
            miniProgramObj.path = "pages/evaluation/evaluation";

            WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
            msg.title = title;
            msg.description = description;
            msg.thumbData = thumbData;

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;
            api.sendReq(req);
        }
    }


    public void shareEvaluation(Context context, String title, String description, String evalId, byte[] thumbData) {
        if (api==null){
            return;
        }
        if (api.isWXAppInstalled()) {
            WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
            miniProgramObj.webpageUrl = "http://www.qq.com";
            if (isTest){
                miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPROGRAM_TYPE_PREVIEW; //可选打开 开发版，体验版和正式版
            }else{
                miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE; //可选打开 开发版，体验版和正式版
            }
            miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID";
            // evalId "9" gives "pages/evalDetail/evalDetail?id=9".
            miniProgramObj.path = "pages/evalDetail/evalDetail?id=" + evalId;

            WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
            msg.title = title;
            msg.description = description;
            msg.thumbData = thumbData;

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;
            api.sendReq(req);
        }
    }

    /**
     * 分享文章
     *
     * @param context
     * @param title
     * @param description
     * @param articleId
     * @param thumbData
     */
    public void shareArticle(Context context, String title, String description, String articleId, byte[] thumbData) {
        if (api==null){
            return;
        }
        if (api.isWXAppInstalled()) {
            WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
            miniProgramObj.webpageUrl = "http://www.qq.com";
            if (isTest){
                miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPROGRAM_TYPE_PREVIEW; //可选打开 开发版，体验版和正式版
            }else{
                miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE; //可选打开 开发版，体验版和正式版
            }
            miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID";
            // articleId "3" gives "pages/articleDetail/articleDetail?id=3".
            miniProgramObj.path = "pages/articleDetail/articleDetail?id=" + articleId;

            WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
            msg.title = title;
            msg.description = description;
            msg.thumbData = thumbData;

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;
            api.sendReq(req);
        }
    }

    /**
     * 分享话题
     * @param context
     * @param title
     * @param description
     * @param topicId
     * @param thumbData
     */
    public void shareTopic(Context context, String title, String description, String topicId, byte[] thumbData) {
        if (api==null){
            return;
        }
        if (api.isWXAppInstalled()) {
            WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
            miniProgramObj.webpageUrl = "http://www.qq.com";
            if (isTest){
                miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPROGRAM_TYPE_PREVIEW; //可选打开 开发版，体验版和正式版
            }else{
                miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE; //可选打开 开发版，体验版和正式版
            }
            miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID";
            // Unlike the course, article and special paths, this one begins with a slash; topicId
            // "8" gives "/pages/topicDetail/topicDetail?id=8".
            miniProgramObj.path =  "/pages/topicDetail/topicDetail?id=" + topicId;

            WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
            msg.title = title;
            msg.description = description;
            msg.thumbData = thumbData;


            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;
            api.sendReq(req);
        }
    }

    public void shareSpecial(Context context, String title, String description, String specialId,boolean isPlay, byte[] thumbData) {
        if (api==null){
            return;
        }
        if (api.isWXAppInstalled()) {
            WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
            miniProgramObj.webpageUrl = "http://www.qq.com";
            if (isTest){
                miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPROGRAM_TYPE_PREVIEW; //可选打开 开发版，体验版和正式版
            }else{
                miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE; //可选打开 开发版，体验版和正式版
            }
            miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID";
            String specialStr = "pages/specialDetail/specialDetail?id=" + specialId;
            // With specialId "7", isPlay true gives
            // "pages/specialDetail/specialDetail?id=7&isPlay=1"; false sends only
            // "pages/specialDetail/specialDetail?id=7".
            miniProgramObj.path =  isPlay ? (specialStr+"&isPlay=1") : specialStr;

            WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
            msg.title = title;
            msg.description = description;
            msg.thumbData = thumbData;

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;
            api.sendReq(req);
        }
    }

    /**
     * 分享公约
     * @param context
     * @param title
     * @param description
     * @param id
     * @param thumbData
     */
    public void shareGongyue(Context context, String title, String description, String id, byte[] thumbData) {
        if (api==null){
            return;
        }
        if (api.isWXAppInstalled()) {
            WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
            miniProgramObj.webpageUrl = "http://www.qq.com";
            if (isTest){
                miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPROGRAM_TYPE_PREVIEW; //可选打开 开发版，体验版和正式版
            }else{
                miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE; //可选打开 开发版，体验版和正式版
            }
            miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID";
            String path = "pages/parentPact/detail/detail?id="+id;
            path = path + "&isShare=" + 2;
            // The mini program opens the tasks page with isShare=1.
            miniProgramObj.path = "/pages/parentPact/tasks/tasks?isShare=1";

            WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
            msg.title = title;
            msg.description = description;
            msg.thumbData = thumbData;


            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;
            api.sendReq(req);
        }
    }

    /**
     * V3的公约
     * @param context
     * @param title
     * @param description
     * @param thumbData
     */
    public void shareGongyueV3(Context context, String title, String description, byte[] thumbData) {
        if (api==null){
            return;
        }
        if (api.isWXAppInstalled()) {
            WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
            miniProgramObj.webpageUrl = "http://www.qq.com";
            if (isTest){
                miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPROGRAM_TYPE_PREVIEW; //可选打开 开发版，体验版和正式版
            }else{
                miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE; //可选打开 开发版，体验版和正式版
            }
            miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID";
            // Fixed path with no id, so every share from this method opens the same page.
            miniProgramObj.path =   "/pages/medal/treaty/index" ;

            WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
            msg.title = title;
            msg.description = description;
            msg.thumbData = thumbData;


            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;
            api.sendReq(req);
        }
    }

    /**
     * 分享圈子
     * @param context
     * @param title
     * @param description
     * @param momentId
     * @param thumbData
     */
    public void shareCircle(Context context, String title, String description, String momentId, byte[] thumbData) {
        if (api==null){
            return;
        }
        if (api.isWXAppInstalled()) {
            WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
            miniProgramObj.webpageUrl = "http://www.qq.com";
            if (isTest){
                miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPROGRAM_TYPE_PREVIEW; //可选打开 开发版，体验版和正式版
            }else{
                miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE; //可选打开 开发版，体验版和正式版
            }
            miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID";
            String path = "pages/moments/index/index?id="+momentId;
            // momentId "5" gives "pages/moments/index/index?id=5&isShare=1".
            miniProgramObj.path =  path + "&isShare=1";

            WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
            msg.title = title;
            msg.description = description;
            msg.thumbData = thumbData;

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;
            api.sendReq(req);
        }
    }

    /**
     * query is appended directly after "pages/index/index", so it must carry its own leading "?":
     * "?tab=2" gives "pages/index/index?tab=2". The thumbnail is always the bundled image from
     * getThumb.
     */
    public void sharePage(Context context, String title, String description, String query) {
        if (api==null){
            return;
        }
        if (api.isWXAppInstalled()) {
            WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
            miniProgramObj.webpageUrl = "http://www.qq.com";
            if (isTest){
                miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPROGRAM_TYPE_PREVIEW; //可选打开 开发版，体验版和正式版
            }else{
                miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE; //可选打开 开发版，体验版和正式版
            }
            miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID";
            miniProgramObj.path = "pages/index/index"+ query;

            WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
            msg.title = title;
            msg.description = description;
            msg.thumbData = getThumb(context);;

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;
            api.sendReq(req);
        }
    }

    /**
     * Decodes the bundled share_link drawable, scales it to exactly 200 by 200 pixels with
     * filtering whatever its aspect ratio, recycles the full-size source once the scaled copy
     * exists, and returns the scaled bitmap encoded to bytes by Utils.bmpToByteArray.
     */
    private byte[] getThumb(Context context){
        Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.share_link);
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 200, 200, true);
        bmp.recycle();
        return Utils.bmpToByteArray(thumbBmp, false);
    }

    /**
     * Must run before any api-based method. The third createWXAPI argument turns on signature
     * checking. Each call builds a new api and registers one more receiver on context, so repeated
     * calls add receivers.
     */
    public void regToWx(Context context) {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(context, APP_ID, true);
        // 将应用的appId注册到微信
        api.registerApp(APP_ID);

        //动态监听微信启动广播进行注册到微信
        context.registerReceiver(new BroadcastReceiver() {

            // Registers the app id again each time WeChat sends the refresh broadcast, using the
            // api field as it stands when the broadcast arrives.
            @Override
            public void onReceive(Context context, Intent intent) {
                // 将该app注册到微信
                api.registerApp(APP_ID);
            }
        }, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
    }


    /**
     * 微信登录
     *
     * @param context
     */
    public void loginWeixin(Context context) {
        // Asks WeChat for authorization with the snsapi_userinfo scope; the fixed state string
        // travels with the request so a response can be matched to it. sendReq only dispatches the
        // request, and this method reports nothing about the outcome.
        if (api==null){
            return;
        }
        if (api.isWXAppInstalled()) {
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test";
            api.sendReq(req);
        }
    }


    /**
     * Logs in through ShareSDK's Wechat platform and forwards each outcome to platformDelegate;
     * showUser(null) asks for the current user's profile, which arrives as the map in onComplete.
     */
    public void loginWeixin(final PlatformDelegate platformDelegate) {
        Platform platform = ShareSDK.getPlatform(Wechat.NAME);

        platform.setPlatformActionListener(new PlatformActionListener() {

            @Override
            public void onError(Platform errorPlatform, int action, Throwable throwable) {
                if (platformDelegate!=null){
                    platformDelegate.onError();
                }
            }

            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
                // The delegate gets the raw result map. A null delegate is allowed in all three
                // callbacks.
                if (platformDelegate!=null){
                    platformDelegate.onComplete(result);
                }
            }

            @Override
            public void onCancel(Platform cancelPlatform, int action) {
                if (platformDelegate!=null){
                    platformDelegate.onCancel();
                }
            }
        });

        platform.showUser(null);
    }


    /**
     * Caller-side callbacks for the ShareSDK login: onComplete receives the raw result map, while
     * onError and onCancel carry no details.
     */
    public static interface PlatformDelegate {
        void onComplete(HashMap<String, Object> params);

        void onError();

        void onCancel();
    }

    /**
     * Selects the ShareSDK platform in shareData; each constant there maps to one platform name.
     */
    public static enum PlatofrmType {
        QQ, QZone, WeChat, WechatMoments
    }

}
