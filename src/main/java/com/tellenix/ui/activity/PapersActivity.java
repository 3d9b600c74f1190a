/*
 * Shows a question-bank list for one PageSet, taken from a page_set extra given by openDoor or,
 * failing that, from the page_index route parameter. onCreate settles mPageSet and the optional
 * Point, then initPage sets the layout and toolbar and adds the list fragment. FREE_TOPIC gets a
 * free-topic fragment and every other set gets a VIP-topic fragment. Choosing a non-free set also
 * records an analytics event on a background thread for users without VIP2 topic access.
 */
package com.tellenix.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.tellenix.enumerate.PageSet;
import com.tellenix.global.EverStarApplication;
import com.tellenix.ui.activity.base.BaseActivity;
import com.tellenix.ui.fragment.FreeTopicFragment;
import com.tellenix.ui.fragment.VIPTopicFragment;
import com.tellenix.ui.fragment.base.ExpendableListViewFragment;
import com.tellenix.util.AnalyticsUtil;
import com.tellenix.util.ThreadUtil;
import com.sytatia.escode.R;

import java.util.HashMap;

@Route(name = "题库列表", path = "/tiku/list",extras = 1)
public class PapersActivity extends BaseActivity {

	public static final String TAG = "PapersActivity";

	@BindView(R.id.toolbar)
	Toolbar mToolbar;

	@BindView(R.id.fl_papers)
	FrameLayout mFrameLayout;

	public PageSet mPageSet;

	private Point point;


	/**
	 * Read only when no page_set extra is present. 2, 3 and 4 pick the mock exam, history and
	 * forecast sets; any other value, including the default 0, picks FREE_TOPIC.
	 */
	@Autowired(desc = "这是页面索引:1.章节练习；2.模拟考试;3.历年真题;4.考前押题;",name = "page_index")
	short pageIndex;

	public static void openDoor(Context context, PageSet pageSet) {
		openDoor(context, pageSet, null);
	}

	/**
	 * The point may be null; it is handed unchanged to the list fragment.
	 */
	public static void openDoor(Context context, PageSet pageSet, Point point) {
		Intent intent = new Intent();
		intent.putExtra("page_set", pageSet);
		intent.putExtra("point", point);
		intent.setClass(context, PapersActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Injection runs before super.onCreate, so pageIndex is set before the switch below reads
		// it.
		ARouter.getInstance().inject(this);
		super.onCreate(savedInstanceState);
		// An explicit page_set extra wins. A route launch with page_index 3 and no extra ends with
		// HISTORY_TOPIC.
		this.mPageSet = (PageSet) this.getIntent().getSerializableExtra("page_set");
		if(mPageSet==null){
			switch (pageIndex){
				case 2:
					mPageSet=PageSet.MOCK_EXAM;
					break;
				case 3:
					mPageSet=PageSet.HISTORY_TOPIC;
					break;
				case 4:
					mPageSet=PageSet.FORECAST_TOPIC;
					break;
				default:
					mPageSet=PageSet.FREE_TOPIC;
					break;
			}
		}
		point = (Point) getIntent().getParcelableExtra("point");
		initPage();
	}

	private void initPage() {
		setContentView(R.layout.activity_papers);
		ButterKnife.bind(this);
		initToolBar();
		// On recreation the fragment manager has already restored the fragment, and adding another
		// would stack a duplicate on top.
		if (getSupportFragmentManager().findFragmentById(R.id.fl_papers) != null) {
			// The fragment was restored with the saved state.
			return;
		}
		ExpendableListViewFragment fragment;
		// Only FREE_TOPIC takes the free branch; every other set, including any added later, falls
		// to the VIP fragment and triggers tracking.
		switch (mPageSet) {
		case FREE_TOPIC:
			// 章节练习
			fragment = FreeTopicFragment.newInstance(point);
			break;
		default:
			// 模拟考试、考前押题、历年真题
			fragment = VIPTopicFragment.newInstance(mPageSet, point);
			trackTikuList();
			break;
		}
        // The fragment is tagged with its class's simple name.
        getSupportFragmentManager().beginTransaction().add(R.id.fl_papers, fragment, fragment.getClass().getSimpleName()).commit();
	}

	private void trackTikuList() {
		ThreadUtil.execute(TAG, new Runnable() {
			@Override
			public void run() {
				// The check and the event run on the thread ThreadUtil supplies, not on the main
				// thread.
				if (!EverStarApplication.getUserInfo().isTopicVip2()) {
					AnalyticsUtil.onEvent("TikuList",
							new HashMap<String, String>());
				}
			}
		});
	}

	public void initToolBar() {
		this.setSupportActionBar(this.mToolbar);
		this.mToolbar.setNavigationIcon(R.drawable.fanhui);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		this.mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The initial title is the page set's own string.
		mToolbar.setTitle(mPageSet.getStr(mActivity));
	}

	/**
	 * Any title passed in is appended to the page set's string at 13 dp. For example, "X" shows as
	 * the set name followed by a smaller "X".
	 */
	@Override
	public void setTitle(CharSequence title) {
		SpannableString spanTitle = new SpannableString(title);
		AbsoluteSizeSpan span = new AbsoluteSizeSpan(13, true);
		spanTitle.setSpan(span, 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		SpannableStringBuilder builder = new SpannableStringBuilder().append(mPageSet.getStr(mActivity)).append(spanTitle);
		mToolbar.setTitle(builder);
	}
}
