package com.imooc.lib_webview.activity;

import android.text.TextUtils;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.imooc.lib_base.ft_login.service.impl.LoginImpl;
import com.imooc.lib_network.retrofit.HCallback;
import com.imooc.lib_network.retrofit.HttpManager;
import com.imooc.lib_network.retrofit.interfaces.IHttpResult;
import com.imooc.lib_webview.API;
import com.imooc.lib_webview.EvaluationDetailBean;
import com.imooc.lib_webview.model.ChildBean;

import java.util.List;

/**
 * An evaluation in the H5 app on extra "domain". Extra "type" picks its page: 0 a test of group
 * 11/12, 1 a group 11/12 result, 2 another test, 3 a self-assessment or cognition report, 4 the
 * evaluation home; evalId, groupId and resultId go along in the query. The page reads the current
 * child and the share title and picture through JSInterface; those come from extras "title" and
 * "image", or from the evaluation's details when the caller left them empty. Once the page says
 * a result exists (showResult 1 or 2) the caller is answered RESULT_OK.
 */
@Route(path = "/webview/evaluation_browser_activity")
public class EvaluationWebviewActivity extends WebviewActivity {

    private static final String[] PAGES = {"evaluation", "evaluationResult", "test", "report", "evaluationHome"};

    private String url;
    private String title;
    private String image;
    private ChildBean childBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        title = getIntent().getStringExtra("title");
        image = getIntent().getStringExtra("image");
        super.onCreate(savedInstanceState);
        API api = HttpManager.getInstance().getApiService(API.class);
        // a visitor has no children to ask for (the server would answer 401 and sign the page out)
        if (LoginImpl.getInstance().hsaLogin(this, false)) {
            HttpManager.getInstance().toSubscribe(api.userchild(), this, new HCallback<List<ChildBean>>() {
                @Override
                public void onSuccess(List<ChildBean> children, int code, String msg, IHttpResult result) {
                    if (children != null) {
                        for (ChildBean child : children) {
                            if (child.getStatus() == 1) {
                                childBean = child;
                            }
                        }
                    }
                }
            }, false);
        }
        String evalId = getIntent().getStringExtra("evalId");
        if ((TextUtils.isEmpty(title) || TextUtils.isEmpty(image)) && !TextUtils.isEmpty(evalId)) {
            HttpManager.getInstance().toSubscribe(api.examdetail(evalId), this, new HCallback<EvaluationDetailBean>() {
                @Override
                public void onSuccess(EvaluationDetailBean data, int code, String msg, IHttpResult result) {
                    if (data != null) {
                        if (TextUtils.isEmpty(title)) title = data.getName();
                        if (TextUtils.isEmpty(image)) image = data.getImage();
                    }
                }
            }, false);
        }
    }

    @Override
    protected String url() {
        int type = getIntent().getIntExtra("type", 0);
        url = getIntent().getStringExtra("domain") + "/#/" + PAGES[Math.max(0, Math.min(type, PAGES.length - 1))]
                + "?evalId=" + extra("evalId") + "&groupId=" + extra("groupId") + "&resultId=" + extra("resultId");
        return url;
    }

    private String extra(String name) {
        String value = getIntent().getStringExtra(name);
        return value == null ? "" : value;
    }

    public String getImage() {
        return image;
    }

    public String getTitleStr() {
        return title;
    }

    /** The page as opened by someone the evaluation is shared with. */
    public String getShareUrl() {
        return url + "&isShare=1";
    }

    public ChildBean getChildBean() {
        return childBean;
    }

    /** 0: no result yet; 1 or 2: the page shows a result. */
    public void showResult(int state) {
        if (state != 0) {
            setResult(RESULT_OK);
        }
    }
}
