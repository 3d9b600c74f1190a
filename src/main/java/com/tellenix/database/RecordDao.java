/*
 * Saves question sets and reads set names and wrong-question ids.
 */
package com.tellenix.database;

import java.util.List;

public interface RecordDao {

	void saveQuestionSet(List<String> topicIds);

	String getQuestionSetName(int sessionId, int subQuestionCount);

	String getWrongQuestionIds(int mainTestItem, int wrongSetStatus);
}
