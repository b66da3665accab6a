/*
 * Declares the Retrofit service contract that the home feature uses to call its backend. Each
 * abstract method pairs one HTTP verb and absolute path with a typed Call, and the response body
 * is decoded into HttpResult wrapping the model named in its generics. Retrofit builds the
 * implementation at runtime from these annotations, and no request is sent until the caller
 * executes or enqueues the returned Call. Paths are grouped by service prefix (lesson, article,
 * clock, stream, question, member, answer, public, pay, admin, search). List endpoints page either
 * with pageIndex/pageSize or with current/size, so callers must use the pair each method declares.
 */
package com.imooc.ft_home.api;

import com.imooc.ft_home.model.AnswerBean;
import com.imooc.ft_home.model.ArticleBean;
import com.imooc.ft_home.model.ArticleExtendBean;
import com.imooc.ft_home.model.ArticleInfoBean;
import com.imooc.ft_home.model.BannerBean;
import com.imooc.ft_home.model.CatalogueBean;
import com.imooc.ft_home.model.CategoryBean;
import com.imooc.ft_home.model.ChildBean;
import com.imooc.ft_home.model.CircleBean;
import com.imooc.ft_home.model.CircleInfoBean;
import com.imooc.ft_home.model.ClassBean;
import com.imooc.ft_home.model.CommentBean;
import com.imooc.ft_home.model.CountInterestFinishBean;
import com.imooc.ft_home.model.CourseBean;
import com.imooc.ft_home.model.CourseEvaluationBean;
import com.imooc.ft_home.model.CourseInfoBean;
import com.imooc.ft_home.model.DiaryBean;
import com.imooc.ft_home.model.EvaluationBean;
import com.imooc.ft_home.model.EvaluationDetailBean;
import com.imooc.ft_home.model.EvaluationResultBean;
import com.imooc.ft_home.model.GongyueBean;
import com.imooc.ft_home.model.GongyueConfigBean;
import com.imooc.ft_home.model.LiveBean;
import com.imooc.ft_home.model.MedalBean;
import com.imooc.ft_home.model.MemberBean;
import com.imooc.ft_home.model.NotificationBean;
import com.imooc.ft_home.model.OrderBean;
import com.imooc.ft_home.model.PlanBean;
import com.imooc.ft_home.model.QaBean;
import com.imooc.ft_home.model.QaInfoBean;
import com.imooc.ft_home.model.QrcodeBean;
import com.imooc.ft_home.model.QuestionBean;
import com.imooc.ft_home.model.RecommendBean;
import com.imooc.ft_home.model.ReportBean;
import com.imooc.ft_home.model.SearchBean;
import com.imooc.ft_home.model.SpecialBean;
import com.imooc.ft_home.model.SpecialCatBean;
import com.imooc.ft_home.model.SpecialDetailBean;
import com.imooc.ft_home.model.StateBean;
import com.imooc.ft_home.model.StatusBean;
import com.imooc.ft_home.model.StudentBean;
import com.imooc.ft_home.model.TagBean;
import com.imooc.ft_home.model.TipBean;
import com.imooc.ft_home.model.TopicBean;
import com.imooc.ft_home.model.TopicExtendBean;
import com.imooc.ft_home.model.TopicInfoBean;
import com.imooc.ft_home.model.UploadBean;
import com.imooc.ft_home.model.WeiboBean;
import com.imooc.ft_home.model.WxPayBean;
import com.imooc.lib_network.retrofit.HttpResult;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Every path starts with a slash, so Retrofit resolves it against the host of the configured base
 * URL and drops any path the base URL carries. Instances come from Retrofit.create. Each returned
 * Call can run only once, so a retry needs clone().
 */
public interface API {

    /**
     * categoryId replaces the {categoryId} segment. Retrofit throws on a null path value instead
     * of sending the request.
     */
    @GET("/lesson/api/course/category/{categoryId}")
    Call<HttpResult<CategoryBean>> category(@Path("categoryId") String categoryId);

    /**
     * Query parameters are appended in declaration order. For courseId "12", pageIndex 1 and
     * pageSize 10, the URL ends with courseRSS?courseId=12&pageIndex=1&pageSize=10.
     */
    @GET("/lesson/api/course/courseRSS")
    Call<HttpResult<CourseBean>> courseRecommend(@Query("courseId") String courseId, @Query("pageIndex") int pageIndex, @Query("pageSize") int pageSize);

