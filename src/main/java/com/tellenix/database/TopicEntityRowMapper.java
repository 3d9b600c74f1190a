/*
 * Turns one joined question row, such as a row of the DataDaoImpl query, into a TopicEntity.
 * parseTopic reads the question, answer, note, favorite and wrong-set columns. It decodes the
 * stored text fields through a character substitution followed by hex-to-UTF-8, then picks a
 * handler by question type. The handler is bound to the cursor while it sits on that row and fixes
 * the UI type once. From that type it yields the options, the type label and, for UI type 2, a
 * fixed answer that replaces the stored one.
 */
package com.tellenix.database;

import android.database.Cursor;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.tellenix.bean.TopicEntity;
import com.tellenix.bean.db.TopicWrongBean;
import com.tellenix.util.LogUtil;

import org.apache.commons.lang3.StringUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

class TopicEntityRowMapper implements BaseTopicStore.RowMapper<TopicEntity> {

	public static final String TAG = "TopicEntityRowMapper";
	/**
	 * Caller's session id, passed into each TopicWrongBean alongside the session id stored in the
	 * wrong-set row.
	 */
	private final long sessionId;

	@Override
	public TopicEntity mapRow(Cursor cursor, int i) {
		return parseTopic(cursor, i);
	}

	public TopicEntityRowMapper(long sessionId) {
		this.sessionId = sessionId;
	}

	/**
	 * Any exception is logged and swallowed. A failure before the TopicEntity constructor returns
	 * null, and a failure after it returns the partly filled topic.
	 */
	public TopicEntity parseTopic(Cursor cursor, int rowIndex) {
		TopicEntity topic = null;
		try {
			// These names, including MyFavorite and the TopicWrongSet_ aliases, must match the
			// SELECT list of the query. getColumnIndex returns -1 for a name that is absent.
			int questionId = cursor.getInt(cursor.getColumnIndex("QuestionId"));
			int subQuestionId = cursor.getInt(cursor.getColumnIndex("SubQuestionId"));
			int chapterId = cursor.getInt(cursor.getColumnIndex("ChartperId"));
			String typeStr = cursor.getString(cursor.getColumnIndex("QuestionType"));
			int mainTestId = cursor.getInt(cursor.getColumnIndex("MainTestItem"));

			String preTestSubject = cursor.getString(cursor.getColumnIndex("PreTestSubject"));
			// A row with SubQuestionId 0 gets count 0 and index 0, whatever PreTestSubject holds.
			int subQuestionCount = parseSubQuestionCount(preTestSubject, subQuestionId);
			int subQuestionIndex = parseSubQuestionIndex(preTestSubject, subQuestionId);

			// Only these text columns and the option columns go through decodeField;
			// QuestionAnswer and the joined columns are read as they are stored.
			String testSubject = decodeField(cursor.getString(cursor.getColumnIndex("TestSubject")));
			String commonTestSubject = decodeField(cursor.getString(cursor.getColumnIndex("CommonTestSubject")));
			String analysis = decodeField(cursor.getString(cursor.getColumnIndex("Analysis")));
			String rightAnswer = cursor.getString(cursor.getColumnIndex("QuestionAnswer"));

			String userAnswer = cursor.getString(cursor.getColumnIndex("UserAnswer"));
			String note = cursor.getString(cursor.getColumnIndex("MyNote"));
			// MyFavorite holds the joined favorite's QuestionId, so a non-zero value marks the
			// question as a favorite.
			int isFavoite = cursor.getInt(cursor.getColumnIndex("MyFavorite"));


			long wrongTopicSessionId = cursor.getLong(cursor.getColumnIndex("TopicWrongSet_TopicSessionId"));
			String wrongTopicStatusQueue = cursor.getString(cursor.getColumnIndex("TopicWrongSet_status_queue"));
			long wrongTopicCreateTime = cursor.getLong(cursor.getColumnIndex("TopicWrongSet_CreateTime"));
			int wrongTopicDeleted = cursor.getInt(cursor.getColumnIndex("TopicWrongSet_Deleted"));
			int wrongTopicHasSync = cursor.getInt(cursor.getColumnIndex("TopicWrongSet_HasSync"));

			TopicEntity.TopicType type = TopicEntity.TopicType.convert2TopicType(typeStr);
			TopicEntity.TopicType realType = type;

			topic = new TopicEntity(rowIndex, questionId, subQuestionId, type);
			topic.setChapterId(chapterId);
			topic.setSubQuestionIndex(subQuestionIndex);
			topic.setMainTestItem(mainTestId);
			topic.setSubQuestionCount(subQuestionCount);
			topic.setCommonSubject(commonTestSubject);
			topic.setTestSubject(testSubject);
			topic.setRightAnswer(rightAnswer);
			topic.setAnalysis(analysis);
			topic.setUserAnswer(userAnswer);
			topic.setMyNote(note);
			topic.setMyFavorite(isFavoite != 0);

			// A new handler is made for each row, so its cached UI type never carries over to
			// another row. bind must run before the other handler calls because it computes the UI
			// type from the cursor at this row.
			AbstractTopicHandler handler = createHandler(realType);
			handler.bind(subQuestionId, subQuestionCount, cursor);
			topic.getOptions().addAll(handler.getOptions(cursor));
			topic.setTopicTypeDesc(handler.getTypeName());
			topic.setUiType(handler.getUiType());
			// Only a handler with UI type 2 returns a fixed answer, and that answer then
			// overwrites the QuestionAnswer value set above.
			String fixedAnswer = handler.getFixedAnswer();
			if (!StringUtils.isEmpty(fixedAnswer)) {
				topic.setRightAnswer(fixedAnswer);
			}

			// An empty status queue, as when no TopicWrongSet row joined, leaves the wrong info
			// unset.
			if (!TextUtils.isEmpty(wrongTopicStatusQueue)) {
				topic.setTopicWrongInfo(new TopicWrongBean(questionId, mainTestId, wrongTopicSessionId, this.sessionId,
						wrongTopicStatusQueue, wrongTopicCreateTime, wrongTopicHasSync, wrongTopicDeleted));
			}

		} catch (Exception e) {
			LogUtil.logException(TAG, e);
		}
		return topic;
	}


