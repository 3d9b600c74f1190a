/*
 * Shows the challenge stages as a horizontally paged row of cards with a stage indicator, and
 * swaps the pager for a completion view once the last stage is passed. A Dagger component built in
 * onCreatePresenter injects the presenter and page navigator. The presenter drives the view
 * through onRenderContent and onShowViewState, and a reload asks it to refreshStages. currentIndex
 * and passedStageIndex survive recreation through the saved-state bundle. StageAdapter builds each
 * page from a PowerUpCardView, plus a forward arrow on later pages, and routes card actions to the
 * topic performers or the navigator.
 */
package com.tellenix.page.powerup;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.oblelio.views.StateFrameLayout;
import com.tellenix.business.topic.topicModePerformers.PowerUpTopicPerformer;
import com.tellenix.business.topic.topicModePerformers.WrongQuestionTopicPerformer;
import com.tellenix.contract.AppComponent;
import com.tellenix.contract.IPageNavigator;
import com.tellenix.contract.mvp.BaseFragmentPresenter;
import com.tellenix.contract.mvp.BaseViewFragment;
import com.tellenix.contract.util.DeviceUtil;
import com.tellenix.util.LogUtil;
import com.sytatia.escode.R;

import java.util.List;

import javax.inject.Inject;

public class PowerUpFragment extends BaseViewFragment implements PowerUpView {

    /**
     * Bundle keys under which the two indexes are saved and restored.
     */
    static final String CURRENT_INDEX = "current_index", PASSED_STAGE_INDEX = "passed_stage_index";
    @BindView(R.id.mToolBar)
    Toolbar mToolBar;
    @BindView(R.id.mPowerUpStage)
    PowerUpStageIndicator mPowerUpStage;
    @BindView(R.id.viewpager)
    ViewPager mViewpager;
    @BindView(R.id.allPassedView)
    PowerUpAllPassedView allPassedView;
    @BindView(R.id.stateFrameLayout)
    StateFrameLayout stateFrameLayout;

    @Inject
    AbsPowerUpPresenter presenter;

    @Inject
    IPageNavigator pageNavigator;

    Unbinder unbinder;
    /**
     * passedStageIndex is the highest-indexed stage last seen as passed, -1 when none;
     * currentIndex is the pager's selected page, 0 at start.
     */
    int passedStageIndex = -1, currentIndex = 0;