    /**
     * The body is a prebuilt RequestBody, so its content type and field layout are whatever the
     * caller gave it, and Retrofit sends it unchanged.
     */
    @POST("/lesson/api/course/questionReco")
    Call<HttpResult<CourseBean>> courseRecommend1(@Body RequestBody requestBody);

    /**
     * Both courseList overloads hit the same endpoint. This one adds grade to the query, while the
     * other leaves the parameter out entirely rather than sending a default.
     */
    @GET("/lesson/api/course/list")
    Call<HttpResult<CourseBean>> courseList(@Query("categoryId") String categoryId, @Query("pageIndex") int pageIndex, @Query("pageSize") int pageSize,@Query("grade") int grade);

    @GET("/lesson/api/course/list")
    Call<HttpResult<CourseBean>> courseList(@Query("categoryId") String categoryId, @Query("pageIndex") int pageIndex, @Query("pageSize") int pageSize);

    /**
     * audioList builds exactly the same request as courseList with the same arguments. Only the
     * categoryId the caller passes separates the two listings.
     */
    @GET("/lesson/api/course/list")
    Call<HttpResult<CourseBean>> audioList(@Query("categoryId") String categoryId, @Query("pageIndex") int pageIndex, @Query("pageSize") int pageSize, @Query("grade") int grade);

    @GET("/lesson/api/course/list")
    Call<HttpResult<CourseBean>> audioList(@Query("categoryId") String categoryId, @Query("pageIndex") int pageIndex, @Query("pageSize") int pageSize);

    @GET("/lesson/api/course/countInterestFinish")
    Call<HttpResult<CountInterestFinishBean>> countInterestFinish();

    /**
     * status is forwarded as a raw integer. No mapping of its values exists in this interface.
     */
    @GET("/lesson/api/course/interestFinish/list")
    Call<HttpResult<CourseBean>> interestFinishList(@Query("status") int status, @Query("pageIndex") int pageIndex, @Query("pageSize") int pageSize);

    @GET("/lesson/api/course/courseDesc/{courseId}")
    Call<HttpResult<CourseInfoBean>> courseDesc(@Path("courseId") String courseId);

    //收藏课程
    @GET("/lesson/api/course/subscrib")
    Call<HttpResult<String>> subscrib(@Query("courseId") String courseId, @Query("status") int status);

    /**
     * This POST has only a query parameter. Retrofit sends an empty request body, and cid travels
     * in the URL.
     */
    @POST("/admin/api/user/bindCid")
    Call<HttpResult<Boolean>> bindCid(@Query("cid") String cid);

    /**
     * The Java parameter is named cid but is bound to the {mobile} path segment, so whatever
     * string is passed replaces that segment.
     */
    @GET("/admin/api/mobile/gather/{mobile}")
    Call<HttpResult<Boolean>> gather(@Path("mobile") String cid);

    //课程目录
    @GET("/lesson/api/course/catalogue")
    Call<HttpResult<CatalogueBean>> catalogueList(@Query("courseId") String courseId, @Query("pageIndex") int pageIndex, @Query("pageSize") int pageSize);

    @GET("/lesson/course/category/updateTime")
    Call<HttpResult<String>> updateTime();

    /**
     * wxPay and aliPay POST to the same sendPay endpoint. Only the body the caller builds can tell
     * the server which channel is meant. The response decodes as WxPayBean here and as a plain
     * String in aliPay, so each method must get the body that matches it.
     */
    @POST("/pay/api/pay/sendPay")
    Call<HttpResult<WxPayBean>> wxPay(@Body RequestBody body);

    @POST("/pay/api/pay/sendPay")
    Call<HttpResult<String>> aliPay(@Body RequestBody body);

    /**
     * This PUT carries no body parameter, so Retrofit sends an empty body and the order id goes
     * only into the path.
     */
    @PUT("/pay/api/pay/cancelOrder/{payOrderId}")
    Call<HttpResult<String>> cancelOrder(@Path("payOrderId") String payOrderId);

    /**
     * Article lists page with current/size, unlike the lesson and stream endpoints, which use
     * pageIndex/pageSize.
     */
    @GET("/article/api/article/findNewArticle")
    Call<HttpResult<ArticleBean>> newArticle(@Query("current") int current, @Query("size") int size);

    @GET("/article/api/article/findMyThumb")
    Call<HttpResult<ArticleBean>> likeList(@Query("current") int current, @Query("size") int size);

    @GET("/article/api/article/findMyVisits")
    Call<HttpResult<ArticleBean>> visitList(@Query("current") int current, @Query("size") int size);

