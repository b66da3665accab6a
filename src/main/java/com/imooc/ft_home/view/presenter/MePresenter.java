/*
 * Saves profile edits for IMeView through RequestCenter.editInfo, with one overload for gender and
 * one for the avatar file. Each overload passes null for the fields it does not change. When the
 * response code is 0, it shows a constant centered toast and then tells the view which edit
 * succeeded.
 */
package com.imooc.ft_home.view.presenter;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.imooc.ft_home.api.RequestCenter;
import com.imooc.ft_home.view.iview.IMeView;
import com.imooc.lib_network.retrofit.HCallback;
import com.imooc.lib_network.retrofit.interfaces.IHttpResult;

import java.io.File;

public class MePresenter {

    private IMeView iMeView;

    public MePresenter(IMeView iMeView) {
        this.iMeView = iMeView;
    }

    /**
     * Sends only gender and leaves the other two editable slots null; for example, editInfo(ctx,
     * "7", g) calls RequestCenter.editInfo(ctx, "7", null, g, null, ...).
     */
    public void editInfo(final Context context, String userId, String gender) {
        RequestCenter.editInfo(context, userId, null, gender, null, new HCallback<Object>() {
            @Override
            public void onSuccess(Object bean, int code, String msg, IHttpResult result) {
                // Any non-zero code shows nothing and does not call the view.
                if (code == 0) {
                    String message = "保存成功";
                    Toast toast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT);
                    toast.setText(message);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    iMeView.onChangeGenderSuccess();
                }
            }
        });
    }

    /**
     * Overload for the avatar upload; the gender slot and the slot before it are null.
     */
    public void editInfo(final Context context, String userId, File avatar) {
        RequestCenter.editInfo(context, userId, null, null, avatar, new HCallback<Object>() {
            @Override
            public void onSuccess(Object bean, int code, String msg, IHttpResult result) {
                if (code == 0) {
                    String message = "保存成功";
                    Toast toast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT);
                    toast.setText(message);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    // Runs after the toast, so the view update follows the confirmation.
                    iMeView.onChangeAvatarSuccess();
                }
            }
        });
    }
}
