/*
 * Loads the current user's topic units for the current product on the disk executor. It flags
 * every section whose record ends at the latest end time and posts the units, with the position of
 * the last flagged section, to the view on the main thread. It also tells the view to reload
 * whenever the user or product changes. destroyed is set by the fragment when its view goes away
 * and stops a late result from reaching it.
 */
package com.sytatia.shell3.topic.chapterpractice;

import android.content.Context;
import android.support.v4.util.Pair;

import com.tellenix.contract.ITopicDataBridge;
import com.tellenix.contract.communicate.IAppInfoBridge;
import com.tellenix.contract.communicate.IProductInfoManager;
import com.tellenix.contract.communicate.IUserInfoManager;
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

public class ChapterPracticePresenter extends ChapterPracticeContract.AbsChapterPracticePresenter {
   @Inject
    ITopicDataBridge topicDataBridge;

    @Inject
    IAppInfoBridge appInfoBridge;



    /**
     * Set from the fragment's onDestroyView and checked on the main thread just before a load
     * result is delivered.
     */
    volatile boolean destroyed;

    @Inject
    public ChapterPracticePresenter(Context context, ChapterPracticeContract.ChapterPracticeView view) {
        super(context, view);
    }

    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        // Each user and product pair, observed on the io scheduler and delivered on the main
        // thread, makes the view reload.
        this.addSubscription(appInfoBridge.observeUserAndProduct()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Pair<IUserInfoManager.IUserInfo, IProductInfoManager.IProductInfo>>() {
                    @Override
                    public void call(Pair<IUserInfoManager.IUserInfo, IProductInfoManager.IProductInfo> userAndProduct) {
                        getView().onProductOrUserChange();
                    }
                })
        );

    }

    @Override
    void loadData() {
        AppExecutors.diskIO().execute(new Runnable() {
            @Override
            public void run() {
                final List<TopicUnit> units = topicDataBridge.getTopicUnit(getContext(), appInfoBridge.getUserInfo().getUsername(), 0, appInfoBridge.getProductInfo().getProductType());

                final TopicRecord lastRecord = findLatestRecord(units);

                //最近一套答题记录
                int unitIndex = 0;
                int sectionIndex = 0;
                boolean hasLast = false;
                // lastRecord is null only when no section has a record, and then the null check
                // below never passes, so it is never dereferenced. Every section whose end time
                // equals the latest one is flagged, and the indices keep the last match in
                // unit-then-section order. For example, matches at (0,2) and (1,0) give unitIndex
                // 1 and sectionIndex 0.
                for (int j = 0; j < units.size(); j++) {
                    for (int s = 0; s < units.get(j).getSections().size(); s++) {
                        TopicRecord doTopicInfo = units.get(j).getSections().get(s).getDoTopicInfo();
                        if (doTopicInfo != null) {
                            if (lastRecord.getEndTime() == doTopicInfo.getEndTime()) {
                                units.get(j).getSections().get(s).setLastTopicRecord(true);
                                unitIndex = j;
                                sectionIndex = s;
                                hasLast = true;
                            }
                        }
                    }
                }

                // Final copies are needed for the anonymous Runnable to capture the loop results.
                final int finalUnitIndex = unitIndex;
                final int finalSectionIndex = sectionIndex;
                final boolean finalHasLast = hasLast;
                AppExecutors.mainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Skips delivery when the fragment's view was destroyed while the load
                        // ran.
                        if (destroyed) {
                            return;
                        }
                        getView().onLoaded(units, finalHasLast, finalUnitIndex, finalSectionIndex);
                    }
                });


            }
        });
    }

    // Returns the record with the latest end time, or null if none exists
    private TopicRecord findLatestRecord(List<TopicUnit> units) {
        List<TopicRecord> temp = new ArrayList<>();

        for (int j = 0; j < units.size(); j++) {
            TopicUnit unit = units.get(j);
            for (int s = 0; s < unit.getSections().size(); s++) {
                TopicRecord doTopicInfo = unit.getSections().get(s).getDoTopicInfo();
                if (doTopicInfo != null) {
                    temp.add(doTopicInfo);
                }
            }

        }

        // Orders records by end time and treats a null record as 0. temp never holds nulls, so
        // that branch is not reached from here.
        return temp.size() > 0 ? Collections.max(temp, new Comparator<TopicRecord>() {

            @Override
            public int compare(TopicRecord topicRecord, TopicRecord t1) {
                return compareRecords(topicRecord, t1);
            }

            public int compareRecords(TopicRecord lhs, TopicRecord rhs) {
                return Long.valueOf(lhs == null ? 0 : lhs.getEndTime()).compareTo(rhs == null ? 0 : rhs.getEndTime());
            }
        }) : null;
    }

    void setDestroyed(boolean destroyed) {
        this.destroyed = destroyed;
    }
}
