/*
 * Hosts the topic library screen: a ViewPager with four child practice pages and custom tabs, a
 * banner, and shortcut buttons that open other pages through the injected IPageNavigator.
 * onCreatePresenter builds TopicLibComponentImpl with this fragment as the view, which injects the
 * presenter and navigator. The presenter then reports banner and daily training results back
 * through the ITopicLibView callbacks. ButterKnife binds views in onCreateView and unbinds them in
 * onDestroyView, and the pager and tabs are set up on the first onResume that finds the pager
 * without an adapter.
 */
package com.sytatia.shell3.topic;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.util.Pair;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alibaba.android.arouter.launcher.ARouter;
import com.tellenix.contract.AppComponent;
import com.tellenix.contract.IESUriHandler;
import com.tellenix.contract.IPageNavigator;
import com.tellenix.contract.mvp.BaseFragmentPresenter;
import com.tellenix.contract.mvp.BaseViewFragment;
import com.tellenix.contract.util.ToastUtil;
import com.tellenix.contract.widget.banner.ESBanner;
import com.sytatia.shell3.R;
import com.sytatia.shell3.R2;
import com.sytatia.shell3.topic.adapter.TopicLibPagerAdapter;
import com.sytatia.shell3.topic.chapterpractice.ChapterPracticeFragment;
import com.sytatia.shell3.topic.pastexampapers.PastExamPapersFragment;
import com.sytatia.shell3.topic.practicetest.PracticeTestFragment;
import com.sytatia.shell3.topic.secretyati.AccurateFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

public class TopicLibFragment extends BaseViewFragment implements TopicLibContract.ITopicLibView {
    @Inject
    TopicLibPresenter presenter;

    @Inject
    IPageNavigator pageNavigator;

    private TopicLibPagerAdapter adapter;
    @BindView(R2.id.view_pager)
    ViewPager mViewPager;
    @BindView(R2.id.fl_root)
    LinearLayout mLlTopView;

    /**
     * Inflates the layout without attaching it to container and keeps the Unbinder so
     * onDestroyView can release the bound views.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.sh_topic_lib_fragment, container, false);
        unbinder = ButterKnife.bind(this, inflate);

        return inflate;
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
        // The adapter check makes tab setup run once per created view; later resumes only forward
        // to the presenter.
        if (mViewPager.getAdapter() == null) {
            initView();
        }
    }

    private void initView() {
        adapter = new TopicLibPagerAdapter(getChildFragmentManager(), fragments);
        // With four pages, a limit of 3 on each side keeps every child page alive while swiping
        // between them.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setAdapter(adapter);
        // Tabs are created here, one per adapter page, which lets the loop below fetch each by
        // index and give it a custom view; titles must be filled before that loop reads it.
        mTabLayout.setupWithViewPager(mViewPager);
        titles.add("章节练习");
        titles.add("模拟考试");
        titles.add("历年真题");
        titles.add("绝密押题");
        // Runs for indexes 0 to 3, and getTabView reads titles with the same index, so titles
        // needs at least as many entries as the adapter has pages.
        for (int i=0;i< adapter.getCount();i++){
            TabLayout.Tab tabAt = mTabLayout.getTabAt(i);
            tabAt.setCustomView(getTabView(getContext(),i,titles));
        }
        // Keeps the pager and the custom tab styling in step; reselecting the current tab does
        // nothing.
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mViewPager.setCurrentItem(tab.getPosition());
                updateTabStyle(tab,true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                updateTabStyle(tab,false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
            // Selected tabs get 15sp bold dark text, a black lock icon and a visible underline;
            // other tabs get 13sp normal gray text, a gray lock and no underline. The lock icon is
            // shown only for the tab at position 3, the last page.
            private void updateTabStyle(TabLayout.Tab tab, boolean selected) {
                View customView = tab.getCustomView();
                ImageView tabLock = (ImageView) customView.findViewById(R.id.iv_tab_lock);
                TextView tabTitle = (TextView)customView. findViewById(R.id.tv_title);
                View ivLine = (View)customView.  findViewById(R.id.iv_line);
                tabLock.setVisibility(View.VISIBLE);
                tabLock.setVisibility(tab.getPosition()==3?View.VISIBLE:View.GONE);
                if (selected) {
                    tabTitle.setTextSize(15);
                    tabTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    tabTitle.setTextColor(Color.parseColor("#202020"));
                    tabLock.setImageResource(R.drawable.sh_tab_lock_black);
                    ivLine.setVisibility(View.VISIBLE);
                } else {
                    tabTitle.setTextColor(Color.parseColor("#7a7a7a"));
                    tabTitle.setTextSize(13);
                    tabTitle.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    tabLock.setImageResource(R.drawable.sh_tab_lock_gray);
                    ivLine.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * Builds the component with this fragment as the ITopicLibView, which fills presenter and
     * pageNavigator, then returns the injected presenter; presenter stays null until this has run.
     */
    @Override
    protected BaseFragmentPresenter onCreatePresenter(@NonNull AppComponent appComponent) {

        TopicLibComponentImpl.builder()
                .appComponent(appComponent)
                .topicLibModule(new TopicLibDagger.TopicLibModule(this))
                .build()
                .injectMembers(this);
        return presenter;
    }