    @GET("/public/api/pzbanner/{id}")
    Call<HttpResult<BannerBean>> banner(@Path("id") int id);

    /**
     * articleInfo takes the article id as a path segment, while articleExtend below takes the same
     * id as the articleId query parameter.
     */
    @GET("/article/api/article/{id}")
    Call<HttpResult<ArticleInfoBean>> articleInfo(@Path("id") int id);

    @GET("/article/api/topic/findTopicExtendById")
    Call<HttpResult<TopicExtendBean>> topicExtend(@Query("topicId") int topicId);

    @GET("/article/api/article/findArticleExtendById")
    Call<HttpResult<ArticleExtendBean>> articleExtend(@Query("articleId") int articleId);

    /**
     * type is sent as a bare integer next to articleId. No meaning of its values is defined here.
     */
    @GET("/article/api/article/thumb")
    Call<HttpResult<String>> thumb(@Query("articleId") int articleId,@Query("type") int type);

    @GET("/article/api/article/getByIdForShare")
    Call<HttpResult<QrcodeBean>> articlePostUrl(@Query("articleId") int articleId);

    @GET("/article/api/article/addRetransmission")
    Call<HttpResult<String>> share(@Query("articleId") int articleId);

    /**
     * The result is a bare list with no paging wrapper, so the method has no paging parameters.
     */
    @GET("/article/api/article/about/{id}")
    Call<HttpResult<List<RecommendBean>>> recommend(@Path("id") int id);

    /**
     * The payload is typed only as Object, so only the HttpResult wrapper's own fields are typed
     * for the caller.
     */
    @GET("/article/article/finished")
    Call<HttpResult<Object>> finished1(@Query("articleId") int articleId);

    //导入学生
    @GET("/sat/etlzssfstudent/syn/period")
    Call<HttpResult<List<ClassBean>>> myChildren(@Query("phone") String phone);

    @GET("/question/api/exam/addAnswerNum/{examId}")
    Call<HttpResult<Object>> addAnswerNum(@Path("examId") String examId);

    /**
     * The topic share lookup uses the query key id, whereas the article variant above uses
     * articleId.
     */
    @GET("/article/api/topic/getByIdForShare")
    Call<HttpResult<QrcodeBean>> topicPostUrl(@Query("id") int id);

    @GET("/article/api/topic/{id}")
    Call<HttpResult<TopicInfoBean>> topicInfo(@Path("id") int id);

    /**
     * It takes the same topic id as topicInfo but uses the findDetail path. Both decode into
     * TopicInfoBean.
     */
    @GET("/article/api/topic/findDetail/{id}")
    Call<HttpResult<TopicInfoBean>> topicInfoV2(@Path("id") int id);

    @GET("/article/api/article/addVisits")
    Call<HttpResult<String>> visit(@Query("articleId") int articleId);

    @GET("/article/api/topic/addVisits")
    Call<HttpResult<String>> visitTopic(@Query("topicId") int topicId);

    @GET("/article/api/topic/addRetransmission")
    Call<HttpResult<String>> shareTopic(@Query("topicId") int topicId);

    /**
     * flag is sent as an integer query value alongside topicId, and the result is untyped.
     */
    @GET("/article/api/topic/addTopicVote")
    Call<HttpResult<Object>> vote(@Query("topicId") int topicId,@Query("flag") int flag);

    @GET("/article/api/topic/findMyThumb")
    Call<HttpResult<TopicBean>> myTopicList(@Query("current") int current, @Query("size") int size);


    // 每日推荐文章
    @POST("/article/api/recommDay/getMyData")
    Call<HttpResult<List<ArticleBean.SubArticleBean>>> everyday();

    /**
     * This POST has no body or parameters, so Retrofit sends an empty body. It returns bare
     * integers, while getTag below returns TagBean objects.
     */
    @POST("/article/api/recommTag/getMyRecommTag")
    Call<HttpResult<List<Integer>>> myTag();
    //推荐类型
    @GET("/article/api/recommTag/getBaseConfig")
    Call<HttpResult<List<TagBean>>> getTag();
    //保存推荐类型
    @POST("/article/api/recommTag/addrecommTag")
    Call<HttpResult<String>> addTag(@Body RequestBody body);

    @GET("/member/api/memberMedal")
    Call<HttpResult<List<MedalBean>>> memberMedal();

