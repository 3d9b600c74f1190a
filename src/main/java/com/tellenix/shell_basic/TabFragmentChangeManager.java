/*
 * Keeps an ordered list of TabEntity items and shows one of their fragments in a container while
 * hiding the others, switching by index or by path. setFragment is the one place that commits the
 * show/hide transaction, records the current index and tells tab-change listeners; navigate maps a
 * path to an index, and setNewData swaps the list, removes dropped fragments and tries to stay on
 * the same tab. setupWithTabLayout links a CommonTabLayout both ways through the two listener
 * lists.
 */
package com.tellenix.shell_basic;

import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Transformer;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Validate;

/**
 * 用于管理多个fragment之间以pathName切换
 */
public class TabFragmentChangeManager {
    /**
     * Source of all indexes: setFragment, getCurrentTab and the tab layout positions all refer to
     * places in this list.
     */
    private final List<TabEntity> tabEntities = Collections.synchronizedList(new ArrayList<TabEntity>());
    private final FragmentManager mFragmentManager;
    private final int mContainerViewId;
    //当前选中的index
    private int mCurrentTab = -1;
    /**
     * Called in registration order; each call to setupWithTabLayout adds one entry to each list.
     */
    private final List<OnDataChangeListener> onDataChangeListeners = Collections.synchronizedList(new ArrayList<OnDataChangeListener>());
    private final List<OnTabChangeListener> onTabChangeListeners = Collections.synchronizedList(new ArrayList<OnTabChangeListener>());

    /**
     * 构建一个tag切换管理,使用该类时，其应该等同于FragmentManager的数据源
     *
     * @param fragmentManager       管理多个Fragment切换的FragmentManager管理类,一般情况下为Activity.getSupportFragmentManager()即可.
     * @param containerViewId       Fragment切换时使用的容器控件
     * @param tabEntities           Fragment数据集合
     */
    public TabFragmentChangeManager(FragmentManager fragmentManager, @IdRes int containerViewId, List<TabEntity> tabEntities) {
        // Validate.noNullElements also rejects a null list; an empty list passes, but
        // setFragment(0) below then fails on get(0) with IndexOutOfBoundsException.
        Validate.notNull(fragmentManager);
        Validate.noNullElements(tabEntities);

        this.mFragmentManager = fragmentManager;
        this.mContainerViewId = containerViewId;

        // The caller's list is copied, so later changes to it do not reach the manager.
        this.tabEntities.addAll(tabEntities);

        // Shows the first tab right away, so mCurrentTab is 0 rather than -1 once construction
        // finishes.
        setFragment(0);
    }

    /**
     * 提供新的数据源，此时原当前显示的Fragment位置可能改变，但仍旧显示该Fragment,如果原来的Fragment消失后
     * 就退回到首页
     *
     * @param tabEntities
     */
    public void setNewData(List<TabEntity> tabEntities) {
        Validate.noNullElements(tabEntities);

        // Taken before the list changes so its path can be looked up again in the new list.
        TabEntity currentTab = getCurrentTab();

        // List.equals compares element by element with TabEntity.equals, so the same tabs in a new
        // order still count as a change.
        if (!this.tabEntities.equals(tabEntities)) {

            ArrayList<TabEntity> objectDataList = new ArrayList<>(this.tabEntities);
            this.tabEntities.clear();
            this.tabEntities.addAll(tabEntities);

            // Listeners receive the new list before any fragment is removed or shown.
            notifyDataChange(tabEntities);

            final FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();

            // Old entries minus new ones are the tabs to drop; for old [A,B,C] and new [C,B] the
            // set is {A}, so only A's fragment is removed.
            HashSet<TabEntity> removeObjects = new HashSet<>(objectDataList);
            removeObjects.removeAll(this.tabEntities);
            if (CollectionUtils.isNotEmpty(objectDataList)) {
                //remove 删除项
                for (TabEntity removeEntity : removeObjects) {
                    fragmentTransaction.remove(removeEntity.getFragment());
                }
            }

            // Committed synchronously so removals finish before navigate starts its own
            // transaction.
            fragmentTransaction.commitNowAllowingStateLoss();

            // With old [A,B,C] showing B: new [C,B] finds B at index 1 and keeps it; new [A,C]
            // lacks B, navigate throws, and the catch falls back to index 0, showing A.
            try {
                navigate(currentTab.getPath());
            } catch (Exception e) {
                setFragment(0);
            }
        }
    }

