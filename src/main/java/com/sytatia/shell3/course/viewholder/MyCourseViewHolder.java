/*
 * Binds one purchased-course entry into a list row: cover, title, either a playback-progress block
 * or a summary block, and a scrollable row of catalog buttons. bind refills every view on each
 * call because the holder is reused across items. Whether the item carries a playback record
 * decides which block is shown, what the row click passes to the page navigator, and whether the
 * catalog row scrolls to the last-played unit. Each catalog becomes a custom tab built by
 * addCatalogTab, whose click opens the course at that catalog's parent unit. Views are injected in
 * the constructor, so bind must only run after construction.
 */
package com.sytatia.shell3.course.viewholder;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.tellenix.contract.IPageNavigator;
import com.tellenix.contract.communicate.ICourseDataManager;
import com.tellenix.contract.util.StringUtil;
import com.tellenix.shell_basic.bean.CourseInfo;
import com.tellenix.shell_basic.bean.PricesBean;
import com.sytatia.shell3.R;
import com.sytatia.shell3.R2;

import java.util.concurrent.TimeUnit;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public class MyCourseViewHolder extends PageNavigatorViewHolder<CourseInfo.VipsBean> {
    @BindView(R2.id.course_item_img)
    ImageView mIvImage;
    @BindView(R2.id.course_item_title)
    TextView mTvTitle;
    @BindView(R2.id.course_item_learn)
    TextView mTvContinue;
    @BindView(R2.id.course_item_hour_count)
    TextView mTvHourCount;
    @BindView(R2.id.course_item_profile)
    TextView mTvProfile;
    @BindView(R2.id.course_item_layout_has)
    RelativeLayout mRlHasRecord;
    @BindView(R2.id.course_item_layout_hasnot)
    RelativeLayout mRlHasnotRecord;
    @BindView(R2.id.course_item_learn_recent_time)
    TextView mTvRecordTime;
    @BindView(R2.id.course_item_catalog_title)
    TextView mTvRecordTitle;
    @BindView(R2.id.course_item_ll)
    LinearLayout mLlItem;
    @BindView(R2.id.course_item_catalog_row)
    TabLayout mTabLayout;

    public MyCourseViewHolder(ViewGroup parent, IPageNavigator pageNavigator) {
        super(parent, R.layout.sh_course_item_mycourse, pageNavigator);
        // ButterKnife.bind must come after super has inflated itemView; until then every @BindView
        // field is null.
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void bind(String imageRoot, final CourseInfo.VipsBean item) {
        PricesBean priceBean = item.getPrice();
        // The cover URL is plain concatenation, so imageRoot must already end with whatever
        // separator the adpic path needs, e.g. a root ending in "/" plus "a.png".
        String picUrl = imageRoot + priceBean.getAdpic();
        loadCover(mIvImage, picUrl);
        mTvTitle.setText(priceBean.getName());
        final ICourseDataManager.IVideoRecorderInfo recorderInfo = item.videoRecorderInfo;
        // Both branches set the visibility of both blocks, since a recycled holder may still be
        // showing the other state.
        if (recorderInfo != null) {
            //有播放记录
            mRlHasnotRecord.setVisibility(View.GONE);
            mRlHasRecord.setVisibility(View.VISIBLE);
            // Both the position and the duration are read as milliseconds before formatting, then
            // shown as current/total.
            String currentPos = StringUtil.formatTimeToHMS(TimeUnit.MILLISECONDS, recorderInfo.getCurrentPosition());
            String total = StringUtil.formatTimeToHMS(TimeUnit.MILLISECONDS, recorderInfo.getDuration());
            mTvRecordTime.setText(currentPos + "/" + total);
            mTvRecordTitle.setText(recorderInfo.getTitle());
        } else {
            String profile = priceBean.getMemo();
            mTvProfile.setText(profile);
            mRlHasnotRecord.setVisibility(View.VISIBLE);
            mRlHasRecord.setVisibility(View.GONE);
            // The click count fills the $num placeholder, e.g. 120 gives "120人正在学习".
            mTvHourCount.setText("$num人正在学习".replace("$num", String.valueOf(priceBean.getClickNum())));
        }
        // A new listener replaces the old one on every bind; with a record it resumes at the
        // recorded video, chapter and unit, otherwise only the course id is passed and the other
        // three are null.
        mLlItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recorderInfo != null) {
                    //有播放记录
                    getPageNavigator().startVideoCourse(itemView.getContext(), String.valueOf(item.getPrice().getId()),
                            recorderInfo.getVideoId(), recorderInfo.getChapterId(), recorderInfo.getUnitId());
                } else {
                    //无播放记录
                    getPageNavigator().startVideoCourse(itemView.getContext(), String.valueOf(item.getPrice().getId()),
                            null, null, null);
                }
            }
        });

        // Tabs are cleared first because a reused holder would otherwise keep the previous item's
        // catalogs next to the new ones.
        mTabLayout.removeAllTabs();
        if (CollectionUtils.isNotEmpty(item.getCatalogs())) {
            mTabLayout.setVisibility(View.VISIBLE);
            for (final CourseInfo.VipsBean.CatalogsBean catalog : item.getCatalogs()) {
                addCatalogTab(mTabLayout, catalog);
            }
            if (recorderInfo != null) {
                // Scroll to the tab of the unit last played
                for (int i = 0; i < item.getCatalogs().size(); i++) {
                    CourseInfo.VipsBean.CatalogsBean bean = item.getCatalogs().get(i);
                    // The parent id is compared as text, ignoring case, with the recorded unit id,
                    // e.g. parentId 12 matches unitId "12"; only the first match scrolls the row.
                    if (StringUtils.equalsIgnoreCase(String.valueOf(bean.getParentId()), recorderInfo.getUnitId())) {
                        final int position = i;
                        // The scroll is posted so it runs after the newly added tabs have been
                        // laid out.
                        mTabLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                // Offset 0f scrolls to the start of that tab, and false leaves the
                                // selected tab's text state unchanged.
                                mTabLayout.setScrollPosition(position, 0f, false);
                            }
                        });
                        break;
                    }
                }
            }
        } else {
            mTabLayout.setVisibility(View.GONE);
        }
    }

    private void addCatalogTab(TabLayout parent, final CourseInfo.VipsBean.CatalogsBean catalog) {
        // Inflating with a null parent leaves the layout params to be set when the TabLayout
        // attaches the custom view.
        QMUIRoundButton tabButton = (QMUIRoundButton) View.inflate(parent.getContext(),
                R.layout.sh_course_item_mycourse_class, null);
        tabButton.setChangeAlphaWhenPress(true);
        tabButton.setText(catalog.getParentName());
        tabButton.setTag(Integer.valueOf(catalog.getParentId()));
        tabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tab click uses the catalog's own price id and sets only the unit, to the
                // parent id, so playback starts at that unit instead of any recorded video.
                getPageNavigator().startVideoCourse(itemView.getContext(), catalog.getPriceId(),
                        null, null, String.valueOf(catalog.getParentId()));
            }
        });
        TabLayout.Tab tab = parent.newTab();
        tab.setCustomView(tabButton);
        parent.addTab(tab);
    }
}
