/*
 * Pairs a time string with a code string; both setters return this so calls can be chained.
 */
package com.tellenix.bean;

public class TimeCodeResult extends God {

  private String time;// 时间
  private String code;// 代码

  public String getCode() {
    return code;
  }

  public TimeCodeResult setCode(String code) {
    this.code = code;
    return this;
  }

  public String getTime() {
    return time;
  }

  public TimeCodeResult setTime(String time) {
    this.time = time;
    return this;
  }
}
