/*
 * Drives the past-exam-papers screen. It reloads the view when the user or product changes,
 * forwards the topic-VIP flag from permission updates, and loads topic units on a disk thread
 * before handing them back on the main thread. The loader finds the most recently ended test
 * record across all units, marks the matching test, and reports its unit and test position
 * together with whether any match exists. The detached flag, set through setDetached(), is checked
 * by the load callback so that results are dropped once the view is detached.
 */
package com.sytatia.shell3.topic.pastexampapers;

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

public class PastExamPapersPresenter extends PastExamPapersContract.AbsPastExamPapersPresenter {

    @Inject
    ITopicDataBridge topicDataBridge;
    @Inject
    IAppInfoBridge appInfoBridge;

    /**
     * Written by setDetached() and read inside the Runnable posted to the main handler; volatile
     * makes a write from any thread visible there.
     */
    volatile boolean detached;

    @Inject public PastExamPapersPresenter(Context context, PastExamPapersContract.PastExamPapersView view) {
        super(context, view);
    }

    /**
     * The user/product stream is subscribed on the IO scheduler and delivered on the main thread,
     * so the view callback runs on the main thread. The pair's contents are ignored; each emission
     * only signals a change.
     */
    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        addSubscription(appInfoBridge.observeUserAndProduct().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Pair<IUserInfoManager.IUserInfo, IProductInfoManager.IProductInfo>>() {
                    @Override
                    public void call(Pair<IUserInfoManager.IUserInfo, IProductInfoManager.IProductInfo> userInfoIProductInfoPair) {
                        onUserAndProductChanged(userInfoIProductInfoPair);
                    }

                    public void onUserAndProductChanged(Pair<IUserInfoManager.IUserInfo, IProductInfoManager.IProductInfo> pair) {
                        getView().onProductOrUserChange();
                    }
                }));
    }

    /**
     * Unlike onViewCreated(), this stream sets no subscribeOn, so upstream work runs on whatever
     * thread the permission observable uses. Results still arrive on the main thread, and each
     * update pushes permission.isTopicVip() to the view.
     */
    void subscribeUserPermission() {
        addSubscription(appInfoBridge.observeUserPermission()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<IUserPermissionManager.IUserPermission>() {
                    @Override
                    public void call(IUserPermissionManager.IUserPermission iUserPermission) {
                        onPermissionChanged(iUserPermission);
                    }

                    public void onPermissionChanged(IUserPermissionManager.IUserPermission permission){
                        getView().onShowIfTopicVip(permission.isTopicVip());
                    }
                })
        );
    }

    @Override
    void loadTopicUnits() {
        // The user and product lookups also run on the disk executor; only the final view call is
        // posted back to the main handler.
        AppExecutors.diskIO().execute(new Runnable() {
            @Override
            public void run() {
                final List<TopicUnit> topicUnits = topicDataBridge.getTopicUnit(getContext(), appInfoBridge.getUserInfo().getUsername(), 2, appInfoBridge.getProductInfo().getProductType());
                final TopicRecord topicRecord = findLatestRecord(topicUnits);

                // Mark the test whose record is the most recently finished one and remember its position
                boolean showDoneIcon = false;
                // The indices default to 0 and 0 when nothing matches, so the view must rely on
                // showDoneIcon. Matching is by equal end time, so several tests can be marked:
                // every match gets setLastTopicRecord(true), but the indices keep the last match
                // in loop order. For example, matches at (0,2) and (1,0) report unit 1, test 0.
                int unitIndex = 0, testIndex = 0;
                for (int i = 0; i < topicUnits.size(); i++) {
                    for (int j = 0; j < topicUnits.get(i).getTests().size(); j++) {
                        TopicRecord firstRecord = topicUnits.get(i).getTests().get(j).getDoTopicInfo();
                        // topicRecord is null only when no test has a record; firstRecord is then
                        // always null, and the short-circuit keeps getEndTime() from being called
                        // on null.
                        if(firstRecord != null && topicRecord.getEndTime() == firstRecord.getEndTime()){
                            showDoneIcon = true;
                            unitIndex = i;
                            testIndex = j;
                            topicUnits.get(i).getTests().get(j).setLastTopicRecord(true);
                        }
                    }
                }
                final boolean finalShowDoneIcon = showDoneIcon;
                final int finalUnitIndex = unitIndex;
                final int finalTestIndex = testIndex;
                AppExecutors.mainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Skips delivery if setDetached(true) was called while the disk work ran,
                        // so the view is not touched after detaching.
                        if(!detached){
                            getView().onLoaded(topicUnits, finalShowDoneIcon, finalUnitIndex, finalTestIndex);
                        }
                    }
                });
            }
        });
    }

    /**
     * Collects every non-null record from all tests and returns the one with the largest end time,
     * or null when there are none. For example, records ending at 100, 300 and 200 yield the one
     * ending at 300.
     */
    private TopicRecord findLatestRecord(List<TopicUnit> topicUnits) {
        ArrayList<TopicRecord> topicRecords = new ArrayList<>();
        for (int i = 0; i < topicUnits.size(); i++) {
            final TopicUnit topicUnit = topicUnits.get(i);
            for (int j = 0; j < topicUnit.getTests().size(); j++) {
                final TopicUnit.Test test = topicUnit.getTests().get(j);
                final TopicRecord doTopicInfo = test.getDoTopicInfo();
                if(doTopicInfo != null){
                    topicRecords.add(doTopicInfo);
                }
            }
        }
        return topicRecords.size() > 0 ? Collections.max(topicRecords, new Comparator<TopicRecord>() {
            @Override
            public int compare(TopicRecord o1, TopicRecord o2) {
                return compareRecords(o1, o2);
            }

            public int compareRecords(TopicRecord o1, TopicRecord o2) {
                final Long v1 = Long.valueOf(o1 == null ? 0 : o1.getEndTime());
                final Long v2 = Long.valueOf(o2 == null ? 0 : o2.getEndTime());
                return v1.compareTo(v2);
            }
        }) : null;
    }

    void setDetached(boolean detached){
        this.detached = detached;
    }
}
