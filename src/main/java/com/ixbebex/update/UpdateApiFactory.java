/*
 * Builds a Retrofit VersionApi on VersionApi.BASE_URL using the app's shared OkHttp client, Gson
 * conversion and an RxJava call adapter. A new Retrofit instance is built on every
 * createVersionApi call.
 */
package com.ixbebex.update;

import android.content.Context;

import com.tellenix.contract.AppComponent;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.schedulers.Schedulers;

public class UpdateApiFactory {

    public static VersionApi createVersionApi(Context context) {
        return createRxBuilder(context).baseUrl(VersionApi.BASE_URL).build().create(VersionApi.class);
    }

    private static Retrofit.Builder createBaseBuilder(Context context) {
        return new Retrofit.Builder().addConverterFactory(GsonConverterFactory.create()).client(AppComponent.obtain(context).getOkHttpClient());
    }

    private static Retrofit.Builder createRxBuilder(Context context) {
        // The adapter subscribes each request on the IO scheduler, so the Observables already run
        // off the main thread even without subscribeOn.
        return createBaseBuilder(context).addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io()));
    }

}
