/*
 * Builds and sends the home module's server requests. Each method turns the caller's arguments
 * into a network call, and the result comes back through a listener or callback rather than a
 * return value. The three feed methods go through getRequest, which builds a GET from a URL in
 * HttpConstants and gives CommonOkHttpClient a DisposeDataHandle that pairs the listener with the
 * model class for the response. Every other method asks the shared Api service for a call and
 * passes that call, the caller's Context, the callback and a boolean to HttpManager.toSubscribe.
 * Request bodies are built inline, as JSON text from org.json or Gson or as multipart form parts,
 * so the field names each endpoint receives are defined only here. The class keeps no per-request
 * state, so its methods can be called in any order.
 */
package com.imooc.ft_home.api;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.imooc.ft_home.model.QuestionBean;
import com.imooc.ft_home.model.TagBean;
import com.imooc.ft_home.model.discory.BaseRecommandModel;
import com.imooc.ft_home.model.discory.BaseRecommandMoreModel;
import com.imooc.ft_home.model.friend.BaseFriendModel;
import com.imooc.lib_network.okhttp.CommonOkHttpClient;
import com.imooc.lib_network.okhttp.listener.DisposeDataHandle;
import com.imooc.lib_network.okhttp.listener.DisposeDataListener;
import com.imooc.lib_network.okhttp.request.CommonRequest;
import com.imooc.lib_network.okhttp.request.RequestParams;
import com.imooc.lib_network.retrofit.HttpManager;
import com.imooc.lib_network.retrofit.interfaces.IHttpCallback;
import com.imooc.lib_network.retrofit.progress.ProgressHelper;
import com.imooc.lib_network.retrofit.progress.ProgressRequestBody;
import com.imooc.lib_network.retrofit.progress.ProgressRequestListener;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestCenter {


    /**
     * Holds the URLs for the OkHttp feed requests. ROOT_URL joins Constant.API_BASE_URL and "api"
     * with no separator in between, so any slash before "api" must already end API_BASE_URL. Each
     * endpoint then appends its own path, giving for example ROOT_URL followed by
     * "/module_voice/home_recommand".
     */
    static class HttpConstants {

        /**
         * 服务器根地址
         */
        private static final String ROOT_URL = com.imooc.ft_home.constant.Constant.API_BASE_URL + "api";

        /**
         * 推荐页的网络地址
         */
       private static String HOME_RECOMMAND = ROOT_URL + "/module_voice/home_recommand";

        /**
         * Read only by requestRecommandMore. Its path is HOME_RECOMMAND's path with a _more
         * suffix.
         */
        private static String HOME_RECOMMAND_MORE = ROOT_URL + "/module_voice/home_recommand_more";

        /**
         * Read only by requestFriendData.
         */
        private static String HOME_FRIEND = ROOT_URL + "/module_voice/home_friend";

    }

    /**
     * Created once, when RequestCenter is first initialised, from whatever
     * HttpManager.getInstance() returns at that moment. Every Retrofit-based method here then
     * shares it, and none of the OkHttp feed methods touch it.
     */
    private static final API Api = HttpManager.getInstance().getApiService(API.class);
    /**
     * 通用请求以及json到class模型的转变
     *
     * @param url
     * @param params
     * @param listener 回调到view层
     * @param clazz    具体模型类的字节码
     */
    public static void getRequest(String url, RequestParams params, DisposeDataListener listener, Class<?> clazz) {
        // The GET is built first and then dispatched with a DisposeDataHandle that pairs the
        // listener with clazz, the model type the response is mapped into. The three feed methods
        // pass null for params, so they add no parameters of their own.
        CommonOkHttpClient.get(CommonRequest.createGetRequest(url, params), new DisposeDataHandle(listener, clazz));
    }


    /**
     * @param listener 处理数据层返回监听
     */
    public static void requestRecommandData(DisposeDataListener listener) {
        // The recommend feed is mapped into BaseRecommandModel. The listener is the only way the
        // parsed result reaches the caller.
        getRequest(HttpConstants.HOME_RECOMMAND, null, listener, BaseRecommandModel.class);
    }
    public static void requestRecommandMore(DisposeDataListener listener) {
        // Same route as requestRecommandData but against HOME_RECOMMAND_MORE, with
        // BaseRecommandMoreModel as the target type. A listener shared between the two feeds would
        // therefore receive two different model types.
        getRequest(HttpConstants.HOME_RECOMMAND_MORE, null, listener, BaseRecommandMoreModel.class);
    }

    public static void requestFriendData(DisposeDataListener listener) {
        // Friend feed: HOME_FRIEND mapped into BaseFriendModel, again with no request parameters.
        getRequest(HttpConstants.HOME_FRIEND, null, listener, BaseFriendModel.class);
    }
    //用户汇总
    public static void gather(Context context, String code, IHttpCallback callback) {
        // Retrofit route: Api.gather builds the call from code, and toSubscribe runs it and
        // reports to callback. The final true matches what nearly every method in this class
        // passes.
        HttpManager.getInstance().toSubscribe(Api.gather(code), context, callback,true);
    }

    //用户标签
    public static void getMyMinTag(Context context, IHttpCallback callback) {
        // Takes no input besides the context and callback; the tag data arrives only through
        // callback.
        HttpManager.getInstance().toSubscribe(Api.getMyMinTag(), context, callback,true);
    }

    //上传图片
    public static void upload(Context context, File file, IHttpCallback callback) {
        RequestBody img = RequestBody.create(MediaType.parse("image/*"), file);
        // The form field is named "file" and carries the file's own name as the upload filename; a
        // file named photo.jpg is sent as filename photo.jpg.
        MultipartBody.Part imgpart = MultipartBody.Part.createFormData("file", file.getName(), img);
        // Only the Api method differs from uploadImg; both send the same single-part form.
        HttpManager.getInstance().toSubscribe(Api.upload(imgpart), context, callback,true);
    }

    /**
     * 上传图片
     * @param context
     * @param file
     * @param callback
     */
    public static void uploadImg(Context context, File file, IHttpCallback callback) {
        // Builds the same body and part as upload, but routes the call through Api.uploadImg.
        RequestBody img = RequestBody.create(MediaType.parse("image/*"), file);
        MultipartBody.Part imgpart = MultipartBody.Part.createFormData("file", file.getName(), img);
        HttpManager.getInstance().toSubscribe(Api.uploadImg(imgpart), context, callback,true);
    }


    /**
     * Like uploadImg, except that the file body is wrapped by ProgressHelper so that
     * progressRequestListener is told how much has been written while the upload runs.
     */
    public static void uploadVedio(Context context, File file, IHttpCallback callback, ProgressRequestListener progressRequestListener) {
        //创建RequestBody   ProgressRequestBody处理进度
        RequestBody img = RequestBody.create(MediaType.parse("image/*"), file);
        ProgressRequestBody slikeProgressRequestBody =
                ProgressHelper.addProgressRequestListener(img, progressRequestListener);
        // The progress-tracking body, not the plain one, goes into the part. Placing the plain
        // body here would still upload the file but report no progress. The field name stays
        // "file", as in the image uploads.
        MultipartBody.Part imgpart = MultipartBody.Part.createFormData("file", file.getName(), slikeProgressRequestBody);
        HttpManager.getInstance().toSubscribe(Api.uploadVedio(imgpart), context, callback,true);
    }



    /**
     * 更新个人信息
     *
     * @param context
     * @param callback
     */
    public static void editInfo(Context context, String nickname, String signature, String birthday, File file, IHttpCallback callback) {
        // Every field is optional. A null file, or a null or empty text value, becomes a null
        // argument to Api.editInfo instead of an empty part.
        RequestBody avatarFileBody = null;
        if (file != null) {
            avatarFileBody = RequestBody.create(MediaType.parse("image/*"), file);
        }
        // file.getName() is reached only when a body was built, which needs a non-null file, so a
        // null file is never dereferenced here.
        MultipartBody.Part avatarFile = avatarFileBody != null ? MultipartBody.Part.createFormData("avatarFile", file.getName(), avatarFileBody) : null;
        RequestBody avatarInfo = null;
        // TextUtils.isEmpty treats both null and "" as empty, so either leaves avatarInfo null. A
        // nickname of a single space is still sent unchanged.
        if (!TextUtils.isEmpty(nickname)) {
            avatarInfo = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), nickname);
        }
        RequestBody avatarInfo1 = null;
        if (!TextUtils.isEmpty(signature)) {
            avatarInfo1 = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), signature);
        }
        RequestBody avatarInfo2 = null;
        if (!TextUtils.isEmpty(birthday)) {
            avatarInfo2 = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), birthday);
        }
        // Arguments are positional, in the order nickname, signature, birthday, avatar part.
        // Swapping two text parts would bind each value to a different parameter of Api.editInfo.
        HttpManager.getInstance().toSubscribe(Api.editInfo(avatarInfo, avatarInfo1, avatarInfo2, avatarFile), context, callback,true);
    }


    /**
     * banner头
     */
     public static void bannerlist(Context context,int type,IHttpCallback callback){
         //首先要创建一个json
        try {
             // The body is a one-field JSON object; type 2 gives {"module":2}, sent as UTF-8 JSON
             // text.
             JSONObject params = new JSONObject();
            params.put("module", type);
             RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params.toString());

            HttpManager.getInstance().toSubscribe(Api.bannerlist(requestBody), context,  callback,true);
         } catch (JSONException e) {
             // If building the JSON throws, the exception is only printed. No request is made and
             // callback is never invoked, so a caller waiting on it gets no answer. The other
             // JSON-building methods below handle failure the same way.
             e.printStackTrace();
         }
     }
     //banner跳转
    public static void banner(Context context,int id,IHttpCallback callback){
        // The banner id goes straight to Api.banner, with no body.
        HttpManager.getInstance().toSubscribe(Api.banner(id), context,  callback,true);
    }

    /**
     * 课程目录
     * 一级目录
     */

    public static void  category(Context context,String code,IHttpCallback callback){
        // Forwards code unchanged to Api.category; the category data arrives only through
        // callback.
        HttpManager.getInstance().toSubscribe(Api.category(code), context,  callback,true);
    }

    //APP内部信息刷新
    public static void   updateTime(Context context,IHttpCallback callback){
        // Takes no parameters; Api.updateTime alone decides what is requested.
        HttpManager.getInstance().toSubscribe(Api.updateTime(), context,  callback,true);
    }
    /**
     * 根据 code类型 段位一级目录
     */
    public static void courseList(Context context,String categoryId,int lvl,int pageIndex,IHttpCallback callback){
        // Three-argument form of Api.courseList. The overload below adds a fourth, shifted level
        // argument.
        HttpManager.getInstance().toSubscribe(Api.courseList(categoryId,lvl,pageIndex), context,  callback,true);
    }

    public static void courseList(Context context,String categoryId,int lvl,int pageIndex,int level,IHttpCallback callback){
        // level is shifted by 9 before sending, so level 1 goes out as 10 and level 3 as 13;
        // callers pass the unshifted value. A level within 9 of Integer.MAX_VALUE would wrap to a
        // negative number.
        HttpManager.getInstance().toSubscribe(Api.courseList(categoryId,lvl,pageIndex,level+9), context,  callback,true);
    }


    public static void mytest(Context context,int level,int pageIndex,int categoryId,IHttpCallback callback){
        // Arguments are forwarded in the order level, pageIndex, categoryId, the same order as
        // this method's own parameters.
        HttpManager.getInstance().toSubscribe(Api.mytest(level,pageIndex,categoryId), context,  callback,true);
    }

    public static void evaluationList(Context context,int categoryId,int index,int size,IHttpCallback callback){
        // categoryId selects the list, while index and size page through it.
        HttpManager.getInstance().toSubscribe(Api.evaluationList(categoryId,index,size), context,  callback,true);
    }

    public static void countInterestFinish(Context context,IHttpCallback callback){
        // No arguments: the count comes back only through callback.
        HttpManager.getInstance().toSubscribe(Api.countInterestFinish(), context,  callback,true);
    }

    public static void interestFinishList(Context context,int type,int pageIndex,int pageSize,IHttpCallback callback){
        // type filters the list, while pageIndex and pageSize page it.
        HttpManager.getInstance().toSubscribe(Api.interestFinishList(type,pageIndex,pageSize), context,  callback,true);
    }

    public static void audioList(Context context,int pageIndex,int pageSize,IHttpCallback callback){
        // The first argument to Api.audioList is the fixed string "2-3-1", so callers control only
        // paging. The level overload below uses the same constant.
        HttpManager.getInstance().toSubscribe(Api.audioList("2-3-1",pageIndex,pageSize), context,  callback,true);
    }

    public static void audioList(Context context,int pageIndex,int pageSize,int level,IHttpCallback callback){
        // Same as the audioList above, with level shifted by 9 (level 2 is sent as 11).
        HttpManager.getInstance().toSubscribe(Api.audioList("2-3-1",pageIndex,pageSize,level+9), context,  callback,true);
    }

    public static void catalogueList(Context context,String categoryId,int index,int size,IHttpCallback callback){
        // categoryId is a String here, unlike the int categoryId taken by evaluationList and
        // mytest.
        HttpManager.getInstance().toSubscribe(Api.catalogueList(categoryId,index,size), context,  callback,true);
    }

    //课程详情简介
    public static void courseDesc(Context context,String categoryId,IHttpCallback callback){
        // A single categoryId is the only input.
        HttpManager.getInstance().toSubscribe(Api.courseDesc(categoryId), context,  callback,true);
    }

    public static void subscrib(Context context,String categoryId,int freeFlag,IHttpCallback callback){
        // freeFlag is forwarded unchanged with the category id; this method does not interpret it.
        HttpManager.getInstance().toSubscribe(Api.subscrib(categoryId,freeFlag), context,  callback,true);
    }

    public static void topicList(Context context,String categoryId,int index,int size,IHttpCallback callback){
        // String categoryId with paging; the overload below takes an int flag instead.
        HttpManager.getInstance().toSubscribe(Api.topicList(categoryId,index,size), context,  callback,true);
    }

    /**
     * Java picks between the two topicList overloads by the type of the second argument: a String
     * selects the category form above and an int selects this flag form. An int passed where a
     * category id was meant compiles and calls this one.
     */
    public static void topicList(Context context,int flag,int index,int size,IHttpCallback callback){
        HttpManager.getInstance().toSubscribe(Api.topicList(flag,index,size), context,  callback,true);
    }

    public static void topicListV2(Context context,int flag,int index,int size,IHttpCallback callback){
        // Same inputs as the flag form of topicList, sent through Api.topicListV2.
        HttpManager.getInstance().toSubscribe(Api.topicListV2(flag,index,size), context,  callback,true);
    }

    //课程详情相关推荐
    public static void courseRecommend(Context context,String categoryId,int index,int size,IHttpCallback callback){
        // Category-based recommendations with paging; courseRecommend1 below sends paging and tags
        // as a JSON body instead.
        HttpManager.getInstance().toSubscribe(Api.courseRecommend(categoryId,index,size), context,  callback,true);
    }

    /**
     * Builds a JSON body with pageIndex, pageSize and a tags array. For example, index 1, size 10
     * and tags [3, 5] give pageIndex 1, pageSize 10 and tags [3,5].
     */
    public static void courseRecommend1(Context context,int index,int size,List<Integer> tags,IHttpCallback callback){
        try {
            JSONObject params = new JSONObject();
            params.put("pageIndex", index);
            params.put("pageSize", size);
            JSONArray array = new JSONArray();
            // A null list is handled like an empty one: the tags key is still sent, holding an
            // empty array.
            if (tags != null) {
                for (int i = 0; i < tags.size(); i++) {
                    array.put(tags.get(i));
                }
            }
            params.put("tags", array);
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params.toString());
            HttpManager.getInstance().toSubscribe(Api.courseRecommend1(requestBody), context,  callback,true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 个人中心 获赞列表
     */
    public static void likeList(Context context,int pageIndex,int pageSize,IHttpCallback callback){
        // Paging only; no user id is passed, so the Api call alone determines whose likes are
        // listed.
        HttpManager.getInstance().toSubscribe(Api.likeList(pageIndex,pageSize), context,  callback,true);
    }
    /**
     * 个人中心 浏览列表
     */
    public static void visitList(Context context,int pageIndex,int pageSize,IHttpCallback callback){
        // Same paging shape as likeList, sent to Api.visitList.
        HttpManager.getInstance().toSubscribe(Api.visitList(pageIndex,pageSize), context,  callback,true);
    }
    /**
     * 学·习列表
     */
    public static void newArticle(Context context,int index,int size,IHttpCallback callback){
        // index and size page the article list.
        HttpManager.getInstance().toSubscribe(Api.newArticle(index,size), context,  callback,true);
    }
    //文章详情
    public static void articleInfo(Context context, int articleId, IHttpCallback callback) {
        // The only call in this class that passes false as the last argument to toSubscribe.
        // articleExtend, which takes the same article id, passes true like all the rest.
        HttpManager.getInstance().toSubscribe(Api.articleInfo(articleId),context,callback,false);
    }

    //文章详情扩展
    public static void articleExtend(Context context, int articleId, IHttpCallback callback) {
        // Same articleId input as articleInfo, but with the true flag.
        HttpManager.getInstance().toSubscribe(Api.articleExtend(articleId),context,callback,true);
    }

    //文章喜欢和取消喜欢
    public static void thumb(Context context,int articleId,int type, IHttpCallback callback) {
        // type is forwarded with the article id to Api.thumb; this method does not itself choose
        // between liking and unliking.
        HttpManager.getInstance().toSubscribe(Api.thumb(articleId,type),context,callback,true);
    }

    //文章分享
    public static void share(Context context, int articleId, IHttpCallback callback) {
        // Takes only the article id and forwards it to Api.share.
        HttpManager.getInstance().toSubscribe(Api.share(articleId),context,callback,true);
    }

    //文章访问
    public static void visit(Context context, int articleId, IHttpCallback callback) {
        // Same single-id shape as share, sent to Api.visit.
        HttpManager.getInstance().toSubscribe(Api.visit(articleId),context,callback,true);
    }

//通知列表
    public static void msgList(Context context,String keyword,int type,int index,IHttpCallback callback){
        // keyword, type and index go to Api.msgList; there is no page-size argument.
        HttpManager.getInstance().toSubscribe(Api.msgList(keyword,type,index),context,callback,true);
    }

    //话题详情
    public static void topicInfo(Context context, int topicId, IHttpCallback callback) {
        // topicId is the only input.
        HttpManager.getInstance().toSubscribe(Api.topicInfo(topicId),context,callback,true);
    }

    public static void topicInfoV2(Context context, int topicId, IHttpCallback callback) {
        // Same topicId input as topicInfo, sent to the V2 call.
        HttpManager.getInstance().toSubscribe(Api.topicInfoV2(topicId),context,callback,true);
    }

    //话题详情拓展
    public static void topicExtend(Context context, int topicId, IHttpCallback callback) {
        // Same topicId input as topicInfo, sent to Api.topicExtend.
        HttpManager.getInstance().toSubscribe(Api.topicExtend(topicId),context,callback,true);
    }

    //我的话题列表
    public static void myTopicList(Context context, int index, int size, IHttpCallback callback) {
        // Paging only; no user id is passed here.
        HttpManager.getInstance().toSubscribe(Api.myTopicList(index,size),context,callback,true);
    }

    //新增话题访问数量

    /**
     * @param context
     * @param flag
     * @param callback
     */
    public static void visitTopic(Context context, int flag, IHttpCallback callback) {
        // flag is forwarded unchanged to Api.visitTopic.
        HttpManager.getInstance().toSubscribe(Api.visitTopic(flag),context,callback,true);
    }

    //新增话题分享数
    public static void shareTopic(Context context, int flag, IHttpCallback callback) {
        // Mirrors visitTopic: flag forwarded unchanged, this time to Api.shareTopic.
        HttpManager.getInstance().toSubscribe(Api.shareTopic(flag),context,callback,true);
    }

    //最新

    public static void newList(Context context, int index, int size, IHttpCallback callback) {
        // index and size page the list.
        HttpManager.getInstance().toSubscribe(Api.newList(index,size),context,callback,true);
    }

    //热榜

    public static void hotList(Context context, int index, int size, IHttpCallback callback) {
        // Same paging shape as newList, sent to Api.hotList.
        HttpManager.getInstance().toSubscribe(Api.hotList(index,size),context,callback,true);
    }

    //热门文章
    public static void hotCourse(Context context, int index, int size, IHttpCallback callback) {
        // index and size page the list.
        HttpManager.getInstance().toSubscribe(Api.hotCourse(index,size),context,callback,true);
    }

    //考试详情
    public static void examdetail(Context context, String code, IHttpCallback callback) {
        // code is the only input; the detail arrives through callback.
        HttpManager.getInstance().toSubscribe(Api.examdetail(code),context,callback,true);
    }
    public static void exam(Context context, String code, IHttpCallback callback) {
        // Same String code input as examdetail, sent to Api.exam.
        HttpManager.getInstance().toSubscribe(Api.exam(code),context,callback,true);
    }
    public static void examTour(Context context, String code, IHttpCallback callback) {
        // Same code input, sent to Api.examTour.
        HttpManager.getInstance().toSubscribe(Api.examTour(code),context,callback,true);
    }

    public static void addAnswerNum(Context context, String code, IHttpCallback callback) {
        // Same code input, sent to Api.addAnswerNum.
        HttpManager.getInstance().toSubscribe(Api.addAnswerNum(code),context,callback,true);
    }

    public static void commit(Context context, QuestionBean bean, IHttpCallback callback) {
        // The QuestionBean object is handed to Api.commit as it is, not turned into JSON here, so
        // its wire form depends on how the Api service and HttpManager are set up.
        HttpManager.getInstance().toSubscribe(Api.commit(bean),context,callback,true);
    }
//举报
    public static void report(Context context, String code, int type, int reason, IHttpCallback callback) {
        // code, type and reason are forwarded in that order.
        HttpManager.getInstance().toSubscribe(Api.report(code,type,reason),context,callback,true);
    }
//备注
    public static void  remark(Context context, String code, String remark, IHttpCallback callback) {
        // The remark text travels as a separate argument beside code, not in a JSON body.
        HttpManager.getInstance().toSubscribe(Api.remark(code,remark),context,callback,true);
    }
//获取考试结果
    public static void  examresult(Context context,  int answersId, IHttpCallback callback) {
        // answersId is an int here, while the comment methods below take a String answersId.
        HttpManager.getInstance().toSubscribe(Api.examresult(answersId),context,callback,true);
    }

    //搜索
    public static void  search(Context context, String keyword, IHttpCallback callback) {
        try {
            JSONObject params = new JSONObject();
            // The search body carries only the keyword; "math" gives {"keyword":"math"}.
            params.put("keyword",keyword);
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params.toString());
            HttpManager.getInstance().toSubscribe(Api.search(requestBody),context,callback,true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    //搜索更多
    public static void  searchMore(Context context, String keyword ,int mt,int index, int size, IHttpCallback callback) {
        try {
            JSONObject params = new JSONObject();
            params.put("keyword",keyword);
            params.put("mt",mt);
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params.toString());
            // Paging is passed to Api.searchMore as separate arguments, while keyword and mt
            // travel in the JSON body, so the two halves of this request are built in different
            // places.
            HttpManager.getInstance().toSubscribe(Api.searchMore(index,size,requestBody),context,callback,true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //添加一级评论
    public static void  addOneComment(Context context, int topicId,
                                      String topicTitle,String content,
                                      String userImg,String nickname,int falg,  IHttpCallback callback) {
        try {
            JSONObject params = new JSONObject();
            // All six fields go into one JSON body, with topicId sent as a number and the rest as
            // text.
            params.put("topicId", topicId);
            params.put("topicTitle", topicTitle);
            params.put("content", content);
            params.put("userImg", userImg);
            params.put("nickname", nickname);
            // The caller's falg argument is sent under the JSON key "flag".
            params.put("flag", falg);
            RequestBody requestBody = RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"), params.toString());
            HttpManager.getInstance().toSubscribe(
                    Api.addOneComment(requestBody), context, callback,true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void  addOneComment1(Context context, String code,
                                      int falg,String content,
                                      String userImg,String nickname,  IHttpCallback callback) {
        try {
            JSONObject params = new JSONObject();
            params.put("code", code);
            // Here falg is sent under the key "type", whereas addOneComment sends it as "flag", so
            // the server sees a different field name for the same kind of argument.
            params.put("type", falg);
            params.put("content", content);
            params.put("userImg", userImg);
            params.put("nickname", nickname);
            RequestBody requestBody = RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"), params.toString());
            HttpManager.getInstance().toSubscribe(
                    Api.addOneComment1(requestBody), context, callback,true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void  addOneComment2(Context context, String answersId,
                                      String content,String userImg,
                                      String nickname,int falg, int reserved,  IHttpCallback callback) {
        try {
            JSONObject params = new JSONObject();
            params.put("answersId", answersId);
            params.put("content", content);
            params.put("userImg", userImg);
            params.put("nickname", nickname);
            // falg is sent as isAnonymous.
            params.put("isAnonymous", falg);
            RequestBody requestBody = RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"), params.toString());
            HttpManager.getInstance().toSubscribe(
                    Api.addOneComment2(requestBody), context, callback,true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    //添加二级评论
    public static void  addTwoComment(Context context, int topicId,
                                      String topicTitle,String content,
                                      String userImg,String nickname,
                                      int parentId,int falg,  IHttpCallback callback) {
        try {
            JSONObject params = new JSONObject();
            params.put("topicId", topicId);
            params.put("topicTitle", topicTitle);
            params.put("content", content);
            params.put("userImg", userImg);
            params.put("nickname", nickname);
            // replyId is always sent as 0; only parentId varies with the caller.
            params.put("replyId", 0);
            params.put("parentId", parentId);
            params.put("flag", falg);
            RequestBody requestBody = RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"), params.toString());
            HttpManager.getInstance().toSubscribe(
                    Api.addTwoComment(requestBody), context, callback,true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void  addTwoComment1(Context context, String code,
                                      int falg,String content,
                                      String userImg,String nickname, int parentId, IHttpCallback callback) {
        try {
            JSONObject params = new JSONObject();
            params.put("code", code);
            params.put("type", falg);
            params.put("content", content);
            params.put("userImg", userImg);
            params.put("nickname", nickname);
            // As in addTwoComment, replyId is always 0, and falg goes out as "type" alongside
            // parentId.
            params.put("replyId", 0);
            params.put("parentId", parentId);
            RequestBody requestBody = RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"), params.toString());
            HttpManager.getInstance().toSubscribe(
                    Api.addTwoComment1(requestBody), context, callback,true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void  addTwoComment2(Context context, String answersId,
                                      String content,String userImg,
                                      String nickname,int falg, int isAnonymous, IHttpCallback callback) {
        try {
            JSONObject params = new JSONObject();
            params.put("answersId", answersId);
            params.put("content", content);
            params.put("userImg", userImg);
            params.put("nickname", nickname);
            params.put("replyId", falg);
            params.put("parentId", falg);
            params.put("isAnonymous", isAnonymous);
            RequestBody requestBody = RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"), params.toString());
            HttpManager.getInstance().toSubscribe(
                    Api.addTwoComment2(requestBody), context, callback,true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
// 点赞
    public static void like(Context context, int id, int type, IHttpCallback callback) {
        // like, like1 and like2 take identical arguments and differ only in which Api method
        // builds the call.
        HttpManager.getInstance().toSubscribe(Api.like(id,type),context,callback,true);
    }
    // 点赞
    public static void like1(Context context, int id, int type, IHttpCallback callback) {
        // Same id and type inputs as like, sent to Api.like1.
        HttpManager.getInstance().toSubscribe(Api.like1(id,type),context,callback,true);
    }

    public static void like2(Context context, int id, int type, IHttpCallback callback) {
        // Same id and type inputs as like, sent to Api.like2.
        HttpManager.getInstance().toSubscribe(Api.like2(id,type),context,callback,true);
    }

//查询一级评论
    public static void  queryOneComment(Context context, int topicId,
                                                      int pageIndex,int  pageSize,
                                                      int falg, int replyFlag, IHttpCallback callback) {
        // All five values are forwarded in order, with pageIndex and pageSize paging the results.
        HttpManager.getInstance().toSubscribe(Api.queryOneComment(topicId,pageIndex,pageSize,falg,replyFlag), context, callback,true);
    }


    //查询一级评论
    public static void  queryOneComment1(Context context, String code,
                                        int pageIndex,int  pageSize,
                                        int falg, int replyFlag, IHttpCallback callback) {
        // Same as queryOneComment, but keyed by a String code instead of an int topic id.
        HttpManager.getInstance().toSubscribe(Api.queryOneComment1(code,pageIndex,pageSize,falg,replyFlag), context, callback,true);
    }

    public static void  queryOneComment2(Context context, String answersId,
                                         int pageIndex,int  pageSize,
                                        int falg, IHttpCallback callback) {
        // Unlike the other two forms, this one takes no replyFlag.
        HttpManager.getInstance().toSubscribe(Api.queryOneComment2(answersId,pageIndex,pageSize,falg), context, callback,true);
    }
    //查询二级评论
    public static void  queryTwoComment(Context context, int id,
                                        int pageIndex,int  pageSize, IHttpCallback callback) {
        // id selects the parent whose replies are listed, paged by pageIndex and pageSize.
        HttpManager.getInstance().toSubscribe(Api.queryTwoComment(id,pageIndex,pageSize), context, callback,true);
    }

    public static void  queryTwoComment1(Context context, int id,
                                        int pageIndex,int  pageSize, int flag, IHttpCallback callback) {
        // Adds a flag argument that the other queryTwoComment forms lack.
        HttpManager.getInstance().toSubscribe(Api.queryTwoComment1(id,pageIndex,pageSize, flag), context, callback,true);
    }

    public static void  queryTwoComment2(Context context, int id,
                                        int pageIndex,int  pageSize, IHttpCallback callback) {
        // Same arguments as queryTwoComment, sent to Api.queryTwoComment2.
        HttpManager.getInstance().toSubscribe(Api.queryTwoComment2(id,pageIndex,pageSize), context, callback,true);
    }
    //查询点赞转发关注数量
    public static void findCount(Context context,String code ,int type ,  IHttpCallback callback) {
        // code and type are forwarded together to Api.findCount.
        HttpManager.getInstance().toSubscribe(Api.findCount(code,type), context, callback,true);
    }

    //查询评论总数
    public static void commentTotal(Context context,String code , IHttpCallback callback) {
        // code is the only input; the total arrives through callback.
        HttpManager.getInstance().toSubscribe(Api.commentTotal(code), context, callback,true);
    }

//查询消息的数量
    public static void unreadNum(Context context,long userId , IHttpCallback callback) {
        // userId is a long and is passed straight to Api.unreadNum.
        HttpManager.getInstance().toSubscribe(Api.unreadNum(userId), context, callback,true);
    }
    public static void read(Context context,long userId , IHttpCallback callback) {
        // Same userId input as unreadNum, sent to Api.read.
        HttpManager.getInstance().toSubscribe(Api.read(userId), context, callback,true);
    }
    public static void unreadNum1(Context context, IHttpCallback callback) {
        // unreadNum1 and read1 take no user id, unlike unreadNum and read.
        HttpManager.getInstance().toSubscribe(Api.unreadNum1(), context, callback,true);
    }
    public static void read1(Context context , IHttpCallback callback) {
        // No arguments besides context and callback.
        HttpManager.getInstance().toSubscribe(Api.read1(), context, callback,true);
    }
//查询订单列表
    public static void orderList(Context context,int index,int size, IHttpCallback callback) {
        // index and size page the order list.
        HttpManager.getInstance().toSubscribe(Api.orderList(index,size), context, callback,true);
    }
//取消订单
    public static void cancelOrder(Context context,String orderId, IHttpCallback callback) {
        // orderId is the only input.
        HttpManager.getInstance().toSubscribe(Api.cancelOrder(orderId), context, callback,true);

    }
    //查询订单
    public static void order(Context context,String code, IHttpCallback callback) {
        // The order is looked up by code.
        HttpManager.getInstance().toSubscribe(Api.order(code), context, callback,true);

    }
//支付宝支付
    public static void aliPay(Context context,String orderId, IHttpCallback callback) {
        try {
            JSONObject params = new JSONObject();
            params.put("orderId", orderId);
            // payType 1 is the only body difference from wxPay; orderId "A1" gives orderId "A1"
            // and payType 1.
            params.put("payType", 1);
            RequestBody requestBody = RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"), params.toString());
            HttpManager.getInstance().toSubscribe(
                    Api.aliPay(requestBody), context, callback,true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
//微信支付
    public static void wxPay(Context context,String orderId, IHttpCallback callback) {
        try {
            JSONObject params = new JSONObject();
            params.put("orderId", orderId);
            // payType 2 here, against 1 in aliPay, with the same orderId field.
            params.put("payType", 2);
            RequestBody requestBody = RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"), params.toString());
            HttpManager.getInstance().toSubscribe(
                    Api.wxPay(requestBody), context, callback,true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //专题类型
    public static void specialCat(Context context, IHttpCallback callback) {
        // No parameters; the types arrive through callback.
        HttpManager.getInstance().toSubscribe(Api.specialCat(),context,callback,true);

    }
//专题列表
    public static void specialList(Context context, String flag,int index, int size, IHttpCallback callback) {
        // flag is a String here, with index and size for paging.
        HttpManager.getInstance().toSubscribe(Api.specialList(flag,index,size),context,callback,true);

    }

    public static void specialList(Context context, String flag,int index, int size,int level, IHttpCallback callback) {
        // Same as the specialList above, with level shifted by 9 as in the other level overloads.
        HttpManager.getInstance().toSubscribe(Api.specialList(flag,index,size,level+9),context,callback,true);

    }
    //专题详情
    public static void specialDetai(Context context, String categoryId, IHttpCallback callback) {
        // categoryId is the only input.
        HttpManager.getInstance().toSubscribe(Api.specialDetai(categoryId),context,callback,true);

    }
    //专题相关推荐
    public static void specialRecommend(Context context, String code,int index, int size, IHttpCallback callback) {
        // code selects the subject, while index and size page the recommendations.
        HttpManager.getInstance().toSubscribe(Api.specialRecommend(code,index,size),context,callback,true);

    }
//提问
    public static void ask(Context context,  String title,String content,long userId,String img,String nickname,int falg,IHttpCallback callback) {
        try {
            JSONObject params = new JSONObject();
            params.put("title", title);
            params.put("content", content);
            params.put("userId", userId);
            params.put("userImg", img);
            params.put("nickname", nickname);
            // falg is sent as isAnonymous, and userId, a long, goes in as a JSON number.
            params.put("isAnonymous", falg);
            RequestBody requestBody = RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"), params.toString());
            HttpManager.getInstance().toSubscribe(
                    Api.ask(requestBody), context, callback,true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    //回复
    public static void ask1(Context context, String title, String content,String id,int falg,IHttpCallback callback) {
        try {
            JSONObject params = new JSONObject();
            params.put("title", title);
            params.put("content", content);
            // id is a String here, so it is sent as a JSON string rather than a number.
            params.put("id", id);
            params.put("isAnonymous", falg);

            RequestBody requestBody = RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"), params.toString());
            HttpManager.getInstance().toSubscribe(
                    Api.ask1(requestBody), context, callback,true);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
//提问详情
    public static void question(Context context,String code, IHttpCallback callback) {
        // Looks up by code through Api.question.
        HttpManager.getInstance().toSubscribe(Api.question(code), context,  callback,true);
    }
    public static void question1(Context context,String code, IHttpCallback callback) {
        // Same code input as question, sent to Api.question1.
        HttpManager.getInstance().toSubscribe(Api.question1(code), context,  callback,true);
    }
    public static void findQa(Context context,int type, int index, int size,IHttpCallback callback) {
        // type filters, while index and size page the results.
        HttpManager.getInstance().toSubscribe(Api.findQa(type,index,size), context,  callback,true);
    }
    public static void findQa1(Context context,long userId, int index, int size,IHttpCallback callback) {
        // Filters by userId (a long) instead of type.
        HttpManager.getInstance().toSubscribe(Api.findQa1(userId,index,size), context,  callback,true);
    }
    public static void findComment(Context context,long userId, int index, int size,IHttpCallback callback) {
        // Same userId and paging shape as findQa1, sent to Api.findComment.
        HttpManager.getInstance().toSubscribe(Api.findComment(userId,index,size), context,  callback,true);
    }
//修改评论
    public static void editComment(Context context, int answersId, String content,IHttpCallback callback) {
        try {
            JSONObject params = new JSONObject();
            // The comment id is sent under the key "id", not "answersId".
            params.put("id", answersId);
            params.put("content", content);

            RequestBody requestBody = RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"), params.toString());
            HttpManager.getInstance().toSubscribe(
                    Api.editComment(requestBody), context, callback,true);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    //删除评论
    public static void deleteComment(Context context, int answersId,IHttpCallback callback) {
        // Only the id is passed; there is no body.
        HttpManager.getInstance().toSubscribe(
                Api.deleteComment(answersId), context, callback,true);
    }

    public static void vote(Context context, int id, int flagtwo,  IHttpCallback callback) {
        // flagtwo is forwarded unchanged with the id.
        HttpManager.getInstance().toSubscribe(Api.vote(id,flagtwo), context,callback,true);
    }

    public static void tutor(Context context,  IHttpCallback callback) {
        // No parameters besides context and callback.
        HttpManager.getInstance().toSubscribe(Api.tutor(), context,callback,true);
    }
//查看视频上次学习时间
    public static void currentSecond(Context context,String id, IHttpCallback callback) {
        // id is a String and is passed as it is to Api.currentSecond.
        HttpManager.getInstance().toSubscribe(Api.currentSecond(id), context,callback,true);
    }

    public static void gongyue(Context context,int pageIndex,int pageSize, IHttpCallback callback) {
        // pageIndex and pageSize page the list.
        HttpManager.getInstance().toSubscribe(Api.gongyue(pageIndex,pageSize), context,callback,true);
    }
    public static void gongyueDetail(Context context,String taskId, IHttpCallback callback) {
        // taskId, a String, is the only input.
        HttpManager.getInstance().toSubscribe(Api.gongyueDetail(taskId), context,callback,true);
    }
    public static void myGongyueDetail(Context context,String taskId,String userId, IHttpCallback callback) {
        // Both ids are Strings and go in the order taskId, userId.
        HttpManager.getInstance().toSubscribe(Api.myGongyueDetail(taskId,userId), context,callback,true);
    }
    public static void weibo(Context context,String code, IHttpCallback callback) {
        // code is the only input.
        HttpManager.getInstance().toSubscribe(Api.weibo(code), context,callback,true);
    }

    public static void post(Context context,long taskId ,long parentId,String content,String code,IHttpCallback callback) {
        try {
                JSONObject params = new JSONObject();
                params.put("id", taskId);
                params.put("taskId", parentId);
                params.put("content", content);
                params.put("image",code);

                RequestBody requestBody = RequestBody.create(
                        MediaType.parse("application/json; charset=utf-8"), params.toString());
                HttpManager.getInstance().toSubscribe(Api.post(requestBody), context, callback,true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public static void first(Context context,long taskId,IHttpCallback callback) {
        // taskId is a long here, unlike the String taskId of gongyueDetail.
        HttpManager.getInstance().toSubscribe(Api.first(taskId), context, callback,true);
    }

    public static void complete(Context context,long taskId,IHttpCallback callback) {
        // Same long taskId input as first, sent to Api.complete.
        HttpManager.getInstance().toSubscribe(Api.complete(taskId), context, callback,true);
    }

    public static void  myGongyue(Context context, int type, int pageIndex, int pageSize, IHttpCallback callback) {
        // type filters, while pageIndex and pageSize page the list.
        HttpManager.getInstance().toSubscribe(Api.myGongyue(type,pageIndex,pageSize), context,callback,true);
    }

//公约配置
    public static void  gongyueConfig(Context context, IHttpCallback callback) {
        // No parameters besides context and callback.
        HttpManager.getInstance().toSubscribe(Api.gongyueConfig(), context,callback,true);

    }
 //短视频投稿
    public static void  videoPostUrl(Context context, String categoryId, IHttpCallback callback) {
        // categoryId is the only input.
        HttpManager.getInstance().toSubscribe(Api.videoPostUrl(categoryId), context,callback,true);
    }
//考试投稿

    public static void examPostUrl(Context context,  String id, IHttpCallback callback) {
        // id, a String, is the only input.
        HttpManager.getInstance().toSubscribe(Api.examPostUrl(id), context,callback,true);
    }
//公约投稿
    public static void gongyuePostUrl(Context context,  IHttpCallback callback) {
        // No parameters.
        HttpManager.getInstance().toSubscribe(Api.gongyuePostUrl(), context,callback,true);
    }
//话题投稿
    public static void topicPostUrl(Context context, int type, IHttpCallback callback) {
        // type is an int.
        HttpManager.getInstance().toSubscribe(Api.topicPostUrl(type), context,callback,true);
    }

    public static void articlePostUrl(Context context, int type, IHttpCallback callback) {
        // Same int type input as topicPostUrl, sent to Api.articlePostUrl.
        HttpManager.getInstance().toSubscribe(Api.articlePostUrl(type), context,callback,true);
    }
    //语音打卡返成功
    public static void  finished(Context context,String code, IHttpCallback callback) {
        // code is the only input.
        HttpManager.getInstance().toSubscribe(Api.finished(code), context,callback,true);
    }
    public static void finished1(Context context, int id, IHttpCallback callback) {
        // Same purpose as finished but keyed by an int id instead of a String code.
        HttpManager.getInstance().toSubscribe(Api.finished1(id), context,callback,true);
    }

    //课程详情——>任务列表
    public static void  taskList(Context context, String code, int index, int size, IHttpCallback callback) {
        // code selects the course, while index and size page the task list.
        HttpManager.getInstance().toSubscribe(Api.taskList(code,index,size), context,callback,true);
    }

    //查询有没有父节点
    public static void  parent(Context context,String code,IHttpCallback callback) {
        // code is the only input; the answer arrives through callback.
        HttpManager.getInstance().toSubscribe(Api.parent(code), context,callback,true);

    }


    //判断父节点的任务是否完成
    public static void  task(Context context, String code, String taskId,  IHttpCallback callback) {
        try {
            JSONObject params = new JSONObject();
            params.put("taskId", code);
            params.put("resorceId", taskId);

            RequestBody requestBody = RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"), params.toString());
            HttpManager.getInstance().toSubscribe(Api.task(requestBody), context, callback,true);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public static void  status(Context context, String taskId, IHttpCallback callback) {
        // taskId, a String, is the only input.
        HttpManager.getInstance().toSubscribe(Api.status(taskId), context, callback,true);
    }

    public static void  grade(Context context, IHttpCallback callback) {
        // No parameters.
        HttpManager.getInstance().toSubscribe(Api.grade(), context, callback,true);
    }

    public static void  myChildren(Context context,String code, IHttpCallback callback) {
        // code is the only input.
        HttpManager.getInstance().toSubscribe(Api.myChildren(code), context, callback,true);

    }

    public static void classTask(Context context, String type, String gradeId, IHttpCallback callback) {
        // type and gradeId are both Strings, forwarded in that order.
        HttpManager.getInstance().toSubscribe(Api.classTask(type,gradeId), context, callback,true);
    }

    public static void plan(Context context,String code,int pageIndex,int pageSize,IHttpCallback callback) {
        // code with pageIndex and pageSize for paging.
        HttpManager.getInstance().toSubscribe(Api.plan(code,pageIndex,pageSize), context, callback,true);
    }

    public static void hotPlan(Context context,IHttpCallback callback) {
        // No parameters.
        HttpManager.getInstance().toSubscribe(Api.hotPlan(), context, callback,true);

    }

//增加计划
    public static void addPlan(Context context,
                               String title,String disc,String image,String time,String target,
                               IHttpCallback callback) {
        try {
            JSONObject params = new JSONObject();
            // title is sent as "name" and time as "period"; disc, image and target keep their own
            // names.
            params.put("name", title);
            params.put("disc", disc);
            params.put("image",image);
            params.put("period",time);
            params.put("target",target);
            RequestBody requestBody = RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"), params.toString());
            HttpManager.getInstance().toSubscribe(Api.addPlan(requestBody), context, callback,true);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public static void removePlan(Context context, long taskId, IHttpCallback callback) {
        // taskId goes straight to Api.removePlan; no JSON body is built.
        HttpManager.getInstance().toSubscribe(
                Api.removePlan(taskId), context, callback,true);
    }

    public static void joinPlan(Context context, long taskId,IHttpCallback callback) {
        try {
            JSONObject params = new JSONObject();
            // The body holds only taskId as a JSON number; 7 gives {"taskId":7}.
            params.put("taskId", taskId);

            RequestBody requestBody = RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"), params.toString());
            HttpManager.getInstance().toSubscribe(
                    Api.joinPlan(requestBody), context, callback,true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     *
     * @param context
     * @param taskId
     * @param content
     * @param image
     * @param video
     * @param callback
     */
    public static void sign(Context context,long taskId,String content,String image,String video,String video_img,IHttpCallback callback) {
        try {
            JSONObject params = new JSONObject();
            params.put("taskId", taskId);
            params.put("content",content);
            params.put("image",image);
            params.put("video",video);
            // video_img goes out as "videoCover"; the other fields keep their parameter names.
            params.put("videoCover",video_img);

            RequestBody requestBody = RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"), params.toString());
            HttpManager.getInstance().toSubscribe(
                    Api.sign(requestBody), context, callback,true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void planInfo(Context context, long taskId,IHttpCallback callback){
        try {
            JSONObject params = new JSONObject();
            // Same single-field body as joinPlan, sent to Api.planInfo.
            params.put("taskId", taskId);

            RequestBody requestBody = RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"), params.toString());
            HttpManager.getInstance().toSubscribe(
                    Api.planInfo(requestBody), context, callback,true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void  diarys(Context context,long taskId,int index,int size, IHttpCallback callback) {
        // taskId selects the plan, while index and size page the entries.
        HttpManager.getInstance().toSubscribe(Api.diarys(taskId,index,size), context, callback,true);
    }

    public static void member(Context context,long taskId,int index, int pageSize, IHttpCallback callback) {
        // taskId with index and pageSize for paging.
        HttpManager.getInstance().toSubscribe(Api.member(taskId,index,pageSize), context, callback,true);

    }

    public static void zan(Context context,int activityId,int flag,IHttpCallback callback) {
        // activityId and flag are forwarded in that order.
        HttpManager.getInstance().toSubscribe(Api.zan(activityId,flag), context, callback,true);

    }


    public static void activity(Context context,IHttpCallback callback) {
        // No parameters.
        HttpManager.getInstance().toSubscribe(Api.activity(), context, callback,true);
    }


    //圈子码生成
    public static void circleCode(Context context,String community,IHttpCallback callback) {
        // community is the only input.
        HttpManager.getInstance().toSubscribe(Api.circleCode(community), context, callback,true);
    }


    public static void bindCid(Context context,String cid,IHttpCallback callback) {

        // cid, a String, is the only input.
        HttpManager.getInstance().toSubscribe(Api.bindCid(cid), context, callback,true);

    }

    public static void getTag(Context context,IHttpCallback callback) {
        // No parameters.
        HttpManager.getInstance().toSubscribe(Api.getTag(), context, callback,true);
    }
    public static void myTag(Context context,IHttpCallback callback) {
        // No parameters; getTag and myTag differ only in which Api call they make.
        HttpManager.getInstance().toSubscribe(Api.myTag(), context, callback,true);
    }


    public static void addTag(Context context, List<TagBean> list, IHttpCallback callback) {
        // Gson serialises the whole list as one JSON array with one object per TagBean, so an
        // empty list gives []. This method has no try/catch, so a runtime failure in Gson reaches
        // the caller.
        String jsonWorkflowBeans = new Gson().toJson(list);
        RequestBody requestBody = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"), jsonWorkflowBeans);

        HttpManager.getInstance().toSubscribe(
                Api.addTag(requestBody), context, callback,true);

    }

    public static void everyday(Context context, IHttpCallback callback) {
        // No parameters.
        HttpManager.getInstance().toSubscribe(
                Api.everyday(), context, callback,true);
    }

    public static void memberMedal(Context context, IHttpCallback callback) {

        // No parameters.
        HttpManager.getInstance().toSubscribe(
                Api.memberMedal(), context, callback,true);

    }

    public static void signPact(Context context, IHttpCallback callback) {

        // No parameters.
        HttpManager.getInstance().toSubscribe(
                Api.signPact(), context, callback,true);

    }

//查询是否已签约
    public static void isSignPact(Context context, IHttpCallback callback) {

        // No parameters; the result arrives through callback.
        HttpManager.getInstance().toSubscribe(
                Api.isSignPact(), context, callback,true);

    }

    public static void recommend(Context context,int type, IHttpCallback callback) {

        // type is the only input.
        HttpManager.getInstance().toSubscribe(
                Api.recommend(type), context, callback,true);

    }

    public static void userchild(Context context, IHttpCallback callback) {

        // No parameters.
        HttpManager.getInstance().toSubscribe(
                Api.userchild(), context, callback,true);

    }

    public static void reportTip(Context context, long taskId, IHttpCallback callback) {
        // taskId is a long, passed straight to Api.reportTip.
        HttpManager.getInstance().toSubscribe(Api.reportTip(taskId), context, callback,true);
    }

    public static void payWithChild(Context context, String examId, long childId, IHttpCallback callback) {
        // Sent as two multipart form fields, examId and childId, rather than as JSON.
        MultipartBody.Part examIdBody = MultipartBody.Part.createFormData("examId", examId);
        // childId is turned into text by string concatenation, so 42L becomes "42".
        MultipartBody.Part childIdBody = MultipartBody.Part.createFormData("childId", childId+"");
        HttpManager.getInstance().toSubscribe(Api.payWithChild(examIdBody,childIdBody),context,callback,true);
    }



}
