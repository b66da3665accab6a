/*
 * Sends the user's chosen tags to the server and loads the saved ones back for the tag screen.
 * Saving shows a fixed centered toast and closes the screen. Loading receives one flat list of ids
 * and splits it into a parent id and two tag lists, subtracting a fixed offset for each group
 * before passing them to the view.
 */
package com.imooc.ft_login.presenter;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.imooc.ft_login.api.RequestCenter;
import com.imooc.ft_login.inter.IRegisterPresenter;
import com.imooc.ft_login.inter.IRegisterView;
import com.imooc.lib_network.retrofit.HCallback;
import com.imooc.lib_network.retrofit.interfaces.IHttpResult;

import java.util.ArrayList;
import java.util.List;

public class RegisterPresenter implements IRegisterPresenter {
    private IRegisterView iRegisterView;

    public RegisterPresenter(IRegisterView iRegisterView) {
        this.iRegisterView = iRegisterView;
    }

    @Override
    public void addUserTag(final Context context, int tag, List<Integer> secondTags, List<Integer> tags) {
        RequestCenter.addUserTag(context, tag, secondTags, tags, new HCallback<String>() {
            @Override
            public void onSuccess(String data, int ecode, String emsg, IHttpResult result) {
                Toast toast = Toast.makeText(context.getApplicationContext(), "信息采集成功", Toast.LENGTH_SHORT);
                toast.setText("信息采集成功");
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                iRegisterView.finishActivity();
            }
        });
    }

    @Override
    public void getMyTag(Context context) {
        RequestCenter.getMyTag(context, new HCallback<List<Integer>>() {
            @Override
            public void onSuccess(List<Integer> data, int ecode, String emsg, IHttpResult result) {
                List<Integer> tags= new ArrayList<>();
                List<Integer> secondTags= new ArrayList<>();
                // parentId stays 1 when the list holds no id below 7.
                int parentId=1;
                if(data!=null){
                    for(int i=0;i<data.size();i++){
                        int id=data.get(i);
                        // Range split, traced: ids above 9 go to tags (12 gives 3), ids 7 to 9 go
                        // to secondTags (8 gives 1), and lower ids set parentId (4 gives 2); when
                        // several low ids appear, the last one wins.
                        if(id>9){
                            id=id-9;
                            tags.add(id);
                        }else if(id>=7){
                            id=id-7;
                            secondTags.add(id);
                        }else{
                            parentId=id-2;
                        }
                    }
                    // A null list skips the view call; an empty list still reports parentId 1 with
                    // two empty lists.
                    iRegisterView.onLoadTag(parentId, secondTags, tags);
                }
            }
        });
    }

}