    /**
     * Like myTag, this is a parameterless POST with an empty body. It returns a single Integer.
     */
    @POST("/article/api/tag/getMyMinTag")
    Call<HttpResult<Integer>> getMyMinTag();
    //是否签署承诺书
    @GET("/member/api/signPact")
    Call<HttpResult<StateBean>> isSignPact();
    //签署承诺书
    @POST("/member/api/signPact")
    Call<HttpResult<StateBean>> signPact();

    /**
     * The phone string fills the path segment, and the result is a single Integer.
     */
    @GET("/sat/api/etlzssfstudent/right/{phone}")
    Call<HttpResult<Integer>> parent(@Path("phone") String phone);

    /**
     * search returns a list of SearchBean groups from one body. searchMore returns a single
     * SearchBean for one page.
     */
    @POST("/search/firstPage")
    Call<HttpResult<List<SearchBean>>> search(@Body RequestBody body);

    /**
     * This call mixes both styles: paging goes in the URL as query parameters, and the criteria go
     * in the POST body.
     */
    @POST("/search/more")
    Call<HttpResult<SearchBean>> searchMore(@Query("pageIndex") int pageIndex, @Query("pageSize") int pageSize, @Body RequestBody body);


    //任务相关
    @POST("/clock/api/clocktask/addPlan")
    Call<HttpResult<Long>> addPlan(@Body RequestBody body);

    /**
     * The result is a list of the StatusBean nested in CircleInfoBean, not a CircleInfoBean.
     */
    @POST("/clock/api/clocktask/joinPlan")
    Call<HttpResult<List<CircleInfoBean.StatusBean>>> joinPlan(@Body RequestBody body);

    //任务列表
    @GET("/clock/api/clocktask/myPlan")
    Call<HttpResult<CircleBean>> plan(@Query("cut") String cut, @Query("current") int current, @Query("size") int size);

    /**
     * The nested SubCircleBean list comes back directly, without the CircleBean wrapper that plan
     * returns.
     */
    @GET("/clock/api/clocktask/hot/plan")
    Call<HttpResult<List<CircleBean.SubCircleBean>>> hotPlan();

    //我的任务详情
    @POST("/clock/api/clocktask/findMyPlan")
    Call<HttpResult<CircleInfoBean>> planInfo(@Body RequestBody body);

    /**
     * Clock endpoints take taskId as long, while most other modules pass ids as int or String.
     * Callers must match the declared type.
     */
    @GET("/clock/api/clockdetail/findDetail")
    Call<HttpResult<DiaryBean>> diarys(@Query("taskId") long taskId, @Query("current") int current, @Query("size") int size);

    @GET("/clock/api/clockdetail/findMemberInfo")
    Call<HttpResult<MemberBean>> member(@Query("taskId") long taskId, @Query("current") int current, @Query("size") int size);

    //图片上传
    @Multipart
    @POST("/clock/api/clockdetail/uploadImg")
    Call<HttpResult<UploadBean>> uploadImg(@Part MultipartBody.Part file);

    //视频上传
    @Multipart
    @POST("/clock/api/clockdetail/uploadVedio")
    Call<HttpResult<UploadBean>> uploadVedio(@Part MultipartBody.Part file);

    /**
     * The plan id fills the path of a DELETE request, and the result is untyped.
     */
    @DELETE("/clock/api/clocktask/removeLogic/{id}")
    Call<HttpResult<Object>> removePlan(@Path("id") long id);

    /**
     * sign posts a caller-built body to joinTodayPlan and ignores the typed payload.
     */
    @POST("/clock/api/clocktask/joinTodayPlan")
    Call<HttpResult<Object>> sign(@Body RequestBody body);
    //打卡文章点赞
    @GET("/clock/api/clockdetail/thumb")
    Call<HttpResult<String>> zan(@Query("detailId") int detailId,@Query("type") int type);


    @GET("/stream/api/category/list")
    Call<HttpResult<SpecialCatBean>> specialCat();

    /**
     * The specialList overloads mirror courseList: with grade the parameter is sent, and without
     * it the parameter is absent from the URL.
     */
    @GET("/stream/api/mediaCourse/list")
    Call<HttpResult<SpecialBean>> specialList(@Query("categoryId") String categoryId, @Query("pageIndex") int pageIndex, @Query("pageSize") int pageSize);

    @GET("/stream/api/mediaCourse/list")
    Call<HttpResult<SpecialBean>> specialList(@Query("categoryId") String categoryId, @Query("pageIndex") int pageIndex, @Query("pageSize") int pageSize, @Query("grade") int grade);

