/*
 * Shows an evaluation page made of a child header and four evaluation cards. Each card and the
 * bottom button opens a route or a mini app. Every onResume asks EvaluationListPresenter for the
 * evaluation list and, when logged in, the user's children. The presenter answers through
 * onLoadEvaluation and onLoadChildren, which fill the cards and header. onLoadChildren may then
 * ask for a report tip, and onLoadTip shows a ReportDialog using the currentChild it stored.
 * EventBus is registered in onCreate and unregistered in onDestroy, so a LogoutEvent can swap the
 * header back to the placeholder text.
 */
package com.imooc.ft_home.v3.evaluation;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.imooc.ft_home.R;
import com.imooc.ft_home.constant.Constant;
import com.imooc.ft_home.model.ChildBean;
import com.imooc.ft_home.model.EvaluationBean;
import com.imooc.ft_home.model.TipBean;
import com.imooc.ft_home.utils.ResourceUtil;
import com.imooc.ft_home.utils.Utils;
import com.imooc.ft_home.v3.main.MainActivity;
import com.imooc.ft_home.view.iview.IEvaluationListView;
import com.imooc.ft_home.view.presenter.EvaluationListPresenter;
import com.imooc.lib_base.ft_login.model.LogoutEvent;
import com.imooc.lib_base.ft_login.service.impl.LoginImpl;
import com.imooc.lib_commin_ui.ReportDialog;
import com.imooc.lib_commin_ui.base.BaseFragment;
import com.imooc.lib_commin_ui.utils.AntiShake;
import com.imooc.lib_commin_ui.utils.UmengUtil;
import com.imooc.lib_share.share.ShareManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements IEvaluationListView so the presenter built in onCreateView can deliver its results
 * through the three onLoad callbacks.
 */
public class EvaluationDevelopmentFragment  extends BaseFragment implements IEvaluationListView {
  /**
   * The host activity, set in onCreate; it is used for presenter calls, resources and analytics,
   * and is cast to MainActivity in onLoadChildren.
   */
  private Context mContext;
  /**
   * text and child are always toggled as a pair, so exactly one of them is visible after onResume,
   * onLoadChildren or a logout.
   */
  private View text;
  private View child;
  private ImageView icon;
  private TextView name;
  private TextView age;
  private View line1;
  private View bottom1;
  private View top1;
  /**
   * view1 to view4 are the clickable cards; their suffix matches the evalId each one routes with,
   * 1049 to 1052 in order, and the same ids pick which card onLoadEvaluation updates.
   */
  private View view1;
  private TextView title1;
  private TextView amount1;
  private TextView count1;
  private View line2;
  private View bottom2;
  private View top2;
  private View view2;
  private TextView title2;
  private TextView amount2;
  private TextView count2;
  private View line3;
  private View bottom3;
  private View top3;
  private View view3;
  private TextView title3;
  private TextView amount3;
  private TextView count3;
  private View line4;
  private View bottom4;
  private View top4;
  private View view4;
  private TextView title4;
  private TextView amount4;
  private TextView count4;
  private View btn;
  private EvaluationListPresenter mEvaluationListPresenter;
  /**
   * Replaced wholesale on every onLoadEvaluation call, so it only holds the latest response.
   */
  private List<EvaluationBean.SubEvaluationBean> evaluations = new ArrayList<>();
  /**
   * Set to the first child with status 1, or null; onLoadTip reads it to fill the dialog.
   */
  private ChildBean currentChild;
  /**
   * Keyed by a per-button tag; a true result from check drops that click.
   */
  private AntiShake antiShake;

