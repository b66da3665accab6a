/*
 * Lists the user's children in a RecyclerView and lets the user pick the current child, edit or
 * delete one after confirmation, or add a new one up to a limit of three. The list is reloaded
 * from ChildrenPresenter in every onResume, so changes made in AddChildActivity appear on return.
 * One children list is shared with ChildrenAdapter and is changed in place, followed by
 * notifyDataSetChanged. Status 1 marks the selected child and 0 marks the others.
 */
package com.imooc.ft_login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.imooc.ft_login.adapter.ChildrenAdapter;
import com.imooc.ft_login.inter.IChildrenView;
import com.imooc.ft_login.model.ChildBean;
import com.imooc.ft_login.presenter.ChildrenPresenter;
import com.imooc.lib_commin_ui.ItemTouchHelperCallback;
import com.imooc.lib_commin_ui.TipDialog;
import com.imooc.lib_commin_ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 孩子列表
 */
public class ChildrenActivity extends BaseActivity implements IChildrenView {

    private View back;
    private RecyclerView mRecyclerView;
    private ChildrenAdapter mAdapter;
    /**
     * The same instance is handed to the adapter, so it is cleared and refilled, never replaced.
     */
    private List<ChildBean> children = new ArrayList<>();
    private ChildrenPresenter mChildrenPresenter;
    private View btn;

    public static void start(Context context){
        Intent intent = new Intent(context,ChildrenActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_children);
        mChildrenPresenter = new ChildrenPresenter(this);
        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mRecyclerView = findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this,RecyclerView.VERTICAL,false));
        mAdapter = new ChildrenAdapter(this,children);
        mAdapter.setDelegate(new ChildrenAdapter.Delegate() {
            @Override
            public void onSelect(long id) {
                // Each delegate action calls close on the adapter before doing its own work.
                mAdapter.close();
                // The server is told about the choice while the local list is updated at once,
                // without waiting for a reply.
                mChildrenPresenter.currentChild(ChildrenActivity.this,id);
                for(int i=0;i<children.size();i++){
                    ChildBean childBean = children.get(i);
                    // Every child is reset to 0 and only the matching id gets 1, so at most one
                    // child is marked selected.
                    childBean.setStatus(0);
                    if(childBean.getId() == id){
                        childBean.setStatus(1);
                    }
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onEdit(int position) {
                ChildBean childBean = children.get(position);
                Intent intent = new Intent(ChildrenActivity.this,AddChildActivity.class);
                intent.putExtra("canBack",true);
                // Passing the child puts AddChildActivity in edit mode; ChildBean must be
                // Serializable for this extra.
                intent.putExtra("child",childBean);
                startActivity(intent);
                mAdapter.close();
            }

            @Override
            public void ondel(long id) {
                mAdapter.close();
                TipDialog tipDialog = new TipDialog(ChildrenActivity.this);
                tipDialog.setDelegate(new TipDialog.Delegate() {
                    @Override
                    public void onSure() {
                        // Deletion is requested only after confirmation; the local list changes
                        // later, in onDelete.
                        mChildrenPresenter.deleteChild(ChildrenActivity.this,id);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                tipDialog.show("提示","确定删除孩子吗？",true);
            }
        });
        mRecyclerView.setAdapter(mAdapter);

        ItemTouchHelperCallback itemTouchHelperCallback = new ItemTouchHelperCallback();
        // The adapter is the callback's delegate, so touch gestures on rows are handled there.
        itemTouchHelperCallback.setDelegate(mAdapter);
        ItemTouchHelper touchHelper = new ItemTouchHelper(itemTouchHelperCallback);
        touchHelper.attachToRecyclerView(mRecyclerView);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any scroll state change calls close on the adapter.
                mAdapter.close();
            }
        });

        btn = findViewById(R.id.btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For example, with three children loaded, a centered toast shows and
                // AddChildActivity is not opened.
                if(children.size() >= 3){
                    Toast toast = Toast.makeText(getApplicationContext(),"最多添加3个孩子",Toast.LENGTH_SHORT);
                    toast.setText("最多添加3个孩子");
                    toast.setGravity(Gravity.CENTER,0,0);
                    toast.show();
                    return;
                }
                Intent intent = new Intent(ChildrenActivity.this,AddChildActivity.class);
                intent.putExtra("canBack",true);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first show and again after returning from add or edit, so the list is always
        // fetched fresh from the presenter.
        mChildrenPresenter.userchild(this);
    }

    @Override
    public void onLoadChildren(List<ChildBean> children) {
        this.children.clear();
        // A null or empty result leaves the list empty.
        if(children != null && children.size() > 0){
            this.children.addAll(children);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDelete(long id) {
        boolean isSelected = false;
        for(int i=0;i<children.size();i++){
            ChildBean childBean = children.get(i);
            if(childBean.getId() == id){
                // For example, with A (status 1), B and C, deleting A makes B current both locally
                // and on the server; deleting B leaves A selected.
                if(childBean.getStatus() == 1){
                    isSelected = true;
                }
                // Removing and then breaking at once keeps the loop index from skipping or
                // overrunning.
                children.remove(i);
                if(isSelected){
                    if(children.size() > 0){
                        ChildBean first = children.get(0);
                        first.setStatus(1);
                        mChildrenPresenter.currentChild(this,first.getId());
                    }
                }
                break;
            }
        }
        mAdapter.notifyDataSetChanged();
        // The add button is made visible again after any delete.
        btn.setVisibility(View.VISIBLE);
    }
}
