/*
 * Saves an edited answer for a result id through RequestCenter and, on success, hands the new text
 * back to IEditAnswerView.
 */
package com.imooc.ft_home.view.presenter;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.imooc.ft_home.api.RequestCenter;
import com.imooc.ft_home.view.iview.IEditAnswerView;
import com.imooc.lib_network.retrofit.HCallback;
import com.imooc.lib_network.retrofit.interfaces.IHttpResult;

public class EditAnswerPresenter {
    private IEditAnswerView iEditAnswerView;

    public EditAnswerPresenter(IEditAnswerView iEditAnswerView) {
        this.iEditAnswerView = iEditAnswerView;
    }

    /**
     * answer is final so the callback can pass the exact submitted text to onEditComment, letting
     * the view update without reloading.
     */
    public void editComment(final Context context, final int resultId, final String answer) {

        RequestCenter.editComment(context, resultId, answer, new HCallback<Object>() {
            @Override
            public void onSuccess(Object object, int status, String desc, IHttpResult response) {
                // Status 0 shows a fixed confirmation toast and updates the view. Other statuses
                // only toast the server's desc. There is no onError override, so a failed request
                // reaches neither branch.
                if (0 == status) {
                    Toast toast = Toast.makeText(context.getApplicationContext(), "修改成功", Toast.LENGTH_SHORT);
                    toast.setText("修改成功");
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    iEditAnswerView.onEditComment(answer);
                } else {
                    Toast toast = Toast.makeText(context.getApplicationContext(), desc, Toast.LENGTH_SHORT);
                    toast.setText(desc);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });
    }
}