    /**
     * 使用Tablayout来实现页面的切换联动
     * @param tabLayout
     */
    public void setupWithTabLayout(@NonNull final CommonTabLayout tabLayout) {
        Validate.notNull(tabLayout);
        onDataChangeListeners.add(new OnDataChangeListener() {
            @Override
            public void onDataChange(List<TabEntity> tabEntities) {
                // The identity transformer only widens each TabEntity to CustomTabEntity, the type
                // setTabData takes.
                tabLayout.setTabData(new ArrayList<CustomTabEntity>(CollectionUtils.collect(tabEntities, new Transformer<TabEntity, CustomTabEntity>() {
                    @Override
                    public CustomTabEntity transform(TabEntity input) {
                        return input;
                    }
                })));
            }
        });

        onTabChangeListeners.add(new OnTabChangeListener() {
            @Override
            public void onPageSelected(TabEntity tab) {
                // indexOf uses TabEntity.equals to find the shown entity's position in the current
                // list.
                int index = tabEntities.indexOf(tab);
                tabLayout.setCurrentTab(index);
            }
        });

        tabLayout.setTabData(new ArrayList<CustomTabEntity>(CollectionUtils.collect(tabEntities, new Transformer<TabEntity, CustomTabEntity>() {
            @Override
            public CustomTabEntity transform(TabEntity input) {
                return input;
            }
        })));

        // A tap on the layout drives setFragment with the tapped position; reselecting a tab does
        // nothing.
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                setFragment(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        // Aligns the fragments with the layout's current tab, which also runs the tab-change
        // listener registered above.
        setFragment(tabLayout.getCurrentTab());
    }

    private void notifyDataChange(List<TabEntity> newData) {
        for (OnDataChangeListener each : onDataChangeListeners) {
            each.onDataChange(newData);
        }
    }

    /**
     * Called by setFragment after its commit, with the entity now on screen.
     */
    private void notifyTabChange(TabEntity newTab) {
        for (OnTabChangeListener each : onTabChangeListeners) {
            each.onPageSelected(newTab);
        }
    }

    /**
     * 切换到指定的pathName对应的Fragment中,并以原子事务交易来更新UI
     *
     * @param path 相当于pathName 用于Fragment内的页面跳转
     */
    public void navigate(String path) {
        Validate.notNull(path);

        // No break: when several paths match, the last index wins; matching ignores case, so
        // "Home" finds "home".
        int navigateIndex = -1;
        for (int i = 0; i < tabEntities.size(); i++) {
            TabEntity each = tabEntities.get(i);
            if (StringUtils.equalsIgnoreCase(path, each.getPath())) {
                navigateIndex = i;
            }
        }
        if (navigateIndex < 0) {
            // An unknown path throws; setNewData catches this to fall back to the first tab.
            throw new RuntimeException("$path not find".replace("$path", path));
        }
        setFragment(navigateIndex);
    }

    /**
     * 切换Fragment，并以原子事务交易来更新UI
     *
     * @param index 要设置的Fragment索引
     */
    public void setFragment(int index) {
        // Only negative indexes are checked here; an index at or past the end fails in
        // tabEntities.get with IndexOutOfBoundsException.
        if (index < 0) {
            throw new RuntimeException("index must positive");
        }
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();

        TabEntity tabEntity = tabEntities.get(index);
        Fragment fragment = tabEntity.getFragment();

        // 如果已经被添加到FragmentManager中，直接显示即可，无须重新添加
        if (fragment.isAdded()) {
            fragmentTransaction.show(fragment);
        } else {
            // First display adds the fragment with its path as tag, so FragmentManager can also
            // find it by that path.
            fragmentTransaction.add(mContainerViewId, fragment, tabEntity.getPath());
        }
        //隐藏其他fragment
        for (TabEntity each : tabEntities) {
            // Compared by reference; of the other entries only fragments that are added and
            // visible get hidden.
            if (each != tabEntity) {
                if (each.getFragment().isAdded() && !each.getFragment().isHidden()) {
                    fragmentTransaction.hide(each.getFragment());
                }
            }
        }

        // Runs synchronously and tolerates state loss, so it does not throw after state has been
        // saved, and the chosen fragment is visible before the index is updated and listeners run.
        fragmentTransaction.commitNowAllowingStateLoss();

        // Set only after the commit, so a failing lookup above leaves the previous index in place.
        this.mCurrentTab = index;

        notifyTabChange(getCurrentTab());
    }

    public int getCurrentTabIndex() {
        return mCurrentTab;
    }

    public TabEntity getCurrentTab() {
        // Throws IndexOutOfBoundsException while mCurrentTab is -1 or past the end, for example
        // when a data listener calls it after setNewData has shrunk the list but before a tab is
        // reselected.
        return tabEntities.get(mCurrentTab);
    }

    /**
     * Receives the full replacement list from setNewData.
     */
    public interface  OnDataChangeListener {
        /**
         * 数据源发生了变化
         * @param newData
         */
        void onDataChange(List<TabEntity> newData);
    }

    /**
     * Receives the entity shown after each setFragment.
     */
    public interface OnTabChangeListener {
        /**
         * 页面切换了
         * @param tab
         */
        void onPageSelected(TabEntity tab);
    }
}