    /**
     * The recommendation lookup uses the query key id, where the lesson recommendation uses
     * courseId.
     */
    @GET("/stream/api/mediaCourse/reco")
    Call<HttpResult<SpecialBean>> specialRecommend(@Query("id") String id, @Query("pageIndex") int pageIndex, @Query("pageSize") int pageSize);

    /**
     * The path segment is spelled detai, and the method name keeps the same spelling.
     */
    @GET("/stream/api/mediaCourse/detai")
    Call<HttpResult<SpecialDetailBean>> specialDetai(@Query("id") String id);

    @GET("/stream/api/mediaCourse/getPostUrl")
    Call<HttpResult<String>> videoPostUrl(@Query("id") String id);

    @GET("/stream/api/mediaCourse/finished")
    Call<HttpResult<Object>> finished(@Query("id") String id);

    /**
     * currentSecond returns a LiveBean for the given id.
     */
    @GET("/stream/api/mediaCourse/currentSecond")
    Call<HttpResult<LiveBean>> currentSecond(@Query("id") String id);

    /**
     * This path has no /api segment, and the code is returned as a plain String.
     */
    @GET("/stream/QrCodeUrl")
    Call<HttpResult<String>> circleCode(@Query("id") String id);

    /**
     * grade returns a plain list of Strings.
     */
    @GET("/member/api/umsCompulsoryCourse/myClass")
    Call<HttpResult<List<String>>> grade();

    /**
     * Despite taking current/size, the result is a bare List of PlanBean with no paging wrapper.
     */
    @GET("/member/api/umsCompulsoryCourse/my/page")
    Call<HttpResult<List<PlanBean>>> taskList(@Query("gradeTagid") String gradeTagid, @Query("current") int current, @Query("size") int size);


    /**
     * bannerlist POSTs a body to fetch many banners, while banner above GETs one by int path id.
     */
    @POST("/public/api/pzbanner/list")
    Call<HttpResult<List<BannerBean>>> bannerlist(@Body RequestBody body);

    /**
     * userId is sent as a query parameter, not taken from a path.
     */
    @GET("/public/api/pzpushinfo/page")
    Call<HttpResult<NotificationBean>> msgList(@Query("userId") String userId, @Query("current") int current, @Query("size") int size);


    //题库
    @GET("/question/api/exam/type/page")
    Call<HttpResult<EvaluationBean>> evaluationList(@Query("groupId") int groupId, @Query("current") int current, @Query("size") int size);

    /**
     * examId is a String path value here, while examresult below takes an int resultId.
     */
    @GET("/question/api/exam/examdetail/{examId}")
    Call<HttpResult<EvaluationDetailBean>> examdetail(@Path("examId") String examId);

    /**
     * exam and examTour share a path prefix; examTour inserts a tour segment before the id. Both
     * decode into QuestionBean.
     */
    @GET("/question/api/examresult/examresultvo/{examId}")
    Call<HttpResult<QuestionBean>> exam(@Path("examId") String examId);

    @GET("/question/api/examresult/examresultvo/tour/{examId}")
    Call<HttpResult<QuestionBean>> examTour(@Path("examId") String examId);

    /**
     * Unlike the RequestBody parameters elsewhere, a QuestionBean is serialized by the converter
     * registered on the Retrofit instance, so its JSON shape follows that converter's field
     * mapping.
     */
    @POST("/question/api/examresult/next")
    Call<HttpResult<Object>> commit(@Body QuestionBean body);

    @GET("/question/api/examresult/history/{resultId}")
    Call<HttpResult<EvaluationResultBean>> examresult(@Path("resultId") int resultId);

    /**
     * isMyTest is sent as an integer flag alongside the current/size paging.
     */
    @GET("/question/api/examresult/mytest")
    Call<HttpResult<EvaluationBean>> mytest(@Query("isMyTest") int isMyTest, @Query("current") int current, @Query("size") int size);

    /**
     * remark is free text in the query. Retrofit URL-encodes it, so spaces and non-ASCII
     * characters are escaped in the URL.
     */
    @GET("/question/api/examresult/remark")
    Call<HttpResult<String>> remark(@Query("id") String id, @Query("remark") String remark);

    @GET("/question/api/examresult/record")
    Call<HttpResult<ReportBean>> report(@Query("examId") String examId, @Query("current") int current, @Query("size") int size);

    /**
     * childId is a long path value.
     */
    @GET("/question/api/examresult/cognitionReportTip/{childId}")
    Call<HttpResult<TipBean>> reportTip(@Path("childId") long childId);

