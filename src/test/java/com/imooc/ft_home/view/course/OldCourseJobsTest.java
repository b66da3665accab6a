/*
 * Launches the course screens and lists the way their callers do, with a courseId String extra or
 * a type int extra, and checks what they show against the test server and its API. A subscription
 * is checked three ways: the button's text, the courseDesc status flag, and the interestFinish
 * list of the signed-in user. Fragments, whether in a ViewPager or in a bare FragmentActivity, are
 * found through the support FragmentManager once their view exists. Navigation is checked by
 * popping the next started intent from Robolectric's shadow. Setup done through direct API calls,
 * such as subscribing or visiting an article, runs after signIn, so the screens find it on that
 * user.
 */
package com.imooc.ft_home.view.course;

import static com.imooc.testing.AppDriver.app;
import static com.imooc.testing.AppDriver.call;
import static com.imooc.testing.AppDriver.pause;
import static com.imooc.testing.AppDriver.row;
import static com.imooc.testing.AppDriver.server;
import static com.imooc.testing.AppDriver.text;
import static com.imooc.testing.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.imooc.ft_home.R;
import com.imooc.testing.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The older course screens, each started as its callers start it: a course page with its
 * introduction, catalogue and subscription, and the older course and article lists.
 */
@RunWith(RobolectricTestRunner.class)
public class OldCourseJobsTest {

    /**
     * Unlike the article tests, nothing is prepared on LoginImpl; each test signs in itself or
     * stays a visitor.
     */
    @Before
    public void setUp() {
        server();
        AppDriver.reset();
    }

    @After
    public void tearDown() {
        AppDriver.reset();
    }

    /**
     * The value decides the extra's type: an Integer goes in as an int, anything else is cast to
     * String. So "type", 0 becomes an int extra and "courseId", "1" a String one, and a value of
     * another type throws ClassCastException.
     */
    private static <T extends Activity> T open(Class<T> type, String extra, Object value) {
        Intent intent = new Intent(app(), type);
        if (value instanceof Integer) {
            intent.putExtra(extra, (Integer) value);
        } else {
            intent.putExtra(extra, (String) value);
        }
        return AppDriver.launch(type, intent);
    }

