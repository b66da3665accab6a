/*
 * Drives the question-and-answer screens under Robolectric, checking both what the screens draw
 * and what the server returns through call(). Each test signs a user in, launches or follows
 * activities and taps their views. setUp starts the server and resets AppDriver, and tearDown
 * resets it again, so each test starts from the same state. The helpers find RecyclerViews by
 * walking the view tree, find a row by the text in one of its views, and scroll down until that
 * row appears. Other helpers hand a finished activity's result back to its caller and fill and
 * submit the latest input dialog. A screen is reached with follow() after the tap that starts it,
 * so the tap must come first.
 */
package com.imooc.ft_home.view.qa;

import static com.imooc.ft_home.view.course.TopicJobsTest.drawn;
import static com.imooc.ft_home.view.course.TopicJobsTest.shows;
import static com.imooc.ft_home.view.course.TopicJobsTest.signIn;
import static com.imooc.testing.AppDriver.text;
import static com.imooc.testing.AppDriver.app;
import static com.imooc.testing.AppDriver.call;
import static com.imooc.testing.AppDriver.pause;
import static com.imooc.testing.AppDriver.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.imooc.ft_home.R;
import com.imooc.ft_home.view.course.TwoCommentActivity1;
import com.imooc.testing.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Questions and answers, from the Q&A screens (started as their callers start them) against the
 * backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class QaJobsTest {

    @Before
    public void setUp() {
        server();
        AppDriver.reset();
    }

    @After
    public void tearDown() {
        AppDriver.reset();
    }

    /** The lists of a screen in the order shown (the tabs of a pager left to right). */
    private static List<RecyclerView> lists(View view) {
        // Depth-first walk. A RecyclerView is taken whole and its own children are not searched,
        // so a list nested inside a row is never returned. The children of a ViewGroup are visited
        // by child index, which is what gives the left-to-right order of attached pager pages.
        List<RecyclerView> out = new ArrayList<>();
        if (view instanceof RecyclerView) {
            out.add((RecyclerView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(lists(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    private static RecyclerView list(Activity screen, int index) {
        // Index 0 is the first RecyclerView under the decor view. An index past the number of
        // lists found throws IndexOutOfBoundsException from the list.
        return lists(screen.getWindow().getDecorView()).get(index);
    }

    /** The row of the list showing that text in the view of that id. */
    private static View row(RecyclerView list, int id, String text) {
        // Only rows currently laid out as children are checked, so a row scrolled off screen gives
        // null. The findViewById null check skips rows that lack the view before text() reads it.
        for (int i = 0; i < list.getChildCount(); i++) {
            View found = list.getChildAt(i).findViewById(id);
            if (found != null && text(list.getChildAt(i), id).equals(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The row showing that text, scrolling down to it as a reader would. */
    private static View scrollTo(RecyclerView list, int id, String text) {
        // A one-element array lets the lambda hand the found row back, since a lambda may capture
        // only effectively final locals.
        View[] found = new View[1];
        drawn("a row showing " + text, () -> {
            found[0] = row(list, id, text);
            // On a miss the list scrolls 150 pixels down and drawn retries the condition, so this
            // only ever searches downward from the current position.
            if (found[0] == null) {
                list.scrollBy(0, 150);
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Hands the caller what the finished screen returns, as the system does. */
    private static void returnTo(Activity caller, Activity done) {
        // The finished screen must have called finish. receiveResult then delivers its result code
        // and intent to the caller's onActivityResult, and settle lets the caller's follow-up work
        // run.
        assertTrue(done.isFinishing());
        shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        AppDriver.settle();
    }

    private static Dialog writeInDialog(String content) {
        // This takes the most recent dialog, so it must run right after the dialog to be filled is
        // shown. The text field and publish button ids come from lib_commin_ui.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(com.imooc.lib_commin_ui.R.id.edittext)).setText(content);
        dialog.findViewById(com.imooc.lib_commin_ui.R.id.publish).performClick();
        // The dialog is returned so a later step can tell it apart from a newer one.
        return dialog;
    }

    private static JsonObject answer(String questionId, String content) throws Exception {
        // Reads page 1, with up to 50 first-level answers of the question, and returns the first
        // whose content matches exactly, or null. An answer beyond those 50 is not found.
        JsonObject page = call("GET", "answer/api/answersComment/queryOneComment?answersId=" + questionId + "&findType=2&current=1&size=50", null).getAsJsonObject("data");
        for (JsonElement e : page.getAsJsonArray("records")) {
            if (e.getAsJsonObject().get("content").getAsString().equals(content)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static long userId() {
        // This is the id of whoever is signed in at the moment of the call, so it changes after
        // each signIn.
        return com.imooc.lib_base.ft_login.service.impl.LoginImpl.getInstance().getUser_id(app());
    }

    @Test
    public void askReadAnswerReplyAndLike() throws Exception {
        signIn("13900001451");
        QaActivity qa = AppDriver.launch(QaActivity.class, new Intent(app(), QaActivity.class));
        // Both lists must hold more than one row before the test reads them. Later steps show that
        // list 1 is the one where a newly asked question comes first.
        drawn("the questions", () -> list(qa, 0).getChildCount() > 1 && list(qa, 1).getChildCount() > 1);
        assertEquals("孩子上课注意力不集中怎么办？", text(list(qa, 0).getChildAt(0), R.id.title));

        // Asking: an empty title, then an empty text, is refused.
        qa.findViewById(R.id.ask).performClick();
        AskActivity ask = AppDriver.follow(qa, AskActivity.class);
        ask.findViewById(R.id.btn).performClick();
        assertEquals("请填写标题", ShadowToast.getTextOfLatestToast());
        // The toast is reset to the latest one before each new check, and the next tap follows the
        // pause.
        pause();
        String title = "孩子做作业总要人陪怎么办？";
        ((EditText) ask.findViewById(R.id.name)).setText(title);
        ask.findViewById(R.id.btn).performClick();
        assertEquals("请填写内容", ShadowToast.getTextOfLatestToast());
        pause();
        ((EditText) ask.findViewById(R.id.desc)).setText("二年级了，大人不在旁边就不写。");
        // The counter shows typed characters against a 500 limit, and the description is 15
        // characters long, punctuation included.
        assertEquals("15/500", text(ask, R.id.count2));
        ask.findViewById(R.id.btn).performClick();
        drawn("the question published", ask::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        // After the result is handed back, the question list reloads and the new question must
        // head list 1.
        returnTo(qa, ask);
        drawn("my question first of the newest", () -> list(qa, 1).getChildCount() > 0 && text(list(qa, 1).getChildAt(0), R.id.title).equals(title));

        // Opening my own question shows its description and an answer count of zero.
        list(qa, 1).getChildAt(0).performClick();
        QuestionActivity1 mine = AppDriver.follow(qa, QuestionActivity1.class);
        drawn("my question", () -> shows(list(mine, 0), "二年级了，大人不在旁边就不写。"));
        assertTrue(shows(list(mine, 0), "回答（0）"));

        // Answering another parent's question, liking an answer, replying to it.
        pause();
        // The first question of list 0 belongs to another parent and already has the tutor's
        // answer that the next steps like and reply to.
        list(qa, 0).getChildAt(0).performClick();
        QuestionActivity1 question = AppDriver.follow(qa, QuestionActivity1.class);
        RecyclerView answers = list(question, 0);
        drawn("the answers", () -> row(answers, R.id.name, "王老师") != null);
        question.findViewById(R.id.edit).performClick();
        String myAnswer = "可以先从每天固定的作业时间开始。";
        drawn("the answer box", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // A parent's answer box counts against 200 characters; the last test shows that a tutor's
        // box counts against 800.
        assertEquals("0/200", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), com.imooc.lib_commin_ui.R.id.count));
        Dialog answerBox = writeInDialog(myAnswer);
        // The new answer must be child 1, right after child 0, which is the header row holding the
        // hot and newest tabs used in the second test.
        drawn("my answer first of the newest", () -> answers.getChildCount() > 1 && row(answers, R.id.content, myAnswer) == answers.getChildAt(1));
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

        View tutor = scrollTo(answers, R.id.name, "王老师");
        // The count is read before the tap. The server must then record thumbFlag 1 and exactly
        // one more thumb for that answer of question 1.
        int thumbs = Integer.parseInt(text(tutor, R.id.like_num));
        tutor.findViewById(R.id.like).performClick();
        drawn("the like kept", () -> answer("1", "先排除睡眠不足等身体原因，再把作业拆成15分钟一段，做完一段休息一下。").get("thumbFlag").getAsInt() == 1);
        assertEquals(thumbs + 1, answer("1", "先排除睡眠不足等身体原因，再把作业拆成15分钟一段，做完一段休息一下。").get("thumbs").getAsInt());

        // The row is found again by scrolling, since the list may have been laid out again after
        // the like. The reply button opens the replies screen.
        scrollTo(answers, R.id.name, "王老师").findViewById(R.id.pinglun).performClick();
        TwoCommentActivity1 replies = AppDriver.follow(question, TwoCommentActivity1.class);
        // The reply box must be a new dialog, not the earlier answer box, and it must hold a text
        // field.
        drawn("the reply box", () -> ShadowDialog.getLatestDialog() != answerBox && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(com.imooc.lib_commin_ui.R.id.edittext) != null);
        writeInDialog("谢谢王老师，我们试试拆分作业。");
        // The list is scrolled back to the top before each search, because scrollTo only scrolls
        // down. The second reply was not posted by this test, so it was already in the data.
        list(replies, 0).scrollToPosition(0);
        scrollTo(list(replies, 0), R.id.content, "谢谢王老师，我们试试拆分作业。");
        list(replies, 0).scrollToPosition(0);
        scrollTo(list(replies, 0), R.id.content, "谢谢老师，今晚就试试。");

        // The older question screen reads the same question with the answers given.
        QuestionActivity older = AppDriver.launch(QuestionActivity.class, new Intent(app(), QuestionActivity.class).putExtra("id", "1"));
        // The older screen is given question 1 through the id extra and must show the answer just
        // posted.
        drawn("the answers there", () -> shows(older.getWindow().getDecorView(), myAnswer));
        // The expected count is read from the server rather than fixed, so it includes every
        // answer the steps above added.
        int total = call("GET", "answer/api/answer/commentTotal/1", null).get("data").getAsInt();
        drawn("the answer count", () -> text(older, R.id.comment).equals("回答（" + total + "）"));
    }

    @Test
    public void anAnswerPostedUnderTheHottestTabLeadsTheNewest() throws Exception {
        // Enough answers that the newest list runs past the screen's end.
        signIn("13900001454");
        // Twelve answers are posted to question 3 through the API before any screen opens.
        for (int i = 1; i <= 12; i++) {
            call("POST", "answer/api/answersComment/addOneComment", "{\"answersId\":\"3\",\"content\":\"第" + i + "条回答。\",\"nickname\":\"家长1454\",\"isAnonymous\":0}");
        }
        QuestionActivity1 question = AppDriver.launch(QuestionActivity1.class, new Intent(app(), QuestionActivity1.class).putExtra("id", "3"));
        RecyclerView answers = list(question, 0);
        drawn("the hottest answers", () -> answers.getChildCount() > 1);
        // The newest tab is tapped, then the hot tab, so the answer box below is used while hot is
        // shown.
        answers.getChildAt(0).findViewById(R.id.newest).performClick();
        AppDriver.loaded();
        // The last of the twelve answers posted leads the newest order, right after the header
        // row.
        drawn("the newest answers", () -> row(answers, R.id.content, "第12条回答。") == answers.getChildAt(1));
        answers.getChildAt(0).findViewById(R.id.hot).performClick();
        AppDriver.loaded();
        pause();

        question.findViewById(R.id.edit).performClick();
        drawn("the answer box", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        writeInDialog("多请同学来家里玩。");
        // An answer posted under hot must still appear first in the newest order.
        drawn("my answer first of the newest", () -> row(answers, R.id.content, "多请同学来家里玩。") == answers.getChildAt(1));
    }

    @Test
    public void myQuestionsAndAnswersAreEditedDeletedAndMarkedRead() throws Exception {
        // This parent asks and answers two questions; another answers the question and replies.
        signIn("13900001452");
        // This setup goes through the API. It posts a question by this parent and reads its id as
        // the first record of this user's questions. It then posts answers to questions 5 and 6,
        // and the second parent replies to the answer on 5 and answers the new question.
        call("POST", "answer/api/answer", "{\"title\":\"孩子不爱吃早饭怎么办？\",\"content\":\"每天早上都说不饿。\",\"isAnonymous\":0}");
        String asked = call("GET", "answer/api/answer/findAnswersByUserId?userId=" + userId() + "&current=1&size=10", null)
                .getAsJsonObject("data").getAsJsonArray("records").get(0).getAsJsonObject().get("id").getAsString();
        call("POST", "answer/api/answersComment/addOneComment", "{\"answersId\":\"5\",\"content\":\"可以把应用题读成小故事。\",\"nickname\":\"家长1452\",\"isAnonymous\":0}");
        call("POST", "answer/api/answersComment/addOneComment", "{\"answersId\":\"6\",\"content\":\"电话手表够用了。\",\"nickname\":\"家长1452\",\"isAnonymous\":0}");
        int myAnswer = answer("5", "可以把应用题读成小故事。").get("id").getAsInt();
        signIn("13900001453");
        call("POST", "answer/api/answersComment/addTwoComment", "{\"answersId\":\"5\",\"content\":\"这个办法好！\",\"nickname\":\"家长1453\",\"replyId\":" + myAnswer + ",\"parentId\":" + myAnswer + ",\"isAnonymous\":0}");
        call("POST", "answer/api/answersComment/addOneComment", "{\"answersId\":\"" + asked + "\",\"content\":\"早饭做得好看一点试试。\",\"nickname\":\"家长1453\",\"isAnonymous\":0}");
        // The second parent tries to change the first parent's answer, and the server refuses with
        // a message.
        JsonObject notMine = call("PUT", "answer/api/answersComment", "{\"id\":" + myAnswer + ",\"content\":\"改掉\"}");
        assertEquals("只能修改自己的回答", notMine.get("msg").getAsString());

        signIn("13900001452");
        long me = userId();
        // The first parent has two unread items: the reply and the answer to their question.
        // Opening MyQaActivity brings the count back to zero.
        assertEquals(2, call("GET", "answer/api/answersComment/unreadNum/" + me, null).get("data").getAsInt());
        MyQaActivity screen = AppDriver.launch(MyQaActivity.class, new Intent(app(), MyQaActivity.class));
        RecyclerView questions = list(screen, 0);
        RecyclerView answers = list(screen, 1);
        // The tab titles count one question and three answer rows, which include the other
        // parent's reply shown in that list.
        drawn("my questions and answers", () -> shows(screen.getWindow().getDecorView(), "提问(1)") && shows(screen.getWindow().getDecorView(), "回答(3)"));
        assertEquals(0, call("GET", "answer/api/answersComment/unreadNum/" + me, null).get("data").getAsInt());

        // The other parent's reply to my answer can't be changed here; my answer can.
        View reply = scrollTo(answers, R.id.title, "这个办法好！@我:可以把应用题读成小故事。");
        // The reply row hides its edit button.
        assertEquals(View.GONE, reply.findViewById(R.id.edit).getVisibility());
        // Editing my answer to question 6 opens EditAnswerActivity headed by that question's
        // title. Content made only of spaces is refused the same way as empty content.
        scrollTo(answers, R.id.title, "@我:电话手表够用了。").findViewById(R.id.edit).performClick();
        EditAnswerActivity edit = AppDriver.follow(screen, EditAnswerActivity.class);
        assertEquals("要不要给三年级孩子买手机？", text(edit, R.id.head));
        ((EditText) edit.findViewById(R.id.desc)).setText("  ");
        edit.findViewById(R.id.btn).performClick();
        assertEquals("请填写内容", ShadowToast.getTextOfLatestToast());
        pause();
        ((EditText) edit.findViewById(R.id.desc)).setText("电话手表够用了，手机上初中再买。");
        edit.findViewById(R.id.btn).performClick();
        drawn("the answer saved", edit::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        returnTo(screen, edit);
        // Once the result is handed back, the server holds the new content under question 6.
        assertEquals("电话手表够用了，手机上初中再买。", answer("6", "电话手表够用了，手机上初中再买。").get("content").getAsString());

        pause();
        // Deleting the edited answer drops the tab count to 2 and removes the answer from question
        // 6.
        scrollTo(answers, R.id.title, "@我:电话手表够用了，手机上初中再买。").findViewById(R.id.delete).performClick();
        drawn("the answer deleted", () -> shows(screen.getWindow().getDecorView(), "回答(2)"));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(null, answer("6", "电话手表够用了，手机上初中再买。"));

        // Editing my question, then deleting it.
        drawn("my question row", () -> questions.getChildCount() > 0);
        // The edit button on a question row opens AskActivity in edit mode, with the edit heading
        // and the saved title already filled in.
        questions.getChildAt(0).findViewById(R.id.edit).performClick();
        AskActivity ask = AppDriver.follow(screen, AskActivity.class);
        assertEquals("修改", text(ask, R.id.title));
        assertEquals("孩子不爱吃早饭怎么办？", text(ask, R.id.name));
        ((EditText) ask.findViewById(R.id.name)).setText("孩子早上不爱吃早饭怎么办？");
        ask.findViewById(R.id.btn).performClick();
        drawn("the question saved", ask::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        returnTo(screen, ask);
        drawn("the new title", () -> text(questions.getChildAt(0), R.id.title).equals("孩子早上不爱吃早饭怎么办？"));
        // The server record under the same id carries the new title.
        JsonObject saved = call("GET", "answer/api/answer/" + asked, null).getAsJsonObject("data");
        assertEquals("孩子早上不爱吃早饭怎么办？", saved.get("title").getAsString());

        pause();
        // After the delete, the tab reads zero, the user has no questions, and a lookup by the old
        // id returns a nonzero code.
        questions.getChildAt(0).findViewById(R.id.delete).performClick();
        drawn("the question deleted", () -> shows(screen.getWindow().getDecorView(), "提问(0)"));
        JsonArray left = call("GET", "answer/api/answer/findAnswersByUserId?userId=" + me + "&current=1&size=10", null)
                .getAsJsonObject("data").getAsJsonArray("records");
        assertEquals(0, left.size());
        assertFalse(call("GET", "answer/api/answer/" + asked, null).get("code").getAsInt() == 0);

        // A tutor may answer at length.
        signIn("13800000009");
        // With a tutor signed in, the answer box on question 2 allows 800 characters.
        QuestionActivity1 tutor = AppDriver.launch(QuestionActivity1.class, new Intent(app(), QuestionActivity1.class).putExtra("id", "2"));
        tutor.findViewById(R.id.edit).performClick();
        drawn("the tutor's answer box", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("0/800", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), com.imooc.lib_commin_ui.R.id.count));
    }
}
