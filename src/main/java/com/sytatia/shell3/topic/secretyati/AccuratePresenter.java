/*
 * Loads the topic for the current product and user and picks which of the fragment's layouts to
 * show. For paid VIP topics it fills per-chapter progress on a disk thread, finds the most
 * recently finished chapter, and posts the result to the main thread. A volatile destroyed flag,
 * set when the fragment's view goes, is checked before the view calls in showTopic and the posted
 * runnable.
 */
package com.sytatia.shell3.topic.secretyati;

import android.content.Context;

import com.oblelio.views.StateFrameLayout;
import com.tellenix.contract.ITopicDataBridge;
import com.tellenix.contract.communicate.IAppInfoBridge;
import com.tellenix.contract.topicentity.topicinfo.TopicRecord;
import com.tellenix.contract.util.AppExecutors;
import com.tellenix.contract.util.CommonUtil;
import com.tellenix.shell_basic.bean.AccurateTopic;
import com.tellenix.shell_basic.remote.IESMobileApiService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class AccuratePresenter extends AccurateContract.AbsAccuratePresenter {

    @Inject
    IESMobileApiService apiService;
    @Inject
    IAppInfoBridge appInfoBridge;
    @Inject ITopicDataBridge topicDataBridge;
    /**
     * Holds the latest paid VIP topic; showTopic sets it, and markLastTopicRecord's worker and
     * posted runnable read and change it.
     */
    AccurateTopic accurateTopic;

    @Inject
    public AccuratePresenter(Context context, AccurateContract.AccurateView view) {
        super(context, view);

    }

    @Override
    protected void onViewCreated() {
        super.onViewCreated();
    }

    @Override
    public void loadTopic() {
        // Product type and username are read on each call, so a reload uses the current user.
        addSubscription(apiService.getAccurateTopic(appInfoBridge.getProductInfo().getProductType()
                , appInfoBridge.getUserInfo().getUsername())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        getView().onShowViewState(StateFrameLayout.ViewState.LOADING);
                    }
                })
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any error from the request shows NET_ERROR; onCompleted does nothing.
                        getView().onShowViewState(StateFrameLayout.ViewState.NET_ERROR);
                    }

                    @Override
                    public void onNext(Object o) {
                        handleTopic((AccurateTopic) o);
                    }

                    public void handleTopic(AccurateTopic topic){
                        showTopic(topic);
                    }
                }));
    }

    void showTopic(AccurateTopic topic){

        // Checks run in order: a null price shows empty, an empty chapter list shows the
        // no-chapters tip with the book page, a non-VIP topic shows the pay tip, and anything else
        // is handled as paid. Example: a priced topic with three units and isIsvip8 false goes to
        // onShowNoPay.
        if(destroyed) return;
        if(topic.getPrice() == null){
            getView().onShowEmpty();
        }else if(CommonUtil.isEmpty(topic.getCharpters())){
            getView().onShowViewState(StateFrameLayout.ViewState.CONTENT);
            getView().onShowNoChapters(buildBookUrl(topic.getPrice().getId()));
        }else if(!topic.isIsvip8()){
            getView().onShowViewState(StateFrameLayout.ViewState.CONTENT);
            getView().onShowNoPay(buildBookUrl(topic.getPrice().getId()), topic.getPrice());
        }else{
            // The paid branch does not switch to CONTENT here; the runnable posted by
            // markLastTopicRecord does it after the disk work.
            this.accurateTopic = topic;
            markLastTopicRecord();
        }
    }

    private void markLastTopicRecord(){

        AppExecutors.diskIO().execute(new Runnable() {
            @Override
            public void run() {

                for (AccurateTopic.Unit unit : accurateTopic.getCharpters()){
                    for(AccurateTopic.Unit.Chapter chapter : unit.getList()){
                        // Fills each chapter's topic total and this user's latest record, which
                        // findLatestRecord then compares.
                        chapter.setTotal(topicDataBridge.getCurrentChapterTopicNum(getContext(), chapter.getCharpterId()));
                        chapter.setDoTopicInfo(topicDataBridge.getVipCurrtChapterDoTopicInfo(getContext(), appInfoBridge.getUserInfo().getUsername(), String.valueOf(chapter.getCharpterId())));
                    }
                }

                // Null only when no chapter has a record; then every doTopicInfo is null, the
                // check below never passes, and expand stays false.
                TopicRecord record = findLatestRecord(accurateTopic.getCharpters());
                int groupPosition = 0;
                int childPosition = 0;
                boolean expand = false;
                for (int i = 0; i < accurateTopic.getCharpters().size(); i++) {
                    for (int j = 0; j < accurateTopic.getCharpters().get(i).getList().size(); j++) {
                        TopicRecord doTopicInfo = accurateTopic.getCharpters().get(i).getList().get(j).getDoTopicInfo();
                        if(doTopicInfo != null) {
                            // Every chapter whose end time equals the latest is marked. If several
                            // match, the last in unit-then-chapter order sets the positions sent
                            // to the view.
                            if (record.getEndTime() == doTopicInfo.getEndTime()) {
                                accurateTopic.getCharpters().get(i).getList().get(j).setLastTopicRocord(true);
                                expand = true;
                                groupPosition = i;
                                childPosition = j;
                            }
                        }
                    }
                }

                final boolean hasRecord = expand;
                final int unitIndex = groupPosition;
                final int chapterIndex = childPosition;
                AppExecutors.mainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again because the view may be destroyed while the disk work
                        // runs.
                        if(destroyed) return;
                        getView().onShowViewState(StateFrameLayout.ViewState.CONTENT);
                        getView().onShowPayed(accurateTopic, hasRecord, unitIndex, chapterIndex);
                    }
                });
            }
        });
    }

    private String buildBookUrl(String productId){
        return "http://www.exam-books.example/books/jmyt/jmyt.html?id={id}".replace("{id}", productId);
    }

    @Override
    protected void onBeforeViewDestroy() {
        super.onBeforeViewDestroy();
    }

    /**
     * Returns the record with the greatest end time across all chapters, or null if none has one;
     * e.g. end times 100, 250 and 180 give the 250 record.
     */
    private TopicRecord findLatestRecord(List<AccurateTopic.Unit> dataList) {

        List<TopicRecord> dxbData = new ArrayList<>();
        for (int i = 0; i < dataList.size(); i++) {
            AccurateTopic.Unit  unit = dataList.get(i);
            for (int j = 0; j < unit.getList().size(); j++) {
                TopicRecord doTopicInfo = unit.getList().get(j).getDoTopicInfo();
                if (null != doTopicInfo)
                dxbData.add(doTopicInfo);
            }
        }

        TopicRecord freshestXnt = null;
        if (dxbData.size()>0){
            freshestXnt = Collections.max(dxbData, new Comparator<TopicRecord>() {
                @Override
                public int compare(TopicRecord o1, TopicRecord o2) {
                    return Long.valueOf(o1 == null ? 0L : o1.getEndTime()).compareTo(o2 == null ? 0L : o2.getEndTime());
                }
            });
        }

        return freshestXnt;
    }

    /**
     * Set to true by AccurateFragment.onDestroyView; nothing in this class clears it.
     */
    private volatile boolean destroyed;

    void setDestroyed(boolean destroyed){
        this.destroyed = destroyed;
    }
}
