/*
 * Bottom-sheet dialog that offers contact by QQ, by phone, or through a local agent found from the
 * user's location. On resume it starts location if coarse-location permission is already held;
 * otherwise it requests the permission once per instance. Permission results are routed through
 * PermissionHelper to the callbacks object. LocationManager answers through the LocationCallback
 * methods, which pass an area code (or an empty string on failure) to loadLocalAgentTeacher. That
 * lookup stores the returned UserLocationBean and, on completion, fills the QQ, phone and agent
 * fields. Views are bound in onCreateView, and onDestroyView unbinds them, cancels the lookup and
 * clears the location listener.
 */
package com.tellenix.ui.dialog;

import android.Manifest;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.amap.api.location.AMapLocation;
import com.oblelio.views.ChangingFaces2;
import com.tellenix.bean.UserLocationBean;
import com.tellenix.func.qq.QqConsultHelper;
import com.tellenix.global.LocationManager;
import com.tellenix.net.NetRequestManager;
import com.tellenix.net.rx.SchedulersTransformer;
import com.tellenix.util.ScreenUtil;
import com.tellenix.util.PermissionHelper;
import com.sytatia.escode.R;
import com.tellenix.util.rx.CancelableSubscriber;

import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

import rx.Subscription;

/**
 * Registers the dialog with ARouter under this path so it can be opened by route.
 */
