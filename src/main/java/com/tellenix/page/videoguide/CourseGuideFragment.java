/*
 * Shows the purchase guide for one course: a blurred cover header, the name and price, tabbed
 * pages, a buy button, a share button and a trial button. onAttach reads the price id from the
 * arguments and gives it, with the user's username and the main service, to an activity-scoped
 * CourseGuideViewModel, and onViewCreated then starts the load. The observers set up in initView
 * react to the view model's LiveData for load state, guide, pay clicks and chosen chapter. Each
 * new guide rebuilds the header, the price, the pager, the tabs and the order door bell that the
 * buy button passes to OrderActivity. An EventBus subscriber, registered in onCreateView and
 * unregistered in onDestroyView, shows a dialog after a video-course order message.
 */
package com.tellenix.page.videoguide;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.oblelio.views.StateFrameLayout;
import com.qmuiteam.qmui.alpha.QMUIAlphaRelativeLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButtonDrawable;
import com.squareup.picasso.Picasso;
import com.tellenix.bean.CourseShoppingGuideBean;
import com.tellenix.bean.PricesBean;
import com.tellenix.contract.AppComponent;
import com.tellenix.contract.communicate.IAppInfoBridge;
import com.tellenix.func.sharesdk.ShareManager;
import com.tellenix.func.shop.order.OrderActivity;
import com.tellenix.func.shop.order.OrderDoorBell;
import com.tellenix.func.shop.order.OrderMessage;
import com.tellenix.func.shop.order.OrderType;
import com.tellenix.net.api.ServiceFactory;
import com.tellenix.page.comment.CourseCommentFragment;
import com.tellenix.page.course.shop.MyCourseActivity;
import com.tellenix.ui.adapter.TabFragmentAdapter;
import com.tellenix.ui.dialog.ChatWithServiceDialog;
import com.tellenix.ui.fragment.BrowserSimpleFragment;
import com.tellenix.ui.fragment.CourseShoppingTeacherIntroduceFragment;
import com.tellenix.ui.fragment.base.BaseFragment;
import com.tellenix.ui.view.MyTabLayout;
import com.tellenix.util.DiscountFormatter;
import com.tellenix.util.ToastUtil2;
import com.sytatia.escode.R;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The guide's data lives in the activity's view model, not here, so a recreated fragment gets the
 * held values again from its observers.
 */
public class CourseGuideFragment extends BaseFragment {