    @GET("/question/api/exam/poster/{examId}")
    Call<HttpResult<String>> examPostUrl(@Path("examId") String examId);

    /**
     * order returns a single SubOrderBean through a GET, while orderList below returns the paged
     * OrderBean wrapper.
     */
    @GET("/question/api/exam/pay/{examId}")
    Call<HttpResult<OrderBean.SubOrderBean>> order(@Path("examId") String examId);

    @GET("/pay/api/pay/payGoodOrder/page")
    Call<HttpResult<OrderBean>> orderList(@Query("current") int current, @Query("size") int size);

    @GET("/question/api/userchild")
    Call<HttpResult<List<ChildBean>>> userchild();

    //供阅
    @GET("/member/api/umsmembertask/page")
    Call<HttpResult<GongyueBean>> gongyue(@Query("current") int current, @Query("size") int size);

    /**
     * The same current/size paging as gongyue, with an extra status filter.
     */
    @GET("/member/api/umsmembertask/my/page")
    Call<HttpResult<GongyueBean>> myGongyue(@Query("status") int status, @Query("current") int current, @Query("size") int size);

    /**
     * gongyueDetail and myGongyueDetail share one endpoint. Retrofit omits a query parameter whose
     * value is null, so myGongyueDetail(id, null) sends the same URL as gongyueDetail(id).
     */
    @GET("/member/api/umsmembertask/detail")
    Call<HttpResult<GongyueBean.SubGongyueBean>> gongyueDetail(@Query("id") String id);

    @GET("/member/api/umsmembertask/detail")
    Call<HttpResult<GongyueBean.SubGongyueBean>> myGongyueDetail(@Query("id") String id,@Query("audiId") String audiId);

    /**
     * This path has no /api segment, and the result is a bare list of StudentBean.
     */
    @GET("/member/umsmembertask/task/detail")
    Call<HttpResult<List<StudentBean>>> classTask(@Query("taskId") String taskId,@Query("classId") String classId);

    /**
     * hotList, hotCourse and newList take the same current/size pair and decode into
     * CourseEvaluationBean, differing only in path.
     */
    @GET("/public/api/hotextend/list")
    Call<HttpResult<CourseEvaluationBean>> hotList(@Query("current") int current,@Query("size") int size);

    //对课程的评价
    @GET("/public/api/hotextend/courseList")
    Call<HttpResult<CourseEvaluationBean>> hotCourse(@Query("current") int current,@Query("size") int size);

    @GET("/public/api/hotextend/new/list")
    Call<HttpResult<CourseEvaluationBean>> newList(@Query("current") int current,@Query("size") int size);

    /**
     * The caller's body is posted to the collection path, while weibo below reads one record by
     * String id in the path.
     */
    @POST("/member/api/umsmemberaudi")
    Call<HttpResult<Object>> post(@Body RequestBody body);

    @GET("/member/api/umsmemberaudi/{id}")
    Call<HttpResult<WeiboBean>> weibo(@Path("id") String id);

    @GET("/member/api/umsmembertask/config")
    Call<HttpResult<GongyueConfigBean>> gongyueConfig();
    /**
     * task posts a caller-built body to completeRequired, while complete below is a GET keyed by a
     * long id that returns an Integer.
     */
    @POST("/member/api/umsmemberaudi/completeRequired")
    Call<HttpResult<Object>> task(@Body RequestBody body);

    @GET("/member/api/umsmemberaudi/complete")
    Call<HttpResult<Integer>> complete(@Query("id") long id);

    /**
     * audiId is a long query value here, while myGongyueDetail passes it as a String.
     */
    @GET("/member/api/umsmemberaudi/first")
    Call<HttpResult<Object>> first(@Query("audiId") long audiId);

    /**
     * The taskId String goes in the query, and the result decodes into StatusBean.
     */
    @GET("/member/api/umsCompulsoryCourse/task/status")
    Call<HttpResult<StatusBean>> status(@Query("taskId") String taskId);

    @GET("/member/api/umsmembertask/posterUrl")
    Call<HttpResult<String>> gongyuePostUrl();

    //双师问答
    @GET("/answer/api/answer/findAnswers")
    Call<HttpResult<QaBean>> findQa(@Query("type") int type,@Query("current") int current,@Query("size") int size);

    /**
     * It returns the same QaBean page as findQa but filters by a long userId instead of type.
     */
    @GET("/answer/api/answer/findAnswersByUserId")
    Call<HttpResult<QaBean>> findQa1(@Query("userId") long userId,@Query("current") int current,@Query("size") int size);

