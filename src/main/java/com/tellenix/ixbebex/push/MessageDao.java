/*
 * Room DAO for push_message: inserts that replace or ignore on a duplicate id, and SQL queries
 * that share one ownership filter on user and product. Lists come newest first by create_time.
 * queryMessages, the unread count and both announcement queries also drop rows whose indate is
 * earlier than the current time in milliseconds. Room generates the abstract methods; the one
 * concrete method wraps saveMessage.
 */
package com.tellenix.ixbebex.push;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.support.annotation.NonNull;

import java.util.List;

/**
 * 推送消息的存取。A message belongs to a user when its username is that user's, or when it has no
 * username and its user_type is 0 or the user's type (useTypeFlag true: 1, false: 2).
 */
@Dao
public abstract class MessageDao {

    /**
     * REPLACE overwrites the row with the same id, including its read flag.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void saveMessage(Message message);

    /**
     * IGNORE keeps the row already stored under an id and skips the new one, so a repeated
     * delivery does not reset read.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    public abstract void saveIfLack(List<Message> messages);

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    public abstract void saveIfLack(Message message);

    /**
     * saveMessage that only logs a failure, for callers on a background executor.
     */
    public void saveMessageIgnoreError(Message message) {
        // Catching every Exception means a failed write is logged, not thrown on the executor's
        // thread.
        try {
            saveMessage(message);
        } catch (Exception e) {
            PushLog.log("saveMessage failed:" + message + "," + e);
        }
    }

    /**
     * 2-:useTypeFlag turns the boolean into a user type: Room binds true as 1, giving IN (0,1),
     * and false as 0, giving IN (0,2). With no indate test, expired rows are marked too.
     */
    @Query("UPDATE push_message SET read=1 WHERE  ( (user_type IN (0,2-:useTypeFlag) and (username IS NULL OR username ='')) "
            + " OR username=:username) AND product_type=:product")
    public abstract void setAllMessageRead(@NonNull String username, boolean useTypeFlag, @NonNull String product);

    /**
     * Counts every row of every user and product, expired ones included.
     */
    @Query("SELECT COUNT(*) FROM push_message ")
    public abstract long queryAllMessageCount();

    /**
     * 未过期的消息，新的在前
     */
    @Query("SELECT * FROM push_message WHERE  ( (user_type IN (0,2-:useTypeFlag) and (username IS NULL OR username ='')) "
            + " OR username=:username) AND product_type=:product AND  indate >= strftime('%s','now')*1000  ORDER BY create_time DESC ")
    public abstract List<Message> queryMessages(@NonNull String username, boolean useTypeFlag, @NonNull String product);

    /**
     * Same filter as queryMessages without the indate test, so expired messages are listed too.
     */
    @Query("SELECT * FROM push_message WHERE  ( (user_type IN (0,2-:useTypeFlag) and (username IS NULL OR username ='')) "
            + " OR username=:username) AND product_type=:product ORDER BY create_time DESC ")
    public abstract List<Message> queryMessagesIncludeOutDate(@NonNull String username, boolean useTypeFlag, @NonNull String product);

    /**
     * 未读且未过期的消息数，公告不计
     */
    @Query("SELECT COUNT(*) FROM push_message WHERE read=0 AND  ( (user_type IN (0,2-:useTypeFlag) and (username IS NULL OR "
            + "username ='')) " + " OR username=:username) AND product_type=:product AND  indate >= strftime('%s','now')*1000  AND infinity=0 ")
    public abstract int queryUnreadMessageCount(@NonNull String username, boolean useTypeFlag, @NonNull String product);

    /**
     * strftime('%s','now') gives the Unix time in seconds, and multiplying by 1000 matches
     * indate's milliseconds. Because the test is >=, a row whose indate equals now still counts as
     * valid.
     */
    @Query("SELECT * FROM push_message WHERE infinity=1 AND  ( (user_type IN (0,2-:useTypeFlag) and (username IS NULL OR "
            + "username ='')) " + " OR username=:username) AND product_type=:product AND  indate >= strftime('%s','now')*1000  ORDER BY create_time DESC ")
    public abstract List<Message> queryAllAnnouncements(@NonNull String username, boolean useTypeFlag, @NonNull String product);

    /**
     * LIMIT 1 after the descending sort picks the newest valid announcement; Room returns null
     * when no row matches.
     */
    @Query("SELECT * FROM push_message WHERE infinity=1 AND  ( (user_type IN (0,2-:useTypeFlag) and (username IS NULL OR "
            + "username ='')) " + " OR username=:username) AND product_type=:product AND  indate >= strftime('%s','now')*1000  ORDER BY create_time DESC "
            + " LIMIT 1")
    public abstract Message queryLastAnnouncements(@NonNull String username, boolean useTypeFlag, @NonNull String product);
}