@Route(path = "/other/kefuzixun", name = "字符资讯")
public class ChatWithServiceDialog extends BottomSheetDialogFragment
        implements LocationManager.LocationCallback {

    public static final String TAG = "ChatWithServiceDialog";

    @BindView(R.id.rl_qq_consult)
    RelativeLayout mLlQqConsult;

    @BindView(R.id.tv_qq_num)
    TextView mTvQqNum;

    @BindView(R.id.tv_phone_num)
    TextView mTvPhoneNum;

    @BindView(R.id.line_above_agent)
    View lineAboveAgent;

    @BindView(R.id.local_agent)
    TextView mLocalAgent;

    @BindView(R.id.qq_text_view)
    TextView mQqTextView;

    @BindView(R.id.faces)
    ChangingFaces2 mChaingFace;

    @BindView(R.id.rl_local_agent)
    RelativeLayout mRlLocalAgent;

    @BindView(R.id.rl_tel_consult)
    RelativeLayout mLlTelConsult;

    @BindView(R.id.tv_title)
    TextView mTvTitle;

    /**
     * Set in onCreateView and released in onDestroyView.
     */
    Unbinder unbinder;

    /**
     * Called from onDismiss after the superclass has handled the dismissal.
     */
    private DialogInterface.OnDismissListener mOnDismissListener;
    /**
     * Null until the first lookup response arrives. Written by onNext, then read by onCompleted
     * and by the agent click.
     */
    private UserLocationBean mUserLocationBean;
    /**
     * The in-flight agent lookup. It is cancelled before a new lookup starts and in onDestroyView.
     */
    private Subscription subscribe;
    /**
     * Keeps each later onResume from requesting the permission again once a request has been made.
     */
    private boolean mPermissionRequested;

    public static ChatWithServiceDialog newInstance() {
        Bundle args = new Bundle();
        ChatWithServiceDialog fragment = new ChatWithServiceDialog();
        fragment.setArguments(args);
        return fragment;
    }

    public void show(FragmentManager fragmentManager) {
        super.show(fragmentManager, TAG);
    }

    /**
     * Returns the dialog so the call can be chained. The listener only receives dismissals that
     * happen after it is set.
     */
    public ChatWithServiceDialog setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        mOnDismissListener = onDismissListener;
        return ChatWithServiceDialog.this;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.layout_chat_with_service, container, false);
        unbinder = ButterKnife.bind(this, inflate);
        return inflate;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();
        // With permission already granted, location starts on every resume, not only the first.
        if (EasyPermissions.hasPermissions(requireContext(), Manifest.permission.ACCESS_COARSE_LOCATION)) {
            LocationManager.getInstance().startLocation(requireContext(), this);
        } else if (!mPermissionRequested) {
            mPermissionRequested = true;
            requestPermission();
        }
    }

    /**
     * Passed to PermissionHelper in onRequestPermissionsResult rather than being implemented by
     * the fragment itself.
     */
    private EasyPermissions.PermissionCallbacks permissionCallbacks = new EasyPermissions.PermissionCallbacks() {
        @Override
        public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
            LocationManager.getInstance().startLocation(requireContext(), ChatWithServiceDialog.this);
        }

        @Override
        public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
            // When the user has permanently denied the permission, only the system settings screen
            // can grant it, so the dialog sends the user there.
            if (EasyPermissions.somePermissionPermanentlyDenied(ChatWithServiceDialog.this, perms)) {
                new AppSettingsDialog.Builder(ChatWithServiceDialog.this)
                        .setTitle("权限请求").setRationale("缺少定位权限此功能无法正常使用，请在设置页面中开启")
                        .build().show();
            } else {
                // Otherwise the dialog explains the need for location. Confirming requests the
                // permission again, which does not check mPermissionRequested; leaving dismisses
                // the whole bottom sheet.
                new AlertDialog.Builder(requireContext())
                        .setTitle("权限请求")
                        .setMessage("缺少定位权限此功能无法正常使用")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                requestPermission();
                            }
                        })
                        .setNegativeButton("退出", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dismiss();
                            }
                        })
                        .show();
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands the raw result to PermissionHelper, which is given the callbacks object above.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper
                .onRequestPermissionsResult(requestCode, permissions, grantResults, permissionCallbacks);
    }

    private void requestPermission() {
        String permission = Manifest.permission.ACCESS_COARSE_LOCATION;
        // Uses request code 0, and this rationale is what EasyPermissions can show before asking.
        PermissionRequest request = new PermissionRequest.Builder(this, 0, permission)
                .setRationale("我们需要定位权限来获取您的大概位置，为您找到距离您较近的服务老师.").build();
        EasyPermissions.requestPermissions(request);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss(dialog);
        }
    }


    @OnClick({R.id.rl_qq_consult, R.id.rl_tel_consult, R.id.rl_local_agent})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_qq_consult:
                // The dialog closes only when openQqChat returns true. Otherwise it stays open.
                if (QqConsultHelper.openQqChat(getContext(), mTvQqNum.getText().toString()))
                    dismiss();
                break;
            case R.id.rl_tel_consult:
                if (ScreenUtil.callPhone(getContext(), mTvPhoneNum.getText().toString()))
                    dismiss();
                break;
            case R.id.rl_local_agent:
                // The placeholder text means no agent was found, so a tap retries location and
                // lookup instead of calling.
                if (TextUtils.equals(mLocalAgent.getText(), getString(R.string.local_agent_empty))) {
                    LocationManager.getInstance().startLocation(getContext(), this);
                } else {
                    // Any other label text, including the searching text, leads here. The call is
                    // made only when a bean with a non-empty agent phone exists, which may be left
                    // over from an earlier lookup.
                    if (mUserLocationBean != null && !TextUtils.isEmpty(mUserLocationBean.getAgentTel())) {
                        if (ScreenUtil.callPhone(getContext(), mUserLocationBean.getAgentTel()))
                            dismiss();
                    }
                }
                break;
        }
    }

    @Override
    public void getLocationStart() {
        // Shows the searching text while location runs. Because this is not the empty placeholder,
        // an agent tap will not restart location during this time.
        mLocalAgent.setText(R.string.local_agent_search);

    }

    @Override
    public void getLocationSuccess(AMapLocation amapLocation) {
        // Passes the location's ad code on to the agent lookup.
        loadLocalAgentTeacher(amapLocation.getAdCode());
    }

    @Override
    public void getLocationFailed(int errorCode) {
        // A failed location still runs the lookup, passing an empty string instead of an area
        // code.
        loadLocalAgentTeacher("");

    }

    private void loadLocalAgentTeacher(String locationDetail) {
        // Cancels any earlier lookup first, so two responses cannot both write mUserLocationBean.
        if (subscribe != null && !subscribe.isUnsubscribed()) {
            subscribe.unsubscribe();
        }
        // The loading view stays visible until onCompleted runs with a bean or onError runs.
        mChaingFace.showLoadingView();
        subscribe = NetRequestManager.getUserLocation(locationDetail)
                .compose(SchedulersTransformer.applyTransformer())
                .subscribe(new CancelableSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        bindLocation((UserLocationBean) o);
                    }

                    @Override
                    public void onCompleted() {
                        // If no bean was emitted, completion leaves the loading view and the agent
                        // label unchanged.
                        if (mUserLocationBean != null) {
                            if (!TextUtils.isEmpty(mUserLocationBean.getAgentQq())) {
                                mTvQqNum.setText(mUserLocationBean.getAgentQq());
                            }
                            if (!TextUtils.isEmpty(mUserLocationBean.getServerPhone())) {
                                mTvPhoneNum.setText(mUserLocationBean.getServerPhone());
                            }
                            StringBuilder stringBuilder = new StringBuilder();
                            // The builder only ever holds the agent phone. When that phone is
                            // empty, the label becomes the placeholder that onViewClicked compares
                            // against to decide whether to retry.
                            if (!TextUtils.isEmpty(mUserLocationBean.getAgentTel())) {
                                stringBuilder.append(mUserLocationBean.getAgentTel());
                            }

                            if (TextUtils.isEmpty(stringBuilder.toString())) {
                                mLocalAgent.setText(R.string.local_agent_empty);
                            } else {
                                mLocalAgent.setText(stringBuilder.toString());
                            }
                            mChaingFace.showContentView();
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // After an error the label is reset to the placeholder, so the next agent
                        // tap retries the lookup.
                        mLocalAgent.setText(R.string.local_agent_empty);
                        mChaingFace.showContentView();
                    }

                    public void bindLocation(UserLocationBean bean) {
                        // Each emission overwrites the stored bean, so if several arrive, the last
                        // one wins.
                        mUserLocationBean = bean;
                    }
                });

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        // Cancelling here keeps a late response from writing to views that were just unbound.
        if (subscribe != null && !subscribe.isUnsubscribed()) {
            subscribe.unsubscribe();
        }
        // Clearing the listener stops location callbacks from reaching this destroyed view.
        LocationManager.getInstance().setLocationListener(null);
    }
}