    @POST("/answer/api/answer")
    Call<HttpResult<Object>> ask(@Body RequestBody body);

    /**
     * unreadNum counts answer comments for the userId in the path. unreadNum1 asks the public push
     * service and takes no id.
     */
    @GET("/answer/api/answersComment/unreadNum/{userId}")
    Call<HttpResult<Integer>> unreadNum(@Path("userId") long userId);

    @GET("/public/api/pzpushinfo/selectUnReadCount")
    Call<HttpResult<Integer>> unreadNum1();

    /**
     * Marking as read is a GET here, while read1 below does it with a parameterless POST that
     * sends an empty body.
     */
    @GET("/answer/api/answersComment/alreadyRead/{userId}")
    Call<HttpResult<Object>> read(@Path("userId") long userId);

    @POST("/public/api/pzpushinfo/settingRead")
    Call<HttpResult<Object>> read1();

    /**
     * It pages answer comments for a userId with current/size.
     */
    @GET("/answer/api/answersComment/findCommentByUserId")
    Call<HttpResult<AnswerBean>> findComment(@Query("userId") long userId,@Query("current") int current,@Query("size") int size);

    @GET("/answer/api/answer/{id}")
    Call<HttpResult<QaInfoBean>> question(@Path("id") String id);

    /**
     * ask1 uses PUT on the same path that ask POSTs to. The two differ only in verb and in the
     * body the caller supplies.
     */
    @PUT("/answer/api/answer")
    Call<HttpResult<Object>> ask1(@Body RequestBody body);

    /**
     * Three comment families share one shape. Suffix 2 targets answer comments, suffix 1 article
     * comments keyed by code and type, and no suffix topic comments keyed by topicId. The One
     * methods add or list top-level comments, and the Two methods handle replies under a parentId.
     */
    @POST("/answer/api/answersComment/addOneComment")
    Call<HttpResult<Object>> addOneComment2(@Body RequestBody body);

    @POST("/answer/api/answersComment/addTwoComment")
    Call<HttpResult<Object>> addTwoComment2(@Body RequestBody body);

    /**
     * The parameter is named id in Java but is bound to the query key answersId.
     */
    @GET("/answer/api/answersComment/queryOneComment")
    Call<HttpResult<CommentBean>> queryOneComment2(@Query("answersId") String id,@Query("findType") int findType,@Query("current") int current,@Query("size") int size);

    @GET("/answer/api/answersComment/queryTwoComment")
    Call<HttpResult<CommentBean>> queryTwoComment2(@Query("parentId") int parentId,@Query("current") int current,@Query("size") int size);

    /**
     * The thumb request sends the comment id and an integer type.
     */
    @GET("/answer/api/answersComment/thumb")
    Call<HttpResult<String>> like2(@Query("id") int id,@Query("type") int type);

    /**
     * commentTotal returns an Integer for the String id in the path.
     */
    @GET("/answer/api/answer/commentTotal/{id}")
    Call<HttpResult<Integer>> commentTotal(@Path("id") String id);

    /**
     * deleteComment takes an int id in the path, and editComment sends a body with PUT to the
     * collection path.
     */
    @DELETE("/answer/api/answersComment/{id}")
    Call<HttpResult<Object>> deleteComment(@Path("id") int id);

    @PUT("/answer/api/answersComment")
    Call<HttpResult<Object>> editComment(@Body RequestBody body);

    /**
     * question1 uses DELETE on the same path that question reads with GET.
     */
    @DELETE("/answer/api/answer/{id}")
    Call<HttpResult<Object>> question1(@Path("id") String id);
    //讨论
    @GET("/article/api/comment/queryOneComment")
    Call<HttpResult<CommentBean>> queryOneComment1(@Query("code") String code,@Query("type") int type,@Query("findType") int findType,@Query("current") int current,@Query("size") int size);

    /**
     * Article reply queries also need the integer type, which the topic and answer variants do not
     * take.
     */
    @GET("/article/api/comment/queryTwoComment")
    Call<HttpResult<CommentBean>> queryTwoComment1(@Query("type") int type,@Query("parentId") int parentId,@Query("current") int current,@Query("size") int size);

    /**
     * findCount takes the same code and type pair as queryOneComment1 and returns a single
     * Integer.
     */
    @GET("/article/api/comment/findCount")
    Call<HttpResult<Integer>> findCount(@Query("code") String code,@Query("type") int type);