	/**
	 * After removing "】" and spaces, the text after the last "/" is the count. For example, "【2 /
	 * 5】" gives "5", which becomes 5 when StringUtils.isNumeric accepts it and 0 otherwise.
	 */
	private static int parseSubQuestionCount(String content, int subId) {
		// With no "/" in the text, lastIndexOf is -1 and the whole cleaned text is tested, so "5"
		// alone gives 5.
		if (content != null && !content.isEmpty()) {
			if (subId != 0) {
				String temp = content.trim().replace("】", "").replace(" ", "");
				String countStr = temp.substring(temp.lastIndexOf("/") + 1, temp.length());
				return StringUtils.isNumeric(countStr) ? Integer.parseInt(countStr) : 0;
			}
		}
		return 0;
	}

	/**
	 * Reads the run of digits just before the last "/", so "【2/5】" gives 2 and "12/15" gives
	 * 12. A "/" at position 0 gives 0.
	 */
	private static int parseSubQuestionIndex(String content, int subId) {
		if (content != null && !content.isEmpty()) {
			if (subId != 0) {
				String temp = content.trim().replace("】", "").replace(" ", "");
				int index = temp.lastIndexOf("/");
				if (index > 0) {
					int start = index - 1;
					// The scan walks left while the previous character is a digit. If the
					// character just before "/" is not a digit, isNumeric fails; for example,
					// "a/5" gives 0.
					while (start > 0 && Character.isDigit(temp.charAt(start - 1))) {
						start--;
					}
					String indexStr = temp.substring(start, index);
					return StringUtils.isNumeric(indexStr) ? Integer.parseInt(indexStr) : 0;
				}
			}
		}
		return 0;
	}

	/**
	 * A null value comes back as "", because hexToUtf8 starts from "".
	 */
	private static String decodeField(String str) {
		return hexToUtf8(str).trim();
	}

	private static boolean isEmptyAnswer(String answer) {
		// For example, "E.none" (6 characters) counts as empty, but "AB.none" (7 characters) is
		// kept.
		return TextUtils.isEmpty(answer) || TextUtils.equals(answer, "none") || TextUtils.equals(answer, "null") || (answer.endsWith(".none") && answer.length() < 7);
	}

	// UI type 1 when the stored answer has more than one character, else 0
	private static int resolveAnswerType(Cursor cursor) {
		String answer = cursor.getString(cursor.getColumnIndex("QuestionAnswer"));
		// StringUtils.length counts null as 0, so a missing answer gives UI type 0.
		int count = StringUtils.length(answer);
		return count > 1 ? 1 : 0;
	}

	/**
	 * A null type throws NullPointerException at the switch. parseTopic catches it and returns the
	 * topic without options.
	 */
	private static AbstractTopicHandler createHandler(TopicEntity.TopicType type) {
		switch (type) {
			case MultipleChoices:
				return new MultipleChoiceHandler();
			case Mix:
				return new MixHandler();
			case A3A4:
				return new A3A4Handler();
			case Analysis:
				return new AnalysisHandler();
			case Cooperate:
				return new CooperateHandler();
			case TrueOrFalse:
				return new TrueOrFalseHandler();
			case MaterialAnalysis:
				return new MaterialAnalysisHandler();
			default:
				return new SingleChoiceHandler();

		}
	}


