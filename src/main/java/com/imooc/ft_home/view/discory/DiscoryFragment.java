/*
 * Shows a vertical list of recommend items behind a header wrapper. onCreateView wraps
 * DiscoryRecyclerAdapter in HeaderAndFooterWrapper and adds the function row as the first header.
 * onViewCreated then requests the recommend data. On success, the head (if present) becomes a
 * further header, and the list refills mDatas, the same list the inner adapter holds, before the
 * wrapper redraws.
 */
package com.imooc.ft_home.view.discory;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.imooc.ft_home.R;
import com.imooc.ft_home.api.RequestCenter;
import com.imooc.ft_home.model.discory.BaseRecommandModel;
import com.imooc.ft_home.model.discory.RecommandBodyValue;
import com.imooc.ft_home.view.discory.adapter.DiscoryRecyclerAdapter;
import com.imooc.lib_commin_ui.base.BaseFragment;
import com.imooc.lib_commin_ui.recyclerview.wrapper.HeaderAndFooterWrapper;
import com.imooc.lib_network.okhttp.listener.DisposeDataListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现 page of the old home pager: the recommend list, headed by the function row and the grid of
 * new items from the response's head.
 */
public class DiscoryFragment extends BaseFragment {

    /**
     * Taken from the host activity in onCreate, before onCreateView uses it for the layout
     * manager, the adapter and the header views.
     */
    private Context mContext;
    private RecyclerView mRecyclerView;
    private HeaderAndFooterWrapper mHeaderWrapper;
    /**
     * Shared by reference with DiscoryRecyclerAdapter, so onSuccess refills it in place rather
     * than replacing it; a new list would not reach the adapter.
     */
    private List<RecommandBodyValue> mDatas = new ArrayList<>();

    public static Fragment newInstance() {
        return new DiscoryFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_discory, null);
        mRecyclerView = view.findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        // The wrapper must exist before addHeader runs, since addHeader adds into it; headers show
        // above the adapter's rows in the order they are added.
        mHeaderWrapper = new HeaderAndFooterWrapper(new DiscoryRecyclerAdapter(mContext, mDatas));
        addHeader(new DiscoryFunctionView(mContext));
        mRecyclerView.setAdapter(mHeaderWrapper);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Requested only after the view exists, because onSuccess uses mHeaderWrapper, which
        // onCreateView creates.
        RequestCenter.requestRecommandData(new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                BaseRecommandModel model = (BaseRecommandModel) responseObj;
                // DiscoryNewView needs a head, so without one the grid is left out.
                if (model.head != null) {
                    addHeader(new DiscoryNewView(mContext, model.head));
                }
                // A null list keeps whatever rows are shown, while an empty list clears them.
                if (model.list != null) {
                    mDatas.clear();
                    mDatas.addAll(model.list);
                }
                // The wrapper is notified rather than the inner adapter, so headers and rows are
                // recounted together; this runs even when neither changed.
                mHeaderWrapper.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Object reasonObj) {
                // The page stays as it is: the function row and no rows.
            }
        });
    }

    /**
     * Full-width, content-height params are set because the header is built in code without any;
     * the wrapper places it after the headers added before it.
     */
    private void addHeader(View header) {
        header.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mHeaderWrapper.addHeaderView(header);
    }
}
