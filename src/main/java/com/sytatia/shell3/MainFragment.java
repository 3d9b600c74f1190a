package com.sytatia.shell3;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.flyco.tablayout.CommonTabLayout;
import com.tellenix.contract.AppComponent;
import com.tellenix.shell_basic.TabEntity;
import com.tellenix.shell_basic.TabFragmentChangeManager;
import com.sytatia.shell3.course.CourseFragment;
import com.sytatia.shell3.live.LiveFragment;
import com.sytatia.shell3.mine.MineFragment;
import com.sytatia.shell3.news.NewsFragment;
import com.sytatia.shell3.topic.TopicLibFragment;

import java.util.Arrays;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Main page with five bottom tabs. The tab index follows the order of tabEntities, and index 4 is
 * "我的", which carries the unread badge.
 */
@Route(path = "/shell/main_fragment", name = "主页面")
public class MainFragment extends Fragment {


    private CommonTabLayout commonTabLayout;
    private Subscription subscription;
    /**
     * Tab fragments are created once per MainFragment instance. Changing this order moves the
     * unread badge to a different tab.
     */
    private final List<TabEntity> tabEntities = Arrays.asList(
            new TabEntity(
                    "题库",
                    R.drawable.sh_main_topiclib,
                    R.drawable.sh_main_topiclib_focus,
                    TopicLibFragment.newInstance(),
                    "/shell/topic"
            ),
            new TabEntity(
                    "课程",
                    R.drawable.sh_main_video,
                    R.drawable.sh_main_video_focus,
                    CourseFragment.newInstance(),
                    "/shell/course"
            ),
            new TabEntity(
                    "直播",
                    R.drawable.sh_main_live_unfocus,
                    R.drawable.sh_main_live_focus,
                    LiveFragment.newInstance(),
                    "/shell/live"
            ),
            new TabEntity(
                    "资讯",
                    R.drawable.sh_main_news,
                    R.drawable.sh_main_news_focus,
                    NewsFragment.newInstance(),
                    "/shell/new"
            ),
            new TabEntity(
                    "我的",
                    R.drawable.sh_main_mine,
                    R.drawable.sh_main_mine_focus,
                    MineFragment.newInstance(),
                    "/shell/mine"
            )
    );
    private TabFragmentChangeManager fragmentChangeManager;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sh_main_fragment, container, false);
        commonTabLayout = view.findViewById(R.id.tab_layout);
        commonTabLayout.setIconMargin(-4);
        return view;
    }



    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The unread count is followed for the lifetime of the view and released in onDestroyView.
        // observeOn the main thread is needed because the badge is drawn on a view.
        subscription = AppComponent.obtain(requireContext())
                .getAppInfoBridge()
                .observeUnreadMsgCount()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        handleUnreadCount(integer);
                    }

                    public void handleUnreadCount(Integer integer) {
                        // A null count is shown as 0.
                        onShowUnReadMessageCount(
                                integer == null ? 0 : integer.intValue());
                    }
                });
    }


    @Override
    public void onResume() {
        super.onResume();
        // The tab manager is built only on the first resume, once the tab layout exists; later
        // resumes reuse it and keep the selected tab.
        if (fragmentChangeManager == null) {
            fragmentChangeManager = new TabFragmentChangeManager(
                    getChildFragmentManager(),
                    R.id.sh_container, tabEntities
            );
            fragmentChangeManager.setupWithTabLayout(commonTabLayout);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    public void onShowUnReadMessageCount(int count) {
        //在索引为 4 的 tab 上显示未读消息数
        commonTabLayout.showMsg(4, count);
        commonTabLayout.setMsgMargin(4, -5, 5);
        if (count == 0) {
            commonTabLayout.hideMsg(4);
        }
    }
}
