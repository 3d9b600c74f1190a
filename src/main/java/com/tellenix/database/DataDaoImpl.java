/*
 * Builds one SELECT over DataBaseTest that left-joins each question's answer, note, favorite flag
 * and wrong-set record. The rows then go to TopicEntityRowMapper, which turns each one into a
 * TopicEntity. The id list is pasted into an IN clause, so it must already be SQL text such as
 * "12,15,20".
 */
package com.tellenix.database;

import android.database.DatabaseUtils;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.tellenix.bean.TopicEntity;
import com.tellenix.enumerate.TopicAnswerSerializeType;

import org.apache.commons.lang3.StringUtils;

import java.util.Collections;
import java.util.List;

class DataDaoImpl implements DataDao {
	private static final String ORDER_BY_CLAUSE = "DataBaseTest.QuestionType ASC, DataBaseTest.QuestionId ASC, DataBaseTest.SubQuestionId ASC";

	@Override
	public List<TopicEntity> queryTopics(String topicIdsJoinClause, TopicAnswerSerializeType type, long sessionId, @Nullable String zoneId) {
		// An empty id list returns an empty list without querying, since "IN ( )" would not be
		// valid SQL.
		if (StringUtils.isEmpty(topicIdsJoinClause)) {
			return Collections.emptyList();
		}
		// The mode and zone filters sit in the ON clause rather than WHERE. A question with no
		// matching answer therefore still appears, with UserAnswer NULL. IFNULL lets a NULL
		// SubQuestionId match answers saved with SubQuestionId 0.
		String TopicAnswerJoinClause = " LEFT JOIN TopicAnswer ON DataBaseTest.QuestionId=TopicAnswer.QuestionId AND  IFNULL (DataBaseTest.SubQuestionId,0)=TopicAnswer.SubQuestionId AND TopicMode = " + type.getLocalId();
		if (!TextUtils.isEmpty(zoneId)) {
			// sqlEscapeString quotes the zone and doubles any single quote inside it, so the zone
			// can be placed straight into the SQL text.
			TopicAnswerJoinClause += " AND ZoneId = " + DatabaseUtils.sqlEscapeString(zoneId);
		}
		String whereClause = " WHERE DataBaseTest.QuestionId IN  ( " + topicIdsJoinClause + " )";
		String sql = " SELECT " + "DataBaseTest.*"
				+ " ," + "TopicAnswer.UserAnswer"
				+ " , " + "MyNote.MyNote"
				+ " , " + "MyFavorite.QuestionId AS MyFavorite"
				+ " , " + "TopicWrongSet.TopicSessionId AS TopicWrongSet_TopicSessionId"
				+ " , " + "TopicWrongSet.status_queue AS TopicWrongSet_status_queue"
				+ " , " + "TopicWrongSet.CreateTime AS TopicWrongSet_CreateTime"
				+ " , " + "TopicWrongSet.Deleted AS TopicWrongSet_Deleted"
				+ " , " + "TopicWrongSet.HasSync AS TopicWrongSet_HasSync"
				+ " FROM " + "DataBaseTest"
				+ TopicAnswerJoinClause
				+ " LEFT JOIN " + "MyFavorite" + " ON " + "DataBaseTest.QuestionId=MyFavorite.QuestionId"
				+ " LEFT JOIN " + "MyNote" + " ON " + "DataBaseTest.QuestionId=MyNote.QuestionId"
				+ " LEFT JOIN " + "TopicWrongSet" + " ON " + "DataBaseTest.QuestionId = TopicWrongSet.QuestionId"
				+ whereClause + " ORDER BY " + ORDER_BY_CLAUSE;
		return new TopicDbStore().queryForList(new TopicEntityRowMapper(sessionId), sql, null);
	}

}
