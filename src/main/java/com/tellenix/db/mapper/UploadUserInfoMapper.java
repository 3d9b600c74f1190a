/*
 * Turns the cursor's current row into an UploadUserInfo by reading the question id, InfoTable,
 * OperFlag and MyNote columns by name. mapRow is the RowMapper entry point and only delegates to
 * mapUploadUserInfo.
 */
package com.tellenix.db.mapper;

import android.database.Cursor;

import com.tellenix.bean.db.UploadUserInfo;
import com.tellenix.database.BaseTopicStore;
import com.tellenix.db.schema.DatabaseColumns;

/***
 *@syntax 用户上传mapper
 */
public class UploadUserInfoMapper implements BaseTopicStore.RowMapper<UploadUserInfo> {

        @Override
        public UploadUserInfo mapRow(Cursor cursor, int i) {
            return mapUploadUserInfo(cursor, i);
        }

        public UploadUserInfo mapUploadUserInfo(Cursor cursor, int i){
            UploadUserInfo userInfo = new UploadUserInfo();
            // Columns are looked up by name, so the query must select all four of them, and the
            // cursor must already be positioned on a row.
            userInfo.testid = cursor.getInt(cursor.getColumnIndex(DatabaseColumns.QUESTION_ID_COLUMN));
            userInfo.tableinfo = cursor.getInt(cursor.getColumnIndex("InfoTable"));
            userInfo.operflag = cursor.getInt(cursor.getColumnIndex("OperFlag"));
            userInfo.mynote = cursor.getString(cursor.getColumnIndex("MyNote"));
            return userInfo;
        }
    }
