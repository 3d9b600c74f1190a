/*
 * Reads note data: whether a question has a note, and the note ids for each source.
 */
package com.tellenix.database;

import com.tellenix.enumerate.TopicSource;

public interface LogDao {

	boolean hasNoteFor(String questionId, String saveItemType);

	String getNoteIds(TopicSource source);


}