  public static Fragment newInstance() {
    Fragment fragment = new EvaluationDevelopmentFragment();
    return fragment;
  }

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mContext = getActivity();
    // Paired with the unregister in onDestroy; both must stay in these matching lifecycle
    // callbacks so the subscriber is registered once per instance.
    EventBus.getDefault().register(this);
  }

  @Nullable @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    // Inflated with a null parent, so layout params from a container are not applied to the root.
    View view = inflater.inflate(R.layout.fragment_evaluation_development, null);
    // Created before any callback can arrive; onResume relies on it being non-null.
    mEvaluationListPresenter = new EvaluationListPresenter(this);
    text = view.findViewById(R.id.text);
    child = view.findViewById(R.id.child);
    child.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        LoginImpl.getInstance().children(mContext);
      }
    });
    icon = view.findViewById(R.id.icon);
    name = view.findViewById(R.id.name);
    age = view.findViewById(R.id.age);
    line1 = view.findViewById(R.id.line1);
    bottom1 = view.findViewById(R.id.bottom1);
    top1 = view.findViewById(R.id.top1);
    view1 = view.findViewById(R.id.view1);
    view1.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        // antiShake is only assigned near the end of onCreateView, which is fine because clicks
        // can only happen after the view has been returned.
        if (antiShake.check("view1")) {
          return;
        }
        // Constant.isTest switches the web domain to the test one; every handler that opens the
        // web route repeats this choice.
        String H5_URL = Constant.H5_URL;
        if (Constant.isTest) {
          H5_URL = Constant.H5_URL_TEST;
        }
        // Opens the web evaluation with type 2 and resultId "0"; evalId "1049" is the same id
        // onLoadEvaluation matches to fill count1 and amount1.
        ARouter.getInstance().build("/webview/evaluation_browser_activity")
            .withInt("type", 2)
            .withString("domain", H5_URL)
            .withString("evalId", "1049")
            .withString("groupId", "13")
            .withString("resultId", "0")
            .withString("title", "")
            .withString("image", "")
            .navigation();
      }
    });
    title1 = view.findViewById(R.id.title1);
    amount1 = view.findViewById(R.id.amount1);
    count1 = view.findViewById(R.id.count1);
    line2 = view.findViewById(R.id.line2);
    bottom2 = view.findViewById(R.id.bottom2);
    top2 = view.findViewById(R.id.top2);
    view2 = view.findViewById(R.id.view2);
    view2.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        if (antiShake.check("view2")) {
          return;
        }
        String H5_URL = Constant.H5_URL;
        if (Constant.isTest) {
          H5_URL = Constant.H5_URL_TEST;
        }
        // Same route as view1 but for evalId "1050" and groupId "14", which drive count2 and
        // amount2.
        ARouter.getInstance().build("/webview/evaluation_browser_activity")
            .withInt("type", 2)
            .withString("domain", H5_URL)
            .withString("evalId", "1050")
            .withString("groupId", "14")
            .withString("resultId", "0")
            .withString("title", "")
            .withString("image", "")
            .navigation();
      }
    });
    title2 = view.findViewById(R.id.title2);
    amount2 = view.findViewById(R.id.amount2);
    count2 = view.findViewById(R.id.count2);
    line3 = view.findViewById(R.id.line3);
    bottom3 = view.findViewById(R.id.bottom3);
    top3 = view.findViewById(R.id.top3);
    view3 = view.findViewById(R.id.view3);
    view3.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        if (antiShake.check("view3")) {
          return;
        }
        String H5_URL = Constant.H5_URL;
        if (Constant.isTest) {
          H5_URL = Constant.H5_URL_TEST;
        }
        // Same route for evalId "1051" and groupId "15", matching count3 and amount3.
        ARouter.getInstance().build("/webview/evaluation_browser_activity")
            .withInt("type", 2)
            .withString("domain", H5_URL)
            .withString("evalId", "1051")
            .withString("groupId", "15")
            .withString("resultId", "0")
            .withString("title", "")
            .withString("image", "")
            .navigation();
      }
    });
    title3 = view.findViewById(R.id.title3);
    amount3 = view.findViewById(R.id.amount3);
    count3 = view.findViewById(R.id.count3);
    line4 = view.findViewById(R.id.line4);
    bottom4 = view.findViewById(R.id.bottom4);
    top4 = view.findViewById(R.id.top4);
    view4 = view.findViewById(R.id.view4);
    view4.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        if (antiShake.check("view4")) {
          return;
        }
        String H5_URL = Constant.H5_URL;
        if (Constant.isTest) {
          H5_URL = Constant.H5_URL_TEST;
        }
        // Same route for evalId "1052" and groupId "16", matching count4 and amount4.
        ARouter.getInstance().build("/webview/evaluation_browser_activity")
            .withInt("type", 2)
            .withString("domain", H5_URL)
            .withString("evalId", "1052")
            .withString("groupId", "16")
            .withString("resultId", "0")
            .withString("title", "")
            .withString("image", "")
            .navigation();
      }
    });
    title4 = view.findViewById(R.id.title4);
    amount4 = view.findViewById(R.id.amount4);
    count4 = view.findViewById(R.id.count4);
    btn = view.findViewById(R.id.btn);
    btn.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        if (antiShake.check("btn")) {
          return;
        }

        // The analytics event is logged before the mini app page is opened.
        UmengUtil.onEventObject(mContext, "v3_customer_service", null);
        ShareManager.getInstance().openMiniApp(mContext, "/pages/my/index/index");
      }
    });
    antiShake = new AntiShake();
    return view;
  }

  @Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
  }

  @Override public void onResume() {
    super.onResume();
    // Runs on every resume, so counts and prices refresh after the user returns from the web page.
    mEvaluationListPresenter.evaluationList(mContext, 100, 1);
    // When not logged in, the children request is skipped and the placeholder text is shown at
    // once.
    if (LoginImpl.getInstance().hsaLogin(mContext, false)) {
      mEvaluationListPresenter.userchild(mContext);
    } else {
      child.setVisibility(View.GONE);
      text.setVisibility(View.VISIBLE);
    }
  }

  @Override public void onLoadEvaluation(EvaluationBean evaluationBean) {
    // Clearing first stops records piling up across resumes; a null or empty response leaves the
    // list empty, and the cards keep whatever text they already had.
    evaluations.clear();
    if (evaluationBean != null && evaluationBean.getRecords() != null && evaluationBean.getRecords().size() > 0) {
      evaluations.addAll(evaluationBean.getRecords());
    }

    // Each record is compared against the four fixed ids; other ids are ignored, and if an id
    // repeats, the later record's values win.
    for (int i = 0; i < evaluations.size(); i++) {
      EvaluationBean.SubEvaluationBean e = evaluations.get(i);
      if (e.getId() == 1049) {
        count1.setText(Utils.getCount(e.getAnswerNum()));
        // Only the string "1" counts as charged, and null or any other value shows the free label.
        // For example, a price of 9.9 renders as "￥9.9".
        if ("1".equals(e.getIsCharge())) {
          amount1.setText("￥" + e.getPrice());
        } else {
          amount1.setText("限时免费");
        }
      }

      if (e.getId() == 1050) {
        count2.setText(Utils.getCount(e.getAnswerNum()));
        if ("1".equals(e.getIsCharge())) {
          amount2.setText("￥" + e.getPrice());
        } else {
          amount2.setText("限时免费");
        }
      }

      if (e.getId() == 1051) {
        count3.setText(Utils.getCount(e.getAnswerNum()));
        if ("1".equals(e.getIsCharge())) {
          amount3.setText("￥" + e.getPrice());
        } else {
          amount3.setText("限时免费");
        }
      }

      if (e.getId() == 1052) {
        count4.setText(Utils.getCount(e.getAnswerNum()));
        if ("1".equals(e.getIsCharge())) {
          amount4.setText("￥" + e.getPrice());
        } else {
          amount4.setText("限时免费");
        }
      }
    }
  }

  @Override public void onLoadChildren(List<ChildBean> childBeanList) {
    // Reset so that a child from an earlier response is not kept when the new list has no match.
    currentChild = null;
    if (childBeanList != null) {
      for (int i = 0; i < childBeanList.size(); i++) {
        ChildBean childBean = childBeanList.get(i);
        // The first child with status 1 wins, and the loop stops there.
        if (childBean.getStatus() == 1) {
          currentChild = childBean;
          break;
        }
      }
    }

    if (currentChild != null) {
      child.setVisibility(View.VISIBLE);
      text.setVisibility(View.GONE);

      // A sex value other than 0 or 1 leaves the icon as it was.
      if (currentChild.getSex() == 0) {
        icon.setImageResource(ResourceUtil.getMipmapId(mContext, "ic_boy"));
      } else if (currentChild.getSex() == 1) {
        icon.setImageResource(ResourceUtil.getMipmapId(mContext, "ic_girl"));
      }

      name.setText(currentChild.getName());
      // The age is shown with a fixed suffix, so an age of 3 renders as "3岁".
      age.setText(currentChild.getAge() + "岁");
      // only ask for the report tip while this tab is shown
      int index = ((MainActivity) mContext).getTab();
      // The cast above requires the fragment to be hosted by MainActivity; any other host would
      // throw ClassCastException here.
      if (index == 3) {
        mEvaluationListPresenter.reportTip(mContext, currentChild.getId());
      }
    } else {
      // This branch covers a null list, an empty list, or no child with status 1.
      child.setVisibility(View.GONE);
      text.setVisibility(View.VISIBLE);
    }
  }

  @Override public void onLoadTip(TipBean tip) {
    if (tip != null) {
      // The dialog appears only when the tip says cognition has not been tipped yet; a null tip
      // does nothing.
      if (!tip.isCognitionTiped()) {
        ReportDialog dialog = new ReportDialog(mContext);
        dialog.setDelegate(new ReportDialog.Delegate() {
          // Opens the result page with type 3 and the dialog's cognitionId as resultId; for
          // example, 42 becomes "42".
          @Override public void onOpen(long cognitionId) {
            String H5_URL = Constant.H5_URL;
            if (Constant.isTest) {
              H5_URL = Constant.H5_URL_TEST;
            }
            ARouter.getInstance().build("/webview/evaluation_browser_activity")
                .withInt("type", 3)
                .withString("domain", H5_URL)
                .withString("evalId", "1053")
                .withString("groupId", "16")
                .withString("resultId", cognitionId + "")
                .withString("title", "")
                .withString("image", "")
                .navigation();
          }
        });
        // Uses the child stored by the latest onLoadChildren, since the tip request is only made
        // after a child has been found there.
        dialog.show(currentChild.getSex(), currentChild.getName(), currentChild.getAge(), Utils.getCount(tip.getCognitionUserNum()), tip.getId());
      }
    }
  }

  @Override public void onDestroy() {
    super.onDestroy();
    // Unregistering here ends logout delivery only when the fragment is destroyed, not when its
    // view is.
    EventBus.getDefault().unregister(this);
  }

  /**
   * Delivered on the main thread because the handler changes view visibility.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onLogoutEvent(LogoutEvent event) {
    child.setVisibility(View.GONE);
    text.setVisibility(View.VISIBLE);

  }
}
