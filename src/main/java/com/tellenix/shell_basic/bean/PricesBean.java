/*
 * Describes one purchasable price option, filled from JSON by objectFromData through Gson and
 * shown as an item in a multi-type list adapter. Besides plain fields it derives the pre-discount
 * price in getOriginalPrice. The type field takes the TYPE_ constants, and setType returns this
 * for chaining. Several fields have both a boolean-style getter and a get-prefixed one reading the
 * same value.
 */
package com.tellenix.shell_basic.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.Gson;

public class PricesBean implements MultiItemEntity {

    /**
     * Values for the type field set through setType; getItemType does not read them.
     */
    public static final int TYPE_VIDEO_COURSE = 0;
    public static final int TYPE_UPDATE_CLASS = 1;
    public static final int TYPE_RELEATIVE_COURSE = 2;


    private double price;
    private double appleprice;
    private String url;
    private String memo;

    private int type;
    private String crmMemo;
    private String adpic;

    private int id;
    private String name;
    private String status;

    private int discount;
    private boolean isxiti;
    private String appleid;
    private String srange;
    private String livevip;
    private boolean ishot;

    private boolean sendTopic;
    private boolean usemap;
    private boolean goumai;//商品是否购买
    private String zhuanye;
    private int clickNum;//点击数


    private int relationCoursePrice;
    private int relationCourseId;

    private boolean isshu;
    private String imgBaseUrl;


    /**
     * Always 0, so the adapter sees every instance as the same item type whatever its type field
     * holds.
     */
    @Override
    public int getItemType() {
        return 0;
    }

    /**
     * Makes a new Gson per call, and Gson matches JSON keys to field names, so renaming a field
     * changes which key fills it; malformed JSON throws JsonSyntaxException.
     */
    public static PricesBean objectFromData(String str) {

        return new Gson().fromJson(str, PricesBean.class);
    }

    public PricesBean setType(@Type int type) {
        this.type = type;
        return this;
    }

    public int getType() {
        return type;
    }

    public int getRelationCoursePrice() {
        return relationCoursePrice;
    }

    public int getRelationCourseId() {
        return relationCourseId;
    }

    public String getZhuanye() {
        return zhuanye;
    }

    public void setZhuanye(String zhuanye) {
        this.zhuanye = zhuanye;
    }

    public Object getIsshu() {
        return isshu;
    }

    public void setIsshu(boolean isshu) {
        this.isshu = isshu;
    }

    public boolean isshu() {
        return isshu;
    }

    public String getLivevip() {
        return livevip;
    }

    public PricesBean setLivevip(String livevip) {
        this.livevip = livevip;
        return this;
    }

    public boolean isUsemap() {
        return usemap;
    }

    public PricesBean setUsemap(boolean isMap) {
        this.usemap = isMap;
        return this;
    }


    public boolean isSendTopic() {
        return sendTopic;
    }

    public boolean isxiti() {
        return isxiti;
    }

    public boolean isGoumai() {
        return goumai;
    }

    public void setGoumai(boolean goumai) {
        this.goumai = goumai;
    }

    public boolean ishot() {
        return ishot;
    }

    public void setIshot(boolean ishot) {
        this.ishot = ishot;
    }

    public double getAppleprice() {
        return appleprice;
    }

    public void setAppleprice(double appleprice) {
        this.appleprice = appleprice;
    }

    public boolean getIsxiti() {
        return isxiti;
    }

    public void setIsxiti(boolean ixiti) {
        isxiti = ixiti;
    }

    public String getAppleid() {
        return appleid;
    }

    public void setAppleid(String appleid) {
        this.appleid = appleid;
    }

    public int getClickNum() {
        return clickNum;
    }

    public void setClickNum(int clickNum) {
        this.clickNum = clickNum;
    }

    public String getAdpic() {
        return adpic;
    }

    public void setAdpic(String adpic) {
        this.adpic = adpic;
    }

    public String getCrmMemo() {
        return crmMemo;
    }

    public void setCrmMemo(String crmMemo) {
        this.crmMemo = crmMemo;
    }

    public double getPrice() {
        return price;
    }

    // 按折扣（百分数）反推原价，折扣为 0 时即为当前价格
    public double getOriginalPrice() {
        // Worked numbers: price 30 with discount 50 gives 30 / 0.5 = 60, and price 20 with
        // discount 25 gives 80.
        return getDiscount() == 0
                ? getPrice()
                : getPrice() / (getDiscount() * 1.0f / 100f);
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public Object getSrange() {
        return srange;
    }

    public void setSrange(String srange) {
        this.srange = srange;
    }

    public int getDiscount() {
        return discount;
    }

    public void setDiscount(int discount) {
        this.discount = discount;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Marker annotation with no members, used on setType's parameter.
     */
    public @interface Type {

    }
}
