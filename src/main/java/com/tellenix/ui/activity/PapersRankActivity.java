/*
 * Shows two ranked question lists, one per ViewPager page with tabs. loadRankings fetches a
 * ranking bean from the mobile service. On an IO thread it looks up the bean's favorite and wrong
 * question ids in the local database, orders them and converts each result to a FavoriteTopicInfo
 * list. The pair of lists reaches the main thread, where onRanksLoaded either shows the empty view
 * or builds the tabs through showRankTabs and RankPagerAdapter. stateLayout's reload hook reruns
 * the whole load.
 */
package com.tellenix.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.oblelio.views.StateFrameLayout;
import com.tellenix.bean.NewRankingBean;
import com.tellenix.bean.TopicEntity;
import com.tellenix.bean.db.FavoriteTopicInfo;
import com.tellenix.business.topic.QuestionIdComparator;
import com.tellenix.database.ChapterTopicCounter;
import com.tellenix.database.DatabaseHelper;
import com.tellenix.enumerate.TopicAnswerSerializeType;
import com.tellenix.net.api.ApiUrls;
import com.tellenix.net.api.ServiceFactory;
import com.tellenix.ui.activity.base.BaseActivity;
import com.tellenix.ui.adapter.FavoriteWrongListAdapter;
import com.tellenix.ui.view.DividerItemDecoration2;
import com.tellenix.util.ListUtils;
import com.sytatia.escode.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import rx.SingleSubscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 试卷频考考点排行
 */
@Route(path = "/tiku/gaopinkaodian", name = "", extras = 1)
public class PapersRankActivity extends BaseActivity {

