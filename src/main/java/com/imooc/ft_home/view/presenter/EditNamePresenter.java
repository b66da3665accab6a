/*
 * Saves one profile field through RequestCenter.editInfo and closes the screen once the server
 * confirms.
 */
package com.imooc.ft_home.view.presenter;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.imooc.ft_home.api.RequestCenter;
import com.imooc.ft_home.view.iview.IEditNameView;
import com.imooc.lib_network.retrofit.HCallback;
import com.imooc.lib_network.retrofit.interfaces.IHttpResult;

public class EditNamePresenter {
    private IEditNameView iEditNameView;

    public EditNamePresenter(IEditNameView iEditNameView) {
        this.iEditNameView = iEditNameView;
    }

    public void editInfo(final Context context, String type, String value) {

        // Only type and value are supplied; the two trailing nulls fill the remaining editInfo
        // arguments.
        RequestCenter.editInfo(context, type, value, null, null, new HCallback<Object>() {
            @Override
            public void onSuccess(Object object, int status, String desc, IHttpResult response) {
                // Only status 0 shows the confirmation toast and calls finishActivity. Any other
                // status, or a failed request, leaves the screen open with no message from this
                // code.
                if (0 == status) {
                    Toast toast = Toast.makeText(context.getApplicationContext(), "保存成功", Toast.LENGTH_SHORT);
                    toast.setText("保存成功");
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    iEditNameView.finishActivity();
                }
            }
        });
    }
}
