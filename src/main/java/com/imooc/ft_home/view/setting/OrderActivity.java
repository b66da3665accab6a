/*
 * Lists the user's orders in pages with pull-to-refresh and load-more, and lets each order be
 * paid, cancelled or opened in detail. Orders arrive from OrderPresenter.orderList in onLoadOrder,
 * which fills the orders list shared by OrderAdapter and OrderAdapterV3. OrderAdapterV3, wrapped
 * in BottomWrapper, is the adapter set on the RecyclerView. Cancelling goes through a confirmation
 * dialog to the presenter, whose onCancel callback marks the order with status 11. Detail and
 * payment screens are started with request code PAY, and onActivityResult updates the matching
 * order's status from the returned extras before redrawing the list.
 */
package com.imooc.ft_home.view.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.imooc.ft_home.R;
import com.imooc.ft_home.model.OrderBean;
import com.imooc.ft_home.utils.ResourceUtil;
import com.imooc.ft_home.v3.evaluation.OrderInfoActivity;
import com.imooc.ft_home.v3.evaluation.PayActivityV3;
import com.imooc.ft_home.v3.evaluation.adapter.OrderAdapterV3;
import com.imooc.ft_home.view.evaluation.PayActivity;
import com.imooc.ft_home.view.iview.IOrderView;
import com.imooc.ft_home.view.presenter.OrderPresenter;
import com.imooc.ft_home.view.setting.adapter.OrderAdapter;
import com.imooc.lib_commin_ui.TipDialog;
import com.imooc.lib_commin_ui.base.BaseActivity;
import com.imooc.lib_commin_ui.recyclerview.MultiItemTypeAdapter;
import com.imooc.lib_commin_ui.recyclerview.wrapper.BottomWrapper;
import com.imooc.lib_commin_ui.utils.AntiShake;

import java.util.ArrayList;
import java.util.List;

public class OrderActivity extends BaseActivity implements IOrderView {

    private Toolbar mToolbar;
    private TextView mTitle;
    private RecyclerView mRecyclerView;
    private OrderAdapter mAdapter;
    private OrderAdapterV3 mAdapter1;
    private BottomWrapper mBottomWrapper;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private View mNodata;
    private TextView mTip;
    
    /**
     * Next page to request. It starts at 1, is reset to 1 by a refresh, and is incremented only
     * after a response that brings records.
     */
    private int page = 1;
    /**
     * Both adapters are built over this one list, so edits here are what they display.
     */
    private List<OrderBean.SubOrderBean> orders = new ArrayList<>();

    private OrderPresenter mOrderPresenter;
    private AntiShake antiShake;
    
