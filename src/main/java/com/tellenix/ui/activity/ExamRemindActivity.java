/*
 * Shows the countdown to the current product's exam. onCreate fetches reminder data for the
 * logged-in user on a worker thread, parses it into testInfo and sends a message to the
 * main-thread handler. That handler either fills the list and animates the day counter or shows
 * the empty view. No network or an empty reply switches the status view to its net-error face, and
 * its reload listener shows the loading face and fetches again. The header text and toolbar are
 * set up after the fetch has started, whatever its result.
 */
package com.tellenix.ui.activity;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.oblelio.views.ChangingFaces2;
import com.oblelio.views.ViewStatus;
import com.oblelio.views.interfaces.OnErrorReloadListener;
import com.tellenix.bean.TestInfoBean;
import com.tellenix.global.AppProductManager;
import com.tellenix.global.EverStarApplication;
import com.tellenix.global.UserInfoManager;
import com.tellenix.net.api.ApiUrls;
import com.tellenix.ui.activity.base.BaseActivity;
import com.tellenix.ui.adapter.TestInfoAdapter;
import com.tellenix.ui.view.DayTimer;
import com.tellenix.util.ListUtils;
import com.tellenix.util.NetUtil;
import com.tellenix.util.ToastUtil2;
import com.tellenix.video.util.NetworkUtil;
import com.sytatia.escode.R;

/**
 * 考试提醒
 * 
 */
@Route(path = "/news/kaoshitixing")
public class ExamRemindActivity extends BaseActivity {

	private String className = this.getClass().getName();

	/**
	 * Codes the worker thread sends to the handler: DONE when the parsed notes list has entries,
	 * EMPTY when it has none.
	 */
	public static final int GET_TEST_INFO_DONE = 0;
	public static final int GET_TEST_INFO_EMPTY = 1;

	@BindView(R.id.mRecyclerView)
	RecyclerView mRecyclerView;

	/**
	 * Written by the fetch thread before it sends its message, and read by the handler and by
	 * startAnimation on the main thread; it stays null until the first non-empty reply.
	 */
	TestInfoBean testInfo;
	@BindView(R.id.mToolbar)
	Toolbar mToolbar;
	@BindView(R.id.mUsername)
	TextView mUsername;
	@BindView(R.id.mTestType)
	TextView mTestType;
	@BindView(R.id.mChangingFace)
	ChangingFaces2 mChangingFace;
	@BindView(R.id.mDayTimer)
	DayTimer mDayTimer;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GET_TEST_INFO_DONE:
				TestInfoAdapter testInfoAdapter = new TestInfoAdapter(testInfo);
				mRecyclerView.setAdapter(testInfoAdapter);
				mChangingFace.showContentView();
				startAnimation();
				break;
			case GET_TEST_INFO_EMPTY:
				mChangingFace.showEmptyView();
				mRecyclerView.setVisibility(View.GONE);
				break;
			}
		}
	};

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info);
		ButterKnife.bind(this);
		// The fetch starts before setupViews, but its results reach the views only through the
		// handler, which runs after onCreate returns, so the layout manager and reload listener
		// are in place by then.
		loadTestInfo();
		setupViews();
	}

	private void loadTestInfo() {
		// Checked once, before any thread starts; without a network the error face is shown at
		// once and nothing is fetched.
		if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					String url = ApiUrls.getInfoRemindUrl(
							EverStarApplication.getUserInfo().getLoginName(),
							EverStarApplication.getCurrentAppProduct()
									.getProductType());
					// A blocking fetch, which is why it runs off the main thread.
					String result = NetUtil.getInstance(getApplicationContext())
							.fetchString(NetUtil.CacheType.NetFirst, url);
					// An empty response shows the error view, whose reload listener retries.
					if (!TextUtils.isEmpty(result)) {
						testInfo = TestInfoBean.objectFromData(result);
						Message msg = new Message();
						// A parsed bean with no notes counts as empty, not as a failure, so the
						// empty face is shown instead of the net-error face.
						if (ListUtils.isEmpty(testInfo.getNotes())) {
							msg.what = GET_TEST_INFO_EMPTY;
						} else {
							msg.what = GET_TEST_INFO_DONE;
						}
						handler.sendMessage(msg);
					} else {
						// Posted as a Runnable because no data needs passing; it still runs on the
						// main thread.
						handler.post(new Runnable() {
							@Override
							public void run() {
								mChangingFace.showNetErrorView();
							}
						});
					}
				}
			}).start();
		} else {
			mChangingFace.showNetErrorView();
		}
	}

	private void setupViews() {
		setupToolbar();
		final LinearLayoutManager layoutManager = new LinearLayoutManager(this);

		// If hasLogin2 is false, a guest label is shown; otherwise the login name is appended to
		// the student label.
		if (!UserInfoManager.getDefaultInstance().hasLogin2()) {
			mUsername.setText("远航游客学员");
		} else {
			mUsername.setText("远航学员"
					+ UserInfoManager.getDefaultInstance().getLoginName());
		}
		mTestType.setText("距离"
				+ AppProductManager.getDefaultInstance().getCurrentProduct().getProductCnName()
				+ "考试还有");
		mRecyclerView.setLayoutManager(layoutManager);
		// Shows the loading face before fetching again; the new result then replaces it through
		// the handler.
		mChangingFace.setOnErrorReloadListener(new OnErrorReloadListener() {
			@Override
			public void onReload(ViewStatus viewStatus) {
				mChangingFace.showLoadingView();
				loadTestInfo();
			}
		});
	}

	private void setupToolbar() {
		mToolbar.setTitleTextColor(Color.WHITE);
		mToolbar.setTitle("考试提醒");

        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.fanhui);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });

		mToolbar.setNavigationContentDescription("返回");
	}

	@OnClick({ R.id.mInTv })
	public void onclick() {
		try {
			Intent startCalendar = new Intent();
			ComponentName cn;
			// Picks the calendar package by the platform SDK level, read as a string: 8 or above
			// targets one package name, lower levels the other. Any failure, including no activity
			// matching the component, is caught and reported with a short toast.
			if (Integer.parseInt(Build.VERSION.SDK) >= 8) {
				cn = new ComponentName("com.android.calendar",
						"com.android.calendar.LaunchActivity");
			} else {
				cn = new ComponentName("com.google.android.calendar",
						"com.android.calendar.LaunchActivity");
			}
			startCalendar.setComponent(cn);
			startActivity(startCalendar);
		} catch (Exception e) {
			ToastUtil2.showToast("打开日历失败", Toast.LENGTH_SHORT);
		}

	}

	/**
	 * 启动天数改变
	 */
	public void startAnimation() {
		// A negative day count skips the animation and leaves the timer text as it is. The
		// duration is 70 ms per day: 30 days count from 0 to 30 over 2100 ms after a 500 ms delay,
		// and 0 days give a zero-length animation that ends on 0.
		if (testInfo.getLeft() >= 0) {
			ValueAnimator vA = ValueAnimator.ofInt(0, testInfo.getLeft())
					.setDuration(testInfo.getLeft() * 70);
			vA.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				public void onAnimationUpdate(ValueAnimator animation) {
					int animatedValue = (Integer) animation.getAnimatedValue();
					// Each frame writes the current integer into the timer, and postInvalidate
					// requests a redraw.
					mDayTimer.setText(String.valueOf(animatedValue));
					mDayTimer.postInvalidate();
				}
			});
			vA.setStartDelay(500);
			vA.start();
		}
	}
}
