/*
 * Runs a paged quiz screen whose behaviour comes from a TopicModePerformer class named in the
 * launching intent and built by reflection in onCreate. The activity hands that performer and a
 * session id to a TopicActivityViewModel, observes the view model's view-state and topic-list
 * LiveData, and rebuilds the top, pager and bottom areas from the performer whenever a topic list
 * arrives. Night mode and font scale are stored in the "TopicConfig" preferences, and full screen
 * is stored through SharedPrefsUtil; changes made in the settings popup are pushed to the cached
 * page fragments. Lifecycle events and back presses are forwarded to the performer, and progress
 * is saved on every pause. Through TopicPageContract, the performer and the pages can move between
 * pages, reveal answers and delete stored records.
 */
package com.tellenix.func.topic;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.oblelio.views.StateFrameLayout;
import com.tellenix.bean.TopicEntity;
import com.tellenix.bean.topicInfo.DoTopicInfo;
import com.tellenix.business.topic.TopicCallbacks;
import com.tellenix.business.topic.TopicPageContract;
import com.tellenix.business.topic.TopicViewCallback;
import com.tellenix.business.topic.topicModePerformers.TopicModePerformer;
import com.tellenix.contract.AppComponent;
import com.tellenix.contract.communicate.IUserInfoManager;
import com.tellenix.database.DatabaseHelper;
import com.tellenix.enumerate.DoTopicInfoSerializeType;
import com.tellenix.enumerate.TopicAnswerSerializeType;
import com.tellenix.ui.activity.base.BaseActivity;
import com.tellenix.ui.adapter.TopicCellPagerAdapter;
import com.tellenix.ui.dialog.TopicCardDialogFragment;
import com.tellenix.ui.view.TopicGuidePopup;
import com.tellenix.ui.view.TopicSettingPopupWindow;
import com.tellenix.util.SharedPrefsUtil;
import com.sytatia.escode.R;

import java.lang.reflect.Constructor;
import java.util.List;

import org.apache.commons.lang3.Validate;

public class Topic3Activity extends BaseActivity implements TopicPageContract {
    private static final String TAG = "Topic3Activity";
    /**
     * Keys in the private "TopicConfig" preferences file returned by getPreferences.
     */
    private static final String NIGHT_MODE_KEY = "topic_is_night_mode";
    private static final String TEXT_SCALE_KEY = "topic_text_scale";
    /**
     * Prefix for the per-user keys built by getSaveGuideKey, which record that a guide image was
     * already dismissed.
     */
    private static final String USER_KEY_PREFIX = "user_";
    @BindView(R.id.ll_bottom)
    LinearLayout mLlBottom;
    @BindView(R.id.ll_line)
    View bottomLine;
    @BindView(R.id.changeFaces)
    StateFrameLayout mChangingFaces;
    @BindView(R.id.ll_top_function_container)
    LinearLayout mLlTopFunctionContainer;
    @BindView(R.id.viewpager)
    ViewPager mViewPager;
    /**
     * 亮度调节
     */
    protected int brightness = 50;
    /**
     * Found by hand in setupViews rather than bound; applyTheme, showGuide and the menu listeners
     * read it, so setupViews must run before any of them.
     */
    Toolbar toolbar;
    private TopicCellPagerAdapter pagerAdapter;
    /**
     * Created in onCreate from the intent's class extra; every host lifecycle callback below is
     * forwarded to it.
     */
    private TopicModePerformer modePerformer;
    private TopicActivityViewModel viewModel;
    /**
     * Creation time in milliseconds, carried across recreation under SESSION_ID_KEY and given to
     * the view model as its question bank id.
     */
    private long sessionId;

    ///////////////////////////////////////////////////////////////////////////
    // 活动的入参
    ///////////////////////////////////////////////////////////////////////////
    public static final String TOPIC_MODE_PERFORMER = "topic_mode_performer";
    public static final String NOTIFY_ACTION = "topic_page_destroy";
    static final String SESSION_ID_KEY = "topic_session_id";

