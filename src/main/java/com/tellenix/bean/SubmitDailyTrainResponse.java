/*
 * Carries a submission result together with two sets of per-player fields, the plain ones and the
 * o-prefixed ones, and can move between Android components as a Parcel. The first group of fields,
 * such as code, grading, the share texts and the score figures, has getters only, while the
 * per-player fields also have setters. isSuccess reads code, and the two image getters turn stored
 * paths into full addresses. writeToParcel and the Parcel constructor move the same 21 values in
 * the same order.
 */
package com.tellenix.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SubmitDailyTrainResponse implements Parcelable {
  /**
   * Plain int constants 0, 1 and 2. This class never reads them itself.
   */
  public static final int FAILED = 0;
  public static final int DRAW = 1;
  public static final int VICTORY = 2;


  /**
   * code, grading, the share and text fields, df, duration and percentage have no setters. Within
   * this class, only the Parcel constructor assigns them.
   */
  private int code;
  private int grading;
  private String shareUrl;
  private String shareImg;
  private String shareTitle;
  private String shareDes;
  private String buttonTxt;
  private String describe;
  private float df;
  private long duration;
  private float percentage;

  public int getGrading() {
    return grading;
  }

  public String getShareTitle() {
    return shareTitle;
  }

  public float getDf() {
    return df;
  }

  public long getDuration() {
    return duration;
  }

  public float getPercentage() {
    return percentage;
  }

  public int getCode() {
    return code;
  }

  public String getShareUrl() {
    return shareUrl;
  }

  public String getShareImg() {
    return shareImg;
  }

  public String getShareDes() {
    return shareDes;
  }

  public String getButtonTxt() {
    return buttonTxt;
  }

  public String getDescribe() {
    return describe;
  }

  /**
   * Only a code of 1 counts as success; 0, negative or any other value returns false.
   */
  public boolean isSuccess() {
    return code == 1;
  }

  private String ouimg;
  private boolean ogender;
  private String uimg;
  private boolean gender;
  private double oscore;
  private String ousername;
  private double score;
  private String username;
  private boolean isShowPK;
  private int pkstate;


  /**
   * Adds a fixed host prefix to the stored path on every call, while the stored value stays raw,
   * so setOuimg expects a path. A null path yields the host followed by the text null.
   */
  public String getOuimg() {
    return "http://www.learning-site.example" + ouimg;
  }

  public void setOuimg(String ouimg) {
    this.ouimg = ouimg;
  }

  public boolean isOgender() {
    return ogender;
  }

  public void setOgender(boolean ogender) {
    this.ogender = ogender;
  }

  /**
   * Applies the same prefixing as getOuimg, to uimg.
   */
  public String getUimg() {
    return "http://www.learning-site.example" + uimg;
  }

  public void setUimg(String uimg) {
    this.uimg = uimg;
  }

  public boolean isGender() {
    return gender;
  }

  public void setGender(boolean gender) {
    this.gender = gender;
  }

  public double getOscore() {
    return oscore;
  }

  public void setOscore(double oscore) {
    this.oscore = oscore;
  }

  public String getOusername() {
    return ousername;
  }

  public void setOusername(String ousername) {
    this.ousername = ousername;
  }

  public double getScore() {
    return score;
  }

  public void setScore(double score) {
    this.score = score;
  }

  public String getUsername() {
    return username;
  }

  public void setUsername(String username) {
    this.username = username;
  }


  public boolean isIsShowPK() {
    return isShowPK;
  }

  public void setIsShowPK(boolean isShowPK) {
    this.isShowPK = isShowPK;
  }

  public int getPkstate() {
    return pkstate;
  }

  public void setPkstate(int pkstate) {
    this.pkstate = pkstate;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Writes the raw paths rather than the prefixed ones, so a copy rebuilt from the parcel adds the
   * prefix only once. Each boolean is written as one byte.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(this.code);
    dest.writeInt(this.grading);
    dest.writeString(this.shareUrl);
    dest.writeString(this.shareImg);
    dest.writeString(this.shareTitle);
    dest.writeString(this.shareDes);
    dest.writeString(this.buttonTxt);
    dest.writeString(this.describe);
    dest.writeFloat(this.df);
    dest.writeLong(this.duration);
    dest.writeFloat(this.percentage);
    dest.writeString(this.ouimg);
    dest.writeByte(this.ogender ? (byte) 1 : (byte) 0);
    dest.writeString(this.uimg);
    dest.writeByte(this.gender ? (byte) 1 : (byte) 0);
    dest.writeDouble(this.oscore);
    dest.writeString(this.ousername);
    dest.writeDouble(this.score);
    dest.writeString(this.username);
    dest.writeByte(this.isShowPK ? (byte) 1 : (byte) 0);
    dest.writeInt(this.pkstate);
  }

  public SubmitDailyTrainResponse() {
  }

  /**
   * Reads in the exact order writeToParcel wrote. Moving any line shifts every later value into
   * the wrong field or type.
   */
  protected SubmitDailyTrainResponse(Parcel in) {
    this.code = in.readInt();
    this.grading = in.readInt();
    this.shareUrl = in.readString();
    this.shareImg = in.readString();
    this.shareTitle = in.readString();
    this.shareDes = in.readString();
    this.buttonTxt = in.readString();
    this.describe = in.readString();
    this.df = in.readFloat();
    this.duration = in.readLong();
    this.percentage = in.readFloat();
    this.ouimg = in.readString();
    this.ogender = in.readByte() != 0;
    this.uimg = in.readString();
    this.gender = in.readByte() != 0;
    this.oscore = in.readDouble();
    this.ousername = in.readString();
    this.score = in.readDouble();
    this.username = in.readString();
    this.isShowPK = in.readByte() != 0;
    this.pkstate = in.readInt();
  }

  /**
   * Lets Android rebuild single instances and arrays from a Parcel. It delegates to the protected
   * Parcel constructor.
   */
  public static final Creator<SubmitDailyTrainResponse> CREATOR =
      new Creator<SubmitDailyTrainResponse>() {
        @Override
        public SubmitDailyTrainResponse createFromParcel(Parcel source) {
          return new SubmitDailyTrainResponse(source);
        }

        @Override
        public SubmitDailyTrainResponse[] newArray(int size) {
          return new SubmitDailyTrainResponse[size];
        }
      };
}
