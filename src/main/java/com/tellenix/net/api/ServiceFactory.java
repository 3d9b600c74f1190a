/*
 * Creates Retrofit API clients: each getter builds a fresh Retrofit instance on a shared
 * configuration and binds one interface to one host root from ApiUrls. The shared builder converts
 * bodies with Gson, uses the app's common HTTP client from NetUtil, and registers call adapters
 * for both RxJava 1 and RxJava 2, each subscribing on its IO scheduler.
 */
package com.tellenix.net.api;

import com.tellenix.util.NetUtil;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.schedulers.Schedulers;

public class ServiceFactory
{
    /**
     * Returns a new builder per call, so the base URL set by one getter never carries into
     * another.
     */
    private static Retrofit.Builder newRetrofitBuilder()
    {
        return new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .client(NetUtil.getDefaultInstance().getClient())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(io.reactivex.schedulers.Schedulers.io()));
    }


    public static CommentApi getMainService(){
        return newRetrofitBuilder()
                .baseUrl(ApiUrls.websiteUrl)
                .build()
                .create(CommentApi.class);
    }

    public static ProductListService getDownloadService(){
        return newRetrofitBuilder()
                .baseUrl(ApiUrls.downloadUrl)
                .build()
                .create(ProductListService.class);
    }

    public static ApiService getWebService() {
        return newRetrofitBuilder()
                .baseUrl(ApiUrls.websiteUrl)
                .build()
                .create(ApiService.class);
    }

    public static ChapterRecorderApi getMobileService() {
        return newRetrofitBuilder()
                .baseUrl(ApiUrls.mobileUrl)
                .build()
                .create(ChapterRecorderApi.class);
    }
}
