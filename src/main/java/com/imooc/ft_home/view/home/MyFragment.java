/*
 * Builds the "my" screen: two cards opening course and article lists, a row of the user's
 * evaluations and a vertical list of recommended courses. Each time the fragment resumes, it asks
 * MyPresenter for three data sets, and the results come back through the onLoad callbacks, which
 * fill the shared lists and toggle placeholders. The fragment listens on the default EventBus from
 * onCreate to onDestroy. A UserEvent makes the presenter run gather with the user's phone, and
 * hasGather lets toGather call LoginImpl.register only once until a LogoutEvent clears the flag.
 */
package com.imooc.ft_home.view.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.imooc.ft_home.R;
import com.imooc.ft_home.model.CountInterestFinishBean;
import com.imooc.ft_home.model.CourseBean;
import com.imooc.ft_home.model.EvaluationBean;
import com.imooc.ft_home.utils.ResourceUtil;
import com.imooc.ft_home.view.course.ArticleListActivity;
import com.imooc.ft_home.view.course.CourseDetailActivity2;
import com.imooc.ft_home.view.course.CourseListActivity;
import com.imooc.ft_home.view.course.adapter.RecommendAdapter;
import com.imooc.ft_home.view.evaluation.EvaluationDetailActivity;
import com.imooc.ft_home.view.evaluation.EvaluationListActivity;
import com.imooc.ft_home.view.home.adpater.MyTestAdapter;
import com.imooc.ft_home.view.iview.IMyView;
import com.imooc.ft_home.view.presenter.MyPresenter;
import com.imooc.lib_base.ft_home.model.HomeEvent;
import com.imooc.lib_base.ft_login.model.LogoutEvent;
import com.imooc.lib_base.ft_login.model.UserEvent;
import com.imooc.lib_base.ft_login.service.impl.LoginImpl;
import com.imooc.lib_commin_ui.base.BaseFragment;
import com.imooc.lib_commin_ui.recyclerview.MultiItemTypeAdapter;
import com.imooc.lib_commin_ui.utils.AntiShake;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的
 */
public class MyFragment extends BaseFragment implements IMyView {
    /**
     * Created near the end of onCreateView, so onResume and onUserEvent depend on the view having
     * been built first.
     */
    private MyPresenter mMyPresenter;
    private Context mContext;
    /**
     * Each click handler passes a key to check and returns early when it reports true. It is
     * created after the listeners are attached, but before any click can arrive.
     */
    private AntiShake antiShake;
    private RecyclerView mRecyclerView;
    private RecyclerView mRecyclerView1;
    private TextView mCount0;
    private TextView mCount1;
    private View mDot0;
    private View mDot1;
    private ImageView mEvaluation;
    private ImageView mVipIv;
    private View mMore;
    private MyTestAdapter mAdapter;
    private RecommendAdapter mAdapter1;
    private View mLabel4;
    /**
     * Set by toGather and cleared only by onLogoutEvent, so LoginImpl.register runs once per login
     * session.
     */
    private boolean hasGather;

