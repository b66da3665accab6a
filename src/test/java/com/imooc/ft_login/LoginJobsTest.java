/*
 * Robolectric tests of LoginActivityNew as LoginImpl.login opens it, covering SMS-code, password
 * and WeChat login against the fake server from AppDriver. setUp opens a fresh login screen into
 * the screen field, and the helpers type, tap, tick the agreement box and wait for toasts. A login
 * counts as done only when the success toast shows, the screen finishes, and LoginImpl.hsaLogin
 * reports true. WeChat's reply is faked by sending the SDK message as if from WeChat's package and
 * launching the WXEntryActivity it starts.
 */
package com.imooc.ft_login;

import static com.imooc.testing.AppDriver.app;
import static com.imooc.testing.AppDriver.pause;
import static com.imooc.testing.AppDriver.server;
import static com.imooc.testing.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.imooc.ft_login.manager.TokenManager;
import com.imooc.lib_base.ft_login.service.impl.LoginImpl;
import com.imooc.lib_share.share.ShareManager;
import com.imooc.testing.AppDriver;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.uda.edu.sunschool.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The login screen as LoginImpl opens it: SMS code, password and WeChat login.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    private LoginActivityNew screen;

    /**
     * weChatLoginBindsAPhoneFirst calls this again partway through, and the WeChat binding made
     * before must survive that reset for the second login to succeed.
     */
    @Before
    public void openLogin() {
        server();
        AppDriver.reset();
        Activity caller = AppDriver.launch(Activity.class, new Intent(app(), Activity.class));
        LoginImpl.getInstance().login(caller);
        screen = AppDriver.follow(caller, LoginActivityNew.class);
    }

    @After
    public void tearDown() {
        AppDriver.reset();
    }

    private void type(int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private void tap(int id) {
        screen.findViewById(id).performClick();
        pause();
    }

    private void agree() {
        ((CheckBox) screen.findViewById(R.id.checkbox)).setChecked(true);
    }

    private void toastSays(String text) {
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * The end state shared by every successful login: the success toast, the screen closing once
     * the user has loaded, and a logged-in state in LoginImpl.
     */
    private void loggedInAndClosed() {
        toastSays("登录成功");
        waitFor("the user loads and the screen closes", screen::isFinishing);
        assertTrue(LoginImpl.getInstance().hsaLogin(app(), false));
    }

    @Test
    public void smsCodeLoginRegistersANewNumber() {
        // Tapping login before agreeing is refused with the agreement toast.
        tap(R.id.login);
        toastSays("请勾选我已阅读并同意《隐私协议》和《用户协议》");
        agree();
        // A seven-digit number is rejected before any code is sent.
        type(R.id.edit_phone, "1390000");
        tap(R.id.send_code);
        toastSays("输入手机号不正确");

        String phone = "13900000101";
        type(R.id.edit_phone, phone);
        tap(R.id.send_code);
        TextView sendCode = screen.findViewById(R.id.send_code);
        waitFor("the countdown", () -> sendCode.getText().toString().startsWith("重新发送"));
        assertFalse(sendCode.isEnabled());
        // The fake server keeps the code it sent to each phone in sms, so the test can read the
        // real code.
        String code = server().sms.get(phone);

        // Picks a code sure to differ from the one sent: "111111" if the sent code is "000000",
        // otherwise "000000".
        type(R.id.edit_code, code.equals("000000") ? "111111" : "000000");
        tap(R.id.login);
        toastSays("验证码错误");
        assertFalse(LoginImpl.getInstance().hsaLogin(app(), false));

        type(R.id.edit_code, code);
        tap(R.id.login);
        loggedInAndClosed();
        assertEquals(phone, TokenManager.getInstance().getUserBean().getPhone());
    }

    @Test
    public void passwordLogin() {
        agree();
        // R.id.type switches to password mode and relabels the code field, so edit_code then
        // carries the password.
        tap(R.id.type);
        assertEquals("请输入密码", ((TextView) screen.findViewById(R.id.label_code)).getText().toString());
        type(R.id.edit_phone, "13800000002");
        type(R.id.edit_code, "wrong-password");
        tap(R.id.login);
        toastSays("登录失败");

        // The right password for this seeded account logs in, and the asserted nickname is the one
        // the fake server holds for it.
        type(R.id.edit_code, "parent456");
        tap(R.id.login);
        loggedInAndClosed();
        assertEquals("乐乐爸爸", TokenManager.getInstance().getUserBean().getNickname());
    }

    /** WeChat answers a login request by starting the app's WXEntryActivity with its response. */
    private void weChatAnswers(String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        // errCode 0 marks a successful authorization, and the code is what the app then sends to
        // the server.
        resp.errCode = 0;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // The token marks the bundle as a message, which the SDK's receiving side checks before
        // handing the response to WXEntryActivity.
        bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app().getPackageName();
        args.targetClassName = app().getPackageName() + ".wxapi.WXEntryActivity";
        args.bundle = bundle;
        args.token = ConstantsAPI.Token.WX_TOKEN_VALUE_MSG;
        // Sent from WeChat's own package, as the WeChat app does.
        MMessageActV2.send(new ContextWrapper(app()) {
            @Override
            public String getPackageName() {
                return MMessageActV2.MM_ENTRY_PACKAGE_NAME;
            }
        }, args);
        // Robolectric records the start instead of running it, so the intent is taken and launched
        // by hand, and WXEntryActivity must finish after passing the response on.
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertTrue(AppDriver.launch(WXEntryActivity.class, intent).isFinishing());
    }

    @Test
    public void weChatLoginBindsAPhoneFirst() {
        ShareManager.getInstance().regToWx(screen);
        agree();
        tap(R.id.wechat);
        String wxCode = "wx-code-7";
        weChatAnswers(wxCode);
        // A WeChat code not yet bound does not log in; the screen switches to phone binding,
        // relabels the login button, and stays open.
        toastSays("请绑定手机号");
        assertEquals("绑定手机号", ((TextView) screen.findViewById(R.id.login)).getText().toString());
        assertFalse(screen.isFinishing());

        String phone = "13900000102";
        agree();
        type(R.id.edit_phone, phone);
        tap(R.id.send_code);
        waitFor("the code", () -> server().sms.containsKey(phone));
        type(R.id.edit_code, server().sms.get(phone));
        tap(R.id.login);
        // After the SMS step the app asks WeChat again, so a second reply with the same code
        // completes the binding and the login.
        weChatAnswers(wxCode);
        loggedInAndClosed();
        // The server must now hold a user carrying this wxCode.
        waitFor("the WeChat code bound", () -> server().find("users", "wxCode", wxCode) != null);

        // On a fresh screen, the same WeChat code now logs straight in to the bound phone.
        openLogin();
        agree();
        tap(R.id.wechat);
        weChatAnswers(wxCode);
        loggedInAndClosed();
        assertEquals(phone, TokenManager.getInstance().getUserBean().getPhone());
    }
}