    /**
     * The wait requires an instance with a created view, not only an attached one, so the caller
     * can search that view at once. When several fragments of the type exist, the first one the
     * manager lists is returned.
     */
    private static <T extends Fragment> T fragment(FragmentActivity host, Class<T> type) {
        waitFor("the " + type.getSimpleName(), () -> host.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> type.isInstance(f) && f.getView() != null));
        return type.cast(host.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get());
    }

    private static RecyclerView list(Fragment fragment) {
        return fragment.getView().findViewById(R.id.recyclerview);
    }

    /** The titles of the courses the signed-in user's list of that status holds, in order. */
    private static List<String> courses(int status) throws Exception {
        List<String> out = new ArrayList<>();
        JsonObject page = call("GET", "lesson/api/course/interestFinish/list?status=" + status + "&pageIndex=1&pageSize=50", null).getAsJsonObject("data");
        for (JsonElement course : page.getAsJsonArray("data")) {
            out.add(course.getAsJsonObject().get("title").getAsString());
        }
        return out;
    }

    /** The list's first row, in view. */
    private static View first(RecyclerView list) {
        // Scrolling to 0 and waiting for the holder makes the first row exist even after earlier
        // scrolling recycled it.
        list.scrollToPosition(0);
        waitFor("the first row", () -> list.findViewHolderForAdapterPosition(0) != null);
        return list.findViewHolderForAdapterPosition(0).itemView;
    }

    /**
     * The flag is 1 while subscribed and 0 after unsubscribing, as read back from the course
     * description.
     */
    private static int subscribedFlag(String courseId) throws Exception {
        return call("GET", "lesson/api/course/courseDesc/" + courseId, null).getAsJsonObject("data").get("status").getAsInt();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call checks the next launch in
     * order.
     */
    private static Intent next(Activity from, Class<?> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    // ---- job: a course page: introduction, recommendations, catalogue, subscription ---------

    @Test
    public void readACourseSubscribeAndUnsubscribe() throws Exception {
        AppDriver.signIn("13900007101");
        CourseDetailActivity2 screen = open(CourseDetailActivity2.class, "courseId", "1");
        TextView btn = screen.findViewById(R.id.btn);
        // The subscribe button shows for a signed-in user. A visitor's button is GONE, as the last
        // test checks.
        assertEquals(View.VISIBLE, btn.getVisibility());
        CourseInfoFragment info = fragment(screen, CourseInfoFragment.class);
        // The wait needs both the title and the 订阅课程 label, so the subscription state has also
        // been loaded before clicking.
        waitFor("the course", () -> "亲子沟通十讲".equals(text(info.getView(), R.id.title)) && "订阅课程".equals(btn.getText().toString()));
        assertEquals("李静", text(info.getView(), R.id.name));
        assertEquals("从倾听到表达，十节课学会和孩子好好说话。", text(info.getView(), R.id.content));
        RecyclerView recommends = list(info);
        waitFor("five recommendations", () -> recommends.getAdapter().getItemCount() == 5);
        assertEquals("1540", text(row(recommends, "读懂青春期"), R.id.dingyue));

        // the catalogue, the tab the page opens on: a lesson opens in the reader
        RecyclerView catalogue = list(fragment(screen, CatalogueFragment.class));
        // The page opens on tab 1, the catalogue, not on the introduction.
        assertEquals(1, ((ViewPager) screen.findViewById(R.id.view_pager)).getCurrentItem());
        row(catalogue, "第二讲：如何回应孩子的情绪").performClick();
        // A lesson opens ArticleActivity5 with the lesson's articleId as an int extra.
        assertEquals(2, next(screen, ArticleActivity5.class).getIntExtra("articleId", 0));

        ShadowToast.reset();
        btn.performClick();
        // One click flips the label to 取消订阅 and shows 订阅成功. The backend flag and the status-0 list
        // then both hold the course.
        waitFor("subscribed", () -> "取消订阅".equals(btn.getText().toString()) && "订阅成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, subscribedFlag("1"));
        assertEquals(List.of("亲子沟通十讲"), courses(0));

        pause();
        btn.performClick();
        waitFor("unsubscribed", () -> "订阅课程".equals(btn.getText().toString()));
        assertEquals(0, subscribedFlag("1"));
        // A second click undoes it: the flag is back to 0 and the list is empty again.
        assertEquals(List.of(), courses(0));

        // a recommended course replaces this page
        pause();
        row(recommends, "读懂青春期").performClick();
        // A recommendation starts the same activity with the other courseId as a String and
        // finishes this page.
        assertEquals("2", next(screen, CourseDetailActivity2.class).getStringExtra("courseId"));
        assertTrue(screen.isFinishing());
    }

    // ---- job: the older lists ----------------------------------------------------------------

    @Test
    public void mySubscribedAndLearnedCourses() throws Exception {
        AppDriver.signIn("13900007102");
        // Courses 2 and 13 are subscribed, in that order. The visit to article 6 is what gives
        // 21天习惯养成营 its 已学1/2讲 and makes it the only learned course.
        call("GET", "lesson/api/course/subscrib?courseId=2&status=1", null);
        call("GET", "lesson/api/course/subscrib?courseId=13&status=1", null);
        call("GET", "article/api/article/addVisits?articleId=6", null);

        // type selects the list: 0 subscribed, 1 learned, 2 hot, 3 audio radio, each with its own
        // title.
        CourseListActivity subscribed = open(CourseListActivity.class, "type", 0);
        assertEquals("我订阅的课程", text(subscribed, R.id.title));
        RecyclerView rows = subscribed.findViewById(R.id.recyclerview);
        AppDriver.loaded();
        assertEquals("已学1/2讲", text(row(rows, "21天习惯养成营"), R.id.read_time));
        assertEquals("还未开始学习", text(row(rows, "读懂青春期"), R.id.read_time));
        // Although it was subscribed second, 21天习惯养成营 is the first row.
        assertEquals("21天习惯养成营", text(first(rows), R.id.title));
        row(rows, "21天习惯养成营").performClick();
        assertEquals("13", next(subscribed, CourseDetailActivity2.class).getStringExtra("courseId"));

        CourseListActivity learned = open(CourseListActivity.class, "type", 1);
        assertEquals("我学过的课程", text(learned, R.id.title));
        RecyclerView learnedRows = learned.findViewById(R.id.recyclerview);
        row(learnedRows, "21天习惯养成营");
        waitFor("one course learned", () -> learnedRows.getAdapter().getItemCount() == 1);

        // the older home's list of subscribed courses follows a change when it shows again
        FragmentActivity host = AppDriver.launch(FragmentActivity.class, new Intent(app(), FragmentActivity.class));
        // commitNow attaches the fragment at once, so the lookup below finds it without a pending
        // transaction.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, CourseListFragment.newInstance()).commitNow();
        RecyclerView mine = list(fragment(host, CourseListFragment.class));
        row(mine, "读懂青春期");
        call("GET", "lesson/api/course/subscrib?courseId=2&status=0", null);
        // The unsubscribe happens behind the fragment's back; it sees the change only when the
        // host shows again, and then drops to one row.
        AppDriver.returnTo(host);
        waitFor("the subscription gone", () -> mine.getAdapter().getItemCount() == 1);
        assertEquals("21天习惯养成营", text(first(mine), R.id.title));
    }

    @Test
    public void hotCoursesAndTheAudioRadioPage() throws Exception {
        // Counts the courses the server marks publish == 1; the hot list must end with exactly
        // that many rows.
        int published = 0;
        for (JsonElement course : server().table("courses")) {
            published += course.getAsJsonObject().get("publish").getAsInt() == 1 ? 1 : 0;
        }
        CourseListActivity hot = open(CourseListActivity.class, "type", 2);
        assertEquals("热门课程", text(hot, R.id.title));
        RecyclerView rows = hot.findViewById(R.id.recyclerview);
        // The first page holds eleven rows.
        waitFor("the first page", () -> rows.getAdapter().getItemCount() == 11);
        assertEquals("亲子沟通十讲", text(first(rows), R.id.title));
        int all = published;
        // Each poll scrolls to the current last row, which asks for the next page. The wait ends
        // when every published course is listed, so a list that never reaches the count times out.
        waitFor("every page", () -> {
            rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
            return rows.getAdapter().getItemCount() == all;
        });
        row(rows, "睡前十分钟聊天").performClick();
        assertEquals("8", next(hot, CourseDetailActivity2.class).getStringExtra("courseId"));

        CourseListActivity radio = open(CourseListActivity.class, "type", 3);
        assertEquals("音频电台", text(radio, R.id.title));
        RecyclerView programmes = radio.findViewById(R.id.recyclerview);
        waitFor("the first page", () -> programmes.getAdapter().getItemCount() == 11);
        // the eleventh programme comes with the second page
        row(programmes, "考试前后的家庭氛围").performClick();
        assertEquals("311", next(radio, CourseDetailActivity2.class).getStringExtra("courseId"));

        // the audio page: one tab per sub-category, each a list of its programmes
        AudioActivity audio = AppDriver.launch(AudioActivity.class, new Intent(app(), AudioActivity.class));
        ViewPager pager = audio.findViewById(R.id.view_pager);
        // The audio page has a tab per sub-category; the second one is titled 睡前故事.
        waitFor("two tabs", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        assertEquals("睡前故事", pager.getAdapter().getPageTitle(1));
        RecyclerView first = list(fragment(audio, AudioListFragment.class));
        waitFor("the first page", () -> first.getAdapter().getItemCount() == 11);
        // The first tab's rows show each programme's count in dingyue.
        assertEquals("362", text(row(first, "宝宝发脾气时，先稳住自己"), R.id.dingyue));
        row(first, "考试前后的家庭氛围").performClick();
        assertEquals("311", next(audio, CourseDetailActivity2.class).getStringExtra("courseId"));
    }

    @Test
    public void articlesIReadOpenAgain() throws Exception {
        AppDriver.signIn("13900007103");
        // Three visits, in the order 8, 1, 5, give the three rows of the recent-reads list.
        for (int id : new int[]{8, 1, 5}) {
            call("GET", "article/api/article/addVisits?articleId=" + id, null);
        }
        // type 2 of ArticleListActivity is the recent-reads list.
        ArticleListActivity screen = open(ArticleListActivity.class, "type", 2);
        assertEquals("最近阅读的文章", text(screen, R.id.title));
        RecyclerView rows = screen.findViewById(R.id.recyclerview);
        waitFor("three articles", () -> rows.getAdapter().getItemCount() == 3);
        assertEquals("青春期孩子为什么不愿意和父母说话", text(first(rows), R.id.title));
        assertEquals("青春期", text(first(rows), R.id.tag));
        row(rows, "孩子写作业拖拉怎么办？").performClick();
        assertEquals(8, next(screen, ArticleActivity5.class).getIntExtra("articleId", 0));

        // the older home's tab of recent reads names the course of a lesson and opens it
        FragmentActivity host = AppDriver.launch(FragmentActivity.class, new Intent(app(), FragmentActivity.class));
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, ArticleListFragment.newInstance(2)).commitNow();
        RecyclerView reads = list(fragment(host, ArticleListFragment.class));
        AppDriver.loaded();
        // A row that is a course lesson shows its course's title in 《》 in name. Clicking that name
        // opens the course, while clicking the row opens the article.
        View lesson = row(reads, "第一讲：倾听，是沟通的开始");
        assertEquals("《亲子沟通十讲》", text(lesson, R.id.name));
        lesson.findViewById(R.id.name).performClick();
        assertEquals("1", next(host, CourseDetailActivity2.class).getStringExtra("courseId"));
        row(reads, "孩子写作业拖拉怎么办？").performClick();
        assertEquals(8, next(host, ArticleActivity5.class).getIntExtra("articleId", 0));
    }

    // ---- rules the jobs rest on -----------------------------------------------------------------

    /** The two other versions of the course page show the subscription the server keeps and toggle it. */
    @Test
    public void theOtherCoursePagesToggleTheSubscription() throws Exception {
        AppDriver.signIn("13900007104");
        // The course is subscribed on the server first, so the page must show 取消订阅 from the start.
        call("GET", "lesson/api/course/subscrib?courseId=13&status=1", null);
        CourseDetailActivity first = open(CourseDetailActivity.class, "courseId", "13");
        TextView btn = first.findViewById(R.id.btn);
        waitFor("the subscription shown", () -> "取消订阅".equals(btn.getText().toString()));
        btn.performClick();
        waitFor("unsubscribed", () -> "订阅课程".equals(btn.getText().toString()));
        assertEquals(0, subscribedFlag("13"));

        // The second version hosts CourseInfoFragment, and the course title is waited for there
        // before the button is clicked.
        CourseDetailActivity1 second = open(CourseDetailActivity1.class, "courseId", "13");
        TextView btn1 = second.findViewById(R.id.btn);
        waitFor("the course", () -> "21天习惯养成营".equals(text(fragment(second, CourseInfoFragment.class).getView(), R.id.title)));
        ShadowToast.reset();
        btn1.performClick();
        waitFor("subscribed", () -> "取消订阅".equals(btn1.getText().toString()) && "订阅成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, subscribedFlag("13"));
    }

    /** A course that is gone shows so; a visitor's own lists are empty, and he gets no subscribe button. */
    @Test
    public void aMissingCourseAndAVisitorsLists() {
        // No course has id 999, and no user is signed in.
        CourseDetailActivity2 gone = open(CourseDetailActivity2.class, "courseId", "999");
        // the page's own no-data view, over the tabs (the catalogue has one too)
        View nodata = ((ViewGroup) ((ViewGroup) gone.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        waitFor("the no-data view", () -> nodata.getVisibility() == View.VISIBLE);
        assertEquals("课程不存在或已下架", text(nodata, R.id.tip));
        assertEquals(View.GONE, gone.findViewById(R.id.btn).getVisibility());

        // A visitor's subscribed list shows its empty view with a tip instead of rows.
        CourseListActivity subscribed = open(CourseListActivity.class, "type", 0);
        waitFor("the empty list", () -> subscribed.findViewById(R.id.nodata).getVisibility() == View.VISIBLE);
        assertEquals("未订阅课程，建议前往热门看看", text(subscribed, R.id.tip));
    }
}
