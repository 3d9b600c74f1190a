/*
 * Profile screen that shows the user's avatar, name, product, VIP and service state, study counts
 * and update hint, and routes each row tap to another page. onCreatePresenter builds a component
 * that injects this fragment, and the presenter then pushes data back through the MineView
 * callbacks. Views are bound in onCreateView and unbound in onDestroyView, so callbacks and click
 * handlers only touch views between those points. The count streams are started again from onStart
 * each time the screen starts.
 */
package com.sytatia.shell3.mine;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.squareup.picasso.Picasso;
import com.tellenix.contract.AppComponent;
import com.tellenix.contract.IPageNavigator;
import com.tellenix.contract.communicate.IAppInfoBridge;
import com.tellenix.contract.communicate.IProductInfoManager;
import com.tellenix.contract.communicate.IUserInfoManager;
import com.tellenix.contract.mvp.BaseFragmentPresenter;
import com.tellenix.contract.mvp.BaseViewFragment;
import com.tellenix.contract.util.ToastUtil;
import com.sytatia.shell3.R;
import com.sytatia.shell3.R2;

import de.hdodenhof.circleimageview.CircleImageView;

import javax.inject.Inject;

public class MineFragment extends BaseViewFragment implements MineContract.MineView {
    @BindView(R2.id.toolbar_mime)
    Toolbar toolbarMime;
    @BindView(R2.id.rl_header)
    RelativeLayout rlHeader;
    @BindView(R2.id.rl_share)
    RelativeLayout rlShare;
    @BindView(R2.id.rl_qq_consult)
    RelativeLayout rlQqConsult;
    @BindView(R2.id.rl_coins)
    RelativeLayout rlCoins;
    @BindView(R2.id.rl_order_list)
    RelativeLayout rlOrderList;
    @BindView(R2.id.rl_product_update)
    RelativeLayout rlProductUpdate;
    @BindView(R2.id.rl_agent)
    RelativeLayout rlAgent;
    @BindView(R2.id.iv_has_service)
    ImageView ivHasService;
    @BindView(R2.id.iv_update_tips)
    ImageView ivUpdateTips;
    @BindView(R2.id.iv_vip_icon)
    ImageView ivVipIcon;
    @BindView(R2.id.tv_profession)
    TextView tvProfession;
    @BindView(R2.id.home_update_product)
    TextView homeUpdateProduct;
    @BindView(R2.id.tv_account)
    TextView tvAccount;
    @BindView(R2.id.user_icon)
    CircleImageView userIcon;
    @BindView(R2.id.tv_version)
    TextView tvVersion;
    @BindView(R2.id.tv_coins_count)
    TextView tvCoinsCount;
    @BindView(R2.id.rl_wrong)
    RelativeLayout mRlWrong;
    @BindView(R2.id.rl_collection)
    RelativeLayout mRlCollection;
    @BindView(R2.id.rl_notes)
    RelativeLayout mRlNotes;
    @BindView(R2.id.rl_Download)
    RelativeLayout mRlDownload;
    @BindView(R2.id.tv_wrong)
    TextView mTvWrong;
    @BindView(R2.id.tv_collection)
    TextView mTvCollection;
    @BindView(R2.id.tv_notes)
    TextView mTvNotes;
    /**
     * Filled by inject(this) in onCreatePresenter; it and the other injected fields stay null
     * before that runs.
     */
    @Inject
    MinePresenter presenter;
    @Inject
    IPageNavigator pageNavigator;
    @Inject
    IAppInfoBridge appInfoBridge;

    Unbinder unbinder;

