/*
 * Launches each Activity the app's package declares, under Robolectric and with a signed-in user,
 * filling in the extras its callers pass. Those extras come from a table that a static block
 * builds once, keyed by the last package segment plus the class name. After each launch the test
 * waits until the app's outstanding HTTP calls and the main looper are quiet, then finishes the
 * screen. A throwable is recorded instead of ending the loop, so one run reports every failing
 * Activity with its cause. setUp and tearDown reset the shared AppDriver state around the test.
 */
package com.imooc;

import static com.imooc.testing.AppDriver.app;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.google.gson.Gson;
import com.imooc.ft_home.model.AnswerBean;
import com.imooc.ft_home.model.CommentBean;
import com.imooc.ft_home.model.GongyueBean;
import com.imooc.ft_home.model.OrderBean;
import com.imooc.lib_base.ft_login.service.impl.LoginImpl;
import com.imooc.lib_network.retrofit.HttpManager;
import com.imooc.testing.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * Every Activity the manifest declares opens, signed in, with the extras its callers pass, and
 * lives through the answers of its first requests (an endpoint the backend lacks included).
 */
@RunWith(RobolectricTestRunner.class)
public class ManifestActivitiesTest {

    /** Extras by "package.Class" (the last package segment), as the screens' callers pass them. */
    private static final Map<String, Consumer<Intent>> EXTRAS = new HashMap<>();

    /**
     * Registers one filler under several names; the map keeps one value per key, so a later
     * registration of the same name replaces the earlier one.
     */
    private static void extras(Consumer<Intent> fill, String... names) {
        for (String name : names) {
            EXTRAS.put(name, fill);
        }
    }

    /**
     * Gson parses the relaxed JSON written below (unquoted keys, single-quoted strings) into the
     * model beans that some screens take as extras.
     */
    private static <T> T bean(Class<T> type, String json) {
        return new Gson().fromJson(json, type);
    }

