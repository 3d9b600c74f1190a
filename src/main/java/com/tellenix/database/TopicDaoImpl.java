/*
 * Keeps the MyFavorite table. replaceFavorites swaps the whole set of favorite ids, and
 * getFavoriteIds returns them as one comma-joined string, optionally limited to questions of one
 * MainTestItem. Writes run inside writer.writeDb, which supplies the database handle they use.
 */
package com.tellenix.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tellenix.enumerate.TopicSource;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.Validate;

class TopicDaoImpl implements TopicDao {

	private final SQLiteDatabase database;
	private final TopicDbStore writer;

	public TopicDaoImpl(SQLiteDatabase database) {
		this.database = database;
		// Validate.notNull throws for a null database even though the field is already assigned,
		// so no instance is ever built with a null database.
		Validate.notNull(database);
		this.writer = new TopicDbStore();
	}

	@Override
	public void replaceFavorites(final List<String> ids) {
		writer.writeDb(new BaseTopicStore.WriteOperation() {
			@Override
			public long operatorDbWhatNeedLockDb(SQLiteDatabase db) {
				// Every favorite is cleared first. Afterwards the table holds exactly ids, or
				// nothing when CollectionUtils.isNotEmpty(ids) is false.
				db.delete("MyFavorite", null, null);
				if (CollectionUtils.isNotEmpty(ids)) {
					// The insert is compiled once and rebound for each id, and a null id is stored
					// as SQL NULL.
					SQLiteStatement insertFavorite = db.compileStatement("INSERT INTO MyFavorite ( QuestionId )  VALUES (?)");
					try {
						for (String questionId : ids) {
							if (questionId == null) {
								insertFavorite.bindNull(1);
							} else {
								insertFavorite.bindString(1, questionId);
							}
							insertFavorite.executeInsert();
						}
					} finally {
						insertFavorite.close();
					}
				}
				// The result carries no row count; it is 0 however many ids were inserted.
				return 0;
			}
		});
	}

	@Override
	public String getFavoriteIds(TopicSource source) {
		// A null source or TopicSource.All reads every favorite. Other sources join DataBaseTest
		// on QuestionId and keep only rows whose MainTestItem equals source.getId(). group_concat
		// yields NULL when no row matches.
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
					"MyFavorite",
					new String[]{"group_concat(QuestionId)"},
					null, null, null, null, null, null);
		} else {
			String sql = "SELECT group_concat(MyFavorite.QuestionId) FROM MyFavorite INNER JOIN DataBaseTest ON DataBaseTest.QuestionId=MyFavorite.QuestionId WHERE DataBaseTest.MainTestItem = " + source.getId();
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
