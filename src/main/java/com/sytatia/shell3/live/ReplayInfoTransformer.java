/*
 * Enriches live session lists with replay recordings before they are shown. Each emitted list is
 * flattened into single sessions. Sessions that ended at least an hour ago are paired with replay
 * records fetched through the replay downloader, and all sessions are then gathered back into one
 * sorted list. Lookups run at most four at a time. A failed or cancelled lookup yields null
 * records instead of an error, so one session's lookup never fails the whole list.
 */
package com.sytatia.shell3.live;

import android.content.Context;

import com.tellenix.contract.IAppStaticConfig;
import com.tellenix.contract.bokecc.AbsInfoDownloader;
import com.tellenix.contract.bokecc.BokeccLiveReplayDownloader;
import com.tellenix.contract.bokecc.BokeccLiveReplayInfo;
import com.tellenix.contract.bokecc.BokeccLiveReplayRequestParams;
import com.tellenix.shell_basic.bean.LivePageBean;

import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import okhttp3.OkHttpClient;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.functions.Func2;

public class ReplayInfoTransformer implements Observable.Transformer<List<LivePageBean.LiveItemBean>, List<LivePageBean.LiveItemBean>> {
    /**
     * Built once per transformer and shared by every lookup it issues.
     */
    private final BokeccLiveReplayDownloader downloader;

    @Inject
    public ReplayInfoTransformer(Context context, IAppStaticConfig config, OkHttpClient okHttpClient) {
        downloader = new BokeccLiveReplayDownloader(context, config, okHttpClient);
    }

    @Override
    public Observable<List<LivePageBean.LiveItemBean>> call(Observable<List<LivePageBean.LiveItemBean>> listObservable) {
        return transformItems(listObservable);
    }

    public Observable<List<LivePageBean.LiveItemBean>> transformItems(Observable<List<LivePageBean.LiveItemBean>> listObservable) {
        // concatMap flattens lists in arrival order. The final list is emitted only when the
        // source completes, because toSortedList waits for completion.
        return listObservable
                .concatMap(new Func1<List<LivePageBean.LiveItemBean>, Observable<LivePageBean.LiveItemBean>>() {
                    @Override
                    public Observable<LivePageBean.LiveItemBean> call(List<LivePageBean.LiveItemBean> liveItems) {
                        return Observable.from(liveItems);
                    }
                })
                .flatMap(new Func1<LivePageBean.LiveItemBean, Observable<LivePageBean.LiveItemBean>>() {
                    @Override
                    public Observable<LivePageBean.LiveItemBean> call(LivePageBean.LiveItemBean item) {
                        // A session that ended under an hour ago, or whose end time is still ahead
                        // (negative difference), passes through unchanged. Example: ending 30
                        // minutes ago gives 1,800,000 ms < 3,600,000 ms, so no request is made;
                        // ending 3 hours ago triggers a lookup.
                        if (System.currentTimeMillis() - item.getEndTime() < TimeUnit.HOURS.toMillis(1)) {
                            return Observable.just(item);
                        }

                        // zipWith pairs the session with the single records emission. Each
                        // listener callback below emits once and then completes, so a session is
                        // produced whether records were found or not.
                        return Observable.just(item)
                                .zipWith(loadReplayRecords(item), new Func2<LivePageBean.LiveItemBean, List<BokeccLiveReplayInfo.RecordsBean>, LivePageBean.LiveItemBean>() {
                                    @Override
                                    public LivePageBean.LiveItemBean call(LivePageBean.LiveItemBean liveItemBean, List<BokeccLiveReplayInfo.RecordsBean> recordsBeen) {
                                        liveItemBean.setRecordsBeanList(recordsBeen);
                                        return liveItemBean;
                                    }
                                });
                    }
                }, 4)
                .toSortedList();
    }

    /**
     * Wraps the callback-based download in an Observable. Nothing is requested until subscription,
     * and each subscription issues a new request.
     */
    Observable<List<BokeccLiveReplayInfo.RecordsBean>> loadReplayRecords(final LivePageBean.LiveItemBean item) {
        return Observable.create(new Observable.OnSubscribe<List<BokeccLiveReplayInfo.RecordsBean>>() {
            @Override
            public void call(final Subscriber<? super List<BokeccLiveReplayInfo.RecordsBean>> subscriber) {
                // The query window pads the session by two hours on each side: a session from
                // 10:00 to 11:00 searches recordings from 08:00 to 13:00.
                BokeccLiveReplayRequestParams params = new BokeccLiveReplayRequestParams(
                        item.getAddress(),
                        item.getStartTime() - TimeUnit.HOURS.toMillis(2),
                        item.getEndTime() + TimeUnit.HOURS.toMillis(2)
                );

                // The session id is passed as the download key, and results come back through the
                // listener below.
                downloader.load(null,
                        String.valueOf(item.getId()),
                        params,
                        new AbsInfoDownloader.Listener<BokeccLiveReplayInfo>() {
                            @Override
                            public void onComplete(BokeccLiveReplayInfo info, String rawJson) {
                                onInfoLoaded(info, rawJson);
                            }

                            public void onInfoLoaded(BokeccLiveReplayInfo info, String rawJson) {
                                // Emission is skipped once downstream has unsubscribed, so a late
                                // network answer is dropped.
                                if (!subscriber.isUnsubscribed()) {
                                    subscriber.onNext(info.getRecords());
                                    subscriber.onCompleted();
                                }
                            }

                            @Override
                            public void onCancel(String id) {
                                if (!subscriber.isUnsubscribed()) {
                                    // Cancel and failure emit null instead of an error, so zipWith
                                    // still yields the session, just with null records.
                                    subscriber.onNext(null);
                                    subscriber.onCompleted();
                                }
                            }

                            @Override
                            public void onFail(String msg) {
                                if (!subscriber.isUnsubscribed()) {
                                    subscriber.onNext(null);
                                    subscriber.onCompleted();
                                }
                            }
                        });
                subscriber.onStart();
            }
        });
    }
}