    static {
        // Image and video extras point at the test server's files path, so screens that load media
        // send those requests to the test server.
        String images = AppDriver.server().baseUrl() + "files/";
        extras(i -> i.putExtra("canBack", true), "ft_login.RegisterActivity", "ft_login.AddChildActivity", "coursetask.TagActivity1");
        extras(i -> i.putStringArrayListExtra("data", new ArrayList<>(Arrays.asList(images + "d1.jpg", images + "d2.jpg")))
                .putExtra("position", 1), "lib_commin_ui.PreviewActivity");
        extras(i -> i.putExtra("url", AppDriver.server().baseUrl() + "h5/about"), "activity.WebviewActivity");
        // Empty title and image together with an evalId make EvaluationWebviewActivity also fetch
        // the evaluation's details to fill them in; type 0 picks its first page.
        extras(i -> i.putExtra("type", 0).putExtra("domain", "https://h5.example.com").putExtra("evalId", "1001")
                .putExtra("groupId", "12").putExtra("resultId", "0").putExtra("title", "").putExtra("image", ""),
                "activity.EvaluationWebviewActivity");
        extras(i -> i.putExtra("url", images + "diary.mp4").putExtra("cover", images + "diary.jpg"), "parent.VideoPlayActivity");
        extras(i -> i.putExtra("articleId", 1), "coursetask.ArticleActivityV3", "course.ArticleActivity", "course.ArticleActivity1",
                "course.ArticleActivity2", "course.ArticleActivity3", "course.ArticleActivity4", "course.ArticleActivity5");
        extras(i -> i.putExtra("courseId", "1"), "coursetask.CourseDetailActivityV3", "course.CourseDetailActivity",
                "course.CourseDetailActivity1", "course.CourseDetailActivity2");
        extras(i -> i.putExtra("topicId", 1), "course.TopicActivity", "course.TopicActivity1", "course.TopicActivity2",
                "course.TopicActivity3", "course.TopicActivity4", "course.TopicActivity5");
        extras(i -> i.putExtra("code", "1").putExtra("type", 1), "coursetask.CommentActivity");
        // The comment, order and pact beans are built once here and shared by every intent their
        // fillers fill.
        CommentBean.SubCommentBean comment = bean(CommentBean.SubCommentBean.class,
                "{id:7,content:'孩子写作业拖拉，我试过定时器，效果不错',nickname:'乐乐妈妈',createTimeStr:'2小时前',comments:2,thumbs:5}");
        extras(i -> i.putExtra("comment", comment).putExtra("code", "1").putExtra("type", 1),
                "coursetask.TwoCommentActivityV3", "course.TwoCommentActivity", "course.TwoCommentActivity1");
        OrderBean.SubOrderBean order = bean(OrderBean.SubOrderBean.class, "{orderId:'20240301001',goodsName:'亲子沟通能力测评',"
                + "goodsType:1,amount:'9.90',createTime:'2024-03-01 10:20:00',status:0}");
        extras(i -> i.putExtra("order", order), "evaluation.OrderInfoActivity");
        extras(i -> i.putExtra("examId", "1"), "evaluation.PayActivityV3", "evaluation.PayActivity", "evaluation.EvaluationDetailActivity");
        extras(i -> i.putExtra("type", 1), "course.ArticleListActivity", "evaluation.EvaluationListActivity", "special.SpecialActivity");
        extras(i -> i.putExtra("type", 2), "course.CourseListActivity");
        extras(i -> i.putExtra("examId", "1").putExtra("title", "亲子沟通能力测评").putExtra("image", images + "exam.jpg")
                .putIntegerArrayListExtra("tags", new ArrayList<>(Arrays.asList(1, 2))),
                "evaluation.EvaluationActivity", "evaluation.EvaluationActivityV3");
        extras(i -> i.putExtra("resultId", 1), "evaluation.EvaluationResultActivity");
        extras(i -> i.putExtra("resultId", 1).putExtra("examId", "1").putExtra("name", "亲子沟通能力测评")
                .putExtra("image", images + "exam.jpg"), "evaluation.EvaluationResultActivity1", "evaluation.ReportActivity");
        extras(i -> i.putExtra("taskId", "1").putExtra("gradeTagid", "3"), "gongyue.ChildrenActivity");
        GongyueBean.SubGongyueBean pact = bean(GongyueBean.SubGongyueBean.class, "{id:1,audiId:1,name:'每天亲子阅读20分钟',"
                + "growth:10,intergration:5,type:1,disc:'睡前和孩子一起读一本绘本',startTime:'2024-03-01',endTime:'2024-03-31'}");
        extras(i -> i.putExtra("type", 1).putExtra("gongyue", pact), "gongyue.GiftActivity");
        extras(i -> i.putExtra("id", 1L).putExtra("audiId", 1L), "gongyue.GongyueDetailActivity");
        extras(i -> i.putExtra("auditId", 1L).putExtra("taskId", 1L).putExtra("isEdit", false), "gongyue.WeiboActivity");
        extras(i -> i.putExtra("key", "沟通").putExtra("type", 1), "home.SearchMoreActivity");
        extras(i -> i.putExtra("id", 1L), "parent.CircleDetailActivity");
        extras(i -> i.putExtra("id", 1L).putExtra("sumDay", 3), "parent.DiaryActivity");
        extras(i -> i.putExtra("answer", bean(AnswerBean.SubAnswerBean.class, "{id:3,title:'孩子不愿意上学怎么办？',"
                + "oneNickname:'乐乐妈妈',oneContent:'先听孩子说说学校里发生了什么',createTime:'2024-03-02 09:00:00',answerId:'5'}")),
                "qa.EditAnswerActivity");
        extras(i -> i.putExtra("id", "1"), "qa.QuestionActivity", "qa.QuestionActivity1");
        extras(i -> i.putExtra("isOpen", true), "setting.NotificationActivity");
        extras(i -> i.putExtra("specialId", "1"), "special.SpecialDetailActivity");
    }

