/*
 * Lists students with a 1-based index, a name, and a status of completed or not completed. When
 * hasFinish is set, a student counts as completed if their name equals the name of any entry in
 * classBeans; otherwise the bean's own status decides. The owner supplies both values through the
 * setters.
 */
package com.imooc.ft_home.view.gongyue.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.imooc.ft_home.R;
import com.imooc.ft_home.model.ClassBean;
import com.imooc.ft_home.model.StudentBean;
import com.imooc.ft_home.utils.ResourceUtil;
import com.imooc.lib_commin_ui.recyclerview.CommonAdapter;
import com.imooc.lib_commin_ui.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class StudentAdapter extends CommonAdapter<StudentBean> {

    /**
     * The list starts empty, so with hasFinish on and no class entries, nobody is marked by name.
     */
    private List<ClassBean> classBeans;
    private boolean hasFinish;

    public StudentAdapter(Context context, List<StudentBean> datas) {
        super(context, R.layout.item_student, datas);
        classBeans = new ArrayList<>();
        hasFinish = false;
    }

    public List<ClassBean> getClassBeans() {
        return classBeans;
    }

    public void setClassBeans(List<ClassBean> classBeans) {
        this.classBeans = classBeans;
    }

    public boolean isHasFinish() {
        return hasFinish;
    }

    public void setHasFinish(boolean hasFinish) {
        this.hasFinish = hasFinish;
    }

    @Override
    protected void convert(ViewHolder holder, StudentBean studentBean, int position) {
        TextView mIndex = holder.getView(R.id.index);
        TextView mName = holder.getView(R.id.name);
        TextView mStatus = holder.getView(R.id.status);

        // Position 0 shows "1", and position 4 shows "5".
        mIndex.setText((position + 1) + "");
        mName.setText(studentBean.getName());
        if (hasFinish) {
            for (int i = 0; i < classBeans.size(); i++) {
                // A match writes status 1 into the StudentBean itself, so the mark stays on the
                // data object even if hasFinish is turned off later; no match leaves the status
                // untouched.
                if (studentBean.getName().equals(classBeans.get(i).getName())) {
                    studentBean.setStatus(1);
                    break;
                }
            }
        }
        // Status 1 shows 已完成 in a fixed colour; any other value shows 未完成 in the text_999 colour,
        // which is looked up by name.
        if (studentBean.getStatus() == 1) {
            mStatus.setText("已完成");
            mStatus.setTextColor(Color.parseColor("#f3ac23"));
        } else {
            mStatus.setText("未完成");
            mStatus.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "text_999")));
        }
    }
}