    public static Fragment newInstance() {
        return new MyFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext=getActivity();
        // Registration spans the fragment's whole lifetime, not its view's, so events can arrive
        // while no view exists. onDestroy undoes it.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_my,null);

        view.findViewById(R.id.card0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (antiShake.check("card0")) return;
                Intent intent=new Intent(mContext, CourseListActivity.class);
                // The list screens receive a numeric "type" extra: 0 here, 2 for articles and 1
                // for the evaluation list.
                intent.putExtra("type",0);
                startActivity(intent);
            }
        });

        view.findViewById(R.id.card1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (antiShake.check("card1")) return;
                Intent intent=new Intent(mContext, ArticleListActivity.class);
                intent.putExtra("type",2);
                startActivity(intent);
            }
        });

        mCount0=view.findViewById(R.id.count0);
        mCount1=view.findViewById(R.id.count1);

        mDot0=view.findViewById(R.id.dot0);
        mDot1=view.findViewById(R.id.dot1);

        mMore=view.findViewById(R.id.more);
        // Whether this view is visible is decided in onLoadEvaluation from the reported total.
        mMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (antiShake.check("more")) return;
                Intent intent=new Intent(mContext,EvaluationListActivity.class);
                intent.putExtra("type",1);
                startActivity(intent);
            }
        });


        mVipIv=view.findViewById(R.id.iv_vip);

        view.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        mEvaluation=view.findViewById(R.id.evaluation);
        mEvaluation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (antiShake.check("evaluation")) return;
                // Tapping the evaluation image posts an empty HomeEvent on the default bus instead
                // of starting an activity here.
                HomeEvent event=new HomeEvent();
                EventBus.getDefault().post(event);
            }
        });

        mRecyclerView=view.findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new
                LinearLayoutManager(mContext, RecyclerView.HORIZONTAL,false));
        // The adapter is given the evaluations field itself. onLoadEvaluation refills that same
        // list in place, so reassigning the field would detach it from the adapter.
        mAdapter=new MyTestAdapter(mContext,evaluations);
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Both lists share the "detail" key, so a tap in one list and a quick tap in the
                // other are checked against the same key.
                if (antiShake.check("detail")) return;
                EvaluationBean.SubEvaluationBean bean=evaluations.get(position);
                Intent intent=new Intent(mContext,EvaluationDetailActivity.class);
                // The id is sent as a String by concatenation, for example id 42 becomes "42".
                intent.putExtra("examId",bean.getId()+"");
                startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        mRecyclerView.setAdapter(mAdapter);


        mRecyclerView1=view.findViewById(R.id.recyclerview1);
        mRecyclerView1.setLayoutManager(new
                LinearLayoutManager(mContext, RecyclerView.VERTICAL,false));
        // Like the evaluation row, this adapter shares the recommends list, which
        // onLoadCourseRecommend updates in place.
        mAdapter1=new RecommendAdapter(mContext, recommends);
        mAdapter1.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                if (antiShake.check("detail")) return;
                CourseBean.SubCourseBean bean=recommends.get(position);
                Intent intent=new Intent(mContext,CourseDetailActivity2.class);
                intent.putExtra("courseId",bean.getCourseId());
                startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        mRecyclerView1.setAdapter(mAdapter1);

        mLabel4=view.findViewById(R.id.label4);


        mMyPresenter=new MyPresenter(this);

        LoginImpl.getInstance().getUser(mContext);

        antiShake=new AntiShake();

        // On first creation the list is empty, so the placeholder image shows. If the view is
        // rebuilt, the list may still hold earlier records, and the image is cleared instead.
        if (evaluations.isEmpty()){
            mEvaluation.setImageResource(ResourceUtil.getMipmapId(mContext,"bg_evaluation"));
        }else{
            mEvaluation.setImageBitmap(null);
        }

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume repeats all three requests, so the screen refreshes after returning from a
        // detail page. The results arrive in the matching onLoad methods.
        mMyPresenter.countInterestFinish(mContext);
        mMyPresenter.mytest(mContext,1,1);
        mMyPresenter.courseRecommend(mContext);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void toGather() {
        // Guards against calling register again for the same login, for example when UserEvent
        // fires more than once.
        if (!hasGather) {
            hasGather = true;
            LoginImpl.getInstance().register(mContext, false);
        }
    }

    @Override
    public void onLoadCountInterestFinish(CountInterestFinishBean bean) {
        if (bean != null && bean.getData() != null) {
            // Only entries with status 0 change the screen; entries with status 1 are read but
            // leave the views unchanged.
            for (int i = 0; i < bean.getData().size(); i++) {
                CountInterestFinishBean.SubCountInterestFinishBean bean1 = bean.getData().get(i);
                if (bean1.getStatus() == 0) {
                    // For example, getCourseNum() of 3 shows "3个课程".
                    mCount0.setText(bean1.getCourseNum() + "个课程");
                    // An ifUpdate of 0 hides the dot; any other value shows it.
                    mDot0.setVisibility(bean1.getIfUpdate() == 0 ? View.GONE : View.VISIBLE);
                } else if (bean1.getStatus() == 1) {
                }
            }
        }
    }

    /**
     * Declared here, but as a field initializer it is set before onCreateView uses it.
     */
    private List<EvaluationBean.SubEvaluationBean> evaluations=new ArrayList<>();
    @Override
    public void onLoadEvaluation(EvaluationBean bean) {
        evaluations.clear();
        // More is hidden first so it only appears for the current response. A total of 5 keeps it
        // hidden; a total of 6 shows it.
        mMore.setVisibility(View.GONE);
        if (bean != null && bean.getRecords() != null) {
            evaluations.addAll(bean.getRecords());
            if (bean.getTotal()>5)  mMore.setVisibility(View.VISIBLE);
        }
        mAdapter.notifyDataSetChanged();

        // An empty result shows the placeholder image and hides the row. Records clear the image
        // and show the row.
        if (evaluations.isEmpty()){
            mEvaluation.setImageResource(ResourceUtil.getMipmapId(mContext,"bg_evaluation"));
            mRecyclerView.setVisibility(View.GONE);
        }else{
            mEvaluation.setImageBitmap(null);
            mRecyclerView.setVisibility(View.VISIBLE);
        }

    }

    private List<CourseBean.SubCourseBean> recommends=new ArrayList<>();
    @Override
    public void onLoadCourseRecommend(CourseBean bean) {
        // A null bean or null data keeps the previous recommendations rather than clearing them.
        if (bean!=null&&bean.getData()!=null) {
            recommends.clear();
            recommends.addAll(bean.getData());
            mAdapter1.notifyDataSetChanged();
        }
        // Label4 is hidden whenever no recommendations are held, including after a failed first
        // load.
        if (recommends.isEmpty())  {
            mLabel4.setVisibility(View.GONE);
        }else {
            mLabel4.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(UserEvent event){
        // The user's phone number from the event is handed to the presenter.
        mMyPresenter.gather(mContext,event.userBean.getPhone());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutEvent(LogoutEvent event){
        hasGather=false;
    }

    @Override
    public void showLoadingView() {

    }

    @Override
    public void hideLoadingView() {

    }
}
