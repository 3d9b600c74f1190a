/*
 * Declares the Retrofit endpoint that fetches one product type's category list as JSON, delivered
 * as an RxJava 1 Observable.
 */
package com.tellenix.net.api;

import com.tellenix.bean.ProductCategory;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Path;

import rx.Observable;

public interface ProductListService {

	String downloadUrl = "http://download.edu-app.example";

	@GET("/{productType}/product_list.json")
	Observable<List<ProductCategory>> getProductList(@Path("productType") String productType);
}
