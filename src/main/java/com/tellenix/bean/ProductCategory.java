/*
 * Groups products under a category name for a multi-type adapter list. The category reports view
 * type 3 and each nested ProductBean reports view type 1, so headers and rows can be drawn from
 * one mixed list. The category exposes its mutable product list directly. Only the nested
 * ProductBean can be passed through an Android Parcel.
 */
package com.tellenix.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

public class ProductCategory extends God implements MultiItemEntity {
  private String categoryName;

  /**
   * Inside this class ProductBean means the nested ProductCategory.ProductBean, not
   * com.tellenix.bean.ProductBean from the same package.
   */
  private List<ProductBean> products;

  /**
   * Starts with an empty ArrayList, so getProducts returns a non-null list until setProducts is
   * given null.
   */
  public ProductCategory(@NonNull String categoryName) {
    this.categoryName = categoryName;
    this.products = new ArrayList<>();
  }

  public String getCategoryName() {
    return categoryName;
  }

  public void setCategoryName(String categoryName) {
    this.categoryName = categoryName;
  }

  /**
   * Returns the live list rather than a copy, so adding or removing through it changes this
   * category.
   */
  public List<ProductBean> getProducts() {
    return products;
  }

  /**
   * Stores the given reference as it is, so later changes to the caller's list also appear here.
   */
  public void setProducts(List<ProductBean> products) {
    this.products = products;
  }

  public static class ProductBean extends God implements Parcelable, MultiItemEntity {



    private String sampleName;
    private String productType;
    private String productFullName;
    private int id;
    private boolean isHot;

    public String getSampleName() {
      return sampleName;
    }

    public void setSampleName(String sampleName) {
      this.sampleName = sampleName;
    }

    public String getProductType() {
      return productType;
    }

    public void setProductType(String productType) {
      this.productType = productType;
    }

    public String getProductFullName() {
      return productFullName;
    }

    public void setProductFullName(String productFullName) {
      this.productFullName = productFullName;
    }

    public int getId() {
      return id;
    }

    public void setId(int id) {
      this.id = id;
    }

    public boolean isIsHot() {
      return isHot;
    }

    public void setIsHot(boolean isHot) {
      this.isHot = isHot;
    }

    /**
     * Returns a fixed view type of 1 for every product row. Because it differs from the category's
     * 3, the two kinds of row can be told apart in the same list.
     */
    @Override
    public int getItemType() {
      return 1;
    }

    public static final Creator<ProductBean> CREATOR = new Creator<ProductBean>() {
      @Override
      public ProductBean createFromParcel(Parcel in) {
        return new ProductBean(in);
      }

      @Override
      public ProductBean[] newArray(int size) {
        return new ProductBean[size];
      }
    };

    @Override
    public int describeContents() {
      return 0;
    }

    /**
     * Reads back the five values in the same order writeToParcel wrote them. isHot comes from a
     * single byte, where any nonzero value means true.
     */
    protected ProductBean(Parcel in) {
      sampleName = in.readString();
      productType = in.readString();
      productFullName = in.readString();
      id = in.readInt();
      isHot = in.readByte() != 0;
    }

    public ProductBean() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      dest.writeString(sampleName);
      dest.writeString(productType);
      dest.writeString(productFullName);
      dest.writeInt(id);
      dest.writeByte((byte) (isHot ? 1 : 0));
    }
  }

  /**
   * Returns a fixed view type of 3 for category rows.
   */
  @Override
  public int getItemType() {
    return 3;
  }
}