    /**
     * Key under which newInstance stores the price id in the fragment's arguments.
     */
    private static final String PRICE_ID = "price_id";
    @BindView(R.id.iv_cover)
    ImageView mIvCover;
    Unbinder unbinder;
    @BindView(R.id.collToolbarLayout)
    CollapsingToolbarLayout mCollToolbarLayout;
    @BindView(R.id.tabLayout)
    MyTabLayout mTabLayout;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    @BindView(R.id.tv_audition)
    TextView mTvAudition;
    @BindView(R.id.appBar)
    AppBarLayout mAppBar;
    @BindView(R.id.coordinatorLayout)
    CoordinatorLayout mCoordinatorLayout;
    @BindView(R.id.btn_now_apply)
    QMUIRoundButton btnNowApply;
    @BindView(R.id.tv_class_name)
    TextView tvClassName;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.tv_origin_price)
    TextView tvOriginPrice;
    @BindView(R.id.rl_study_consult)
    QMUIAlphaRelativeLayout rlStudyConsult;
    @BindView(R.id.ib_back2)
    ImageView mIbBack2;
    @BindView(R.id.rl_top)
    RelativeLayout mRlTop;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.ib_share)
    ImageView mIbShare;
    @BindView(R.id.ll_main)
    LinearLayout mLlMain;
    @BindView(R.id.stateFrameLayout)
    StateFrameLayout stateFrameLayout;

    /**
     * May be null, because newInstance accepts a null id and stores it as given.
     */
    private String priceId;
    private TabFragmentAdapter mCourseShoppingGuidePageAdapter;
    private PricesBean mPricesBean;
    private CourseShoppingGuideBean mCourseShoppingGuideBean;
    /**
     * Set by setViewNowApply for each guide and read by onBtnNowApplyClick; it stays false until a
     * guide arrives.
     */
    private boolean enableBuy;
    /**
     * Rebuilt for each guide by setOrderDoorBell; it carries the id, name and price that
     * OrderActivity is opened with.
     */
    private OrderDoorBell mOrderDoorBell;
    private CourseGuideViewModel courseGuideViewModel;

    /**
     * The framework needs a public no-argument constructor to recreate the fragment; the price id
     * comes back from the arguments.
     */
    public CourseGuideFragment() {
    }

    /**
     * Keeping the id in the arguments rather than a field lets it survive recreation, because the
     * framework restores the arguments.
     */
    public static CourseGuideFragment newInstance(@Nullable String priceId) {
        Bundle args = new Bundle();
        args.putString(PRICE_ID, priceId);
        CourseGuideFragment fragment = new CourseGuideFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (getArguments() != null) {
            priceId = getArguments().getString(PRICE_ID);
        }
        // ViewModelProviders.of on the activity returns the same instance for every fragment of
        // that activity and across recreation.
        courseGuideViewModel = ViewModelProviders.of(requireActivity()).get(CourseGuideViewModel.class);
        IAppInfoBridge appInfoBridge = AppComponent.obtain(requireContext()).getAppInfoBridge();
        // The API and the parameters must be set before loadGuide runs in onViewCreated, which
        // follows onAttach.
        courseGuideViewModel.setCourseApi(ServiceFactory.getMainService());
        courseGuideViewModel.setCourseParams(priceId, appInfoBridge.getUserInfo().getUsername());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs after onCreateView has registered the observers in initView, so the load's
        // results and states reach them.
        courseGuideViewModel.loadGuide();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_guide, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Paired with the unregister in onDestroyView, so holdOrderMessage only gets messages
        // while a view exists.
        EventBus.getDefault().register(this);
        initView();
        return view;
    }

    private void initView() {
        ViewGroup.LayoutParams params = mCollToolbarLayout.getLayoutParams();
        //这里可以自己设置比例，如设置为6:3
        int rate_a = 179;
        int rate_b = 100;
        //获取屏幕的宽度
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // The header's height follows a 179:100 width-to-height ratio. With a 1080-pixel-wide
        // screen, 1080 / 1.79 = 603.35, which the cast cuts to 603 pixels.
        params.height = (int) (screenWidth / (rate_a * 1.0 / rate_b));
        mCollToolbarLayout.setLayoutParams(params);
        // This links the tabs to the pager; the tabs themselves are made again each time
        // initViewPager sets an adapter.
        mTabLayout.setupWithViewPager(mViewPager);
        mIbBack2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requireActivity().onBackPressed();
            }
        });
        stateFrameLayout.setOnReloadListener(new StateFrameLayout.OnReloadListener() {
            @Override
            public void onReload(View reloadView) {
                // A reload runs the same load as the first one, so a new guide goes through the
                // guide observer and rebuilds everything.
                courseGuideViewModel.loadGuide();
            }
        });

        courseGuideViewModel.stateLiveData.observe(this, new Observer<Pair<StateFrameLayout.ViewState, String>>() {

            @Override
            public void onChanged(@Nullable Pair<StateFrameLayout.ViewState, String> viewStatePair) {
                // A pair with no state is ignored, and the string is passed as the message for the
                // state.
                if (viewStatePair != null && viewStatePair.first != null)
                    stateFrameLayout.showViewState(viewStatePair.first, viewStatePair.second, null);
            }
        });

        courseGuideViewModel.guideLiveData.observe(this, new Observer<CourseShoppingGuideBean>() {

            @Override
            public void onChanged(@Nullable CourseShoppingGuideBean courseShoppingGuideBean) {
                // Each guide arrives here once per change, and again for a new observer after
                // recreation, because LiveData replays its last value.
                mCourseShoppingGuideBean = courseShoppingGuideBean;
                showShare();
                // 顶部图片
                mPricesBean = mCourseShoppingGuideBean.getDetail();
                setTopImageView(mCourseShoppingGuideBean.getBasepath(), mPricesBean);
                String basePath = mCourseShoppingGuideBean.getBasepath();
                String courseUrl = mCourseShoppingGuideBean.getCourse() != null ? mCourseShoppingGuideBean.getCourse().getUrl() : null;
                // The intro URL is the base path joined to the course URL. If either one is
                // missing, it stays empty, and initViewPager then leaves out the intro tab.
                String introUrl = basePath == null || TextUtils.isEmpty(courseUrl) ? "" : basePath + courseUrl;

                //没有试听视频时隐藏试听
                mTvAudition.setVisibility(TextUtils.isEmpty(mCourseShoppingGuideBean.getDefVideo()) ? View.GONE : View.VISIBLE);
                // The already-bought dialog comes back with every guide, including a reload or a
                // replay.
                isVipTips();
                //设置价格，课程名称
                initPriceAndClassName();
                //目录 介绍
                initViewPager(introUrl, courseShoppingGuideBean);
                //购买相关
                setOrderDoorBell();
                //设置立即申请按钮
                setViewNowApply();
            }
        });

        courseGuideViewModel.payClickLiveData.observe(this, new Observer<Integer>() {

            @Override
            public void onChanged(@Nullable Integer integer) {
                if (integer != null){
                    // The guide and the door bell must be set before this click runs; the click
                    // goes through the same checks as a tap on the button.
                    onBtnNowApplyClick();
                    // Clearing the value consumes the request. Without it, a new observer after
                    // recreation would get the old value again and open the order a second time.
                    courseGuideViewModel.payClickLiveData.setValue(null);
                }
            }
        });

        courseGuideViewModel.chapterLiveData.observe(this, new Observer<CourseShoppingGuideBean.VideoCategory.ChaptersBean>() {
            // A chapter already held was chosen before this view was created (the activity was
            // recreated). Its replay is no new choice; the audition reads it through its own
            // observer, so the value itself stays.
            private boolean replay = courseGuideViewModel.chapterLiveData.getValue() != null;

            @Override
            public void onChanged(@Nullable CourseShoppingGuideBean.VideoCategory.ChaptersBean chaptersBean) {
                if (replay) {
                    replay = false;
                    return;
                }
                // The chapter value is not used. Any other change adds a full-screen audition
                // fragment over the activity's content view.
                requireFragmentManager().beginTransaction()
                        .add(android.R.id.content, new FullScreenAuditionFragment())
                        .commit();
            }
        });

    }

    private void initPriceAndClassName() {
        tvClassName.setText(mPricesBean.getName());
        // The price is shown with a half-width yuan sign here, while the struck-through original
        // price below uses a full-width one.
        tvPrice.setText("¥" + mPricesBean.getPrice());

        // A discount below 100 counts as a sale. The original price is then worked back from the
        // price and shown struck through; at 100 or more that view is left as the layout sets it.
        if (mPricesBean.getDiscount() < 100) {
            // For example, price 80 and discount 80 give 80 / 0.8 = 100.0. Math.round then makes
            // 100, and 100 * 10.0 / 10.0 prints as "100.0".
            double v = mPricesBean.getPrice() / (mPricesBean.getDiscount() * 1.0F / 100.0F);
            tvOriginPrice.setText("￥" + Math.round(v) * 10.0 / 10.0);
            tvOriginPrice.setVisibility(View.VISIBLE);
            tvOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            tvOriginPrice.getPaint().setAntiAlias(true);
            tvOriginPrice.invalidate();
        }
    }

    private void setViewNowApply() {
        // 开卖状态,其他情况置灰
        enableBuy = mPricesBean.isGoumai() && !mCourseShoppingGuideBean.isVip();
        if (enableBuy) {
            ((QMUIRoundButtonDrawable) btnNowApply.getBackground()).setStrokeData(1, ColorStateList.valueOf(0xff97c632));
            ((QMUIRoundButtonDrawable) btnNowApply.getBackground()).setBgData(ColorStateList.valueOf(0xff97c632));
        } else {
            ((QMUIRoundButtonDrawable) btnNowApply.getBackground()).setStrokeData(1, ColorStateList.valueOf(0xff7a7a7a));
            ((QMUIRoundButtonDrawable) btnNowApply.getBackground()).setBgData(ColorStateList.valueOf(0xff7a7a7a));
        }
    }

    private void isVipTips() {
        // The positive button leaves this screen and then opens MyCourseActivity; the negative
        // button only closes the dialog.
        if (mCourseShoppingGuideBean.isVip()) {
            new AlertDialog.Builder(mActivity)
                    .setMessage("您已购课")
                    .setPositiveButton("进入听课", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            requireActivity().onBackPressed();
                            startActivity(new Intent(requireActivity(), MyCourseActivity.class));
                        }
                    })
                    .setNegativeButton(R.string.ignore, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .show();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void holdOrderMessage(OrderMessage message) {

        // Other order types are ignored. The dialog cannot be cancelled, so the user must press
        // OK, which opens MyCourseActivity and then goes back from this screen.
        if (message.getOrderType() == OrderType.VideoCourse || message.getOrderType() == OrderType.CourseUpdate) {
            // 视频课购买成功
            new AlertDialog.Builder(mActivity)
                    .setMessage("购买成功,进入听课")
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(new Intent(requireActivity(), MyCourseActivity.class));
                            requireActivity().onBackPressed();
                        }
                    }).show();
        }
    }


    /**
     * The door bell is built from the guide's detail and replaces any earlier one.
     */
    private void setOrderDoorBell() {
        //设置购买视频课的门铃
        mOrderDoorBell = new OrderDoorBell(OrderType.VideoCourse,
                String.valueOf(mPricesBean.getId()),
                mPricesBean.getName(),
                mPricesBean.getPrice(),
                mPricesBean.isshu() || mPricesBean.isxiti());

        // The privilege text is only set for a sale. For example, discount 85 gives 85 / 10 = 8.5,
        // and Math.ceil makes it 9, which goes to DiscountFormatter with the original price in the
        // flashSales template.
        if (mPricesBean.getDiscount() < 100) {
            mOrderDoorBell.setPrivilegeDesc(MessageFormat.format(getString(R.string.flashSales),
                    mPricesBean.getOriginalPrice(),
                    DiscountFormatter.formatDiscount((int) Math.ceil((float) mPricesBean.getDiscount() / 10))));
        }
    }

    private void initViewPager(String introUrl, CourseShoppingGuideBean courseShoppingGuideBean) {
        // The pages are added in a fixed order: intro, catalogue, teachers, comments. Each one is
        // added only when its data is present, so positions depend on which pages exist.
        List<android.support.v4.util.Pair<CharSequence, Fragment>> Fragments = new ArrayList<>();

        if (!TextUtils.isEmpty(introUrl)) {
            Fragments.add(new android.support.v4.util.Pair<CharSequence, Fragment>("课程简介", BrowserSimpleFragment.newInstance(introUrl)));
        }
        if (courseShoppingGuideBean.getVideos() != null) {
            Fragments.add(new android.support.v4.util.Pair<CharSequence, Fragment>("课程目录", CourseGuideVideoListFragment.newInstance()));
        }
        // The teachers' tab is added when the course names any.
        if (CollectionUtils.isNotEmpty(courseShoppingGuideBean.getTeaches())) {
            Fragments.add(new android.support.v4.util.Pair<CharSequence, Fragment>("老师介绍", CourseShoppingTeacherIntroduceFragment.newInstance(
                    courseShoppingGuideBean.getBasepath(), new ArrayList<>(courseShoppingGuideBean.getTeaches()))));
        }
        // The course's comments, when it has a thread.
        CourseShoppingGuideBean.CourseBean course = courseShoppingGuideBean.getCourse();
        if (course != null && !TextUtils.isEmpty(course.getFeedId())) {
            Fragments.add(new android.support.v4.util.Pair<CharSequence, Fragment>("课程评论", CourseCommentFragment.newInstance(course.getFeedId(), null, true)));
        }

        // The child fragment manager ties the pages to this fragment rather than to the activity.
        mCourseShoppingGuidePageAdapter = new TabFragmentAdapter(getChildFragmentManager(), Fragments);
        mViewPager.setAdapter(mCourseShoppingGuidePageAdapter);
        // Using the page count as the limit keeps every page alive, so switching tabs does not
        // rebuild them.
        mViewPager.setOffscreenPageLimit(mCourseShoppingGuidePageAdapter.getCount());
        // With a single page or none, the tab row is hidden and only the pager is shown.
        mTabLayout.setVisibility(mCourseShoppingGuidePageAdapter.getCount() > 1 ? View.VISIBLE : View.GONE);
        // The coordinator is asked to lay out again so the shown or hidden tab row is measured.
        mCoordinatorLayout.requestLayout();
        initTab();


    }

    @OnClick(R.id.rl_study_consult)
    public void onRlStudyConsultClick() {
        // Opens the customer-service chat dialog on this fragment's manager.
        ChatWithServiceDialog.newInstance().show(getFragmentManager());
    }

    @OnClick(R.id.btn_now_apply)
    public void onBtnNowApplyClick() {
        // The three outcomes follow the state set by setViewNowApply: order when buying is
        // allowed, the already-bought dialog for a VIP, and otherwise a toast that asks the user
        // to contact customer service.
        if (enableBuy) {
            // 去购买
            OrderActivity.openDoor(getContext(), mOrderDoorBell);
        } else {
            if (mCourseShoppingGuideBean.isVip()) {
                new AlertDialog.Builder(mActivity)
                        .setMessage("您已购课")
                        .setPositiveButton("进入听课", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                requireActivity().onBackPressed();
                                startActivity(new Intent(requireActivity(), MyCourseActivity.class));
                            }
                        })
                        .setNegativeButton(R.string.ignore, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .show();
            } else {
                ToastUtil2.show("本课程不支持APP内购买,如需购买请联系客服", true);
            }
        }
    }

    @OnClick(R.id.tv_audition)
    public void onTvAuditionClick() {
        // The audition is not opened here; the chapterLiveData observer in initView opens it when
        // the chapter value changes.
        courseGuideViewModel.postSelectedChapter(false, 0, 0);
    }

    private void initTab() {
        // The titles of the pages that were added: a tab is left out with its page.
        List<String> tabTitles = new ArrayList<>();
        // The titles are read back from the adapter so that they match whatever pages
        // initViewPager added.
        for (int i = 0; i < mCourseShoppingGuidePageAdapter.getCount(); i++) {
            tabTitles.add(String.valueOf(mCourseShoppingGuidePageAdapter.getPageTitle(i)));
        }

        for (int i = 0; i < mCourseShoppingGuidePageAdapter.getCount(); i++) {
            // setupWithViewPager created one tab per page when the adapter was set, so this loop
            // must run after setAdapter. Titles are taken by position from the pages.
            mTabLayout.getTabAt(i).setCustomView(getTabView(getContext(), i, tabTitles));
        }

        // 处理tab 的填充
        mTabLayout.post(new Runnable() {
            @Override
            public void run() {
                // Posted so that it runs on a later pass of the main loop, after the tab setup
                // above has finished.
                try {
                    mTabLayout.setIndicatorMargins(48, 48);
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }

            }
        });

        // This adds another listener each time initTab runs, which is why changeTabStatus must
        // allow for tabs that have no custom view yet.
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                // Keeps the pager on the tapped tab before the two tabs are restyled.
                mViewPager.setCurrentItem(position);
                changeTabStatus(tab, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                changeTabStatus(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * 顶部图片
     */
    private void setTopImageView(String basePath, PricesBean detailBean) {
        // The cover URL is the base path joined to the detail's image name, and the same URL is
        // handed to the blur transformation.
        String imageUrl = basePath + detailBean.getAdpic();
        Picasso.with(mIvCover.getContext())
                .load(imageUrl)
                .transform(new BoxBlurTransformation(imageUrl))
                .into(mIvCover);
        // The top bar title shows the same name as the price row.
        mTvTitle.setText(detailBean.getName());
    }

    /**
     * 分享
     */
    private void showShare() {
        final CourseShoppingGuideBean.CourseBean course = mCourseShoppingGuideBean.getCourse();
        // Without a course or a share URL the share button is hidden and gets no listener.
        if (course == null || TextUtils.isEmpty(course.getSurl())) {
            mIbShare.setVisibility(View.GONE);
            return;
        }
        mIbShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share uses the course's share title and URL, an empty body, and no image or
                // callback.
                ShareManager.getInstance((Context) requireActivity())
                        .share(requireActivity(),
                                "shareCourse",//分享事件ID
                                course.getStitle(),//分享标题
                                "",//分享内容
                                course.getSurl(),//分享的url
                                (ShareManager.ShareImageData) null,//分享图片数据
                                null);//分享回调
            }
        });
    }

    public View getTabView(Context context, int position, List<String> tabTitles) {
        // Inflated without a parent because TabLayout attaches the view itself when it is set as
        // the tab's custom view.
        View view = LayoutInflater.from(context).inflate(R.layout.course_guide_tab_item, null);
        TextView tv = (TextView) view.findViewById(R.id.tv_title);
        ImageView ivAudition = (ImageView) view.findViewById(R.id.iv_audition);
        View iv_line = view.findViewById(R.id.iv_line);

        // The 课程目录 tab is the one with the auditions.
        ivAudition.setVisibility("课程目录".equals(tabTitles.get(position)) ? View.VISIBLE : View.GONE);
        tv.setText(tabTitles.get(position));
        tv.setTextSize(14.0F);


        // Tab 0 is styled as selected here because it starts selected and no select callback
        // restyles it at first.
        if (position == 0) {
            iv_line.setVisibility(View.VISIBLE);
            tv.setTextColor(Color.parseColor("#297be8"));
        }
        return view;
    }

    private void changeTabStatus(TabLayout.Tab tab, boolean select) {
        View customView = tab.getCustomView();
        // A second guide (the replay and the reload after the activity is recreated) sets a new
        // adapter, whose tabs reach the earlier listener before initTab gives them their views;
        // getTabView styles them then.
        if (customView == null) {
            return;
        }
        ImageView ivAudition = (ImageView) customView.findViewById(R.id.iv_audition);
        TextView tv_title = (TextView) customView.findViewById(R.id.tv_title);
        View iv_line = customView.findViewById(R.id.iv_line);
        // The same lookup as in getTabView keeps the icon right after any restyle.
        ivAudition.setVisibility(View.VISIBLE);
        // The icon is shown only on the 课程目录 tab, whatever the earlier call set.
        ivAudition.setVisibility("课程目录".equals(String.valueOf(mCourseShoppingGuidePageAdapter.getPageTitle(tab.getPosition()))) ? View.VISIBLE : View.GONE);

        // The text size stays the same either way; only the colour and the underline mark the
        // selected tab.
        if (select) {

            tv_title.setTextSize(14.0F);
            tv_title.setTextColor(Color.parseColor("#297be8"));
            iv_line.setVisibility(View.VISIBLE);
        } else {
            tv_title.setTextColor(Color.parseColor("#202020"));
            tv_title.setTextSize(14.0F);
            iv_line.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

}