	/**
	 * These three views are found in onCreate before loadRankings runs, and the subscriber
	 * callbacks rely on them being set.
	 */
	private TabLayout tabLayout;
	private ViewPager viewPager;
	private StateFrameLayout stateLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_paper_rank);
		tabLayout = (TabLayout) findViewById(R.id.tab_layout);
		viewPager = (ViewPager) findViewById(R.id.vPager);
		// 初始化ToolBar
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setNavigationIcon(R.drawable.fanhui);
		toolbar.setTitle(getString(R.string.high_exams));
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
		// A reload from the error or empty state repeats the full fetch, and each successful load
		// installs a fresh pager adapter.
		stateLayout = (StateFrameLayout) findViewById(R.id.paper_rank_loader);
		stateLayout.setOnReloadListener(new StateFrameLayout.OnReloadListener() {
			@Override
			public void onReload(View view) {
				loadRankings();
			}
		});
		loadRankings();
	}

	/**
	 * 加载数据
	 */
	private void loadRankings() {
		// Resets the state layout at the start of every request, so a retry first leaves the error
		// or empty view.
		stateLayout.showContentView();
		// subscribeOn(io) makes the map step run on the IO scheduler, so both database queries
		// stay off the main thread. observeOn moves onSuccess and onError back to the main thread,
		// where the views are touched.
		Subscription subscription = ServiceFactory.getMobileService()
												  .getRankings(ApiUrls.getProductType())
												  .map(new Func1<NewRankingBean, Pair<List<FavoriteTopicInfo>, List<FavoriteTopicInfo>>>() {
													  @Override
													  public Pair<List<FavoriteTopicInfo>, List<FavoriteTopicInfo>> call(NewRankingBean bean) {
														  // The bean's id list is both the query input and the
														  // list given to QuestionIdComparator, so each result
														  // is ordered by that comparator rather than left in
														  // query order.
														  List<TopicEntity> favorites = DatabaseHelper.getInstance(getApplicationContext())
																											.getDataDao()
																											.queryTopics(bean.getFavorites(), TopicAnswerSerializeType.EXAM, 0L, null);
														  Collections.sort(favorites, new QuestionIdComparator(bean.getFavorites()));
														  List<TopicEntity> wrongs = DatabaseHelper.getInstance(getApplicationContext())
																										 .getDataDao()
																										 .queryTopics(bean.getWrongs(), TopicAnswerSerializeType.EXAM, 0L, null);
														  Collections.sort(wrongs, new QuestionIdComparator(bean.getWrongs()));
														  // first holds favorites and second holds wrongs;
														  // RankPagerAdapter relies on this order for page 0
														  // and page 1.
														  return Pair.create(ChapterTopicCounter.toFavoriteInfos(favorites),
																  ChapterTopicCounter.toFavoriteInfos(wrongs));
													  }

												  })
												  .subscribeOn(Schedulers.io())
												  .observeOn(AndroidSchedulers.mainThread())
												  .subscribe(new SingleSubscriber<Pair<List<FavoriteTopicInfo>, List<FavoriteTopicInfo>>>() {
													  @Override
													  public void onSuccess(final Pair<List<FavoriteTopicInfo>, List<FavoriteTopicInfo>> value) {
														  onRanksLoaded(value);
													  }

													  void onRanksLoaded(Pair<List<FavoriteTopicInfo>, List<FavoriteTopicInfo>> value) {
														  // Shows the empty view only when both lists are
														  // empty. If just one list is empty, the tabs are
														  // still shown and that page's list is simply empty.
														  if (ListUtils.isEmpty(value.first) && ListUtils.isEmpty(value.second)) {
															  stateLayout.showEmptyView();
														  } else {
															  showRankTabs(value);
															  stateLayout.showContentView();
														  }
													  }

													  @Override
													  public void onError(Throwable error) {
														  // Any failure in the chain, including an exception
														  // thrown by the database work inside map, lands here
														  // and shows the network-error state.
														  stateLayout.showViewState(StateFrameLayout.ViewState.NET_ERROR);
													  }
												  });

		getOnDestoryCencelHelper().addSubscription(subscription);
	}

	/**
	 * 显示数据数据
	 */
	@SuppressLint("CutPasteId")
	private void showRankTabs(Pair<List<FavoriteTopicInfo>, List<FavoriteTopicInfo>> value) {
		// Linking the TabLayout after setting the new adapter makes the tabs take their count and
		// titles from RankPagerAdapter.
		viewPager.setAdapter(new RankPagerAdapter(value));
		tabLayout.setupWithViewPager(viewPager);
	}

	/**
	 * Fixed two-page adapter over the loaded pair: position 0 shows rankData.first and position 1
	 * shows rankData.second.
	 */
	private static class RankPagerAdapter extends PagerAdapter {
		private Pair<List<FavoriteTopicInfo>, List<FavoriteTopicInfo>> rankData;

		private RankPagerAdapter(Pair<List<FavoriteTopicInfo>, List<FavoriteTopicInfo>> rankData) {
			this.rankData = rankData;
		}

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the same RecyclerView it added, so comparing by identity is
			// what matches a page to its view.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the RecyclerView that instantiateItem added and returned as the page object.
			if (object instanceof View) {
				container.removeView((View) object);
			}
		}

		@Override
		@Nullable
		public CharSequence getPageTitle(int position) {
			if (position == 0) {
				return "";
			} else {
				return "";
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			List<FavoriteTopicInfo> topics;
			if (position == 0) {
				topics = rankData.first;
			} else {
				topics = rankData.second;
			}
			View view = View.inflate(container.getContext(), R.layout.simple_item_recyclerview, null);
			RecyclerView rankRecycler = (RecyclerView) view.findViewById(R.id.paper_rank_recycler);
			rankRecycler.setLayoutManager(new LinearLayoutManager(container.getContext()));
			rankRecycler.addItemDecoration(new DividerItemDecoration2(rankRecycler.getContext(), 0, 2,
					rankRecycler.getResources().getColor(R.color.gray_line_color)));
			// The test ids are joined with commas for the list adapter; for example, topics with
			// test ids 12 and 34 give "12,34".
			List<String> topicIds = new ArrayList<>();
			for (FavoriteTopicInfo topicInfo : topics) {
				topicIds.add(String.valueOf(topicInfo.getTestID()));
			}
			// The boolean argument is true only on page 0, so the adapter knows whether it is
			// showing the first list of the pair.
			rankRecycler.setAdapter(new FavoriteWrongListAdapter(topics, StringUtils.join(topicIds, ','), position == 0));
			// The RecyclerView itself, not the inflated root, is added to the container and
			// returned as the page key.
			container.addView(rankRecycler);
			return rankRecycler;
		}
	}
}
