/*
 * Serves quiz-bank data to other modules. getTopicUnit takes the cached chapter at an index and
 * builds TopicUnit entries from it. Index 0 yields practice sections with their items; any other
 * index yields exams with their tests. Each leaf gets a topic count from ChapterTopicCounter and
 * its saved progress from the database record store: PRACTICE mode for section items, EXAM mode
 * for tests. Each unit gets a share flag from RecordManager's share count. The remaining methods
 * forward to the practice and exam page starters or fetch price text through NetUtil.
 */
package com.tellenix.contract_impl;

import android.content.Context;
import android.support.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.tellenix.bean.topicInfo.DoTopicInfo;
import com.tellenix.bean.xml.Chapter;
import com.tellenix.bean.xml.Exam;
import com.tellenix.bean.xml.TKItem;
import com.tellenix.bean.xml.Test;
import com.tellenix.bean.xml.UnitTopicBean;
import com.tellenix.business.topic.topicModePerformers.ExamModePerformer;
import com.tellenix.business.topic.topicModePerformers.PracticeModePerformer;
import com.tellenix.business.ChapterCacheManager;
import com.tellenix.contract.ITopicDataBridge;
import com.tellenix.contract.topicentity.TopicUnit;
import com.tellenix.contract.topicentity.topicinfo.TopicRecord;
import com.tellenix.database.DatabaseHelper;
import com.tellenix.enumerate.DoTopicInfoSerializeType;
import com.tellenix.global.RecordManager;
import com.tellenix.util.NetUtil;
import com.tellenix.util.LogUtil;
import com.tellenix.database.ChapterTopicCounter;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/bridge/topicdata_bridge", name = "题库数据")
public class TopicDataBridgeImpl implements ITopicDataBridge {
    private static final String TAG = "TopicDataBridgeImpl";

    /**
     * Holds no state, so nothing to set up.
     */
    @Override
    public void init(Context context) {

    }

    @Override
    public long getTestNumByMainTestItem(Context context, int parentChapterId) {
        return ChapterTopicCounter.countTestsByMainTestItem(context, parentChapterId);
    }

    @Override
    public int getCurrentChapterTopicNum(Context context, int currtChapterId) {
        return ChapterTopicCounter.countChapterTopics(context, currtChapterId);
    }


    @Override
    public List<TopicUnit> getTopicUnit(Context context, String userName, int chapterIndex, String productType) {
        // This list is returned even when an exception occurs. An out-of-range chapterIndex or a
        // parse failure therefore yields an empty or partly filled list rather than a thrown
        // error.
        List<TopicUnit> topicUnitList = new ArrayList<>();
        try {
            // The cache manager is obtained with the application context rather than the caller's
            // context.
            Chapter chapter = ChapterCacheManager.getInstance(context.getApplicationContext()).getChapters().get(chapterIndex);
            // Only index 0 is built as practice sections; every other index is read as exams.
            if (chapterIndex == 0) {
                for (UnitTopicBean topicUnit : chapter.getSections()) {
                    TopicUnit unit = new TopicUnit();
                    List<TopicUnit.TopicChapter> topicChapters = new ArrayList<>();
                    for (TKItem tkItem : topicUnit.getItems()) {
                        TopicUnit.TopicChapter topicChapter = new TopicUnit.TopicChapter();
                        topicChapter.setId(tkItem.getId());
                        // Each item costs its own count query and progress lookup.
                        topicChapter.setTotal(getCurrentChapterTopicNum(context, tkItem.getId()));
                        topicChapter.setName(tkItem.getName());
                        topicChapter.setParentId(tkItem.getParentId());
                        topicChapter.setParentName(tkItem.getParentName());
                        String chapterId = String.valueOf(topicChapter.getId());
                        // Looked up in the PRACTICE store by the item id as a string; null when
                        // nothing was saved.
                        TopicRecord topicRecord = getFreeCurrtChapterDoTopicInfo(context, userName, chapterId);
                        topicChapter.setDoTopicInfo(topicRecord);
                        topicChapters.add(topicChapter);
                    }
                    unit.setName(topicUnit.getName());
                    unit.setExtName(topicUnit.getExtname());
                    unit.setId(topicUnit.getId());
                    unit.setExtsurl(topicUnit.getExtsurl());
                    unit.setExtsdesc(topicUnit.getExtsdesc());
                    unit.setSections(topicChapters);
                    // The share check is keyed by the section id and uses the section's own role.
                    boolean needShare = needShare(context, topicUnit.getRole(), userName, productType, String.valueOf(topicUnit.getId()));
                    unit.setNeedShare(needShare);
                    // For the three product types listed in setShareType, sharetype is 1 and a
                    // fixed account name is attached. Otherwise sharetype is 0 and the account
                    // name is null.
                    unit.setSharetype(setShareType(productType));
                    unit.setGongzhonghao(unit.getSharetype() == 0 ? null : "示例公众号");
                    topicUnitList.add(unit);
                }
            } else {
                // Exam units get score, hardness and feature, but no sharetype or account name.
                for (Exam exam : chapter.getExams()) {
                    TopicUnit topicUnit = new TopicUnit();
                    topicUnit.setName(exam.getName());
                    topicUnit.setFeature(exam.getFeature());
                    topicUnit.setHardness(exam.getHardness());
                    topicUnit.setScore(exam.getScore());
                    List<TopicUnit.Test> topTests = new ArrayList<>();
                    for (Test test : exam.getTests()) {
                        TopicUnit.Test t = new TopicUnit.Test();
                        t.setTotal(getCurrentChapterTopicNum(context, test.getId()));
                        t.setId(test.getId());
                        // Test progress comes from the EXAM store, unlike the PRACTICE lookup used
                        // for sections.
                        TopicRecord topicRecord = getVipCurrtChapterDoTopicInfo(context, userName, String.valueOf(test.getId()));
                        t.setDoTopicInfo(topicRecord);
                        t.setName(test.getName());
                        topTests.add(t);
                    }
                    topicUnit.setId(exam.getId());
                    boolean needShare = needShare(context, exam.getRole(), userName, productType, String.valueOf(exam.getId()));
                    topicUnit.setNeedShare(needShare);
                    topicUnit.setTests(topTests);
                    topicUnit.setExtName(exam.getExtname());
                    topicUnit.setExtsurl(exam.getExtsurl());
                    topicUnit.setExtsdesc(exam.getExtsdesc());
                    topicUnitList.add(topicUnit);
                }
            }
        } catch (Exception e) {
            // Only the message is logged, not the stack trace.
            LogUtil.logError(TAG, "解析题目信息出错->" + e.getMessage());
        }
        return topicUnitList;
    }

