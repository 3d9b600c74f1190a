/*
 * Turns one CourseInfo into at most two ViewPager pages, each a titled list of
 * CourseItemDataWrapper shown in its own RecyclerView. The constructor builds the page list once
 * through buildPages and section. instantiateItem then makes a fresh RecyclerView with a
 * CourseItemAdapter over that page's items, and destroyItem removes it. The count and titles are
 * read from the same fixed list, so new data needs a new adapter.
 */
package com.sytatia.shell3.course;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import com.tellenix.contract.IPageNavigator;
import com.tellenix.shell_basic.bean.CourseInfo;
import com.tellenix.shell_basic.bean.PricesBean;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Transformer;
import org.apache.commons.lang3.Validate;

/**
 * 课程页面的分页（视频、图书）
 */

public class CoursePagerAdapter extends PagerAdapter {
    /**
     * Copied from courseInfo and passed unchanged to every item adapter.
     */
    private final String basePath;
    private final List<Pair<CharSequence, List<CourseItemDataWrapper>>> pages = new ArrayList<>();
    private final IPageNavigator pageNavigator;

    public CoursePagerAdapter(IPageNavigator pageNavigator, CourseInfo courseInfo) {
        Validate.notNull(pageNavigator);
        // A null courseInfo throws NullPointerException here; only the navigator is validated.
        this.basePath = courseInfo.getBasepath();
        this.pageNavigator = pageNavigator;
        pages.addAll(buildPages(courseInfo));
    }

    /**
     * 构建分页数据
     */
    @NonNull
    private static List<Pair<CharSequence, List<CourseItemDataWrapper>>> buildPages(CourseInfo courseInfo) {
        // Produces at most two pages, in order: "视频课程", then "图书教材". A page is added only when it
        // has items. For example, no prices, no lucky buy and three books give a single page with three BOOK
        // items.
        List<Pair<CharSequence, List<CourseItemDataWrapper>>> pages = new ArrayList<>();

        // 视频列表
        List<CourseItemDataWrapper> videoItems = new ArrayList<>();

        // 幸运购课 and 我的课程 come first
        if (courseInfo.enableLuckBuy()) {
            // The lucky-buy entry has no payload; CourseItemAdapter binds it with null.
            videoItems.add(new CourseItemDataWrapper(CourseItemDataWrapper.CourseItemType.LUCY_BUY, null));
        }
        // With two VIPs this adds three items: a divider titled with MY_COURSE's category name,
        // then two MY_COURSE items.
        videoItems.addAll(section(CourseItemDataWrapper.CourseItemType.MY_COURSE, courseInfo.getVips()));

        // 选购课程
        List<CourseItemDataWrapper> prices = new ArrayList<CourseItemDataWrapper>();

        // Unlike section, this divider has the fixed title 选购课程 and its items use the
        // COURSE_INTRODUCE type.
        if (CollectionUtils.isNotEmpty(courseInfo.getPrices())) {
            prices.add(new CourseItemDataWrapper(
                    CourseItemDataWrapper.CourseItemType.DIVIDER,
                    new CourseInfo.VideoDividerBean("选购课程", 0)
            ));
            // CollectionUtils.collect returns a new list with one wrapper per price, in iteration
            // order.
            prices.addAll(
                    CollectionUtils.collect((Iterable<? extends PricesBean>) courseInfo.getPrices(),
                            new Transformer<PricesBean, CourseItemDataWrapper>() {
                                @Override
                                public CourseItemDataWrapper transform(PricesBean iCourse) {
                                    return new CourseItemDataWrapper(CourseItemDataWrapper.CourseItemType.COURSE_INTRODUCE, iCourse);
                                }
                            }));
        }
        // The video page exists only when one of its sections has items.
        videoItems.addAll(prices);
        // Two updated courses add three items here: a divider, then two COURSE_UPDATE wrappers.
        videoItems.addAll(section(CourseItemDataWrapper.CourseItemType.COURSE_UPDATE, courseInfo.getUpdatedCourses()));
        videoItems.addAll(section(CourseItemDataWrapper.CourseItemType.RELATE_COURSE, courseInfo.getRelativedCourses()));

        // With no lucky buy, VIPs, prices, updates or related courses, no video page is added, and
        // the books page, if any, becomes position 0.
        if (CollectionUtils.isNotEmpty(videoItems)) {
            pages.add(new Pair<CharSequence, List<CourseItemDataWrapper>>("视频课程", videoItems));
        }

        if (CollectionUtils.isNotEmpty(courseInfo.getBooks())) {
            List<CourseItemDataWrapper> bookItems = new ArrayList<>();

            // Books get no divider, and each is wrapped as BOOK; CourseItemAdapter casts that
            // payload to CourseInfo.BooksBean when binding.
            bookItems.addAll(CollectionUtils.collect((Iterable<? extends PricesBean>) courseInfo.getBooks(),
                    new Transformer<PricesBean, CourseItemDataWrapper>() {
                        @Override
                        public CourseItemDataWrapper transform(PricesBean iCourse) {
                            return new CourseItemDataWrapper(CourseItemDataWrapper.CourseItemType.BOOK, iCourse);
                        }
                    }));
            pages.add(new Pair<CharSequence, List<CourseItemDataWrapper>>("图书教材", bookItems));
        }
        return pages;
    }

    /**
     * A divider titled with the type's name, then one item of that type per entry; nothing for
     * no entries.
     */
    private static List<CourseItemDataWrapper> section(CourseItemDataWrapper.CourseItemType type, List<?> entries) {
        List<CourseItemDataWrapper> items = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(entries)) {
            items.add(new CourseItemDataWrapper(CourseItemDataWrapper.CourseItemType.DIVIDER,
                    new CourseInfo.VideoDividerBean(type.getCategoryName(), 0)));
            // Entries are typed as List<?>, so a payload's class is checked only when
            // CourseItemAdapter casts it.
            for (Object entry : entries) {
                items.add(new CourseItemDataWrapper(type, entry));
            }
        }
        return items;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the RecyclerView itself as the page key, so a page matches only
        // its own view.
        return view == object;

    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // The superclass returns POSITION_UNCHANGED, so the pager never recreates existing pages
        // on notifyDataSetChanged.
        return super.getItemPosition(object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // instantiateItem always returns a RecyclerView, so every page passes this check and is
        // removed.
        if (object instanceof View) {
            container.removeView((View) object);
        }
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {

        // A new RecyclerView is built on each call and none is cached, so a page that is destroyed
        // and shown again starts scrolled to the top.
        final RecyclerView recyclerView = new RecyclerView(container.getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(container.getContext()));

        recyclerView.setAdapter(new CourseItemAdapter(basePath, pages.get(position).second, pageNavigator));

        // The list fills the container in both width and height.
        container.addView(recyclerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return recyclerView;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pages.get(position).first;
    }
}
