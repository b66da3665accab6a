/*
 * Loads questions by subject, sends addAnswerNum for an id and submits a QuestionBean through
 * RequestCenter for an IQuestionView. exam passes whatever arrives to the view. examTour checks
 * errCode and closes the screen on failure. commit reads the id of the created record out of the
 * raw response and hands it to the view.
 */
package com.imooc.ft_home.view.presenter;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.imooc.ft_home.api.RequestCenter;
import com.imooc.ft_home.model.QuestionBean;
import com.imooc.ft_home.view.iview.IQuestionView;
import com.imooc.lib_network.retrofit.HCallback;
import com.imooc.lib_network.retrofit.interfaces.IHttpResult;

import org.json.JSONException;
import org.json.JSONObject;

public class QuestionPresenter {
    private IQuestionView iQuestionView;

    public QuestionPresenter(IQuestionView iQuestionView) {
        this.iQuestionView = iQuestionView;
    }

    public void exam(Context context, String subjectId) {
        RequestCenter.exam(context, subjectId, new HCallback<QuestionBean>() {
            @Override
            public void onSuccess(QuestionBean response, int errCode, String errMsg, IHttpResult iHttpResult) {
                iQuestionView.onLoadQuestion(response);
            }
        });
    }

    /**
     * A nonzero errCode shows errMsg in a centered toast and then calls finishActivity. In that
     * case the view never receives the response.
     */
    public void examTour(Context context, String subjectId) {
        RequestCenter.examTour(context, subjectId, new HCallback<QuestionBean>() {
            @Override
            public void onSuccess(QuestionBean response, int errCode, String errMsg, IHttpResult iHttpResult) {
                if (errCode == 0)
                    iQuestionView.onLoadQuestion(response);
                else {
                    Toast toast = Toast.makeText(context.getApplicationContext(), errMsg, Toast.LENGTH_SHORT);
                    toast.setText(errMsg);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    iQuestionView.finishActivity();
                }
            }
        });
    }

    public void addAnswerNum(Context context, String id) {
        RequestCenter.addAnswerNum(context, id, new HCallback<Object>() {
            @Override
            public void onSuccess(Object response, int errCode, String errMsg, IHttpResult iHttpResult) {

            }
        });
    }

    /**
     * The response is turned into text and parsed as JSON; for {"id":42} the view gets
     * onCommit(42). If the id is missing or the text does not parse, JSONException is caught and
     * printed, and the view is not notified.
     */
    public void commit(Context context, QuestionBean questionBean) {
        RequestCenter.commit(context, questionBean, new HCallback<Object>() {
            @Override
            public void onSuccess(Object response, int errCode, String errMsg, IHttpResult iHttpResult) {
                try {
                    JSONObject jObject = new JSONObject(response.toString());
                    int id = jObject.getInt("id");
                    iQuestionView.onCommit(id);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
