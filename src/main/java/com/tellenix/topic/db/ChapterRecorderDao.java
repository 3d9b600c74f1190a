/*
 * Declares the Room queries over the chapter_recorder table, filtered by username, product type,
 * topic mode and record id, while the generated subclass supplies the method bodies. Inserts use
 * the REPLACE strategy, so a row that clashes with an existing one overwrites it instead of
 * failing. updateChapterRecorders combines the two-column delete with the list insert, so one
 * user's records for a product are swapped as a whole set.
 */
package com.tellenix.topic.db;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Transaction;
import android.support.annotation.VisibleForTesting;

import com.tellenix.enumerate.DoTopicInfoSerializeType;

import java.util.List;

import static android.arch.persistence.room.OnConflictStrategy.REPLACE;

@Dao
public abstract class ChapterRecorderDao {

    @Insert(onConflict = REPLACE)
    public abstract void insertOrReplace(ChapterRecorder info);

    @Insert(onConflict = REPLACE)
    public abstract void insertOrReplace(List<ChapterRecorder> info);

    /**
     * Runs as one transaction. The delete clears every row for this user and product across all
     * topic modes before the new list goes in. If the insert throws, the delete is rolled back and
     * the old rows remain.
     */
    @Transaction
    public void updateChapterRecorders(String username, String productType, List<ChapterRecorder> chapterRecorders) {
        delete(username, productType);
        insertOrReplace(chapterRecorders);
    }

    /**
     * The three delete overloads narrow by fewer columns in turn. With four arguments one record
     * is removed. With three, every record of one topic mode is removed. With two, every mode is
     * removed.
     */
    @Query("DELETE FROM chapter_recorder WHERE username=:username AND product_type=:productType AND topic_mode=:topicMode AND id=:id")
    public abstract void delete(String username,String productType,DoTopicInfoSerializeType topicMode,String id);

    @Query("DELETE FROM chapter_recorder WHERE username=:username AND product_type=:productType AND topic_mode=:topicMode")
    public abstract void delete(String username,String productType,DoTopicInfoSerializeType topicMode);

    @Query("DELETE FROM chapter_recorder WHERE username=:username AND product_type=:productType")
    public abstract void delete(String username,String productType);

    /**
     * Empties the table for every user and product. Like count below, it is package-private and
     * marked for test use.
     */
    @Query("DELETE FROM chapter_recorder")
    @VisibleForTesting
    abstract void drop();

    /**
     * Returns null when no row matches all four values.
     */
    @Query("SELECT * FROM chapter_recorder WHERE username=:username AND product_type=:productType AND topic_mode=:topicMode AND id=:id")
    public abstract ChapterRecorder query(String username, String productType, DoTopicInfoSerializeType topicMode, String id);

    /**
     * 查询最新一条记录
     */
    @Query("SELECT * FROM chapter_recorder WHERE username=:username AND product_type=:productType AND topic_mode=:topicMode ORDER BY end_time DESC LIMIT 1")
    public abstract ChapterRecorder queryLatest(String username, String productType, DoTopicInfoSerializeType topicMode);

    /**
     * 查询未同步的历史刷题记录
     *
     * @param username    当前用户
     * @param productType 当前产品名
     * @return 返回未同步的的刷题记录
     */
    @Query("SELECT * FROM chapter_recorder WHERE username=:username AND product_type=:productType AND sync =0 ")
    public abstract List<ChapterRecorder> queryNotSyncRecords(String username, String productType);

    /**
     * Counts the rows of every user and product together.
     */
    @Query("SELECT COUNT(*) FROM chapter_recorder")
    abstract long count();
}