	private static class MaterialAnalysisHandler extends AbstractTopicHandler {
		@Override
		public int computeUiType(Cursor cursor) {
			String testSubject = decodeField(cursor.getString(cursor.getColumnIndex("TestSubject")));
			// The title runs up to and including the first ")". With no ")", indexOf is -1 and the
			// title is empty, so neither check matches and the UI type falls back to
			// resolveAnswerType.
			String title = testSubject.substring(0, testSubject.indexOf(")") + 1);
			// 材料分析题是从TestSubject这个列获取题干的信息，所以这里需要从中获取到具体的题型
			if (title.contains("简答") || title.contains("分析")) {
				// UI type 2 gives no options plus the fixed answer ANALYSIS_HINT; UI type 3 gives
				// the two labels in CORRECT_WRONG_LABELS.
				return 2;
			}
			if (title.contains("判断")) {
				return 3;
			}
			return resolveAnswerType(cursor);
		}

		@Override
		@NonNull
		public String getTypeName() {
			return "分析题";
		}
	}

	private static class MixHandler extends AbstractTopicHandler {
		@Override
		public int computeUiType(Cursor cursor) {
			return 1;
		}

		@Override
		@NonNull
		public String getTypeName() {
			return "分析题";
		}
	}

	private static class A3A4Handler extends AbstractTopicHandler {
		@Override
		public int computeUiType(Cursor cursor) {
			return resolveAnswerType(cursor);
		}

		@Override
		@NonNull
		public String getTypeName() {
			return "A3/A4题";
		}
	}

	private static class CooperateHandler extends AbstractTopicHandler {
		@Override
		public int computeUiType(Cursor cursor) {
			return resolveAnswerType(cursor);
		}

		@Override
		@NonNull
		public String getTypeName() {
			return "配伍题";
		}
	}

	private static class AnalysisHandler extends AbstractTopicHandler {
		@Override
		protected int computeUiType(Cursor cursor) {
			return 2;
		}

		@Override
		@NonNull
		public String getTypeName() {
			return "分析题";
		}
	}

	private static class TrueOrFalseHandler extends AbstractTopicHandler {
		@Override
		protected int computeUiType(Cursor cursor) {
			// This handler returns 0 rather than 3, so its options come from the answer columns
			// rather than the two fixed labels.
			return 0;
		}

		@Override
		@NonNull
		public String getTypeName() {
			return "判断题";
		}
	}

	private static class MultipleChoiceHandler extends AbstractTopicHandler {
		@Override
		protected int computeUiType(Cursor cursor) {
			return 1;
		}

		@Override
		@NonNull
		public String getTypeName() {
			return "多选题";
		}
	}

	static class SingleChoiceHandler extends AbstractTopicHandler {
		@Override
		protected int computeUiType(Cursor cursor) {
			return 0;
		}

		@Override
		@NonNull
		public String getTypeName() {
			return "选择题";
		}
	}

