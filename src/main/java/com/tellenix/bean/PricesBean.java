/*
 * Holds one priced course entry that is either read from JSON with Gson through objectFromData or
 * rebuilt from an Android Parcel. It is shown as a row in a multi-type adapter list through
 * getItemType. Two separate type values coexist: type, which is set through setType and carried in
 * the parcel, and itemType, which defaults to TYPE_RELEATIVE_COURSE and drives the adapter view
 * type. getOriginalPrice derives a price before discount from price and discount. writeToParcel
 * and the Parcel constructor must keep the same field order, because the parcel carries no field
 * names.
 */
package com.tellenix.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.Gson;

public class PricesBean extends BaseAdInfo implements Parcelable, MultiItemEntity {

  /**
   * Values for the view type. itemType defaults to TYPE_RELEATIVE_COURSE, but setItemType and
   * setType accept plain ints, so any int can be stored.
   */
  public static final int TYPE_VIDEO_COURSE = 0;
  public static final int TYPE_UPDATE_CLASS = 1;
  public static final int TYPE_RELEATIVE_COURSE = 2;


  /**
   * Builds a new Gson on each call and maps JSON keys to fields of the same name. Keys with no
   * matching field are dropped, and fields missing from the JSON keep their Java defaults (0,
   * false or null).
   */
  public static PricesBean objectFromData(String str) {

    return new Gson().fromJson(str, PricesBean.class);
  }

  /**
   * An empty marker annotation placed on setType's parameter. It declares no retention or target,
   * so it adds no check at runtime.
   */
  public @interface Type {
  }

  private int type;
  private int relationCoursePrice;
  private int relationCourseId;
  private String zhuanye;
  private boolean isshu;
  private boolean isxiti;
  private String appleid;
  private int clickNum;
  private String adpic;
  private String crmMemo;
  private double price;
  private String srange;
  private int discount;
  private String memo;
  private String status;
  private String url;
  private boolean goumai;
  private boolean ishot;
  private double appleprice;
  private String name;
  private String livevip;
  private boolean usemap;
  private int id;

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

  /**
   * Returns the boolean autoboxed as an Object, so callers must cast it or compare with equals.
   * isshu() returns the primitive.
   */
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

  public PricesBean setLivevip(
      String livevip) {
    this.livevip = livevip;
    return this;
  }

  public boolean isUsemap() {
    return usemap;
  }

  public PricesBean setUsemap(
      boolean usemap) {
    this.usemap = usemap;
    return this;
  }

  /**
   * Has only a getter and no setter. It is filled only by reflective JSON mapping such as
   * objectFromData, and otherwise stays false.
   */
  private boolean sendTopic;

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

  public void setIsxiti(boolean isxiti) {
    this.isxiti = isxiti;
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


  /**
   * Reverses the percentage discount. With discount 0 the price is returned unchanged; otherwise
   * price is divided by discount/100. Example: price 80 and discount 80 give 80 / 0.8 = 100. The
   * divisor is computed in float, so the result can carry rounding, here about 99.9999985 rather
   * than exactly 100.
   */
  public double getOriginalPrice() {
    return getDiscount() == 0
        ? getPrice()
        : getPrice() / (getDiscount() * 1.f / 100f);
  }

  public void setPrice(double price) {
    this.price = price;
  }

  /**
   * Returns the String typed as an Object, so callers need a cast to use it as text.
   */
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
   * Adapter view type, kept separate from type. It is not written to the parcel, so a copy rebuilt
   * from a parcel comes back with this default.
   */
  private int itemType = TYPE_RELEATIVE_COURSE;

  /**
   * Returns this so the call can be chained right after construction.
   */
  public PricesBean setItemType(int type) {
    this.itemType = type;
    return this;
  }

  @Override
  public int getItemType() {
    return itemType;
  }

  public PricesBean() {
  }

  /**
   * Lets Android rebuild single instances and arrays from a Parcel. It delegates to the protected
   * Parcel constructor.
   */
  public static final Creator<PricesBean> CREATOR = new Creator<PricesBean>() {
    @Override
    public PricesBean createFromParcel(Parcel in) {
      return new PricesBean(in);
    }

    @Override
    public PricesBean[] newArray(int size) {
      return new PricesBean[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Reads the fields in exactly the order writeToParcel wrote them. Booleans come back from single
   * bytes, where any nonzero value means true. itemType is reset explicitly, and sendTopic is not
   * read, so it stays false.
   */
  protected PricesBean(Parcel in) {
    itemType = TYPE_RELEATIVE_COURSE;
    zhuanye = in.readString();
    isshu = in.readByte() != 0;
    isxiti = in.readByte() != 0;
    appleid = in.readString();
    clickNum = in.readInt();
    adpic = in.readString();
    crmMemo = in.readString();
    price = in.readDouble();
    srange = in.readString();
    discount = in.readInt();
    memo = in.readString();
    status = in.readString();
    url = in.readString();
    goumai = in.readByte() != 0;
    ishot = in.readByte() != 0;
    appleprice = in.readDouble();
    name = in.readString();
    livevip = in.readString();
    usemap = in.readByte() != 0;
    id = in.readInt();
    type = in.readInt();
    relationCoursePrice = in.readInt();
    relationCourseId = in.readInt();
  }

  /**
   * Writes 23 values. A new field must be added here and in the Parcel constructor at the same
   * position; otherwise every later read shifts into the wrong field.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(zhuanye);
    dest.writeByte((byte) (isshu ? 1 : 0));
    dest.writeByte((byte) (isxiti ? 1 : 0));
    dest.writeString(appleid);
    dest.writeInt(clickNum);
    dest.writeString(adpic);
    dest.writeString(crmMemo);
    dest.writeDouble(price);
    dest.writeString(srange);
    dest.writeInt(discount);
    dest.writeString(memo);
    dest.writeString(status);
    dest.writeString(url);
    dest.writeByte((byte) (goumai ? 1 : 0));
    dest.writeByte((byte) (ishot ? 1 : 0));
    dest.writeDouble(appleprice);
    dest.writeString(name);
    dest.writeString(livevip);
    dest.writeByte((byte) (usemap ? 1 : 0));
    dest.writeInt(id);
    dest.writeInt(type);
    dest.writeInt(relationCoursePrice);
    dest.writeInt(relationCourseId);
  }
}