    /**
     * Arguments are an empty bundle because the screen needs no input.
     */
    public static MineFragment newInstance() {

        Bundle args = new Bundle();

        MineFragment fragment = new MineFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sh_mine_fragment, container, false);
        // Binding here fills every @BindView field before onViewCreated configures the toolbar.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, and the presenter also calls observeCounts when its view is
        // created; each call adds new count and unread subscriptions.
        presenter.observeCounts();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Every menu item opens settings because the listener ignores which item was tapped. The
        // navigation icon opens the message center, and onShowHaveUnreadMessage swaps its image.
        toolbarMime.inflateMenu(R.menu.sh_setting);
        toolbarMime.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                pageNavigator.startSetting(getContext());
                return true;
            }
        });
        toolbarMime.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageNavigator.startMessageCenter(getContext());
            }
        });
    }

    @Override
    protected BaseFragmentPresenter onCreatePresenter(@NonNull AppComponent appComponent) {
        // Building the component with this fragment as the view injects the presenter, navigator
        // and bridge. presenter is returned only after inject, so it is set.
        MineFragmentComponentImpl
                .builder()
                .appComponent(appComponent)
                .mineModule(new MineDependencies.MineModule(this))
                .build()
                .inject(this);
        return presenter;
    }

    @Override
    public void onShowUserInfo(IUserInfoManager.IUserInfo userInfo, IProductInfoManager.IProductInfo productInfo) {
        // Only http and https URLs are loaded. The default icon shows while loading and on error,
        // and fit() scales the image to the view.
        if (URLUtil.isNetworkUrl(userInfo.getIconUrl())) {
            Picasso.with(getContext())
                    .load(userInfo.getIconUrl())
                    .placeholder(R.drawable.xtk_default_user_icon)
                    .error(R.drawable.xtk_default_user_icon)
                    .fit()
                    .into(userIcon);
        } else {
            // Cancelling first stops an earlier load still in flight from later replacing the
            // default icon.
            Picasso.with(requireContext()).cancelRequest(userIcon);
            userIcon.setImageResource(R.drawable.xtk_default_user_icon);
        }
        if (!userInfo.hasLogin()) {
            // Logged out: show the sign-in prompt and clear the gender icon and the account line.
            tvAccount.setText("登录/注册");
            tvAccount.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            tvProfession.setText(null);
        } else {
            tvAccount.setText(userInfo.getNickName());
            // The gender icon goes in the right slot; the arguments are left, top, right, bottom.
            final int resId = userInfo.isMale() ? R.drawable.sh_ic_male : R.drawable.sh_ic_female;
            tvAccount.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
            // Example: username u1 and product P give "u1 | P".
            String registerInfoTxt = "$phoneNum | $productName".replace("$phoneNum", userInfo.getUsername())
                    .replace("$productName", productInfo.getProductName());
            tvProfession.setText(registerInfoTxt);
        }
    }

    @Override
    public void onShowHasPrivateService(boolean hasPrivateService) {
        // With private service, the badge shows and both the coins and share rows are removed.
        // Without it, the badge is INVISIBLE, keeping its space, and both rows show.
        ivHasService.setVisibility(hasPrivateService ? View.VISIBLE : View.INVISIBLE);
        rlCoins.setVisibility(hasPrivateService ? View.GONE : View.VISIBLE);
        rlShare.setVisibility(!hasPrivateService ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onShowIfTopicVip(boolean isTopicVip) {
        ivVipIcon.setVisibility(isTopicVip ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onShowHaveUnreadMessage(boolean haveUnread) {
        toolbarMime.setNavigationIcon(haveUnread ? R.drawable.sh_ic_msg_center_no_read
                : R.drawable.sh_ic_msg_center_readed);
    }

    @Override
    public void onShowHaveNewAppVersion(boolean hasNewVersion) {
        ivUpdateTips.setVisibility(hasNewVersion ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onWrongSetCountChange(int wrongCount) {
        // The label is two characters plus a space, so index 3 is where the number starts. Count
        // 12 gives "错题 12" (length 5), and only "12" is greyed. The collection and note labels
        // below follow the same layout.
        SpannableString wrongCountText = new SpannableString("错题 " + wrongCount);
        ForegroundColorSpan what = new ForegroundColorSpan(Color.parseColor("#7a7a7a"));
        wrongCountText.setSpan(what, 3, wrongCountText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvWrong.setText(wrongCountText);
    }

    @Override
    public void onCollectionSetCountChange(int collectionCount) {
        SpannableString collectCountText = new SpannableString("收藏 " + collectionCount);
        ForegroundColorSpan what = new ForegroundColorSpan(Color.parseColor("#7a7a7a"));
        collectCountText.setSpan(what, 3, collectCountText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvCollection.setText(collectCountText);
    }

    @Override
    public void onNoteSetCount(int noteCount) {
        SpannableString notesCountText = new SpannableString("笔记 " + noteCount);
        ForegroundColorSpan what = new ForegroundColorSpan(Color.parseColor("#7a7a7a"));
        notesCountText.setSpan(what, 3, notesCountText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvNotes.setText(notesCountText);
    }

    @Override
    public void onUnreadMessageCount(int count) {

    }

    @OnClick(R2.id.rl_header)
    public void onRlHeaderClicked() {
        // Trial accounts only get a toast saying they last three days. Otherwise, logged-out users
        // go to login and logged-in users to profile editing.
        if (appInfoBridge.getUserInfo().isAuditionAccount()) {
            ToastUtil.show(getContext(), "试听账号三天有效");
        } else {
            if (!appInfoBridge.getUserInfo().hasLogin()) {
                pageNavigator.start_login(requireContext());
            } else {
                pageNavigator.startModifyUserInfo(requireContext());
            }
        }
    }

    @OnClick(R2.id.rl_qq_consult)
    public void onRlQqConsultClicked() {
        pageNavigator.startChatWithService(requireContext());
    }

    @OnClick(R2.id.rl_coins)
    public void onRlCoinsClicked() {
        pageNavigator.start_xianjingquan(requireContext());
    }

    @OnClick(R2.id.rl_order_list)
    public void onRlOrderListClicked() {
        pageNavigator.startBookOrder(requireContext());
    }

    @OnClick(R2.id.rl_share)
    public void onRlShareClicked() {
        pageNavigator.start_yaoqinghaoyou(requireContext());
    }

    @OnClick(R2.id.rl_product_update)
    public void onRlProductUpdateClicked() {
        // Unlike the other rows, this one asks the app bridge to run a version check instead of
        // opening a page.
        appInfoBridge.checkAppVersion(requireContext());
    }

    @OnClick(R2.id.rl_agent)
    public void onRlAgentClicked() {
        pageNavigator.start_dailijiameng(requireContext());
    }

    @OnClick(R2.id.rl_collection)
    public void onRlCollectiobClick() {
        pageNavigator.start_shoucang(requireContext());
    }

    @OnClick(R2.id.rl_wrong)
    public void onRlWrongClick() {
        pageNavigator.start_cuoti(requireContext());
    }

    @OnClick(R2.id.rl_notes)
    public void onRlNotesClick() {
        pageNavigator.start_biji(requireContext());
    }

    @OnClick(R2.id.rl_Download)
    public void onRlDownloadClick() {
        pageNavigator.start_videoDownloaded(requireContext());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding after super releases the view references, so this fragment does not keep the
        // destroyed view hierarchy alive.
        unbinder.unbind();
    }
}