	/**
	 * Splits the text into character pairs, passes each character through remapChar, reads the
	 * pair as a hex byte and decodes the bytes as UTF-8. An odd trailing character is dropped, so
	 * "abc" yields one byte. If decoding fails, the result stays "".
	 */
	private static String hexToUtf8(String str) {
		String result = "";
		if (str != null) {
			byte[] bs = new byte[str.length() / 2];
			for (int i = 0, j = 0; i < str.length() && i < str.length() - 1; i += 2, j++) {
				char high4 = remapChar(str.charAt(i));
				char low4 = remapChar(str.charAt(i + 1));
				int value = hexPairToByte(high4, low4);
				bs[j] = (byte) value;
			}
			try {
				result = new String(bs, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Accepts hex digits in either case, and any other character adds 0. For example, 'F','1'
	 * gives 15*16+1 = 241, and 'Z','1' gives 1.
	 */
	private static int hexPairToByte(char high4, char low4) {
		int value = 0;
		if (high4 >= '0' && high4 <= '9') {
			value = (high4 - '0') * 16;
		} else if (high4 >= 'a' && high4 <= 'f') {
			value = (high4 - 'a' + 10) * 16;
		} else if (high4 >= 'A' && high4 <= 'F') {
			value = (high4 - 'A' + 10) * 16;
		}
		if (low4 >= '0' && low4 <= '9') {
			value += low4 - '0';
		} else if (low4 >= 'a' && low4 <= 'f') {
			value += low4 - 'a' + 10;
		} else if (low4 >= 'A' && low4 <= 'F') {
			value += low4 - 'A' + 10;
		}
		return value;
	}

	/**
	 * Letters A to F map the same in either case, and every character without a case of its own
	 * maps to '0'.
	 */
	private static char remapChar(char c) {
		switch (c) {
			case '1':
				return '2';
			case '2':
				return '6';
			case '3':
				return '1';
			case '4':
				return 'D';
			case '5':
				return '7';
			case '6':
				return '5';
			case '7':
				return 'A';
			case '8':
				return 'F';
			case '9':
				return '4';
			case 'A':
			case 'a':
				return 'E';
			case 'B':
			case 'b':
				return '9';
			case 'C':
			case 'c':
				return 'C';
			case 'D':
			case 'd':
				return '8';
			case 'E':
			case 'e':
				return 'B';
			case 'F':
			case 'f':
				return '3';
			default:
				return '0';
		}
	}


	private interface TopicHandler {

		void bind(int subQuestionId, int subQuestionCount, Cursor cursor);

		@TopicEntity.TopicUiTypeDef
		int getUiType();

		@NonNull
		List<String> getOptions(Cursor cursor);

		/**
		 * @return 题目的类型名称
		 */
		@NonNull
		String getTypeName();

		/**
		 * @return 固定答案，主要是分析题，需要固定显示：见解析
		 */
		@Nullable
		String getFixedAnswer();
	}

	/**
	 * The UI type is cached with -1 meaning not yet computed. If computeUiType ever returned -1,
	 * it would be recomputed on every call.
	 */
	abstract static class AbstractTopicHandler implements TopicHandler {
		/**
		 * Arrays.asList gives a fixed-size list that is shared by every handler; parseTopic only
		 * copies it with addAll.
		 */
		private static final List<String> CORRECT_WRONG_LABELS = Arrays.asList(" 对", " 错");
		private int uiType = -1;
		@TopicEntity.TopicUiTypeDef
		protected abstract int computeUiType(Cursor cursor);

		@CallSuper
		@Override
		public void bind(int subQuestionId, int subQuestionCount, Cursor cursor) {
			// The UI type is computed here while the cursor still points at this row. A later
			// first call would read whatever row the cursor had moved to.
			this.cursor = cursor;
			// 计算出这个值
			getUiType();
		}

		private Cursor cursor;

		protected Cursor getCursor() {
			return cursor;
		}

		@Override
		public int getUiType() {
			if (uiType == -1) {
				uiType = computeUiType(getCursor());
			}
			return uiType;
		}

		@Override
		@NonNull
		public List<String> getOptions(Cursor cursor) {
			switch (getUiType()) {
				case 3:
					//  两个固定的选项 对，错
					return CORRECT_WRONG_LABELS;
				case 2:
					return new ArrayList<>();
				default:
					return readOptions(cursor);
			}
		}

		private List<String> readOptions(Cursor cursor) {
			List<String> options = new ArrayList<>();
			String AnswerB = cursor.getString(cursor.getColumnIndex("AnswerB"));
			// An empty AnswerB means that every option is stored in AnswerA and separated by "@",
			// so a decoded "x@y@z" gives three options with no isEmptyAnswer filtering. Otherwise,
			// each column from AnswerA to AnswerE is decoded and kept unless isEmptyAnswer rejects
			// it.
			if (TextUtils.isEmpty(AnswerB)) {
				String answerInOneLine = decodeField(cursor.getString(cursor.getColumnIndex("AnswerA")));
				if (!TextUtils.isEmpty(answerInOneLine)) {
					Collections.addAll(options, answerInOneLine.split("@"));
				}
			} else {
				addOption(options, cursor, "AnswerA");
				addOption(options, cursor, "AnswerB");
				addOption(options, cursor, "AnswerC");
				addOption(options, cursor, "AnswerD");
				addOption(options, cursor, "AnswerE");
			}
			return options;
		}

		private void addOption(List<String> options, Cursor cursor, String columnName) {
			String option = decodeField(cursor.getString(cursor.getColumnIndex(columnName)));
			if (!TopicEntityRowMapper.isEmptyAnswer(option)) {
				options.add(option);
			}
		}

		public static final String ANALYSIS_HINT = "见解析";
		@Nullable
		@Override
		public String getFixedAnswer() {
			switch (getUiType()) {
				case 2:// 简答，分析，
					return ANALYSIS_HINT;
				default:
					return null;
			}

		}
	}
}
