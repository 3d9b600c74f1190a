/*
 * Loads the practice test units for the current user and product, flags the test whose record
 * ended most recently, and reports the list and that test's position to the view. Loading runs on
 * the disk IO executor and posts back through the main handler, where the destroyed flag, set by
 * the fragment in onDestroyView, suppresses delivery. Two Rx subscriptions registered through
 * addSubscription forward user or product changes and permission changes to the view on the main
 * thread. The two bridge fields are filled by field injection after construction, so they are
 * still null inside the constructor.
 */
package com.sytatia.shell3.topic.practicetest;

import android.content.Context;
import android.support.v4.util.Pair;

import com.tellenix.contract.ITopicDataBridge;
import com.tellenix.contract.communicate.IAppInfoBridge;
import com.tellenix.contract.communicate.IProductInfoManager;
import com.tellenix.contract.communicate.IUserInfoManager;
import com.tellenix.contract.communicate.IUserPermissionManager;
import com.tellenix.contract.topicentity.TopicUnit;
import com.tellenix.contract.topicentity.topicinfo.TopicRecord;
import com.tellenix.contract.util.AppExecutors;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 练习试题目录的Presenter
 */
public class PracticeTestPresenter extends PracticeTestContract.AbsPracticeTestPresenter {

    @Inject
    ITopicDataBridge topicDataBridge;
    @Inject
    IAppInfoBridge appInfoBridge;

    /**
     * Checked just before load results are delivered; once it is true, results are discarded.
     */
    volatile boolean destroyed;

    @Inject
    public PracticeTestPresenter(Context context, PracticeTestContract.PracticeTestView view) {
        super(context, view);
    }

    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        // Subscribes on the IO scheduler and delivers on the main thread, so onProductOrUserChange
        // runs on the main thread.
        addSubscription(appInfoBridge.observeUserAndProduct()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Pair<IUserInfoManager.IUserInfo, IProductInfoManager.IProductInfo>>() {
                    @Override
                    public void call(Pair<IUserInfoManager.IUserInfo, IProductInfoManager.IProductInfo> userAndProduct) {
                        getView().onProductOrUserChange();
                    }
                }));

    }

    void observeUserPermission() {
        // There is no subscribeOn here, so subscription happens on the calling thread; only
        // delivery is moved to the main thread.
        addSubscription(appInfoBridge.observeUserPermission()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<IUserPermissionManager.IUserPermission>() {
                    @Override
                    public void call(IUserPermissionManager.IUserPermission permission) {
                        getView().onShowIfTopicVip(permission.isTopicVip());
                    }
                }));
    }

    @Override
    void loadTopicUnits() {
        AppExecutors.diskIO().execute(new Runnable() {
            @Override
            public void run() {
                final List<TopicUnit> units = topicDataBridge.getTopicUnit(getContext(),
                        appInfoBridge.getUserInfo().getUsername(),
                        1,
                        appInfoBridge.getProductInfo().getProductType());

                // This is null only when no test has a record. In that case the end-time
                // comparison below is never reached, because it runs only for a non-null record.
                TopicRecord latestRecord = findLatestRecord(units);

                int groupPosition = 0;
                int childPosition = 0;
                boolean containsLastTestRecord = false;
                for (int i = 0; i < units.size(); i++) {
                    // group的tests
                    for (int j = 0; j < units.get(i).getTests().size(); j++) {
                        TopicRecord record = units.get(i).getTests().get(j).getDoTopicInfo();
                        if (record != null) {
                            // Every test whose end time equals the latest one is flagged. With
                            // ties the last match scanned sets the position: matches at (0,2) and
                            // (1,0) leave group 1, child 0.
                            if (latestRecord.getEndTime() == record.getEndTime()) {
                                units.get(i).getTests().get(j).setLastTopicRecord(true);
                                containsLastTestRecord = true;

                                groupPosition = i;
                                childPosition = j;
                            }
                        }
                    }
                }

                // Copied into final locals so the anonymous runnable can capture them.
                final boolean finalContainsLastTestRecord = containsLastTestRecord;
                final int finalGroupPosition = groupPosition;
                final int finalChildPosition = childPosition;
                AppExecutors.mainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked when the result is delivered, so a load started before the view
                        // was destroyed is dropped.
                        if (!destroyed)
                            getView().onLoaded(units, finalContainsLastTestRecord, finalGroupPosition, finalChildPosition);

                    }
                });

            }
        });


    }

    /**
     * Collects every non-null record and returns the one with the greatest end time. It returns
     * null when there are none, instead of letting Collections.max throw on an empty list.
     */
    private TopicRecord findLatestRecord(List<TopicUnit> units) {
        List<TopicRecord> records = new ArrayList<>();
        for (int i = 0; i < units.size(); i++) {
            TopicUnit unit = units.get(i);
            for (int j = 0; j < unit.getTests().size(); j++) {
                TopicRecord record = unit.getTests().get(j).getDoTopicInfo();
                if (record != null) {
                    records.add(record);
                }
            }
        }
        if (records.size() > 0) {
            return Collections.max(records, new Comparator<TopicRecord>() {
                @Override
                public int compare(TopicRecord o1, TopicRecord o2) {
                    Long time1 = o1 == null ? 0 : o1.getEndTime();
                    Long time2 = o2 == null ? 0 : o2.getEndTime();
                    // The end times are boxed to Long and compared ascending, so the maximum is
                    // the record that ended latest.
                    return time1.compareTo(time2);
                }
            });
        } else {
            return null;
        }
    }


    void setDestroyed(boolean destroyed) {
        this.destroyed = destroyed;
    }
}
