/*
 * Syncs the user's question notes in both directions on top of SyncDataTask. upload first posts
 * the queued note additions and changes as one JSON form field, then the queued deletions through
 * postDeletedIds, and it stops at the first failure. Queue entries are removed only after the
 * server accepts them. download fetches the user's notes and writes them straight into the note
 * table inside TopicDbStore.writeDb. NoteItem is the shape Gson both writes and reads, so its
 * field names are the JSON keys.
 */
package com.tellenix.net;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.tellenix.bean.Code;
import com.tellenix.bean.db.UploadUserInfo;
import com.tellenix.database.BaseTopicStore;
import com.tellenix.database.ChapterTopicCounter;
import com.tellenix.database.TopicDbStore;
import com.tellenix.database.schema.NoteTable;
import com.tellenix.global.EverStarApplication;
import com.tellenix.global.UserInfoManager;
import com.tellenix.net.api.ApiUrls;
import com.tellenix.util.NetUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.apache.commons.collections4.CollectionUtils;

/**
 * 笔记。Uploads the note changes kept in the upload queue (table {@link UploadUserInfo#Table_Note}),
 * the same way FavoriteSyncTask uploads favorites, and brings the user's notes down into MyNote.
 */
public class TopicNoteSyncTask extends SyncDataTask {

    public TopicNoteSyncTask(Context context, SyncType syncType) {
        super("题库笔记同步任务", context, syncType);
    }

    /**
     * Added and changed notes, sent with their text.
     */
    private boolean uploadNotes(Context context) {
        List<NoteItem> notes = new ArrayList<>();
        for (UploadUserInfo info : ChapterTopicCounter.getUploadUserInfos()) {
            if (info.getTableinfo() == UploadUserInfo.Table_Note
                    && (info.getOperflag() == UploadUserInfo.ADD || info.getOperflag() == UploadUserInfo.UPDATE)) {
                // Only additions and changes to the note table are gathered here; any other
                // operation flag on the note table is left for deleteNotes.
                notes.add(new NoteItem(info));
            }
        }
        // With nothing queued this reports success without making a request, so deleteNotes still
        // runs.
        if (CollectionUtils.isEmpty(notes)) {
            return true;
        }
        UserInfoManager instance = UserInfoManager.getInstance(context);
        FormBody.Builder params = new FormBody.Builder()
                .add("username", instance.getUsername2())
                .add("meId", instance.getUserDeviceId())
                .add("productType", EverStarApplication.getCurrentAppProduct().getProductType())
                .add("notes", new Gson().toJson(notes));
        String resultStr = NetUtil.getInstance(context)
                .postForm(ApiUrls.mobileUrl + "/mobileUser/submitMyNote.do", params);
        // Success means the reply body is exactly "200". Calling equals on the literal makes a
        // null reply count as a failure, not a crash.
        if ("200".equals(resultStr)) {
            // Both flags are cleared only after acceptance. After a failed post the queue keeps
            // its entries, and the next run sends them again.
            ChapterTopicCounter.deleteUploadUserInfos(context, UploadUserInfo.Table_Note, UploadUserInfo.ADD);
            ChapterTopicCounter.deleteUploadUserInfos(context, UploadUserInfo.Table_Note, UploadUserInfo.UPDATE);
            return true;
        }
        return false;
    }

    private boolean deleteNotes(Context context) {
        return postDeletedIds(context, UploadUserInfo.Table_Note, ApiUrls.mobileUrl + "/mobileUser/deleteMyNote.do");
    }

    @Override
    protected boolean upload(Context context) throws Exception {
        // The && short-circuits, so queued deletions are not sent when the additions and changes
        // fail, and the whole upload reports failure.
        return uploadNotes(context) && deleteNotes(context);
    }

    /**
     * The user's notes of the product (ApiUrls.getUserNoteUrl; time 0: all of them), kept as the
     * server has them and not queued for upload again.
     */
    @Override
    protected boolean download(Context context) throws Exception {
        UserInfoManager instance = UserInfoManager.getInstance(context);
        String url = ApiUrls.getUserNoteUrl(instance.getUsername2(), instance.getUserDeviceId(),
                EverStarApplication.getCurrentAppProduct().getProductServerPort(), 0);
        String result = NetUtil.getInstance(context).fetchString(NetUtil.CacheType.NetOnly, url);
        // A failed reply returns before parsing, so the local note table is left untouched.
        if (!Code.isSuccess(result)) {
            return false;
        }
        final NoteList noteList = new Gson().fromJson(result, NoteList.class);
        new TopicDbStore().writeDb(new BaseTopicStore.WriteOperation() {
            @Override
            public long operatorDbWhatNeedLockDb(SQLiteDatabase db) {
                for (NoteItem note : noteList.notes) {
                    ContentValues values = new ContentValues();
                    values.put("QuestionId", note.questionId);
                    values.put("MyNote", note.content);
                    values.put("UpdateTime", note.time);
                    // CONFLICT_REPLACE deletes any row that clashes with a unique constraint and
                    // inserts this one, so the server's text and time overwrite a local note for
                    // the same key.
                    db.insertWithOnConflict(NoteTable.TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                }
                // The number of notes written is handed back to writeDb as the operation's result.
                return noteList.notes.size();
            }
        });
        return true;
    }

    private static final class NoteList {
        List<NoteItem> notes;
    }

    /**
     * One note as sent to the server and brought down from it.
     */
    private static final class NoteItem {
        /**
         * Gson uses these field names as the JSON keys, so a note travels as
         * {"questionId":…,"content":…,"time":…}. Renaming a field changes what the server receives
         * and reads.
         */
        final int questionId;
        final String content;
        final long time;

        NoteItem(UploadUserInfo info) {
            questionId = info.getTestid();
            content = info.getMynote();
            time = info.timedate;
        }
    }
}