    @Override
    protected BaseFragmentPresenter onCreatePresenter(@NonNull AppComponent appComponent) {
        // Injection fills presenter and pageNavigator, so presenter can only be returned after
        // injectFragment(this) runs; the base class receives it as this fragment's presenter.
        PowerUpComponent
                .builder()
                .appComponent(appComponent)
                .module(new PowerUpModule(this))
                .build()
                .injectFragment(this);
        return presenter;
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // A null bundle means first creation, so the field defaults stay; -1 and 0 are also the
        // fallbacks for missing keys.
        if (savedInstanceState != null) {
            passedStageIndex = savedInstanceState.getInt(PASSED_STAGE_INDEX, -1);
            currentIndex = savedInstanceState.getInt(CURRENT_INDEX, 0);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(PASSED_STAGE_INDEX, passedStageIndex);
        // The page listener keeps currentIndex equal to the pager's item, and it outlives the view.
        outState.putInt(CURRENT_INDEX, currentIndex);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.topic_powerup_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);
        // The pager is shown and the completion view hidden until onRenderContent decides which
        // one applies.
        allPassedView.setVisibility(View.GONE);
        stateFrameLayout.setVisibility(View.VISIBLE);

        // The selected page recorded here is what onRenderContent reselects when the presenter
        // renders again.
        mViewpager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                currentIndex = position;
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requireActivity().onBackPressed();
            }
        });

        stateFrameLayout.setOnReloadListener(new StateFrameLayout.OnReloadListener() {
            @Override
            public void onReload(View view) {
                // Reloading from the state layout asks the presenter to fetch the stages again.
                presenter.refreshStages();
            }
        });

        allPassedView.setOnAllPassedListener(new PowerUpAllPassedView.OnAllPassedListener() {
            @Override
            public void onStartReview() {
                // Starts the wrong-question review with -1 instead of a stage number; card actions
                // pass position + 1.
                WrongQuestionTopicPerformer.start(requireContext(), -1);
            }
        });
    }

    @Override
    public void onRenderContent(List<Pair<PowerUpInfo.Stage, PowerUpCardView.State>> stages) {
        stateFrameLayout.showContentView();
        mViewpager.setAdapter(new StageAdapter(stages,
                new PowerUpCardView.OnStageActionListener() {
                    @Override
                    public void onViewWrongQuestions(final int position, PowerUpInfo.Stage stage) {
                        // Adapter positions count from 0 and the performers receive position + 1,
                        // e.g. the first card opens stage 1.
                        WrongQuestionTopicPerformer.start(requireContext(), position + 1);
                    }

                    @Override
                    public void onStartChallenge(final int position, PowerUpInfo.Stage stage) {
                        PowerUpTopicPerformer.start(requireContext(), false, position + 1);
                    }

                    @Override
                    public void onRetryChallenge(int position, PowerUpInfo.Stage stage) {
                        PowerUpTopicPerformer.start(requireContext(), true, position + 1);
                    }

                    @Override
                    public void onBuyVip(int position, PowerUpInfo.Stage stage) {
                        // The purchase page opens the same way whichever stage asked for it.
                        pageNavigator.start_tikugoumai(requireContext());
                    }
                }
        ));
        // Reselects the remembered page first; the auto-scroll below may then move it.
        mViewpager.setCurrentItem(currentIndex);
        int tempPassedStageIndex = -1;

        // Keeps the highest index whose state is PASSED, not a count, e.g. PASSED, NO_PASS, PASSED
        // gives 2.
        for (int i = 0; i < stages.size(); ++i) {
            if (stages.get(i).second == PowerUpCardView.State.PASSED) {
                tempPassedStageIndex = i;
            }
        }
        // Everything counts as passed only when the last stage is PASSED. Then the completion view
        // replaces the pager and shows the last stage's pass count. An empty list never reaches
        // this branch.
        if (!stages.isEmpty() && tempPassedStageIndex == stages.size() - 1) {
            allPassedView.setVisibility(View.VISIBLE);
            allPassedView.setStatistics(stages.get(stages.size() - 1).first.getStatistics());
            stateFrameLayout.setVisibility(View.GONE);
        } else {
            allPassedView.setVisibility(View.GONE);
            stateFrameLayout.setVisibility(View.VISIBLE);
        }
        // Scrolls only when the passed index differs from the one seen or restored before, so a
        // re-render with the same progress keeps the user's page. It lands on the stage after the
        // last passed one: last passed 1 scrolls to page 2, and none passed (-1) scrolls to page
        // 0.
        if (passedStageIndex != tempPassedStageIndex) {
            passedStageIndex = tempPassedStageIndex;
            //自动滚动
            mViewpager.setCurrentItem(tempPassedStageIndex + 1);
            LogUtil.d(PowerUpFragment.class, "自动滚动到>>$n阶段".replace("$n", String.valueOf(tempPassedStageIndex + 1)));
        }

        // The indicator gets one tab per stage, and its current index is set only when at least
        // one stage is passed.
        mPowerUpStage.setTabCount(stages.size());
        if (tempPassedStageIndex >= 0) {
            mPowerUpStage.setCurrentIndex(tempPassedStageIndex);
        }

    }

    @Override
    public void onShowViewState(StateFrameLayout.ViewState viewState) {
        stateFrameLayout.showViewState(viewState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding drops the ButterKnife view references once the view is gone.
        unbinder.unbind();
    }

    /**
     * Pages are plain views built per position, not fragments; every card shares the single action
     * listener given by the fragment.
     */
    static final class StageAdapter extends PagerAdapter {
        private final List<Pair<PowerUpInfo.Stage, PowerUpCardView.State>> stages;
        private final PowerUpCardView.OnStageActionListener listener;

        StageAdapter(List<Pair<PowerUpInfo.Stage, PowerUpCardView.State>> stages, PowerUpCardView.OnStageActionListener listener) {
            this.stages = stages;
            this.listener = listener;
        }


        /**
         * Each update raises the pager's offscreen limit to Integer.MAX_VALUE, so pages once
         * created are kept instead of being destroyed as the user scrolls.
         */
        @Override
        public void startUpdate(@NonNull ViewGroup container) {
            super.startUpdate(container);
            ((ViewPager) container).setOffscreenPageLimit(Integer.MAX_VALUE);
        }

        @Override
        public int getCount() {
            return stages.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Each page object is the LinearLayout that instantiateItem adds and returns.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            // Each page is a horizontal LinearLayout holding the card; every page after the first
            // also gets an arrow image placed before the card.
            PowerUpCardView powerUpCardView = new PowerUpCardView(container.getContext());
            powerUpCardView.bindCard(position, stages.get(position), listener);
            LinearLayout linearLayout = new LinearLayout(container.getContext());
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setId(android.R.id.list);
            LinearLayout.LayoutParams cardViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The first page gets a 39dp left inset, and the last page a 30dp right inset below.
            if (position == 0) {
                cardViewParams.leftMargin = DeviceUtil.dpToPx(container.getContext(), 39);
            } else {
                cardViewParams.leftMargin = 0;
                final ViewPager viewPager = (ViewPager) container;
                final ImageView imageView = new ImageView(container.getContext());
                imageView.setImageResource(R.drawable.topic_power_up_arrow);
                imageView.setId(R.id.image_view);
                LinearLayout.LayoutParams imageViewParams = new LinearLayout.LayoutParams(DeviceUtil.dpToPx(container.getContext(), 25), ViewGroup.LayoutParams.WRAP_CONTENT);
                imageViewParams.gravity = Gravity.CENTER_VERTICAL;
                linearLayout.addView(imageView, 0, imageViewParams);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The arrow on page n is visible only while page n-1 is current, so
                        // tapping it moves the pager to page n.
                        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                    }
                });
                ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
                    @Override
                    public void onPageScrollStateChanged(int state) {
                        // Shows the arrow only while the pager is idle and this page directly
                        // follows the current one, e.g. current page 2 shows the arrow on page 3;
                        // while dragging or settling, every arrow hides.
                        imageView.setVisibility(state == ViewPager.SCROLL_STATE_IDLE && viewPager.getCurrentItem() + 1 == position ? View.VISIBLE : View.INVISIBLE);
                    }
                };
                viewPager.addOnPageChangeListener(pageChangeListener);
                // The listener is kept on the page so destroyItem can remove it.
                linearLayout.setTag(pageChangeListener);
                // Initial visibility uses the same page test, because the listener reacts only to
                // later scroll-state changes.
                imageView.setVisibility(viewPager.getCurrentItem() + 1 == position ? View.VISIBLE : View.INVISIBLE);
            }
            if (position == getCount() - 1) {
                cardViewParams.rightMargin = DeviceUtil.dpToPx(container.getContext(), 30);
            }
            linearLayout.addView(powerUpCardView, cardViewParams);
            container.addView(linearLayout);
            return linearLayout;
        }

        @Override
        public float getPageWidth(int position) {
            // Pages other than the last take 0.89 of the pager width, so part of the next page
            // shows; the last takes 0.97.
            return position == getCount() - 1 ? 0.97f : 0.89f;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // The tagged listener is removed along with the view, so a destroyed page's arrow
            // stops receiving pager events; the first page has no tag, and only its view is
            // removed.
            if (object instanceof View) {
                Object tag = ((View) object).getTag();
                if (tag instanceof ViewPager.OnPageChangeListener) {
                    ((ViewPager) container).removeOnPageChangeListener((ViewPager.OnPageChangeListener) tag);
                }
                container.removeView((View) object);
            }
        }

    }
}
