/*
 * Looks up the ids of questions that have notes, joined by group_concat into one comma-separated
 * string and optionally limited to one MainTestItem value. hasNoteFor always answers false.
 */
package com.tellenix.database;

import android.database.Cursor;

import com.tellenix.enumerate.TopicSource;

class AnswerDao implements LogDao {

	@Override
	public boolean hasNoteFor(String questionId, String saveItemType) {
		return false;
	}

	@Override
	public String getNoteIds(TopicSource source) {
		// A null source or TopicSource.All reads every MyNote row. Any other source joins
		// DataBaseTest on QuestionId and keeps only notes whose question has MainTestItem equal to
		// source.getId().
		if (source == null || source == TopicSource.All) {
			return new TopicDbStore().queryForObject(
					new BaseTopicStore.RowMapper<String>() {
						@Override
						public String mapRow(Cursor row, int rowNum) {
							return readString(row, rowNum);
						}

						public String readString(Cursor cursor, int rowNum) {
							return cursor.getString(0);
						}
					},
					"MyNote",
					new String[]{"group_concat(QuestionId)"},
					null, null, null, null, null, null);
		} else {
			String sql = "SELECT group_concat(MyNote.QuestionId) FROM MyNote INNER JOIN DataBaseTest ON DataBaseTest.QuestionId=MyNote.QuestionId WHERE DataBaseTest.MainTestItem = " + source.getId();
			return new TopicDbStore().queryForObject(new BaseTopicStore.RowMapper<String>() {
				@Override
				public String mapRow(Cursor row, int rowNum) {
					return readString(row, rowNum);
				}

				public String readString(Cursor cursor, int rowNum) {
					return cursor.getString(0);
				}

			}, sql);
		}
	}
}
