/*
 * Tests buying evaluations and handling orders: a paid fun test through the pay screen, an H5
 * evaluation bought for a child whose age is checked, and the order list with its detail, cancel
 * and pay. Each test signs in its own number, acts through the app's screens and checks orders on
 * the server through orders() and order(index). WeChat Pay outcomes are built with WeChatApp and
 * delivered by launching WXPayEntryActivity. The Alipay outcome follows PayTask.paidForTest, which
 * a test may set and tearDown always sets back to false before the driver reset.
 */
package com.imooc.ft_home.evaluation;

import static com.imooc.testing.AppDriver.openApp;
import static com.imooc.ft_home.evaluation.EvaluationJobsTest.openFunTest;
import static com.imooc.ft_home.evaluation.EvaluationJobsTest.page;
import static com.imooc.ft_home.evaluation.EvaluationJobsTest.row;
import static com.imooc.ft_home.evaluation.EvaluationJobsTest.shown;
import static com.imooc.ft_home.evaluation.EvaluationJobsTest.tab;
import static com.imooc.testing.AppDriver.text;
import static com.imooc.testing.AppDriver.app;
import static com.imooc.testing.AppDriver.call;
import static com.imooc.testing.AppDriver.pause;
import static com.imooc.testing.AppDriver.server;
import static com.imooc.testing.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.imooc.ft_home.R;
import com.imooc.ft_home.v3.evaluation.EvaluationDevelopmentFragment;
import com.imooc.ft_home.v3.evaluation.OrderInfoActivity;
import com.imooc.ft_home.v3.evaluation.PayActivityV3;
import com.imooc.ft_home.v3.main.MainActivity;
import com.imooc.ft_home.v3.me.MeFragment;
import com.imooc.ft_home.view.evaluation.EvaluationActivity;
import com.imooc.ft_home.view.evaluation.EvaluationDetailActivity;
import com.imooc.ft_home.view.evaluation.PayActivity;
import com.imooc.ft_home.view.setting.OrderActivity;
import com.imooc.ft_login.ChildrenActivity;
import com.imooc.lib_base.ft_login.service.impl.LoginImpl;
import com.imooc.lib_commin_ui.TipDialog;
import com.imooc.lib_webview.JSInterface;
import com.imooc.lib_webview.activity.EvaluationWebviewActivity;
import com.imooc.testing.AppDriver;
import com.imooc.testing.WeChatApp;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.uda.edu.sunschool.wxapi.WXPayEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

