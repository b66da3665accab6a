/*
 * Drives the children list screen through RequestCenter: loading the list, marking a child as
 * current, and deleting one. Loading and deletion report back to the view, while setting the
 * current child only shows a toast. Each toast is built from the application context of the
 * context passed in and is centered on screen.
 */
package com.imooc.ft_login.presenter;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.imooc.ft_login.api.RequestCenter;
import com.imooc.ft_login.inter.IChildrenPresenter;
import com.imooc.ft_login.inter.IChildrenView;
import com.imooc.ft_login.model.ChildBean;
import com.imooc.lib_network.retrofit.HCallback;
import com.imooc.lib_network.retrofit.interfaces.IHttpResult;

import java.util.List;

public class ChildrenPresenter implements IChildrenPresenter {

    private IChildrenView iChildrenView;

    public ChildrenPresenter(IChildrenView iChildrenView) {
        this.iChildrenView = iChildrenView;
    }

    @Override
    public void userchild(Context context) {
        RequestCenter.userchild(context, new HCallback<List<ChildBean>>() {
            @Override
            public void onSuccess(List<ChildBean> data, int ecode, String emsg, IHttpResult result) {
                // The list is handed to the view unchecked, including a null value.
                iChildrenView.onLoadChildren(data);
            }
        });
    }

    @Override
    public void currentChild(final Context context,long id) {
        RequestCenter.currentChild(context,id, new HCallback<ChildBean>() {
            @Override
            public void onSuccess(ChildBean data, int ecode, String emsg, IHttpResult result) {
                // The success message is shown whatever ecode holds; the returned ChildBean is not
                // used.
                Toast toast = Toast.makeText(context.getApplicationContext(), "设置成功", Toast.LENGTH_SHORT);
                toast.setText("设置成功");
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }

    @Override
    public void deleteChild(final Context context,final long id) {
        // The id is captured so the callback can tell the view which entry to remove.
        RequestCenter.deleteChild(context,id, new HCallback<Object>() {
            @Override
            public void onSuccess(Object data, int ecode, String emsg, IHttpResult result) {
                // Only ecode 0 counts as deleted; any other code leaves the list unchanged and
                // shows the server's emsg in the toast instead.
                if(ecode==0){
                    iChildrenView.onDelete(id);
                    Toast toast = Toast.makeText(context.getApplicationContext(), "删除成功", Toast.LENGTH_SHORT);
                    toast.setText("删除成功");
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }else{
                    Toast toast = Toast.makeText(context.getApplicationContext(), emsg, Toast.LENGTH_SHORT);
                    toast.setText(emsg);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });
    }
}