    /**
     * Key under which the support FragmentActivity saves its fragments; onSaveInstanceState
     * overwrites it.
     */
    static final String FRAGMENTS_STATE_KEY = "android:support:fragments";
    //保存当前的应用状态
    protected boolean fullScreen;
    /**
     * Current theme choice, read back from preferences in onCreate; isNightMode and applyTheme
     * read it.
     */
    protected boolean nightMode;
    /**
     * Starts at 0 and is only assigned in onFontScaleChanged; getFontScaled reads the stored
     * preference instead of this field.
     */
    protected float fontScale;
    ///////////////////////////////////////////////////////////////////////////
    // 各种事件监听器
    ///////////////////////////////////////////////////////////////////////////
    private final TopicSettingPopupWindow.OnSettingChangeListener settingListener = new TopicSettingPopupWindow.OnSettingChangeListener() {
        @Override
        public void onDismissRequested() {
            // Toggles full screen and stores the new flag under "isFullScreenOpen", the key
            // onCreate reads back on the next start.
            fullScreen = !fullScreen;
            manualFullScreen(fullScreen);
            SharedPrefsUtil.putBoolean(mActivity, "isFullScreenOpen", fullScreen);
        }

        @Override
        public void onNightModeToggled() {
            nightMode = !nightMode;
            getPreferences().edit().putBoolean(NIGHT_MODE_KEY, nightMode).apply();
            // The theme is switched before the night-model manager runs, so that applyTheme then
            // resolves its attributes from the new theme for views that already exist.
            setTheme(nightMode ? R.style.TopicThemeNight : R.style.TopicThemeDay);
            if (nightMode) {
                cn.like.nightmodel.NightModelManager.getInstance().applyNightModel(Topic3Activity.this);
            } else {
                cn.like.nightmodel.NightModelManager.getInstance().applyDayModel(Topic3Activity.this);
            }
            applyTheme();
        }

        @Override
        public void onProgressChanged2(int value) {
            // setScreenBrightness clamps the value and also keeps it in brightness for the next
            // popup.
            setScreenBrightness(value);
        }

        @Override
        public void onFontScaleChanged(float scale) {
            fontScale = scale;
            // Stored first so getFontScaled reports the new value; applyFontScale does nothing
            // while no topics are loaded.
            getPreferences().edit().putFloat(TEXT_SCALE_KEY, scale).apply();
            applyFontScale();
        }
    };
    /**
     * Records the selected page in the view model and tells the performer; populateTopics also
     * calls it by hand to report the restored position.
     */
    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            viewModel.setCurrentPosition(position);// 更新当前位置信息
            // The position must be inside the loaded topic list, or get throws.
            modePerformer.onPageSelected(position, getTopicEntityList().get(position));
        }
    };

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // The night-model manager is initialised with the base context here, before onCreate
        // attaches the activity to it.
        cn.like.nightmodel.NightModelManager.getInstance().init(newBase);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        cn.like.nightmodel.NightModelManager.getInstance().attach(this);

        nightMode = getPreferences().getBoolean(NIGHT_MODE_KEY, false);
        // The theme must be set before super.onCreate and setContentView so that the inflated
        // views use the day or night styles.
        setTheme(nightMode ? R.style.TopicThemeNight : R.style.TopicThemeDay);

        fullScreen = SharedPrefsUtil.getBoolean(this, "isFullScreenOpen", false);
        manualFullScreen(fullScreen);

        super.onCreate(savedInstanceState);


        if (savedInstanceState != null) {
            // On recreation the saved id is reused, so the view model keeps the same question bank
            // id; the current time is used only if the key is absent.
            sessionId = savedInstanceState.getLong(SESSION_ID_KEY, System.currentTimeMillis());
        } else {
            sessionId = System.currentTimeMillis();
        }
        @SuppressWarnings("unchecked")
        Class<? extends TopicModePerformer> clz = (Class<? extends TopicModePerformer>) getIntent().getSerializableExtra(TOPIC_MODE_PERFORMER);

        try {
            // getConstructor finds only a public constructor taking (AppCompatActivity, Bundle,
            // TopicPageContract); the intent extras are passed as the Bundle.
            Constructor<? extends TopicModePerformer> constructor = clz.getConstructor(AppCompatActivity.class, Bundle.class, TopicPageContract.class);
            constructor.setAccessible(true);
            modePerformer = constructor.newInstance(this, getIntent().getExtras(), this);
        } catch (Exception e) {
            // Any failure to build the performer aborts creation with an unchecked exception.
            throw new RuntimeException(e);
        }

        // Validate.notNull throws if the performer returns null for either serialize type, failing
        // before the view model is set up.
        Validate.notNull(modePerformer.getTopicAnswerSerializeType());// 先检查一下是否配置了这个类对应的答题序列化类型
        Validate.notNull(modePerformer.getDoTopicInfoSerializeType());// 先检查一下是否配置了这个类对应的答题序列化类型

        // 建立ViewModel
        viewModel = ViewModelProviders.of(this).get(TopicActivityViewModel.class);
        // ViewModelProviders returns the same view model across configuration changes, so these
        // setters replace the performer and id from the previous instance.
        viewModel.setTopicModePerformer(modePerformer);
        viewModel.setQuestionBankId(sessionId);



        setContentView(R.layout.activity_topic3);
        // Views must be bound before setupViews, which uses them.
        ButterKnife.bind(this);


        setupViews();

        // Shows each new state; for EMPTY it shows the state again with the performer's empty
        // message.
        viewModel.viewStateData.observe(this, new Observer<StateFrameLayout.ViewState>() {
            @Override
            public void onChanged(@Nullable StateFrameLayout.ViewState viewState) {
                if (viewState != null) {
                    mChangingFaces.showViewState(viewState);
                    if (viewState == StateFrameLayout.ViewState.EMPTY) {
                        mChangingFaces.showViewState(viewState, modePerformer.getEmptyMessage(), null);
                    }
                }
            }
        });
        // A non-null list triggers a full rebuild of all three screen areas.
        viewModel.topicEntitiesData.observe(this, new Observer<List<TopicEntity>>() {
            @Override
            public void onChanged(@Nullable List<TopicEntity> topicEntities) {
                if (topicEntities != null) {
                    populateTopics();
                }
            }
        });
        // The performer is told about creation before the first load starts.
        modePerformer.onHostCreate();
        viewModel.loadData();
    }

    private void setupViews() {
        toolbar = (Toolbar) findViewById(R.id.toobar_topic3);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Cleared before inflating so that repeated inflation, as also done in applyTheme, does
        // not duplicate menu items.
        toolbar.getMenu().clear();
        toolbar.inflateMenu(R.menu.topic_activity_menu);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                new TopicSettingPopupWindow(mActivity, settingListener).showAtAnchor(toolbar, fullScreen, isNightMode(), brightness, getFontScaleIndex(getFontScaled()));
                // Any menu item opens the settings popup with the current full-screen, night,
                // brightness and font-scale index values.
                return false;
            }
        });

        toolbar.setTitle(modePerformer.getTitle());

        mChangingFaces.setBackgroundColor(this.getResources().getColor((isNightMode() ? R.color.backgroundColor_night : R.color.white)));
        mChangingFaces.setOnReloadListener(new StateFrameLayout.OnReloadListener() {
            @Override
            public void onReload(View view) {
                viewModel.loadData();
            }
        });


        // The pager does not restore its own page; populateTopics sets the page from DoTopicInfo
        // instead.
        mViewPager.setSaveEnabled(false);
        // Removing before adding keeps the listener registered only once.
        mViewPager.removeOnPageChangeListener(pageChangeListener);
        mViewPager.addOnPageChangeListener(pageChangeListener);
        bottomLine.setBackgroundColor(getResources().getColor(nightMode ? R.color.grayLineColor_night : R.color.gray_line_color));
        mLlBottom.setBackgroundColor(getResources().getColor(nightMode ? R.color.backgroundColor_night : R.color.white));

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Overwrites the fragment state that super just saved, so no page fragments are restored
        // on recreation; the pager rebuilds its pages from the view model.
        outState.putParcelable(FRAGMENTS_STATE_KEY, null);
        outState.putLong(SESSION_ID_KEY, sessionId);
    }


    @Override
    protected void onResume() {
        super.onResume();
        modePerformer.onHostResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        modePerformer.onHostPause();
        // Progress is saved on every pause, so leaving the screen in any way stores the position
        // and answers.
        viewModel.saveProgress();
    }


    @Override
    protected void onDestroy() {
        // Detached before super.onDestroy; the performer is notified last.
        cn.like.nightmodel.NightModelManager.getInstance().detach(this);
        super.onDestroy();
        modePerformer.onHostDestroy();
    }

    @Override
    public void onBackPressed() {
        // The performer consumes the press by returning true; otherwise normal back handling runs.
        if (!modePerformer.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void setPosition(int position, boolean smoothScroll) {
        mViewPager.setCurrentItem(position, smoothScroll);
    }

    @Override
    public int getCurrentPosition() {
        return mViewPager.getCurrentItem();
    }

    @Override
    public void onOptionClick(int optionPosition, TopicEntity topicEntity, int currentPosition) {
        // 保存用户的答案
        viewModel.saveUserAnswer(topicEntity);
        // The answer is saved first. Type 0 moves smoothly to the next page (ViewPager clamps an
        // index past the last page); any other type reveals the answer on the current page.
        switch (modePerformer.getHandleOptionClickType(optionPosition)) {
            case 0:// 跳到下一题
                setPosition(getCurrentPosition() + 1, true);
                break;
            default:
                setCurrentAnswerVisible(true);
                break;
        }

    }

    @Override
    public float getFontScaled() {
        // Returns 1 when no scale has been stored yet, which getFontScaleIndex maps to index 1.
        return getPreferences().getFloat(TEXT_SCALE_KEY, 1);
    }

    /**
     * Order matters: the answer flags are set before the new adapter exists so new pages read
     * them, then the top, pager, bottom and guide are rebuilt.
     */
    private void populateTopics() {
        //看情况显示答案
        setShowAnswerType(getTopicModePerformer().getDefaultShowAnswerType());

        // 设置顶部区域
        mLlTopFunctionContainer.removeAllViews();
        // The performer may return null, leaving the top area empty.
        View topView = modePerformer.getTopView(mLlTopFunctionContainer);
        if (topView != null) {
            mLlTopFunctionContainer.addView(topView);
        }


        // 设置中部区域
        pagerAdapter = new TopicCellPagerAdapter(getSupportFragmentManager(), getTopicEntityList().size());
        // Each load replaces the adapter with one sized to the new list, after removing the old
        // pager children.
        mViewPager.removeAllViews();
        mViewPager.setAdapter(pagerAdapter);
        // With no DoTopicInfo, the pager stays on page 0.
        if (getDoTopicInfo() != null)
            mViewPager.setCurrentItem(getDoTopicInfo().getPosition(), false);
        // Posted so it runs after layout; the direct call makes the view model and performer
        // record the restored position even when the pager reports no change, as when it stays on
        // page 0.
        mViewPager.post(new Runnable() {
            @Override
            public void run() {
                if (mViewPager != null && getDoTopicInfo() != null) {
                    pageChangeListener.onPageSelected(getDoTopicInfo().getPosition());
                }
            }
        });

        // 设置底部区域
        mLlBottom.removeAllViews();
        // Containers are added in the order the performer returns them.
        List<TopicModePerformer.FunctionView> functionViews = modePerformer.getBottomFunctionViews(mLlBottom);
        for (TopicModePerformer.FunctionView functionView : functionViews) {
            mLlBottom.addView(functionView.getContainer());
        }
        // -1 means the performer has no guide image. For user "u1" and resource
        // "pkg:drawable/guide", the key is "user_u1_pkg:drawable/guide".
        if (modePerformer.getGuideImgRes() != -1) {
            String guideKey = getSaveGuideKey(USER_KEY_PREFIX, AppComponent.obtain(this).getAppInfoBridge().getUserInfo().getUsername(), getResources().getResourceName(modePerformer.getGuideImgRes()));

            // The guide is shown until it has been dismissed once for this user and image.
            if (!getPreferences().getBoolean(guideKey, false)) {
                showGuide(modePerformer.getGuideImgRes());
            }
        }
    }

    /**
     * Posted to the bottom bar so the popup is anchored to it only after it has been laid out.
     */
    private void showGuide(@DrawableRes final int guideRes) {
        mLlBottom.post(new Runnable() {
            @Override
            public void run() {
                int[] location = new int[2];
                toolbar.getLocationOnScreen(location);
                TopicGuidePopup guidePopup = new TopicGuidePopup(mActivity);
                guidePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        String guideKey = getSaveGuideKey(USER_KEY_PREFIX, AppComponent.obtain(Topic3Activity.this).getAppInfoBridge().getUserInfo().getUsername(), getResources().getResourceName(guideRes));
                        // The key is built the same way as in populateTopics, so the check there
                        // finds this flag.
                        getPreferences().edit().putBoolean(guideKey, true).apply();
                    }
                });
                guidePopup.showGuide(mLlBottom, guideRes);
            }
        });
    }

    /**
     * Resolves against the current theme, so after a theme switch it returns the new day or night
     * value.
     */
    TypedValue resolveThemeAttr(int resID) {
        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(resID, typedValue, true);
        return typedValue;
    }

    private void applyTheme() {
        // The status bar colour can only be set from API 21; a failure is printed and the rest of
        // the theme is still applied.
        if (Build.VERSION.SDK_INT >= 21) {
            try {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                TypedValue typedValue = new TypedValue();
                getTheme().resolveAttribute(R.attr.colorPrimaryDark, typedValue, true);
                window.setStatusBarColor(typedValue.data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        toolbar.setNavigationIcon(getResources().getDrawable(resolveThemeAttr(R.attr.navigationIconCustom).resourceId));
        toolbar.setTitleTextColor(resolveThemeAttr(R.attr.timerTextColor).data);
        // The menu is rebuilt and its listener reset, the same way as in setupViews.
        toolbar.getMenu().clear();
        toolbar.inflateMenu(R.menu.topic_activity_menu);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                new TopicSettingPopupWindow(mActivity, settingListener).showAtAnchor(toolbar, fullScreen, isNightMode(), brightness, getFontScaleIndex(getFontScaled()));
                return false;
            }
        });

        mChangingFaces.setBackgroundColor(this.getResources().getColor((isNightMode() ? R.color.backgroundColor_night : R.color.white)));
        bottomLine.setBackgroundColor(getResources().getColor(nightMode ? R.color.grayLineColor_night : R.color.gray_line_color));
        mLlBottom.setBackgroundColor(getResources().getColor(nightMode ? R.color.backgroundColor_night : R.color.white));

        // Pages are updated only while content is shown; pagerAdapter exists only after
        // populateTopics has run.
        if (viewModel.viewStateData.getValue() == StateFrameLayout.ViewState.CONTENT) {
            modePerformer.onDayNightModeChange(nightMode);
            SparseArray<Fragment> fragments = pagerAdapter.getFragments();
            for (int i = 0; i < fragments.size(); i++) {
                Fragment current = fragments.valueAt(i);
                if (current instanceof TopicViewCallback) {
                    ((TopicViewCallback) current).onDayNightModeChange(nightMode);
                }
            }
        }
    }

    /**
     * Pushes fontScale to every cached page fragment that implements TopicViewCallback.
     */
    private void applyFontScale() {
        // 题目尚未加载时没有页面需要更新
        if (pagerAdapter == null) {
            return;
        }
        SparseArray<Fragment> fragments = pagerAdapter.getFragments();
        for (int i = 0; i < fragments.size(); i++) {
            Fragment current = fragments.valueAt(i);
            if (current instanceof TopicViewCallback) {
                ((TopicViewCallback) current).onFontScaleChange(fontScale);
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // 实现 TopicPageContract接口
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void restartTest() {
        viewModel.restart();
    }

    @Override
    public List<TopicEntity> getTopicEntityList() {
        // Returns the view model's own list, so flags set on its entities here are seen by the
        // pages.
        return viewModel.topicEntities;
    }

    @Override
    public void setCurrentAnswerVisible(boolean visible) {
        // The flag is set on the entity first, so a page created later reads it; then the cached
        // fragment, if any, is updated.
        getTopicEntityList().get(getCurrentPosition()).setShowAnswer(visible);
        Fragment fragment = pagerAdapter.getCachedFragment(getCurrentPosition());
        if (fragment instanceof TopicViewCallback) {
            ((TopicViewCallback) fragment).showAnswer(visible);
        }
    }

    @Override
    public void showTopicCard() {
        TopicCardDialogFragment.newInstance(modePerformer.enableReStart(), getDoTopicInfo()).show(getSupportFragmentManager(), "topic_card");
    }

    @Override
    public DoTopicInfo getDoTopicInfo() {
        return viewModel.currentDoTopicInfo;
    }

    @Override
    public TopicModePerformer getTopicModePerformer() {
        return modePerformer;
    }

    @Override
    public void finishPage() {
        finish();
    }

    @Override
    public void changeTopicWrongStatus(int position, int status) {
        // Only a cached page fragment is updated; a page that is not cached gets nothing here.
        Fragment fragment = pagerAdapter.getCachedFragment(position);
        if (fragment instanceof TopicViewCallback) {
            ((TopicViewCallback) fragment).setTopicWrongSetChange(status);
        }
    }

    @Override
    public void setShowAnswerType(TopicModePerformer.ShowAnswerType showAnswerType) {
        // SHOW_ALL shows every answer; SHOW_ONLY_HAVE_ANSWER shows only entities with a non-empty
        // user answer; any other type hides all answers.
        for (TopicEntity topicEntity : getTopicEntityList()) {
            switch (showAnswerType) {
                case SHOW_ALL:
                    topicEntity.setShowAnswer(true);
                    break;
                case SHOW_ONLY_HAVE_ANSWER:
                    topicEntity.setShowAnswer(!TextUtils.isEmpty(topicEntity.getUserAnswer()));
                    break;
                default:
                    topicEntity.setShowAnswer(false);
                    break;
            }
        }

        // The flags are then pushed to the live fragments; keyAt gives each fragment's page
        // position in the topic list.
        if (pagerAdapter != null) {
            SparseArray<Fragment> fragments = pagerAdapter.getFragments();
            for (int i = 0; i < fragments.size(); i++) {
                int position = fragments.keyAt(i);
                TopicEntity topicEntity = getTopicEntityList().get(position);
                Fragment current = fragments.valueAt(i);
                if (current instanceof TopicViewCallback) {
                    ((TopicViewCallback) current).showAnswer(topicEntity.isShowAnswer());
                }
            }
        }
    }

    @Override
    public TopicCallbacks.AllTopicCallbacks getTopicDataSerializer() {
        return viewModel.getTopicAnswerThread();
    }

    @Override
    public void clearAnswer(TopicAnswerSerializeType serializeType, String userName) {
        // Deletes the stored answers of the given user name for this serialize type.
        DatabaseHelper.getInstance(this).getAnswerDao().deleteAnswers(userName, serializeType);
    }

    @Override
    public void clearDoTopicInfo(DoTopicInfoSerializeType infoSerializeType, String userName) {
        IUserInfoManager.IUserInfo userInfo = AppComponent.obtain(this).getAppInfoBridge().getUserInfo();
        // The records are keyed by the logged-in username plus the type and the given userName.
        DatabaseHelper.getInstance(this).getChapterRecordStore().delete(userInfo.getUsername(), infoSerializeType, userName);
    }

    private SharedPreferences getPreferences() {
        return getSharedPreferences("TopicConfig", MODE_PRIVATE);
    }

    ///////////////////////////////////////////////////////////////////////////
    // 一些配置相关
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public boolean isNightMode() {
        return nightMode;
    }

    /**
     * The value is a percentage scaled to 0..1 and clamped to [0.01, 1]: 50 gives 0.5, 0 gives
     * 0.01 and 150 gives 1.
     */
    private void setScreenBrightness(int value) {
        brightness = value;
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.screenBrightness = Float.valueOf(value) * (1f / 100);
        if (lp.screenBrightness <= 0.01f) {
            lp.screenBrightness = 0.01f;
        }
        if (lp.screenBrightness >= 1) {
            lp.screenBrightness = 1;
        }
        getWindow().setAttributes(lp);
    }

    private int getFontScaleIndex(float currFontScale) {
        int scaledIndex;
        // Exact float comparison: 0.8 gives 0, 1.0 gives 1, and any other value gives 2.
        if (currFontScale == 0.8f) {//小
            scaledIndex = 0;
        } else if (currFontScale == 1.0f) {//中
            scaledIndex = 1;
        } else {//大
            scaledIndex = 2;
        }
        return scaledIndex;
    }

    /**
     * Plain concatenation: ("user_", "u1", "pkg:drawable/guide") gives
     * "user_u1_pkg:drawable/guide".
     */
    public String getSaveGuideKey(String userKey, String userName, String resourceName) {
        return userKey + userName + "_" + resourceName;
    }
}