/**
 * Buying evaluations and the orders: a paid fun test, an H5 evaluation bought for a child, and
 * the order list with its detail, cancel and pay. Billing never completes a payment, so orders
 * stay unpaid, unless a test sets the Alipay stand-in to paid.
 */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {

    @Before
    public void setUp() {
        server();
        AppDriver.reset();
        LoginImpl.getInstance().setHasOpen(app());
    }

    @After
    public void tearDown() {
        // Put back before the reset, so a test that made Alipay report paid cannot pass that into
        // the next test.
        PayTask.paidForTest = false;
        AppDriver.reset();
    }

    private static JsonArray orders() throws Exception {
        // First page of up to ten orders, newest first: after paying for 2006 and then 2012, index
        // 0 is the 2012 order.
        return call("GET", "pay/api/pay/payGoodOrder/page?current=1&size=10", null).getAsJsonObject("data").getAsJsonArray("records");
    }

    private static JsonObject order(int index) throws Exception {
        return orders().get(index).getAsJsonObject();
    }

    /** The payment channel the order was last sent to, or "" when none yet. */
    private static String channel(JsonObject order) {
        // A JSON null channelId, meaning the order was never sent to a channel, gives ""; an order
        // with no channelId key would throw.
        return order.get("channelId").isJsonNull() ? "" : order.get("channelId").getAsString();
    }

    private static void addChild(String name, int sex, int age) throws Exception {
        // The birthday is age years and 30 more days before today, so the child has just turned
        // that age, e.g. 6 gives six years and a month.
        LocalDate birthday = LocalDate.now().minusYears(age).minusDays(30);
        // Relation and grade are fixed for every child; month and day are written without zero
        // padding.
        call("POST", "question/api/userchild", "{\"name\":\"" + name + "\",\"sex\":" + sex + ",\"relation\":\"2\",\"grade\":\"12\",\"birthday\":\""
                + birthday.getYear() + "-" + birthday.getMonthValue() + "-" + birthday.getDayOfMonth() + "\"}");
    }

    private static void toastSays(String text) {
        // The toast comes after a server reply, so the test waits for it instead of reading it
        // once.
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static OrderActivity openOrders(MainActivity main) {
        // Switches to the Me tab first, since the orders entry lives in that page's view.
        tab(main, R.id.me);
        page(main, MeFragment.class).getView().findViewById(R.id.order).performClick();
        return AppDriver.follow(main, OrderActivity.class);
    }

    @Test
    public void buyAPaidTestWithAlipayOrWeChatPay() throws Exception {
        // Installs WeChat on the device so the pay screen can hand a request to it.
        WeChatApp.install();
        AppDriver.signIn("13900001201");
        MainActivity main = openApp();
        EvaluationDetailActivity detail = openFunTest(main, "亲子沟通指数测试");
        // An unbought test shows the buy bar and hides the start button.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.buy_layout).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.btn).getVisibility());
        assertEquals("￥9.9", text(detail, R.id.price));
        detail.findViewById(R.id.buy_now).performClick();
        PayActivity pay = AppDriver.follow(detail, PayActivity.class);
        waitFor("the order", () -> text(pay, R.id.name).equals("亲子沟通指数测试"));
        assertEquals("￥9.9", text(pay, R.id.total));
        // Opening the pay screen already creates the order, unpaid with status 0, for the test's
        // price.
        JsonObject order = order(0);
        assertEquals(0, order.get("status").getAsInt());
        assertEquals("9.9", order.get("amount").getAsString());

        pay.findViewById(R.id.alipay).performClick();
        pay.findViewById(R.id.btn).performClick();
        // Choosing Alipay records ALIPAY_WAP as the channel, but with paidForTest false the pay
        // screen stays open.
        waitFor("the order sent to Alipay", () -> channel(order(0)).equals("ALIPAY_WAP"));
        pause();
        assertFalse(pay.isFinishing());

        pay.findViewById(R.id.wechat).performClick();
        pay.findViewById(R.id.btn).performClick();
        // A one-element array lets the lambda store the request it polled, for reading after the
        // wait.
        Bundle[] request = new Bundle[1];
        waitFor("the pay request handed to WeChat", () -> (request[0] = WeChatApp.received()) != null);
        // The prepay id from this request must be echoed in the answer so the app matches it to
        // this payment.
        assertTrue(request[0].getString("_wxapi_payreq_prepayid").startsWith("wx"));
        // the user leaves WeChat Pay without paying
        PayResp unpaid = new PayResp();
        unpaid.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        unpaid.prepayId = request[0].getString("_wxapi_payreq_prepayid");
        Intent answer = WeChatApp.answer("WXPayEntryActivity", unpaid);
        // The entry screen closes as soon as it has passed the answer on.
        assertTrue(AppDriver.launch(WXPayEntryActivity.class, answer).isFinishing());
        pause();
        assertFalse(pay.isFinishing());
        // A cancelled payment keeps the pay screen open, returns no OK result and leaves the order
        // at status 0.
        assertNotEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        assertEquals(0, order(0).get("status").getAsInt());

        // once more, and this time WeChat says paid
        pay.findViewById(R.id.btn).performClick();
        // The second tap sends a fresh request, so its prepay id is read again.
        waitFor("the pay request handed to WeChat again", () -> (request[0] = WeChatApp.received()) != null);
        PayResp paid = new PayResp();
        paid.errCode = BaseResp.ErrCode.ERR_OK;
        paid.prepayId = request[0].getString("_wxapi_payreq_prepayid");
        AppDriver.launch(WXPayEntryActivity.class, WeChatApp.answer("WXPayEntryActivity", paid));
        waitFor("the pay screen closed", pay::isFinishing);
        toastSays("支付成功");
        // A paid answer closes the pay screen with RESULT_OK and the order's id in the result
        // intent.
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        assertEquals(order(0).get("orderId").getAsString(), shadowOf(pay).getResultIntent().getStringExtra("orderId"));

        // no payment channel reports to the backend, so there the order stays open
        AppDriver.returnTo(detail);
        // The buy tap sits inside the wait so it is retried until the detail screen answers with
        // the open-order toast.
        waitFor("the unpaid order pointed out", () -> {
            detail.findViewById(R.id.buy_now).performClick();
            pause();
            return "您有未支付的订单，请前往订单管理页面查看".equals(ShadowToast.getTextOfLatestToast());
        });
        // Still one order: paying again did not add another.
        assertEquals(1, orders().size());
    }

    @Test
    public void ordersListedShownCancelledAfterAskingAndPaid() throws Exception {
        AppDriver.signIn("13900001202");
        // Two unpaid orders are created through the server; the 2012 one is newer and so is index
        // 0.
        call("GET", "question/api/exam/pay/2006", null);
        call("GET", "question/api/exam/pay/2012", null);
        MainActivity main = openApp();
        OrderActivity orders = openOrders(main);
        RecyclerView list = orders.findViewById(R.id.recyclerview);
        View newest = row(list, "孩子的抗挫力趣味测");
        assertEquals("待支付", text(newest, R.id.tip));
        assertEquals("￥9.9", text(newest, R.id.amount));
        newest.performClick();
        OrderInfoActivity info = AppDriver.follow(orders, OrderInfoActivity.class);
        assertEquals(order(0).get("orderId").getAsString(), text(info, R.id.number));
        assertEquals("待支付", text(info, R.id.status));
        assertEquals(View.VISIBLE, info.findViewById(R.id.bottom).getVisibility());
        // A fun-test order has no child, so its detail hides the child section and shows the pay
        // bar.
        assertEquals(View.GONE, info.findViewById(R.id.child).getVisibility());
        info.findViewById(R.id.back).performClick();
        pause();

        // cancel asks first; the first time the user thinks better of it
        row(list, "孩子的社交能力小测试").findViewById(R.id.tag1).performClick();
        // The cancel button asks in a TipDialog before anything is sent.
        Dialog ask = shown(TipDialog.class);
        assertEquals("确定取消订单？", text(ask.getWindow().getDecorView(), R.id.tip));
        // Backing out of the dialog leaves the order at status 0.
        ask.findViewById(R.id.cancel).performClick();
        pause();
        assertEquals(0, order(1).get("status").getAsInt());
        row(list, "孩子的社交能力小测试").findViewById(R.id.tag1).performClick();
        shown(TipDialog.class).findViewById(R.id.sure).performClick();
        // A confirmed cancel sets the order to status 11 and the row shows it as cancelled.
        waitFor("the order cancelled", () -> order(1).get("status").getAsInt() == 11);
        waitFor("the row cancelled", () -> text(row(list, "孩子的社交能力小测试"), R.id.tip).equals("已取消"));

        // a payment the user completes in the Alipay app (the stand-in set to paid by this test)
        PayTask.paidForTest = true;
        // The row's pay button opens the same pay screen as the detail does.
        row(list, "孩子的抗挫力趣味测").findViewById(R.id.tag).performClick();
        PayActivity pay = AppDriver.follow(orders, PayActivity.class);
        assertEquals("￥9.9", text(pay, R.id.amount));
        pay.findViewById(R.id.alipay).performClick();
        pay.findViewById(R.id.btn).performClick();
        waitFor("paid", pay::isFinishing);
        toastSays("支付成功");
        Intent result = shadowOf(pay).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        assertEquals(order(0).get("orderId").getAsString(), result.getStringExtra("orderId"));
        // The result is handed to the list by hand, as its activity-result callback would get it,
        // so the row can refresh to done.
        shadowOf(orders).receiveResult(pay.getIntent(), Activity.RESULT_OK, result);
        waitFor("the row paid", () -> text(row(list, "孩子的抗挫力趣味测"), R.id.tip).equals("已完成"));
    }

    @Test
    public void buyAnH5EvaluationForAChildAgedEightToFourteen() throws Exception {
        AppDriver.signIn("13900001203");
        // A boy of 6 and a girl of 10: one outside and one inside the 8 to 14 range this
        // evaluation checks.
        addChild("乐乐", 0, 6);
        addChild("安安", 1, 10);
        MainActivity main = openApp();
        tab(main, R.id.write);
        // The first card on the write tab opens the H5 evaluation page.
        page(main, EvaluationDevelopmentFragment.class).getView().findViewById(R.id.view1).performClick();
        EvaluationWebviewActivity web = AppDriver.follow(main, EvaluationWebviewActivity.class);
        WebView page = web.findViewById(com.imooc.lib_commin_ui.R.id.webview);
        // the page's buy button
        ((JSInterface) shadowOf(page).getJavascriptInterface("android")).goToPay("1049");
        // The page's bridge method is called directly; peek leaves the started intent in place so
        // follow can still take it.
        waitFor("the purchase screen", () -> shadowOf(app()).peekNextStartedActivity() != null
                && shadowOf(app()).peekNextStartedActivity().getComponent().getClassName().equals(PayActivityV3.class.getName()));
        PayActivityV3 pay = AppDriver.follow(web, PayActivityV3.class);
        assertEquals("注意力发展测评", text(pay, R.id.name));
        assertEquals("￥19.9", text(pay, R.id.amount));
        // The current child is 乐乐, the first added, aged 6.
        waitFor("the current child", () -> text(pay, R.id.nickname).equals("乐乐"));
        assertEquals("6岁", text(pay, R.id.age));
        // Buying for a 6-year-old is refused with a dialog and creates no order.
        pay.findViewById(R.id.btn).performClick();
        Dialog refused = shown(TipDialog.class);
        assertEquals("购买失败！孩子年龄不符合8~14岁。", text(refused.getWindow().getDecorView(), R.id.tip));
        refused.findViewById(R.id.sure).performClick();
        assertEquals(0, orders().size());

        pay.findViewById(R.id.view).performClick();
        ChildrenActivity children = AppDriver.follow(pay, ChildrenActivity.class);
        RecyclerView list = children.findViewById(com.imooc.ft_login.R.id.recyclerview);
        waitFor("both children", () -> list.getChildCount() == 2);
        // The second row is 安安, aged 10, who becomes the current child.
        list.getChildAt(1).findViewById(com.imooc.ft_login.R.id.select).performClick();
        toastSays("设置成功");
        children.findViewById(com.imooc.ft_login.R.id.back).performClick();
        AppDriver.returnTo(pay);
        waitFor("安安 chosen", () -> text(pay, R.id.nickname).equals("安安"));
        pause();
        pay.findViewById(R.id.alipay).performClick();
        pay.findViewById(R.id.btn).performClick();
        // Only now is an order made, and sending it to Alipay sets its channel.
        waitFor("the order sent to Alipay", () -> orders().size() == 1 && channel(order(0)).equals("ALIPAY_WAP"));
        pause();
        assertFalse(pay.isFinishing());
        JsonObject order = order(0);
        // The order is goodsType 2, unpaid, and its extra field is a JSON string naming the child.
        assertEquals(2, order.get("goodsType").getAsInt());
        assertEquals(0, order.get("status").getAsInt());
        assertEquals("安安", com.google.gson.JsonParser.parseString(order.get("extra").getAsString()).getAsJsonObject().get("childName").getAsString());

        // the open order, from Me: its detail names the child, and pay goes to the purchase screen
        OrderActivity orders = openOrders(main);
        row(orders.findViewById(R.id.recyclerview), "注意力发展测评").performClick();
        OrderInfoActivity info = AppDriver.follow(orders, OrderInfoActivity.class);
        assertEquals("安安", text(info, R.id.nickname));
        // The order detail shows the child's birth date where the pay screen shows the age.
        assertTrue(text(info, R.id.age).startsWith("出生日期："));
        info.findViewById(R.id.btn2).performClick();
        PayActivityV3 again = AppDriver.follow(info, PayActivityV3.class);
        assertEquals("安安", text(again, R.id.nickname));
        assertEquals("10岁", text(again, R.id.age));
        // Paying an existing order shows its child with no arrow, so the child cannot be changed
        // there.
        assertEquals(View.GONE, again.findViewById(R.id.arrow).getVisibility());
    }

    @Test
    public void aChargedTestUnpaidIsNotHandedOut() {
        AppDriver.signIn("13900001204");
        // what the detail's start button sends, for a charged test nobody paid for
        Intent start = new Intent(app(), EvaluationActivity.class);
        // Opens the test runner directly with the extras the start button would send for test
        // 2012, which no one has bought.
        start.putExtra("examId", "2012");
        start.putExtra("title", "孩子的抗挫力趣味测");
        EvaluationActivity test = AppDriver.launch(EvaluationActivity.class, start);
        // The runner refuses with a toast and closes.
        toastSays("请先购买该测评");
        waitFor("the test closed", test::isFinishing);
    }
}
