/*
 * Pairs a list item's payload with its category, so that a multi-type list adapter can pick a
 * layout per item from the category's number.
 */
package com.sytatia.shell3.course;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import org.apache.commons.lang3.Validate;

public class CourseItemDataWrapper implements MultiItemEntity {
    private final CourseItemType itemType;
    private final Object         data;

    public CourseItemDataWrapper(CourseItemType itemType, Object data) {
        // The type is required and fails fast when null; the data may be null.
        Validate.notNull(itemType);
        this.itemType = itemType;
        this.data     = data;
    }

    public Object getData() {
        return data;
    }

    @Override
    public int getItemType() {
        return itemType.getItemType();
    }

    /**
     * Each constant carries a display name. Type numbers come from declaration order, so inserting
     * or reordering constants changes the number of every constant after that point.
     */
    enum CourseItemType implements MultiItemEntity {
        BOOK("图书"),
        RELATE_COURSE("相关课程"),
        COURSE_UPDATE("课程升级"),
        DIVIDER("分割线"),
        MY_COURSE("我的课程"),
        COURSE_INTRODUCE("课程介绍"),
        LUCY_BUY("幸运购课"),
        ;

        final String categoryName;

        CourseItemType(String categoryName) {
            this.categoryName = categoryName;
        }

        /**
         * 序号即 ItemType
         */
        @Override
        public int getItemType() {
            // For example, BOOK yields 0, DIVIDER yields 3 and LUCY_BUY yields 6.
            return this.ordinal();
        }

        public String getCategoryName() {
            return categoryName;
        }
    }
}