    /**
     * Article and topic comment adds return String payloads, whereas the answer comment adds
     * return Object.
     */
    @POST("/article/api/comment/addOneComment")
    Call<HttpResult<String>> addOneComment1(@Body RequestBody body);

    @POST("/article/api/comment/addTwoComment")
    Call<HttpResult<String>> addTwoComment1(@Body RequestBody body);

    /**
     * The article comment thumb uses the query key thumbType, whereas the topic and answer
     * variants use type.
     */
    @GET("/article/api/comment/thumb")
    Call<HttpResult<String>> like1(@Query("id") int id,@Query("thumbType") int thumbType);

    /**
     * The topic variant adds a flag query value after the paging pair.
     */
    @GET("/article/api/topicComment/queryOneComment")
    Call<HttpResult<CommentBean>> queryOneComment(@Query("topicId") int topicId,@Query("findType") int findType,@Query("current") int current,@Query("size") int size,@Query("flag") int flag);

    @GET("/article/api/topicComment/queryTwoComment")
    Call<HttpResult<CommentBean>> queryTwoComment(@Query("parentId") int parentId,@Query("current") int current,@Query("size") int size);

    @POST("/article/api/topicComment/addOneComment")
    Call<HttpResult<String>> addOneComment(@Body RequestBody body);

    @POST("/article/api/topicComment/addTwoComment")
    Call<HttpResult<String>> addTwoComment(@Body RequestBody body);

    /**
     * The topic comment thumb sends the comment id with an integer type.
     */
    @GET("/article/api/topicComment/thumb")
    Call<HttpResult<String>> like(@Query("id") int id,@Query("type") int type);

    //专区内课程
    @GET("/lesson/api/course/topic")
    Call<HttpResult<TopicBean>> topicList(@Query("courseId") String courseId,@Query("pageIndex") int pageIndex,@Query("pageSize") int pageSize);

    //专题列表
    @GET("/article/api/topic/findTopic")
    Call<HttpResult<TopicBean>> topicList(@Query("type") int type,@Query("current") int current,@Query("size") int size);

    /**
     * Two topicList overloads precede this method, and Java picks between them by the first
     * argument. topicList("5", 1, 10) calls the lesson endpoint with pageIndex/pageSize, and
     * topicList(5, 1, 10) calls the article endpoint with current/size. topicListV2 takes the int
     * form, and its path contains the literal segment v2.0.
     */
    @GET("/article/api/topic/findTopic/v2.0")
    Call<HttpResult<TopicBean>> topicListV2(@Query("type") int type,@Query("current") int current,@Query("size") int size);


    @GET("/answer/api/answer/special")
    Call<HttpResult<Integer>> tutor();

    /**
     * Both parts are prebuilt MultipartBody.Part objects that carry their own names and headers.
     * For that reason the annotations give no part name, which Retrofit requires for this
     * parameter type.
     */
    @POST("/question/api/exam/payWithChild")
    @Multipart
    Call<HttpResult<OrderBean.SubOrderBean>> payWithChild(@Part MultipartBody.Part info, @Part MultipartBody.Part image);

    @GET("/public/pzactivity/user")
    Call<HttpResult<BannerBean>> activity();

    /**
     * This uploads a single file part to the admin file service and decodes the same UploadBean as
     * the clock uploads.
     */
    @Multipart
    @POST("/admin/sys-file/upload")
    Call<HttpResult<UploadBean>> upload(@Part MultipartBody.Part file);

    /**
     * Three editInfo overloads post to one path. This one sends a caller-built body without
     * multipart encoding.
     */
    @POST("/admin/api/user/edit")
    Call<HttpResult<String>> editInfo(@Body RequestBody requestBody);

    /**
     * This is the multipart form with RequestBody text fields. Each is named by its annotation and
     * keeps the content type the caller created it with, and image is a ready part.
     */
    @Multipart
    @POST("/admin/api/user/edit")
    Call<HttpResult<String>> editInfo(@Part("userId") RequestBody userId, @Part("nickname") RequestBody nickname
            , @Part("sex") RequestBody sex, @Part MultipartBody.Part image);

    /**
     * This is the same form with String fields. Retrofit converts each String through the
     * instance's request converter, so the bytes sent depend on that converter. Passing
     * RequestBody or String arguments decides which overload is called.
     */
    @Multipart
    @POST("/admin/api/user/edit")
    Call<HttpResult<String>> editInfo(@Part("userId")  String userId,@Part("nickname")  String nickname
            ,@Part("sex")  String sex,@Part MultipartBody.Part image);
}
