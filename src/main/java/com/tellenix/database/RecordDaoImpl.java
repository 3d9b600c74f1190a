package com.tellenix.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.tellenix.database.schema.DataTable;
import com.tellenix.database.schema.TopicTable;
import com.tellenix.db.schema.TopicWrongSetTable;

import java.util.ArrayList;
import java.util.List;

/**
 * 题目集合（QuestionSet）和错题题号的查询，作用于给定的题库数据库。
 */
class RecordDaoImpl implements RecordDao {

	private final SQLiteDatabase database;

	RecordDaoImpl(SQLiteDatabase database) {
		this.database = database;
	}

	/**
	 * Stores the ids as one new set; its SessionId is the row id.
	 */
	@Override
	public void saveQuestionSet(List<String> topicIds) {
		ContentValues values = new ContentValues();
		values.put("QuestionIds", TextUtils.join(",", topicIds));
		values.put("CreateTime", System.currentTimeMillis());
		DatabaseHelper.LOCK.lock();
		try {
			database.insert(DataTable.TABLE_NAME, null, values);
		} finally {
			DatabaseHelper.LOCK.unlock();
		}
	}

	/**
	 * The ids of the set saved under sessionId, comma separated, at most subQuestionCount of them
	 * (all when subQuestionCount is 0 or less); null when there is no such set.
	 */
	@Override
	public String getQuestionSetName(int sessionId, int subQuestionCount) {
		String ids = queryString("SELECT QuestionIds FROM " + DataTable.TABLE_NAME + " WHERE SessionId = ?",
				new String[]{String.valueOf(sessionId)});
		if (ids == null || subQuestionCount <= 0) {
			return ids;
		}
		String[] parts = ids.split(",");
		List<String> limited = new ArrayList<>();
		for (int i = 0; i < parts.length && i < subQuestionCount; i++) {
			limited.add(parts[i]);
		}
		return TextUtils.join(",", limited);
	}

	/**
	 * 错题本中一个部分、一种状态的题号，逗号分隔；mainTestItem 为 -1 时不分部分。Null when there
	 * is none.
	 */
	@Override
	public String getWrongQuestionIds(int mainTestItem, int wrongSetStatus) {
		StringBuilder sql = new StringBuilder("SELECT group_concat(" + TopicWrongSetTable.QUESTION_ID_COLUMN + ") FROM "
				+ TopicWrongSetTable.TABLE_NAME + " WHERE " + TopicWrongSetTable.DELETED_COLUMN + " = 0 AND substr("
				+ TopicWrongSetTable.STATUS_QUEUE_COLUMN + ", -1) = ?");
		List<String> args = new ArrayList<>();
		args.add(String.valueOf(wrongSetStatus));
		if (mainTestItem != -1) {
			sql.append(" AND ").append(TopicWrongSetTable.QUESTION_ID_COLUMN).append(" IN (SELECT QuestionId FROM ")
					.append(TopicTable.TABLE_NAME).append(" WHERE MainTestItem = ?)");
			args.add(String.valueOf(mainTestItem));
		}
		return queryString(sql.toString(), args.toArray(new String[0]));
	}

	/**
	 * The first column of the first row, under the lock; null when there is no row.
	 */
	private String queryString(String sql, String[] args) {
		DatabaseHelper.LOCK.lock();
		try {
			return BaseTopicStore.queryForObject(database, BaseTopicStore.STRING_MAPPER, sql, args);
		} finally {
			DatabaseHelper.LOCK.unlock();
		}
	}
}
