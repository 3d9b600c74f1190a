/*
 * Data model for a course detail page: a product plus lists of VIP packages, prices, books,
 * recently updated and recommended courses, with helpers that test for emptiness and for the
 * one-price flag. VipsBean nests CatalogsBean entries that may carry a video watching record, and
 * orders itself by an update time through compareTo.
 */
package com.tellenix.shell_basic.bean;

import android.support.annotation.DrawableRes;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.tellenix.contract.communicate.ICourseDataManager;

import java.util.List;

/**
 * 课程信息，由vip、价格、书籍、近期更新和相关课程组成，一个课程详情页
 */
@Keep
public class CourseInfo {

    private String basepath;
    /**
     * Read only through enableLuckBuy; there is no setter, so it keeps its default of 0 unless
     * filled reflectively.
     */
    private int onePriceFlag;
    private int code;
    private ProductBean product;
    private List<VipsBean> vips;
    private List<PricesBean> prices;
    //书籍
    private List<BooksBean> books;
    //近期更新的
    private List<PricesBean> updatedCourses;
    //我们推荐
    private List<PricesBean> relativedCourses;

    /**
     * Treats null the same as an empty list, so callers need no separate null check.
     */
    public boolean listIsEmpty(List list) {
        return list == null || list.isEmpty();
    }

    /**
     * True only when all five lists are null or empty; product and code are not looked at, so a
     * course with a product but no lists still counts as empty.
     */
    public boolean isEmpty(){
        return listIsEmpty(prices)
                && listIsEmpty(vips)
                && listIsEmpty(relativedCourses)
                && listIsEmpty(updatedCourses)
                && listIsEmpty(books);
    }

    /**
     * 最近更新的课程。
     */
    public List<PricesBean> getUpdatedCourses() {
        return updatedCourses;
    }

    /**
     * 相关联的课程推荐
     */
    public List<PricesBean> getRelativedCourses() {
        return relativedCourses;
    }

    public String getBasepath() {
        return basepath;
    }

    public void setBasepath(String basepath) {
        this.basepath = basepath;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<PricesBean> getPrices() {
        return prices;
    }

    public void setPrices(List<PricesBean> prices) {
        this.prices = prices;
    }

    public ProductBean getProduct() {
        return product;
    }

    public void setProduct(ProductBean product) {
        this.product = product;
    }

    public List<VipsBean> getVips() {
        return vips;
    }

    public void setVips(List<VipsBean> vips) {
        this.vips = vips;
    }

    public List<BooksBean> getBooks() {
        return books;
    }

    /**
     * Any positive flag enables it: 1 or 5 gives true, while 0 or a negative value gives false.
     */
    public boolean enableLuckBuy() {
        return onePriceFlag > 0;
    }

    public void setBooks(List<BooksBean> books) {
        this.books = books;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("CourseInfo{");
        sb.append("basepath='").append(basepath).append('\'');
        sb.append(", onePriceFlag=").append(onePriceFlag);
        sb.append(", code=").append(code);
        sb.append(", product=").append(product);
        sb.append(", vips=").append(vips);
        sb.append(", prices=").append(prices);
        sb.append(", books=").append(books);
        sb.append(", updatedCourses=").append(updatedCourses);
        sb.append(", relativedCourses=").append(relativedCourses);
        sb.append('}');
        return sb.toString();
    }

    /**
     * Immutable pair of a title and a drawable resource id, both fixed at construction through
     * public final fields.
     */
    public static class VideoDividerBean {
        public final String title;
        public final int drawId;

        public VideoDividerBean(String title, @DrawableRes int drawId) {
            this.title = title;
            this.drawId = drawId;
        }

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder("VideoDividerBean{");
            sb.append("title='").append(title).append('\'');
            sb.append(", drawId=").append(drawId);
            sb.append('}');
            return sb.toString();
        }
    }

    /**
     * Same data as PricesBean, but always reports item type 0, whatever the content.
     */
    public static class BooksBean extends PricesBean {
        @Override
        public int getItemType() {
            return 0;
        }
    }

    /**
     * Sorting a list of these uses compareTo below; there is no equals override, so two VipsBean
     * are equal only when they are the same object.
     */
    public static class VipsBean implements Comparable<VipsBean> {

        private List<CatalogsBean> catalogs;
        private PricesBean price;
        /**
         * Starts at 0, the value of VIP_STATE.OFF; the class has no setter for it.
         */
        private int status = 0;

        /**
         * 当前章节目录的视频观看记录
         */
        @Nullable
        public ICourseDataManager.IVideoRecorderInfo videoRecorderInfo;

        public int getStatus() {
            return status;
        }

        public PricesBean getPrice() {
            return price;
        }

        public void setPrice(PricesBean price) {
            this.price = price;
        }

        public List<CatalogsBean> getCatalogs() {
            return catalogs;
        }

        public void setCatalogs(List<CatalogsBean> parentInfo) {
            this.catalogs = parentInfo;
        }

        /**
         * 更新时间，目前始终返回0
         */
        private long getUpdateTime(VipsBean vip) {
            return 0;
        }

        /**
         * 按更新时间由大到小排序
         */
        @Override
        public int compareTo(@NonNull VipsBean o) {
            // The two times are subtracted in reverse so larger times sort first: times 5 and 3
            // give -5 + 3 = -2, putting the time-5 entry ahead. With getUpdateTime as written
            // every comparison is 0, so a stable sort keeps the input order.
            return Math.round(-getUpdateTime(this) + getUpdateTime(o));
        }

        /**
         * Interface fields are implicitly public static final ints, usable as values for status.
         */
        public interface VIP_STATE {
            int OFF = 0;
            int ON = 1;
            int LIMIT = 2;
            int UPGRADE = 3;
        }

        /**
         * One chapter entry under a VIP package, with an int parent id, a name, an optional price
         * id and an optional watching record.
         */
        public static class CatalogsBean {
            private int parentId;
            private String parentName;
            @Nullable
            private String priceId;

            /**
             * 章节记录
             */
            @Nullable
            public ICourseDataManager.IVideoRecorderInfo videoRecorderInfo;

            public int getParentId() {
                return parentId;
            }

            @Nullable
            public String getPriceId() {
                return priceId;
            }

            /**
             * Returns this so calls can be chained, unlike the void setters elsewhere in this
             * class.
             */
            public CatalogsBean setPriceId(@Nullable String priceId) {
                this.priceId = priceId;
                return this;
            }

            public void setParentId(int parentId) {
                this.parentId = parentId;
            }

            public String getParentName() {
                return parentName;
            }

            public void setParentName(String parentName) {
                this.parentName = parentName;
            }
        }
    }
}