    @Override
    public void startFreeTopicPage(Context context, int currentChapterId, String userName, String productType) {
        PracticeModePerformer.startTopicPage(context, currentChapterId, userName, productType);
    }

    @Override
    public void startVipTopicPage(Context context, int currentChapterId, String userName, String productType) {
        ExamModePerformer.start(context, currentChapterId, userName, productType);
    }

    /**
     * Copies six fields of the saved PRACTICE record into a new TopicRecord, or returns null when
     * the store has no record. The method matches the EXAM variant except for the mode.
     */
    @Override
    public TopicRecord getFreeCurrtChapterDoTopicInfo(Context context, String userName, @Nullable String currentChapterId) {
        TopicRecord topicRecord = null;
        // Records are keyed by user name, mode and chapter id. A null chapter id is passed through
        // unchanged.
        DoTopicInfo doTopicInfo = DatabaseHelper.getInstance(context)
                .getChapterRecordStore()
                .load(userName, DoTopicInfoSerializeType.PRACTICE, currentChapterId);
        if (doTopicInfo != null) {
            topicRecord = new TopicRecord();
            topicRecord.setScore(doTopicInfo.getScore());
            topicRecord.setElapsedTime(doTopicInfo.getElapsedTime());
            topicRecord.setEndTime(doTopicInfo.getEndTime());
            topicRecord.setExtraData(doTopicInfo.getExtraData());
            topicRecord.setHasSubmit(doTopicInfo.isHasSubmit());
            topicRecord.setPosition(doTopicInfo.getPosition());
        }
        return topicRecord;
    }

    @Override
    public TopicRecord getVipCurrtChapterDoTopicInfo(Context context, String userName, @Nullable String currentChapterId) {
        TopicRecord topicRecord = null;
        DoTopicInfo doTopicInfo = DatabaseHelper.getInstance(context)
                .getChapterRecordStore()
                .load(userName, DoTopicInfoSerializeType.EXAM, currentChapterId);
        if (doTopicInfo != null) {
            topicRecord = new TopicRecord();
            topicRecord.setScore(doTopicInfo.getScore());
            topicRecord.setElapsedTime(doTopicInfo.getElapsedTime());
            topicRecord.setEndTime(doTopicInfo.getEndTime());
            topicRecord.setExtraData(doTopicInfo.getExtraData());
            topicRecord.setHasSubmit(doTopicInfo.isHasSubmit());
            topicRecord.setPosition(doTopicInfo.getPosition());
        }
        return topicRecord;
    }

    @Override
    public String getPriceResult(Context context, String productType) {
        String url = getTopicPriceUrl(productType);
        // The URL is fetched with the NetFirst cache type, and the raw string is returned.
        return NetUtil.getInstance(context).fetchString(NetUtil.CacheType.NetFirst, url);
    }

    /**
     * With count below 1 meaning no share yet: role 2 and count 0 gives true, role 2 and count 1
     * gives false, and role 1 gives false whatever the count.
     */
    private boolean needShare(Context context, int role, String userName, String productType, String roleId) {
        boolean needShare = RecordManager.getInstance(context).getCount(userName, productType, roleId) < 1;
        // role 为 2 且还没有分享记录时才需要分享
        return role == 2 && needShare;
    }

    private int setShareType(String productType) {
        // Comparison is exact and case-sensitive; any other type, such as "hushilow", gives 0. A
        // null productType throws here, and getTopicUnit would catch and log that.
        if (productType.equals("HUSHILOW") ||
                productType.equals("HUSHIHIGH")
                || productType.equals("ZHUGUANHUSHI")) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Static so it can be used without an instance. productType is appended without URL encoding.
     */
    public static String getTopicPriceUrl(String productType) {
        return "http://www.quizbank.example/xtk/price.do?productType=" + productType;
    }
}
