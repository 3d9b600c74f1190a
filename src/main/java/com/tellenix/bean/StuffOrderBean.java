/*
 * Holds a list response of book orders: a code, a basepath string and a list of BookOrderBean
 * entries. Each entry carries the payment, exchange and logistics details of one order. The nested
 * bean exposes its raw int status and also maps it to an OrderRouteStatus through that enum's
 * convert method. A few setters return this for chaining, while the others return void.
 */
package com.tellenix.bean;

import com.tellenix.enumerate.OrderRouteStatus;

import java.util.List;

public class StuffOrderBean extends God{


  private int code;
  private String basepath;
  /**
   * Null until it is set, because no empty list is created here. Callers should check for null
   * before iterating.
   */
  private List<BookOrderBean> list;

  public int getCode() {
    return code;
  }

  public void setCode(int code) {
    this.code = code;
  }

  public String getBasepath() {
    return basepath;
  }

  public void setBasepath(String basepath) {
    this.basepath = basepath;
  }

  public List<BookOrderBean> getList() {
    return list;
  }

  public void setList(List<BookOrderBean> list) {
    this.list = list;
  }

  /**
   * One order entry. It shares no state with the outer response, and this class never combines
   * basepath with any of its fields.
   */
  public static class BookOrderBean extends God {
    private String exchangeUrl;
    private String paymentAddr;
    private int id;
    private double money;
    private int status;
    private String description;
    private String payment;
    private String paymentPhone;
    private String exchangeName;
    private int exchangeNo;
    private String logisticName;
    private String logisticNo;

    /**
     * sendTime is an untyped Object while exchangeTime is a long. Nothing in this class converts
     * between them or fixes a time unit.
     */
    private Object sendTime;
    private long exchangeTime;
    private String exchangeImg;

    private String logisticCode;

    /**
     * An attached handling object held by reference. This class never creates one, so the getter
     * returns null until setEbusinessOrderHandleBean is called.
     */
    private EbusinessOrderHandleBean mEbusinessOrderHandleBean;

    public String getExchangeImg() {
      return exchangeImg;
    }

    /**
     * Returns this, as do setLogisticCode and setEbusinessOrderHandleBean, so these three setters
     * can be chained.
     */
    public BookOrderBean setExchangeImg(String exchangeImg) {
      this.exchangeImg = exchangeImg;
      return this;
    }

    public String getExchangeUrl() {
      return exchangeUrl;
    }

    public EbusinessOrderHandleBean getEbusinessOrderHandleBean() {
      return mEbusinessOrderHandleBean;
    }

    /**
     * Converts the stored int on each call, so the result always follows the latest setStatus
     * value. How codes map, including unknown ones, is decided by OrderRouteStatus.convert.
     */
    public OrderRouteStatus getOrderRouteStatus(){
      return OrderRouteStatus.convert(status);
    }

    public BookOrderBean setEbusinessOrderHandleBean(
        EbusinessOrderHandleBean ebusinessOrderHandleBean) {
      mEbusinessOrderHandleBean = ebusinessOrderHandleBean;
      return this;
    }

    public String getLogisticCode() {
      return logisticCode;
    }

    public BookOrderBean setLogisticCode(String logisticCode) {
      this.logisticCode = logisticCode;
      return this;
    }

    public Object getSendTime() {
      return sendTime;
    }

    public void setSendTime(Object sendTime) {
      this.sendTime = sendTime;
    }

    public String getPaymentAddr() {
      return paymentAddr;
    }

    public void setPaymentAddr(String paymentAddr) {
      this.paymentAddr = paymentAddr;
    }

    public long getExchangeTime() {
      return exchangeTime;
    }

    public void setExchangeTime(long exchangeTime) {
      this.exchangeTime = exchangeTime;
    }

    public String getLogisticNo() {
      return logisticNo;
    }

    public void setLogisticNo(String logisticNo) {
      this.logisticNo = logisticNo;
    }

    public String getExchangeName() {
      return exchangeName;
    }

    public void setExchangeName(String exchangeName) {
      this.exchangeName = exchangeName;
    }

    public String getLogisticName() {
      return logisticName;
    }

    public void setLogisticName(String logisticName) {
      this.logisticName = logisticName;
    }

    public int getExchangeNo() {
      return exchangeNo;
    }

    public void setExchangeNo(int exchangeNo) {
      this.exchangeNo = exchangeNo;
    }

    public String getPayment() {
      return payment;
    }

    public void setPayment(String payment) {
      this.payment = payment;
    }

    public String getPaymentPhone() {
      return paymentPhone;
    }

    public void setPaymentPhone(String paymentPhone) {
      this.paymentPhone = paymentPhone;
    }

    public double getMoney() {
      return money;
    }

    public void setMoney(double money) {
      this.money = money;
    }

    public int getId() {
      return id;
    }

    public void setId(int id) {
      this.id = id;
    }

    public String getDescription() {
      return description;
    }

    public void setDescription(String description) {
      this.description = description;
    }

    public int getStatus() {
      return status;
    }

    public void setStatus(int status) {
      this.status = status;
    }
  }
}
