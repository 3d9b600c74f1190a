/*
 * Declares the query that loads full question rows for a set of ids, together with the stored
 * answers of one mode and an optional zone.
 */
package com.tellenix.database;

import android.support.annotation.Nullable;

import com.tellenix.bean.TopicEntity;
import com.tellenix.enumerate.TopicAnswerSerializeType;

import java.util.List;

public interface DataDao {

	List<TopicEntity> queryTopics(String topicIdsJoinClause,
	                              TopicAnswerSerializeType type,
	                              long sessionId,
	                              @Nullable String zoneId);
}
