/*
 * Shows one week of live lessons and carries out what the presenter reports. onCreatePresenter
 * builds the Dagger component, which injects the presenter and helpers before the presenter is
 * returned. onCreateView finds the views, and onViewCreated wires reload and week buttons to the
 * presenter. The presenter calls back onRender, onRenderWeekInfo and the dialog methods.
 * onItemClick maps each live's state to booking, an introduction page, a live room, an audition
 * request or a replay, and audition results and paid auditions reload the page so new states show.
 */
package com.sytatia.shell3.live;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblelio.views.LoadingDialog;
import com.oblelio.views.StateFrameLayout;
import com.sytatia.shell3.R;
import com.tellenix.contract.AppComponent;
import com.tellenix.contract.IAppStaticConfig;
import com.tellenix.contract.IPageNavigator;
import com.tellenix.contract.bokecc.BokeccLiveReplayInfo;
import com.tellenix.contract.communicate.IAppInfoBridge;
import com.tellenix.contract.communicate.IOrderManager;
import com.tellenix.contract.communicate.IUserInfoManager;
import com.tellenix.contract.mvp.BaseFragmentPresenter;
import com.tellenix.contract.mvp.BaseViewFragment;
import com.tellenix.shell_basic.bean.AskLiveLessonRoleResponse;
import com.tellenix.shell_basic.bean.LivePageBean;
import com.tellenix.util.ToastUtil2;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * 直播: the lives of one week, with month dividers. A tap books a live, shows a booked one's
 * introduction, enters a live that is on (or applies for its audition), or plays the replay of one
 * that has ended.
 */
public class LiveFragment extends BaseViewFragment implements LiveContract.View {

    /**
     * This field and the other injected fields are filled by the injection in onCreatePresenter
     * and stay null until it has run.
     */
    @Inject
    LivePresenter presenter;
    @Inject
    IPageNavigator pageNavigator;
    @Inject
    IAppStaticConfig appStaticConfig;
    @Inject
    IAppInfoBridge appInfoBridge;

    private StateFrameLayout stateLayout;
    private RecyclerView recyclerView;
    private TextView tvWeek;
    private LoadingDialog loadingDialog;

