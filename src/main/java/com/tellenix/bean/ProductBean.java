/*
 * A plain data holder for one product's descriptive and course fields, with getters and setters
 * and no logic of its own. Only productName and productType are set at construction; every other
 * field starts at its Java default (0 or null) until a setter assigns it.
 */
package com.tellenix.bean;

public class ProductBean extends God {



  private String productName;
  private String productCName;
  private String productType;
  private int infoId;
  private String dbName;
  /**
   * An int rather than a boolean. The class places no limit on its range.
   */
  private int everydayTest;
  private String adImg;
  private String freeTeacher;
  private String freeCourse;
  private String freeVedio;
  private String freeImg;
  /**
   * id, infoId, courseId and courseVId are four independent ints. Nothing in this class links or
   * checks them against each other.
   */
  private int id;
  /**
   * Declared as Object, so these fields hold whatever value a caller or deserializer supplies. The
   * getters return it uncast, and callers must check its runtime type before use.
   */
  private Object orderType;
  private Object orderName;
  private int courseId;
  private int courseVId;

  /**
   * The only constructor. It requires both a name and a type up front and does not check either
   * one for null.
   */
  public ProductBean(String productName, String productType) {
    this.productName = productName;
    this.productType = productType;
  }

  public int getCourseId() {
    return courseId;
  }

  public void setCourseId(int courseId) {
    this.courseId = courseId;
  }


  public String getProductName() {
    return productName;
  }

  public void setProductName(String productName) {
    this.productName = productName;
  }

  public String getProductCName() {
    return productCName;
  }

  public void setProductCName(String productCName) {
    this.productCName = productCName;
  }

  public int getCourseVId() {
    return courseVId;
  }

  public void setCourseVId(int courseVId) {
    this.courseVId = courseVId;
  }

  public String getProductType() {
    return productType;
  }

  public void setProductType(String productType) {
    this.productType = productType;
  }


  public int getInfoId() {
    return infoId;
  }

  public void setInfoId(int infoId) {
    this.infoId = infoId;
  }

  public String getDbName() {
    return dbName;
  }

  public void setDbName(String dbName) {
    this.dbName = dbName;
  }

  public int getEverydayTest() {
    return everydayTest;
  }

  public void setEverydayTest(int everydayTest) {
    this.everydayTest = everydayTest;
  }

  public String getAdImg() {
    return adImg;
  }

  public void setAdImg(String adImg) {
    this.adImg = adImg;
  }

  public String getFreeTeacher() {
    return freeTeacher;
  }

  public void setFreeTeacher(String freeTeacher) {
    this.freeTeacher = freeTeacher;
  }

  public String getFreeCourse() {
    return freeCourse;
  }

  public void setFreeCourse(String freeCourse) {
    this.freeCourse = freeCourse;
  }

  public String getFreeVedio() {
    return freeVedio;
  }

  public void setFreeVedio(String freeVedio) {
    this.freeVedio = freeVedio;
  }

  public String getFreeImg() {
    return freeImg;
  }

  public void setFreeImg(String freeImg) {
    this.freeImg = freeImg;
  }

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public Object getOrderType() {
    return orderType;
  }

  public void setOrderType(Object orderType) {
    this.orderType = orderType;
  }

  public Object getOrderName() {
    return orderName;
  }

  public void setOrderName(Object orderName) {
    this.orderName = orderName;
  }
}
