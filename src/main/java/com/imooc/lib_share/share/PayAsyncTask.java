package com.imooc.lib_share.share;

import android.app.Activity;
import android.os.AsyncTask;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * Runs the Alipay SDK payment (which blocks) off the main thread, with the order string as the
 * single parameter, and maps its resultStatus to the listener: "9000" paid, "8000" still being
 * processed, "6001" cancelled by the user, "6002" network error, anything else failed.
 */
public class PayAsyncTask extends AsyncTask<String, Void, Map<String, String>> {

    private final Activity mActivity;
    private final IAlPayResultListener mListener;

    public PayAsyncTask(Activity activity, IAlPayResultListener listener) {
        mActivity = activity;
        mListener = listener;
    }

    @Override
    protected Map<String, String> doInBackground(String... params) {
        PayTask payTask = new PayTask(mActivity);
        return payTask.payV2(params[0], true);
    }

    @Override
    protected void onPostExecute(Map<String, String> result) {
        String status = result.get("resultStatus");
        if ("9000".equals(status)) {
            mListener.onPaySuccess();
        } else if ("8000".equals(status)) {
            mListener.onPaying();
        } else if ("6001".equals(status)) {
            mListener.onPayCancel();
        } else if ("6002".equals(status)) {
            mListener.onPayConnectError();
        } else {
            mListener.onPayFail();
        }
    }
}
