/*
 * Lists plans, with each row showing the plan's task name, its start date followed by "布置", and a
 * nested vertical RecyclerView of the plan's TaskBean resources drawn by TaskAdapter. Each bind
 * builds a fresh TaskAdapter for that row's list, so a tap inside it is reported through
 * Delegate.onClick as the pair (plan position, task position). The see-info view reports only the
 * plan position, through onClickInfo. The last row shows a bottom view.
 */
package com.imooc.ft_home.view.gongyue.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.imooc.ft_home.R;
import com.imooc.ft_home.model.PlanBean;
import com.imooc.ft_home.model.TaskBean;
import com.imooc.lib_commin_ui.recyclerview.CommonAdapter;
import com.imooc.lib_commin_ui.recyclerview.MultiItemTypeAdapter;
import com.imooc.lib_commin_ui.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class PlanAdapter extends CommonAdapter<PlanBean> {

    private Delegate delegate;

    public PlanAdapter(Context context, List<PlanBean> datas) {
        super(context, R.layout.item_plan, datas);
    }

    @Override
    protected void convert(ViewHolder holder, PlanBean planBean, final int position) {
        TextView mTitle = holder.getView(R.id.title);
        TextView mTime = holder.getView(R.id.time);
        RecyclerView mRv = holder.getView(R.id.recyclerview);
        View mSeeInfo = holder.getView(R.id.see_info);

        mTitle.setText(planBean.getTaskName());
        String t = planBean.getStartTime();
        if (!TextUtils.isEmpty(t)) {
            // This keeps only the text before the first space, so a start time of the form "D T"
            // shows "D布置"; an empty value is left as it is.
            String[] splits = t.split(" ");
            t = splits[0];
        }
        mTime.setText(t + "布置");

        // A new layout manager and adapter are set on every bind, replacing whatever the recycled
        // row held.
        mRv.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        List<TaskBean> taskBeanList = planBean.getResourceVOList();
        // A missing resource list is replaced with an empty one, so TaskAdapter always receives a
        // list.
        if (taskBeanList == null) {
            taskBeanList = new ArrayList<>();
        }
        TaskAdapter taskAdapter = new TaskAdapter(mContext, taskBeanList);
        taskAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int p) {
                if (delegate != null) {
                    // position is the outer plan index captured when this row was bound, while p
                    // is the index within the nested task list.
                    delegate.onClick(position,p);
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Long presses on a nested task are not consumed.
                return false;
            }
        });
        mRv.setAdapter(taskAdapter);

        mSeeInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (delegate != null) {
                    delegate.onClickInfo(position);
                }
            }
        });

        View mBottom = holder.getView(R.id.bottom);
        if (position == getItemCount() - 1) {
            mBottom.setVisibility(View.VISIBLE);
        } else {
            mBottom.setVisibility(View.GONE);
        }
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public interface Delegate {
        void onClick(int p, int c);

        void onClickInfo(int p);
    }
}