    @BindView(R2.id.banner)
    ESBanner mBanner;
    @BindView(R2.id.app_bar_layout)
    AppBarLayout appBarLayout;
    @BindView(R2.id.tl_5)
    TabLayout mTabLayout;
    @BindView(2131493193)
    TextView mTvAnswerQuestion;
    @BindView(2131493206)
    TextView mTvGaopinkaoti;
    @BindView(2131493212)
    TextView mTvMeiriyilian;
    @BindView(2131493218)
    TextView mTvPowerUp;

    /**
     * Last state reported by the presenter; it is null until the first report, and the daily
     * training click checks it.
     */
    DailyTrainingState dailyTrainingState;

    @Override
    public void onDailyTrainingStateChange(@NonNull DailyTrainingState state, boolean userHasJoined, int todayJoinedCount) {
        dailyTrainingState = state;
    }

    /**
     * Shows the banner and sends each item click to the IESUriHandler service obtained through
     * ARouter, passing the item's link.
     */
    @Override
    public void onBannerDataLoaded(List<? extends ESBanner.BannerItemData> data) {
        mBanner.setVisibility(View.VISIBLE);
        mBanner.setData(data, R.drawable.sh_place_holder_banner,
                new ESBanner.OnBannerClickListener() {
                    @Override
                    public void onBannerClick(ESBanner.BannerItemData itemData) {
                        ARouter.getInstance()
                                .navigation(IESUriHandler.class)
                                .start(requireContext(), itemData.getLinkUrl());
                    }
                }
        );
    }

    @Override
    public void onBannerLoading() {
        mBanner.showLoading();
    }

    /**
     * On failure the banner stays visible with a retry action that asks the presenter to reload,
     * which cancels any banner request still running.
     */
    @Override
    public void onBannerLoadError() {
        mBanner.setVisibility(View.VISIBLE);
        mBanner.showLoadError(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.loadBannerAds();
            }
        });
    }

    /**
     * An empty ad list hides the banner completely.
     */
    @Override
    public void onBannerDataEmpty() {
        mBanner.setVisibility(View.GONE);
    }

    Unbinder unbinder;

    @Override
    public void onLoading() {

    }

    @Override
    public void onLoaded() {

    }

    @OnClick(2131493206)
    public void onGaoPinKaoTiClick() {
        pageNavigator.start_gaopinkaodian(getContext());
    }

    @OnClick(2131493212)
    public void onMTvMeiRiJinsaiClick() {
        // Only UNABLE and ENABLE react; while the state is null, LOADING or GAIN_ERROR, a click
        // does nothing.
        if (dailyTrainingState == DailyTrainingState.UNABLE) {
            ToastUtil.show(getContext(), "此功能暂未启");
        } else if (dailyTrainingState == DailyTrainingState.ENABLE) {
            pageNavigator.start_meirijinsai(getContext());
        }
    }

    @OnClick(2131493218)
    public void onPowerUpClick() {
        pageNavigator.startPowerUp(getContext());
    }

    @OnClick(2131493193)
    public void onAnswerQuestion() {
        pageNavigator.startAnswerBoard(getContext());
    }

    /**
     * Unbinding after the superclass call drops the ButterKnife view references, so the destroyed
     * view hierarchy is not held.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    private static final String TAG = "TopicLibFragment";

    /**
     * The four child fragments are created along with this fragment instance, in the same order as
     * titles, so index 3 is the page whose tab shows the lock.
     */
    private final List<Pair<CharSequence, Fragment>> fragments = Arrays.asList(
            new Pair<>("章节练习",ChapterPracticeFragment.newInstance()),
            new Pair<>("模拟考试", PracticeTestFragment.newInstance()),
            new Pair<>("历年真题", PastExamPapersFragment.newInstance()),
            new Pair<>("绝密押题",AccurateFragment.newInstance())
    );
    /**
     * Tab labels read by index in getTabView and filled in initView.
     */
    List<String> titles = new ArrayList<>();

    // 自定义选项卡
    public View getTabView(Context context, int position, List<String> titles) {
        // Inflated with a null parent because TabLayout attaches the custom view itself.
        View v = LayoutInflater.from(context).inflate(R.layout.sh_tab_item, null);
        TextView title = (TextView) v.findViewById(R.id.tv_title);
        ImageView tabLock = (ImageView) v.findViewById(R.id.iv_tab_lock);
        tabLock.setVisibility(position==3?View.VISIBLE:View.GONE);
        View ivLine = (View) v.findViewById(R.id.iv_line);
        title.setText(titles.get(position));

        // Position 0 gets the selected styling up front: the pager starts on the first page, and
        // the listener is added only after the tabs exist, so that first selection never reaches
        // updateTabStyle.
        if (position == 0) {
            title.setTextSize(15);
            ivLine.setVisibility(View.VISIBLE);
            title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            title.setTextColor(Color.parseColor("#202020"));
        }


        return v;
    }

    /**
     * Creates the fragment with an empty arguments Bundle.
     */
    @NonNull
    public static TopicLibFragment newInstance() {
        Bundle args = new Bundle();
        TopicLibFragment fragment = new TopicLibFragment();
        fragment.setArguments(args);
        return fragment;
    }

}
