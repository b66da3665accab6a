/*
 * Handles WeChat's callbacks. onCreate builds the API handle with the share app id and lets it
 * pass the launching intent to onReq or onResp; if the SDK does not handle that intent, the screen
 * finishes at once. onNewIntent does the same for intents that reach a running instance. Only a
 * successful SendAuth answer posts a WeixinEvent carrying its code on the default EventBus, and
 * every request and response ends the screen.
 */
package com.uda.edu.sunschool.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.imooc.lib_base.ft_login.model.WeixinEvent;
import com.imooc.lib_share.share.ShareManager;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat calls this Activity (application id + ".wxapi.WXEntryActivity") with its answer to a
 * request. A granted login hands its code on as a WeixinEvent; the screen then closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, ShareManager.APP_ID, false);
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the intent handled next, so later reads of it see
        // the newest callback.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            WeixinEvent event = new WeixinEvent();
            event.code = ((SendAuth.Resp) resp).code;
            EventBus.getDefault().post(event);
        }
        finish();
    }
}