    /**
     * Request code shared by the detail and payment screens, so onActivityResult treats all their
     * results the same way.
     */
    private final static int PAY = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);

        mOrderPresenter = new OrderPresenter(this);

        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        mToolbar.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that antiShake.check reports for the "back" key are ignored.
                if (antiShake.check("back")) {
                    return;
                }
                finish();
            }
        });

        mTitle = mToolbar.findViewById(R.id.title);
        mTitle.setText("我的订单");

        mNodata = findViewById(R.id.nodata);
        mTip = mNodata.findViewById(R.id.tip);
        mTip.setText("您还没有相关订单");
        ImageView img = mNodata.findViewById(R.id.img);
        img.setImageResource(ResourceUtil.getMipmapId(this, "nodata"));

        mSwipeRefreshLayout = findViewById(R.id.refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh resets to page 1 and re-enables load-more. The list itself is cleared
                // only when the page-1 response arrives, so old orders stay visible until then.
                page = 1;
                mBottomWrapper.setHasMore(true);
                mBottomWrapper.setLoading(false);
                loadData(page);
            }
        });

        mRecyclerView = findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mAdapter = new OrderAdapter(this, orders);
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // On a tap, only the anti-shake check for "pay" runs; no screen is opened from
                // here.
                if (antiShake.check("pay")) {
                    return;
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        mAdapter.setOnOrderListener(new OrderAdapter.OnOrderListener() {
            @Override
            public void onPay(OrderBean.SubOrderBean order) {
                     // Opens PayActivity with the order; its result comes back under PAY.
                     Intent intent = new Intent(OrderActivity.this, PayActivity.class);
                     intent.putExtra("order", order);
                     startActivityForResult(intent, PAY);
            }

            @Override
            public void onCancel(final String payOrderId) {
                                 // Cancellation needs confirmation. Only onSure calls the
                                 // presenter, and the order is updated later, when the presenter
                                 // reports back through onCancel(String).
                                 TipDialog dialog = new TipDialog(OrderActivity.this);
                                 dialog.setDelegate(new TipDialog.Delegate() {
                                     @Override
                                     public void onSure() {
                                          mOrderPresenter.cancelOrder(OrderActivity.this, payOrderId);
                                     }

                                     @Override
                                     public void onCancel() {

                                     }
                                 });
                                 dialog.show("提示", "确定取消订单？", true);

            }
        });
        mAdapter1 = new OrderAdapterV3(this, orders);
        mAdapter1.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The adapter was built over the same list, so position maps straight into orders.
                OrderBean.SubOrderBean bean = orders.get(position);
                Intent intent = new Intent(OrderActivity.this, OrderInfoActivity.class);
                intent.putExtra("order", bean);
                startActivityForResult(intent, PAY);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        mAdapter1.setOnOrderListener(new OrderAdapterV3.OnOrderListener() {
            @Override
            public void onPay(OrderBean.SubOrderBean order) {
                // Orders with goodsType 2 go to PayActivityV3 and all others to PayActivity; both
                // report under PAY.
                if (order.getGoodsType() == 2) {
                    Intent intent = new Intent(OrderActivity.this, PayActivityV3.class);
                    intent.putExtra("order", order);
                    startActivityForResult(intent, PAY);
                } else {
                    Intent intent = new Intent(OrderActivity.this, PayActivity.class);
                    intent.putExtra("order", order);
                    startActivityForResult(intent, PAY);
                }
            }

            @Override
            public void onCancel(final String payOrderId) {
                TipDialog dialog = new TipDialog(OrderActivity.this);
                dialog.setDelegate(new TipDialog.Delegate() {
                    @Override
                    public void onSure() {
                        mOrderPresenter.cancelOrder(OrderActivity.this, payOrderId);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                dialog.show("提示", "确定取消订单？", true);
            }
        });
        // The footer wrapper is built around OrderAdapterV3, and it is the wrapper that gets
        // attached and notified.
        mBottomWrapper = new BottomWrapper(mAdapter1);
        mBottomWrapper.setOnLoadMoreListener(new BottomWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Requests the current value of page, which already points past the last page
                // appended.
                loadData(page);
            }
        });
        mRecyclerView.setAdapter(mBottomWrapper);

        // The first page loads straight from onCreate with the spinner on; unlike notifications,
        // there is no login check here.
        loadData(page);
        mSwipeRefreshLayout.setRefreshing(true);

        antiShake = new AntiShake();
    }

    private void loadData(int page) {
        mOrderPresenter.orderList(this, page);
    }

    @Override
    public void onLoadOrder(OrderBean orderBean) {
        // Stops the spinner for both refresh and load-more responses.
        mSwipeRefreshLayout.setRefreshing(false);

        // A page-1 response replaces the list, and later pages append to it.
        if (page == 1) {
            orders.clear();
        }
        // Example: after pages 1 and 2 have loaded, page is 3. A null or empty response for page 3
        // sets hasMore to false, and page stays 3.
        if (orderBean != null && orderBean.getRecords() != null && orderBean.getRecords().size() > 0) {
            orders.addAll(orderBean.getRecords());
            mBottomWrapper.setLoading(false);
            mBottomWrapper.notifyDataSetChanged();
            page++;
        } else {
            mBottomWrapper.setHasMore(false);
            mBottomWrapper.setLoading(false);
            mBottomWrapper.notifyDataSetChanged();
        }


        // The empty view follows the whole list, so it shows only when no orders are held at all.
        if (orders.size() == 0) {
            mNodata.setVisibility(View.VISIBLE);
        } else {
            mNodata.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCancel(String payOrderId) {
        for (int i = 0; i < orders.size(); i ++) {
            OrderBean.SubOrderBean order = orders.get(i);
            if (payOrderId.equals(order.getPayOrderId())) {
                order.setStatus(11);
                break;
            }
        }
        mBottomWrapper.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results of PAY requests are handled; any other result leaves the list
        // untouched.
        if (RESULT_OK == resultCode && PAY == requestCode) {
            String orderId = data.getStringExtra("orderId");
            boolean isCancel = data.getBooleanExtra("isCancel", false);
            for (int i = 0; i < orders.size(); i ++) {
                OrderBean.SubOrderBean order = orders.get(i);
                // The returned id may match either orderId or payOrderId, and the first match
                // wins. Its status becomes 1, or 11 when isCancel is true; e.g. id "A" with
                // isCancel false sets that order to 1.
                if (orderId.equals(order.getOrderId()) || orderId.equals(order.getPayOrderId())) {
                    order.setStatus(1);
                    if (isCancel) {
                        order.setStatus(11);
                    }
                    break;
                }
            }
            // The redraw goes through the wrapper, which is what the RecyclerView shows.
            mBottomWrapper.notifyDataSetChanged();
        }
    }
}