    /**
     * Each test starts with the test server running and AppDriver state reset, and setHasOpen is
     * applied to the app before any screen opens.
     */
    @Before
    public void setUp() {
        AppDriver.server();
        AppDriver.reset();
        LoginImpl.getInstance().setHasOpen(app());
    }

    @After
    public void tearDown() {
        AppDriver.reset();
    }

    @Test
    public void everyActivityOpens() throws Exception {
        // Signs in once for the whole loop, so every screen opens as that same user.
        AppDriver.signIn("13900000801");
        ActivityInfo[] activities = app().getPackageManager()
                .getPackageInfo(app().getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        Map<String, Throwable> thrown = new LinkedHashMap<>();
        for (ActivityInfo info : activities) {
            // Keeps the last two dot-separated segments: the inner lastIndexOf finds the dot
            // before the class name, and the outer one finds the dot before that. For example,
            // com.imooc.lib_webview.activity.WebviewActivity gives activity.WebviewActivity, which
            // matches an EXTRAS key.
            String name = info.name.substring(info.name.lastIndexOf('.', info.name.lastIndexOf('.') - 1) + 1);
            Intent intent = new Intent().setClassName(app(), info.name);
            // A screen with no entry starts with a bare intent.
            EXTRAS.getOrDefault(name, i -> { }).accept(intent);
            try {
                Activity screen = AppDriver.launch(Class.forName(info.name).asSubclass(Activity.class), intent);
                // Waiting for the answers to the first requests before finishing means a crash in
                // a response callback is charged to this screen and not to a later one.
                answered();
                screen.finish();
                // Settling after finish runs the screen's teardown callbacks while it is still the
                // one being checked.
                AppDriver.settle();
            } catch (Throwable t) {
                thrown.put(info.name, t);
                t.printStackTrace();
                // After a failure, work the failed screen left queued may throw again; up to 20
                // more drains absorb those throws so they are not charged to the next Activity.
                for (int left = 20; left > 0; left--) {
                    try {
                        answered();
                        break;
                    } catch (Throwable ignored) {
                        // what was queued behind the failure
                    }
                }
            }
        }
        if (!thrown.isEmpty()) {
            // Failing classes are listed in launch order, because thrown is a LinkedHashMap.
            StringBuilder report = new StringBuilder(thrown.size() + " of " + activities.length + " Activities threw:");
            thrown.forEach((name, t) -> report.append("\n  ").append(name).append(": ").append(t));
            fail(report.toString());
        }
    }

    /** Idles the main looper until no request of the app is in flight (5 s at most). */
    private static void answered() throws Exception {
        // HttpManager keeps its Retrofit private, so reflection is used to reach the OkHttp
        // client's dispatcher, which counts running and queued calls.
        Field field = HttpManager.class.getDeclaredField("mRetrofit");
        field.setAccessible(true);
        Dispatcher calls = ((OkHttpClient) ((Retrofit) field.get(HttpManager.getInstance())).callFactory()).dispatcher();
        // The 5000 ms deadline bounds the wait even if calls never finish; the loop then falls
        // through without an error.
        long end = System.currentTimeMillis() + 5000;
        // Services built in an earlier test keep that test's client, whose calls this one can't
        // see: the screen counts as answered once it has also been quiet for 300 ms.
        int quiet = 0;
        do {
            AppDriver.settle();
            Thread.sleep(20);
            // A call in flight or pending main-looper work resets the count to 0; 15 quiet rounds,
            // each after a 20 ms sleep, make up the 300 ms described above.
            quiet = calls.runningCallsCount() + calls.queuedCallsCount() > 0
                    || !shadowOf(Looper.getMainLooper()).isIdle() ? 0 : quiet + 1;
        } while (System.currentTimeMillis() < end && quiet < 15);
        // A last settle runs anything posted during the final sleep.
        AppDriver.settle();
    }
}
