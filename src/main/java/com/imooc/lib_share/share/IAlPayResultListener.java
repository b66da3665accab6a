package com.imooc.lib_share.share;

/**
 * Outcome of an Alipay payment started by ShareManager.aliPay, called on the main thread.
 */
public interface IAlPayResultListener {

    void onPaySuccess();

    void onPaying();

    void onPayFail();

    void onPayCancel();

    void onPayConnectError();
}
