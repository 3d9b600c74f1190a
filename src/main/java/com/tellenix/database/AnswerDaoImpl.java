/*
 * Stores user answers in the TopicAnswer table by question, sub-question, mode and zone.
 * saveAnswers writes a batch in one transaction. getAnswerCount counts rows whose HasSync is
 * 'false', and deleteAnswers removes the rows of one mode, optionally within one zone. Each call
 * opens its own TopicDbStore and runs through its queryForObject or writeDb.
 */
package com.tellenix.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.support.annotation.Nullable;

import com.tellenix.bean.AnswerBean;
import com.tellenix.enumerate.TopicAnswerSerializeType;
import com.tellenix.util.ListUtils;
import com.tellenix.util.LogUtil;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;

import java.util.List;

class AnswerDaoImpl implements AnswerRecordStore {

	private static final String TAG = "TopicAnswerDaoImpl";

	@Override
	public int getAnswerCount(@Nullable final String zoneId, final TopicAnswerSerializeType type) {
		// Reads the single count(*) column of the one result row.
		final BaseTopicStore.RowMapper<Integer> rowMapper = new BaseTopicStore.RowMapper<Integer>() {

			@Override
			public Integer mapRow(Cursor row, int rowNum) {
				return readCount(row, rowNum);
			}

			public Integer readCount(Cursor cursor, int rowNum) {
				return cursor.getInt(0);
			}
		};
		// StringUtils.isNotBlank(zoneId) picks between counting within that zone and counting across all zones.
		// HasSync holds the text 'false' or 'true', so it is compared as a string.
		return StringUtils.isNotBlank(zoneId) ? new TopicDbStore().queryForObject(rowMapper,
				"TopicAnswer",
				new String[]{"count(*)"},
				"ZoneId=? AND HasSync = 'false' AND TopicMode = ?",
				new String[]{zoneId, type.getLocalId() + ""},
				null, null, null, null)
				: new TopicDbStore().queryForObject(rowMapper,
				"TopicAnswer",
				new String[]{"count(*)"},
				"HasSync = 'false' AND TopicMode = ?",
				new String[]{type.getLocalId() + ""},
				null, null, null, null);
	}

	@Override
	public int deleteAnswers(@Nullable final String zoneId, final TopicAnswerSerializeType type) {
		// Returns the number of rows db.delete removed. The zone condition is added only when
		// StringUtils.isEmpty(zoneId) is false, and zoneId then goes in as a bound argument.
		return (int) new TopicDbStore().writeDb(new BaseTopicStore.WriteOperation() {
			@Override
			public long operatorDbWhatNeedLockDb(SQLiteDatabase db) {
				return db.delete(
						"TopicAnswer",
						StringUtils.isEmpty(zoneId)
								? "TopicMode=" + type.getId()
								: "TopicMode=" + type.getId() + " AND ZoneId=?",
						StringUtils.isEmpty(zoneId) ? null : new String[]{zoneId}
				);
			}
		});
	}

	/**
	 * Returns 0 without touching the database for an empty list, and 0 when any row fails. When
	 * the whole batch is written it returns the list size.
	 */
	@Override
	public long saveAnswers(final List<AnswerBean> answerList,
	                        final TopicAnswerSerializeType type,
	                        @Nullable final String zoneId,
	                        final boolean saveHasSync) {
		if (ListUtils.isEmpty(answerList)) {
			return 0;
		}
		return new TopicDbStore(null).writeDb(new BaseTopicStore.WriteOperation() {

			@Override
			public long operatorDbWhatNeedLockDb(SQLiteDatabase db) {
				StringBuilder sql = new StringBuilder();
				// INSERT OR REPLACE makes SQLite replace a row that would break a uniqueness
				// constraint of the table instead of aborting the statement.
				sql.append("INSERT OR REPLACE INTO ").append("TopicAnswer").append(" ( ")
						.append("QuestionId")
						.append(",").append("SubQuestionId")
						.append(",").append("TopicMode")
						.append(",").append("UpdateTime")
						.append(",").append("UserAnswer")
						.append(",").append("ZoneId")
						.append(",").append("HasSync")
						.append(" ) ")
						.append(" VALUES ")
						.append(" (?,?,?,?,?,?,? )");

				// The statement is compiled once and rebound for each answer.
				SQLiteStatement insertIntoTopicAnswer = db.compileStatement(sql.toString());
				try {
					db.beginTransaction();
					for (AnswerBean answerBean : answerList) {
						// Integer.valueOf throws NumberFormatException for a non-numeric id. The
						// catch then returns 0, and because setTransactionSuccessful was never
						// reached, endTransaction rolls back every row of the batch.
						insertIntoTopicAnswer.bindLong(1, Integer.valueOf(answerBean.getQuestionId()));
						insertIntoTopicAnswer.bindLong(2, Integer.valueOf(answerBean.getQuestionBId()));
						insertIntoTopicAnswer.bindLong(3, type.getLocalId());
						// Each row gets the current time in milliseconds as UpdateTime.
						insertIntoTopicAnswer.bindLong(4, System.currentTimeMillis());
						insertIntoTopicAnswer.bindString(5, answerBean.getAnsow() == null ? "" : answerBean.getAnsow());
						insertIntoTopicAnswer.bindString(6, ObjectUtils.defaultIfNull(zoneId, ""));
						// HasSync is always written as 'true', so rows saved here are not counted
						// by getAnswerCount, which counts only 'false'.
						insertIntoTopicAnswer.bindString(7, "true");
						insertIntoTopicAnswer.execute();
						LogUtil.log(TAG, "updateUserAnswersFromService:" + answerBean.toString());
					}
					db.setTransactionSuccessful();
				} catch (Exception e) {
					LogUtil.logException(TAG, e);
					return 0;
				} finally {
					// This also runs after the early return in the catch, so the transaction is
					// always ended and the statement is always closed.
					db.endTransaction();
					insertIntoTopicAnswer.close();
				}
				return answerList.size();
			}
		});
	}
}
