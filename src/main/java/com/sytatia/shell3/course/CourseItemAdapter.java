/*
 * Maps each CourseItemDataWrapper in a list to one of six view holder classes and binds the
 * wrapper's payload to it. onCreateDefViewHolder picks the holder class from the view type, and
 * bindItem, reached through convert, casts both the holder and the wrapper's data to the matching
 * pair. The two chains of checks must stay in step: a holder created for one type but bound as
 * another fails with ClassCastException. Every holder gets the same base path and page navigator.
 */
package com.sytatia.shell3.course;

import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tellenix.contract.IPageNavigator;
import com.tellenix.shell_basic.bean.CourseInfo;
import com.tellenix.shell_basic.bean.PricesBean;
import com.sytatia.shell3.course.viewholder.BookViewHolder;
import com.sytatia.shell3.course.viewholder.CourseGoumaiViewHolder;
import com.sytatia.shell3.course.viewholder.CourseUpgradeViewHolder;
import com.sytatia.shell3.course.viewholder.DividerViewHolder;
import com.sytatia.shell3.course.viewholder.LucyBuyViewHolder;
import com.sytatia.shell3.course.viewholder.MyCourseViewHolder;

import java.util.List;

import org.apache.commons.lang3.Validate;

/**
 * 课程列表适配器
 */
class CourseItemAdapter extends BaseMultiItemQuickAdapter<CourseItemDataWrapper, BaseViewHolder> {
    private final IPageNavigator pageNavigator;
    private final String basePath;

    /**
     * Validate.notNull throws NullPointerException for a null base path or navigator, so a bad
     * adapter fails when it is built rather than at the first bind.
     */
    public CourseItemAdapter(String basePath, List<CourseItemDataWrapper> data, IPageNavigator pageNavigator) {
        super(data);
        Validate.notNull(basePath);
        Validate.notNull(pageNavigator);
        this.basePath = basePath;
        this.pageNavigator = pageNavigator;
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        if (CourseItemDataWrapper.CourseItemType.LUCY_BUY.getItemType() == viewType) {
            return new LucyBuyViewHolder(parent, pageNavigator);
        } else if (CourseItemDataWrapper.CourseItemType.MY_COURSE.getItemType() == viewType) {
            return new MyCourseViewHolder(parent, pageNavigator);
        } else if (CourseItemDataWrapper.CourseItemType.DIVIDER.getItemType() == viewType) {
            return new DividerViewHolder(parent, pageNavigator);
        } else if (CourseItemDataWrapper.CourseItemType.COURSE_INTRODUCE.getItemType() == viewType) {
            return new CourseGoumaiViewHolder(parent, pageNavigator);
        } else if (CourseItemDataWrapper.CourseItemType.BOOK.getItemType() == viewType) {
            return new BookViewHolder(parent, pageNavigator);
        } else if (CourseItemDataWrapper.CourseItemType.COURSE_UPDATE.getItemType() == viewType) {
            return new CourseUpgradeViewHolder(parent, pageNavigator);
        } else if (CourseItemDataWrapper.CourseItemType.RELATE_COURSE.getItemType() == viewType) {
            return new CourseUpgradeViewHolder(parent, pageNavigator);
        }

        // The placeholder is swapped for the number, so view type 9 gives the message "not support
        // viewType 9".
        throw new RuntimeException("not support viewType $type".replace("$type", String.valueOf(viewType)));
    }

    @Override
    protected void convert(BaseViewHolder holder, CourseItemDataWrapper wrapper) {
        bindItem(holder, wrapper);
    }

    protected void bindItem(BaseViewHolder holder, CourseItemDataWrapper wrapper) {
        // The holder's view type is used instead of the wrapper's type; they agree because the
        // holder was created for this item's view type.
        final int viewType = holder.getItemViewType();
        // LUCY_BUY carries no payload, so its holder is bound with null.
        if (CourseItemDataWrapper.CourseItemType.LUCY_BUY.getItemType() == viewType) {
            ((LucyBuyViewHolder) holder).bind(basePath, null);
        } else if (CourseItemDataWrapper.CourseItemType.MY_COURSE.getItemType() == viewType) {
            ((MyCourseViewHolder) holder).bind(basePath, (CourseInfo.VipsBean) wrapper.getData());
        } else if (CourseItemDataWrapper.CourseItemType.DIVIDER.getItemType() == viewType) {
            ((DividerViewHolder) holder).bind(basePath, (CourseInfo.VideoDividerBean) wrapper.getData());
        } else if (CourseItemDataWrapper.CourseItemType.COURSE_INTRODUCE.getItemType() == viewType) {
            ((CourseGoumaiViewHolder) holder).bind(basePath, (PricesBean) wrapper.getData());
        } else if (CourseItemDataWrapper.CourseItemType.BOOK.getItemType() == viewType) {
            ((BookViewHolder) holder).bind(basePath, (CourseInfo.BooksBean) wrapper.getData());
        } else if (CourseItemDataWrapper.CourseItemType.COURSE_UPDATE.getItemType() == viewType) {
            ((CourseUpgradeViewHolder) holder).bind(basePath, (PricesBean) wrapper.getData());
        } else if (CourseItemDataWrapper.CourseItemType.RELATE_COURSE.getItemType() == viewType) {
            ((CourseUpgradeViewHolder) holder).bind(basePath, (PricesBean) wrapper.getData());
        } else {
            // Any view type not listed above throws, with the same message used at creation.
            throw new RuntimeException("not support viewType $type".replace("$type", String.valueOf(viewType)));
        }
    }
}