    public static LiveFragment newInstance() {
        Bundle args = new Bundle();
        LiveFragment fragment = new LiveFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected BaseFragmentPresenter onCreatePresenter(@NonNull AppComponent appComponent) {
        // Injection must run before the return, since the returned presenter is the field this
        // call fills.
        DaggerLiveComponent.builder()
                .appComponent(appComponent)
                .liveModule(new LiveComponents.LiveModule(this))
                .build()
                .inject(this);
        return presenter;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sh_live_fragment, container, false);
        stateLayout = view.findViewById(R.id.state_layout);
        recyclerView = view.findViewById(R.id.recyclerView);
        tvWeek = view.findViewById(R.id.sh_live_week);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        stateLayout.setOnReloadListener(new StateFrameLayout.OnReloadListener() {
            @Override
            public void onReload(View v) {
                presenter.loadPage();
            }
        });
        // Each week button moves the offset by one, e.g. from 0 to -1 for last week, and
        // setWeekOffset then loads that week.
        view.findViewById(R.id.sh_live_last_week).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.setWeekOffset(presenter.getWeekOffset() - 1);
            }
        });
        view.findViewById(R.id.sh_live_next_week).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.setWeekOffset(presenter.getWeekOffset() + 1);
            }
        });
    }

    @Override
    public void onSetViewStatus(StateFrameLayout.ViewState state) {
        stateLayout.showViewState(state);
    }

    @Override
    public void onSetEmptyMessage(String emptyMessage) {
        stateLayout.showViewState(StateFrameLayout.ViewState.EMPTY, emptyMessage, null);
    }

    /**
     * Each render builds a new adapter and binds it to the RecyclerView, replacing the previous
     * list. The items are copied first, so the dividers the adapter inserts never change the
     * presenter's list.
     */
    @Override
    public void onRender(List<LivePageBean.LiveItemBean> items) {
        // The adapter inserts the month dividers into the list it is given.
        new LiveItemAdapter(new ArrayList<>(items), new LiveItemAdapter.OnLiveItemClickListener() {
            @Override
            public void onLiveItemClick(LivePageBean.LiveItemBean item, View itemView) {
                onItemClick(item);
            }
        }).bindToRecyclerView(recyclerView);
    }

    private void onItemClick(LivePageBean.LiveItemBean item) {
        // A live with no state ignores the tap.
        if (item.getTeachCastStatus() == null) {
            return;
        }
        // The user is read before the switch; the LIVING and PLAY_BACK_READY branches pass its id
        // and nickname.
        IUserInfoManager.IUserInfo user = appInfoBridge.getUserInfo();
        switch (item.getTeachCastStatus()) {
            case NOT_ORDER:
                presenter.makeAppointment(item);
                break;
            case ORDERED:
                pageNavigator.startLiveIntroduce(requireContext(), String.valueOf(item.getId()), item.getClassId());
                break;
            case LIVING:
                // Without permission, the user's nickname is sent as the applicant name for an
                // audition instead of entering the room.
                if (item.isHasPermission()) {
                    pageNavigator.startBokeccLive(requireContext(), item.getAddress(), String.valueOf(user.getUserId()),
                            user.getNickName(), item.getClassId(), String.valueOf(item.getId()), item.getStartTime(),
                            item.getTitle(), item.getContent());
                } else {
                    presenter.askLiveAudition(item, user.getNickName());
                }
                break;
            case PLAY_BACK_READY:
                // Index 0 is read directly, so a PLAY_BACK_READY item must carry at least one
                // replay record; only the first is played.
                BokeccLiveReplayInfo.RecordsBean record = item.getRecordsBeanList().get(0);
                // The replay gets the short title and description (getStitle, getSdesc), while the
                // live room gets title and content.
                pageNavigator.startBokeccLiveReplay(requireContext(), item.getAddress(), String.valueOf(user.getUserId()),
                        user.getNickName(), item.getClassId(), record.getId(), null, item.getStartTime(),
                        item.getStitle(), item.getSdesc());
                break;
            // Any other state, PLAY_BACK_PREPARING included, only shows a toast that the replay is
            // being prepared.
            default:
                ToastUtil2.show("回放准备中");
                break;
        }
    }

    @Override
    public void onRenderWeekInfo(int weekOfYear) {
        // e.g. week 12 shows "第12周".
        tvWeek.setText("第" + weekOfYear + "周");
    }

    @Override
    public void onShowLoadingDialog(@Nullable String message) {
        // The dialog is created on first use and reused afterwards; a null message is shown as an
        // empty string.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(requireContext());
        }
        loadingDialog.show(message == null ? "" : message);
    }

    @Override
    public void onHideLoadingDialog() {
        // Hiding before any show does nothing, since no dialog exists yet.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onShowOrderLiveSuccess(LivePageBean.LiveItemBean item) {
        ToastUtil2.show("预约成功");
    }

    @Override
    public void onShowOrderLiveNeedBuy(final LivePageBean.LiveItemBean item) {
        // Both buttons only close the dialog; neither opens a purchase.
        new AlertDialog.Builder(requireContext())
                .setMessage("购买课程后才能预约这节直播课")
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    @Override
    public void onShowErrorDialog(String message) {
        // A null or empty message falls back to a generic network-error text.
        new AlertDialog.Builder(requireContext())
                .setMessage(message == null || message.isEmpty() ? "网络错误，请稍后再试" : message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    @Override
    public void onShowAskLiveAuditionResult(LivePageBean.LiveItemBean item, AskLiveLessonRoleResponse response) {
        // Success is ret equal to the string "200": the server message is toasted and the page
        // reloaded so the live's new state shows. Any other ret shows msg in the error dialog,
        // which falls back to its default text when msg is empty.
        if ("200".equals(response.ret)) {
            ToastUtil2.show(response.msg);
            presenter.loadPage();
        } else {
            onShowErrorDialog(response.msg);
        }
    }

    @Override
    public void onShowLiveAuditionPaySuccess(IOrderManager.IOrderInfo orderInfo) {
        // The order itself is not shown; reloading fetches the lives again so the paid audition
        // appears in their state.
        presenter.loadPage();
    }
}
