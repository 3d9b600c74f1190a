/*
 * Retrofit definition of the one endpoint that returns the version list for a product type as
 * VersionBean objects.
 */
package com.ixbebex.update;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 更新的api接口
 */
public interface VersionApi {

    String BASE_URL = "http://mobile.example";

    /**
     * no-store stops HTTP caches from keeping the response, so each check sees the current list.
     */
    @Headers("Cache-Control:no-store")
    @GET("mobileUser/versionList.do?")
    Observable<List<VersionBean>> getVersionList(@Query("productType") String productType);
}
