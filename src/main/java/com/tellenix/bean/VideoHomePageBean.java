/*
 * Holds the parsed response for the video home page, with lists of priced courses, VIP packages,
 * related and updated courses, books and banner ads, plus a product and a flag. Gson fills it
 * through objectFromData. The nested row types implement MultiItemEntity from
 * BaseRecyclerViewAdapterHelper and return fixed item-type codes, 2, 3 and 4 here, so one
 * multi-type list adapter can show them side by side. VipsBean orders itself by the update time of
 * its last attached play info.
 */
package com.tellenix.bean;

import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.Gson;
import com.tellenix.util.ListUtils;
import com.tellenix.video.model.VideoPlayInfoBean;

import java.util.List;

public class VideoHomePageBean extends God {

    private List<BannerItemBean> ads;
    private String basepath;
    private int onePriceFlag;

    /**
     * True only when all five content lists are empty by ListUtils.isEmpty. Ads and the product
     * are not counted, so a page with only banners is still empty.
     */
    public boolean isEmpty() {
        return ListUtils.isEmpty(prices) &&
                ListUtils.isEmpty(vips) &&
                ListUtils.isEmpty(relativedCourses) &&
                ListUtils.isEmpty(updatedCourses) &&
                ListUtils.isEmpty(books);
    }

    private List<PricesBean> updatedCourses;

    public List<PricesBean> getUpdatedCourses() {
        return updatedCourses;
    }

    public List<PricesBean> getRelativedCourses() {
        return relativedCourses;
    }

    private List<PricesBean> relativedCourses;

    public static VideoHomePageBean objectFromData(String str) {

        return new Gson().fromJson(str, VideoHomePageBean.class);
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

    /**
     * Has a setter but is normally set by Gson from the response's "code" key.
     */
    private int code;
    private List<PricesBean> prices;

    public List<PricesBean> getPrices() {
        return prices;
    }

    public void setPrices(List<PricesBean> prices) {
        this.prices = prices;
    }

    public List<BannerItemBean> getAds() {
        return ads;
    }

    public void setAds(List<BannerItemBean> ads) {
        this.ads = ads;
    }

    public ProductBean getProduct() {
        return product;
    }

    public void setProduct(ProductBean product) {
        this.product = product;
    }

    private ProductBean product;

    public List<VipsBean> getVips() {
        return vips;
    }

    public void setVips(List<VipsBean> vips) {
        this.vips = vips;
    }

    private List<VipsBean> vips;

    public List<BooksBean> getBooks() {
        return books;
    }

    /**
     * True for any positive onePriceFlag; for example 1 gives true, while 0 or a negative value
     * gives false.
     */
    public boolean enableLuckBuy() {
        return onePriceFlag > 0;
    }

    public void setBooks(List<BooksBean> books) {
        this.books = books;
    }

    private List<BooksBean> books;

    /**
     * A divider row in the list, holding a string resource id and a drawable resource id. title is
     * public and mutable and is not set by the constructor.
     */
    public static class VideoDividerBean extends God implements MultiItemEntity {

        public VideoDividerBean(@StringRes int strId, @DrawableRes int drawId) {
            this.strId = strId;
            this.drawId = drawId;
        }

        private final int strId;
        private final int drawId;

        public int getStrId() {
            return strId;
        }

        public int getDrawId() {
            return drawId;
        }

        public CharSequence title;

        @Override
        public int getItemType() {
            return 3;
        }
    }

    public static class VipsBean extends God implements MultiItemEntity, Comparable<VipsBean> {

        /**
         * Values for status. status starts at OFF and has no setter, so any other value comes only
         * from parsed JSON.
         */
        public interface VIP_STATE {
            int OFF = 0;
            int ON = 1;
            int LIMIT = 2;
            int UPGRADE = 3;
        }

        private PricesBean price;
        private List<CatalogsBean> catalogs;
        private int status = VIP_STATE.OFF;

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

        public void setCatalogs(List<CatalogsBean> catalogs) {
            this.catalogs = catalogs;
        }

        /**
         * Transient and attached by the client. It drives compareTo and is null until set.
         */
        private transient VideoPlayInfoBean mLastVideoPlayInfoBean;

        public VideoPlayInfoBean getLastVideoPlayInfoBean() {
            return mLastVideoPlayInfoBean;
        }

        public void setLastVideoPlayInfoBean(VideoPlayInfoBean lastVideoPlayInfoBean) {
            mLastVideoPlayInfoBean = lastVideoPlayInfoBean;
        }

        /**
         * Returns -1 when the bean or its play info is missing, so such items sort after any with
         * a positive update time.
         */
        private long getUpdateTime(VipsBean vipsBean) {
            if (vipsBean != null && vipsBean.getLastVideoPlayInfoBean() != null)
                return vipsBean.getLastVideoPlayInfoBean().getUpdateTime();
            else return -1;
        }

        @Override
        @SuppressWarnings("all")
        public int compareTo(@NonNull VipsBean vipsBean) {
            // Sorts newest first. For example, this at 2000 and the other at 1000 gives
            // round(-1000), which is negative, so this comes first. The long difference is widened
            // to float and rounded by Math.round(float), so results beyond the int range are
            // clamped to the int limits.
            return Math.round(-getUpdateTime(this) + getUpdateTime(vipsBean));
        }

        @Override
        public int getItemType() {
            return 2;
        }

        public static class CatalogsBean extends God {
            private String priceId;
            private int parentId;
            private String parentName;

            /**
             * Unlike the VipsBean play info, this field is not transient, so Gson maps it under
             * the key "mVideoPlayInfoBean".
             */
            @Nullable
            private VideoPlayInfoBean mVideoPlayInfoBean;

            public VideoPlayInfoBean getVideoPlayInfoBean() {
                return mVideoPlayInfoBean;
            }

            public CatalogsBean setVideoPlayInfoBean(VideoPlayInfoBean videoPlayInfoBean) {
                mVideoPlayInfoBean = videoPlayInfoBean;
                return this;
            }

            public int getParentId() {
                return parentId;
            }

            public String getPriceId() {
                return priceId;
            }

            public CatalogsBean setPriceId(String priceId) {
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

    /**
     * A book row that reuses all PricesBean fields and only changes the item type to 4.
     */
    public static class BooksBean extends PricesBean {
        @Override
        public int getItemType() {
            return 4;
        }
    }
}
