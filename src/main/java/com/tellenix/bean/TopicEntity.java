/*
 * Models one question: its fixed identity (index, question and sub-question ids, original type),
 * its content and answers, and the user's working state. addUserAnswer and removeUserAnswer build
 * up the answer and set hasModify, so callers can tell the entity changed. isAnswerCorrect
 * compares the answer with rightAnswer for judgeable UI types. The nested TopicType enum maps
 * single-letter type codes to types and falls back to SingleChoice. Several fields are transient,
 * so Gson and Java serialization skip them.
 */
package com.tellenix.bean;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.tellenix.bean.db.TopicWrongBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class TopicEntity extends God {

    /**
     * sortedIndex starts equal to index. index stays fixed, while sortedIndex is public and can be
     * reassigned when the list is reordered.
     */
    public TopicEntity(int index, int questionId, int subQuestionId, TopicType originalTopicType) {
        this.index = index;
        this.sortedIndex = index;
        this.questionId = questionId;
        this.subQuestionId = subQuestionId;
        mOriginalTopicType = originalTopicType;
    }

    private final int index;
    private final int questionId;


    /**
     * 标准化排序时候的索引
     */
    public int sortedIndex;

    private String rightAnswer;
    private String topicTypeDesc;


    /*****************公共试题信息********************/
    private final List<String> options = new ArrayList<>();

    /**
     * 公用的试题信息，原样保存在这里
     */
    @Nullable
    private String commonSubject;


    private String testSubject;
    @Nullable
    public transient ChaperInfoNew.ListBean topicStatInfo;
    /**
     * Holds the sub-question entities grouped under this one. It is final and transient, so only
     * its contents change and it is left out of serialization.
     */
    public final transient List<TopicEntity> groupTopicEntities = new ArrayList<>();
    private final int subQuestionId;
    private int MainTestItem;
    private String analysis;
    private int chapterId;
    private int subQuestionIndex;
    private int subQuestionCount;
    //该道题是否被收藏
    private boolean myFavorite;
    /********************  做题流程*******************/
    private String userAnswer;
    private String myNote;
    private transient boolean hasModify;
    private transient boolean isShowAnswer;
    private transient TopicWrongBean mTopicWrongInfo;

    private final TopicType mOriginalTopicType;

    /**
     * Holds one of the TOPIC_UI_TYPE_* constants; the annotation declares nothing, so it marks
     * intent only.
     */
    private @TopicUiTypeDef
    int mUiType;

    public @interface TopicUiTypeDef {
    }

    public static final int TOPIC_UI_TYPE_SINGLE = 0;
    public static final int TOPIC_UI_TYPE_MULTIPLE = 1;
    public static final int TOPIC_UI_TYPE_ANALYZE = 2;
    public static final int TOPIC_UI_TYPE_JUDGE = 3;


    /********************  做题流程end*******************/

    public int getMainTestItem() {
        return MainTestItem;
    }

    public int getSubQuestionId() {
        return subQuestionId;
    }

    public List<String> getOptions() {
        return options;
    }

    public String getAnalysis() {
        return analysis;
    }

    public TopicEntity setAnalysis(String analysis) {
        this.analysis = analysis;
        return this;
    }

    public TopicEntity setMainTestItem(int mainTestItem) {
        this.MainTestItem = mainTestItem;
        return this;
    }

    public boolean isMyFavorite() {
        return myFavorite;
    }

    public TopicEntity setMyFavorite(boolean myFavorite) {
        this.myFavorite = myFavorite;
        return this;
    }

    public int getSubQuestionIndex() {
        return subQuestionIndex;
    }

    public TopicEntity setSubQuestionIndex(int subQuestionIndex) {
        this.subQuestionIndex = subQuestionIndex;
        return this;
    }

    /**
     * 设置收藏状态，并同步给列表中相同questionId的试题
     */
    @Deprecated
    public void setMyFavoriteAndNotifySameID(List<TopicEntity> topicEntities, boolean isMyFavorite) {
        // Matches by questionId, so every entry sharing this question id receives the same flag.
        // This entity is set first, and again if it appears in the list.
        setMyFavorite(isMyFavorite);
        TopicEntity temp;
        for (int i = 0; i < topicEntities.size(); i++) {
            temp = topicEntities.get(i);
            if (temp.getQuestionId() == getQuestionId()) {
                temp.setMyFavorite(isMyFavorite);
            }

        }
    }

    public boolean isShowAnswer() {
        return isShowAnswer;
    }

    public TopicEntity setShowAnswer(boolean isShowAnswer) {
        this.isShowAnswer = isShowAnswer;
        return this;
    }


    public void setUserAnswer(String answer) {
        this.userAnswer = answer;
    }

    public void setUserAnswerAndMarkModify(String answer) {
        this.userAnswer = answer;
        setHasModify(true);
    }

    public int getQuestionId() {
        return questionId;
    }


    public int getChapterId() {
        return chapterId;
    }

    public void setChapterId(int mChapterId) {
        this.chapterId = mChapterId;
    }

    @Nullable
    public TopicWrongBean getTopicWrongInfo() {
        return mTopicWrongInfo;
    }

    public void setTopicWrongInfo(TopicWrongBean mTopicWrongInfo) {
        this.mTopicWrongInfo = mTopicWrongInfo;
    }

    public TopicType getOriginalTopicType() {
        return mOriginalTopicType;
    }

    public String getRightAnswer() {
        return rightAnswer;
    }

    public void setRightAnswer(String rightAnswer) {
        this.rightAnswer = rightAnswer;
    }

    public String getUserAnswer() {
        // Never returns null: an unset answer reads as "", which userHasAnswer and isAnswerCorrect
        // rely on.
        if (userAnswer == null) {
            return "";
        }
        return userAnswer;
    }

    /**
     * 判断用户答案是否包字符串
     */
    public boolean isUserAnswerIncludeOption(String option) {
        // Substring test: against the answer "ABD", the option "B" matches, and so does "AB".
        if (TextUtils.isEmpty(userAnswer) || StringUtils.isEmpty(option)) {
            return false;
        }
        return userAnswer.contains(option);
    }

    /**
     * 因为可能需要排序的关系
     */
    public void addUserAnswer(String answer) {
        // Example: answer "C" plus "A" becomes "CA", which is then sorted to "AC". Sorting gives
        // one order for the same set of letters, which matters because isAnswerCorrect compares
        // whole strings.
        if (!TextUtils.isEmpty(answer)) {
            if (TextUtils.isEmpty(this.userAnswer)) {
                this.userAnswer = answer;
            } else {
                // An answer already contained as a substring returns early and leaves hasModify
                // unchanged.
                if (this.userAnswer.contains(answer)) {
                    return;
                }
                userAnswer += answer;
            }
            char[] tempAnswers = this.userAnswer.toCharArray();
            //sort userAnswer
            Arrays.sort(tempAnswers);
            this.userAnswer = new String(tempAnswers);
            setHasModify(true);
        }
    }

    public void removeUserAnswer(String answer) {
        if (!TextUtils.isEmpty(answer)) {
            if (!TextUtils.isEmpty(this.userAnswer)) {
                // Removes every occurrence of answer. The entity is marked modified whenever a
                // previous answer existed, even if nothing matched.
                this.userAnswer = this.userAnswer.replace(answer, "");
                setHasModify(true);
            }
        }
    }


    public boolean isHasModify() {
        return hasModify;
    }

    public TopicEntity setHasModify(boolean hasModify) {
        this.hasModify = hasModify;
        return this;
    }


    public String getMyNote() {
        return myNote;
    }

    public void setMyNote(String myNote) {
        this.myNote = myNote;
    }

    /**
     * 根据试题的UI类型，来确定当前的判断方式
     */
    public boolean isEnableJudgeType() {
        // Every UI type except ANALYZE is judged by string comparison.
        return getUiType() != TOPIC_UI_TYPE_ANALYZE;
    }


    /**
     * 是否是子试题
     */
    public boolean isSubQuestion() {
        // A positive sub-question id marks a sub-question; 0 or less means a top-level question.
        return getSubQuestionId() > 0;
    }

    /**
     * 可判断的题型直接比较用户答案和正确答案，否则使用传入的结果
     */
    public boolean isAnswerCorrect(boolean userItemIsRight) {
        // Exact, case-sensitive match: "AC" equals "AC" but not "CA" or "ac". A null rightAnswer
        // never matches, because getUserAnswer returns at least "". For analyze types the caller's
        // verdict is passed through.
        if (isEnableJudgeType()) {
            return StringUtils.equals(getUserAnswer(),
                    getRightAnswer());
        } else {
            return userItemIsRight;
        }
    }

    public String getCommonSubject() {
        return commonSubject;
    }


    public boolean userHasAnswer() {
        return !TextUtils.isEmpty(getUserAnswer());
    }

    public TopicEntity setCommonSubject(String commonSubject) {
        this.commonSubject = commonSubject;
        return this;
    }

    public String getTestSubject() {
        return testSubject;
    }

    public TopicEntity setTestSubject(String testSubject) {
        this.testSubject = testSubject;
        return this;
    }

    public int getUiType() {
        return mUiType;
    }


    public String getTopicTypeDesc() {
        return topicTypeDesc;
    }


    public TopicEntity setTopicTypeDesc(String topicTypeDesc) {
        this.topicTypeDesc = topicTypeDesc;
        return this;
    }

    public TopicEntity setUiType(int uiType) {
        mUiType = uiType;
        return this;
    }

    public int getSubQuestionCount() {
        return subQuestionCount;
    }

    public TopicEntity setSubQuestionCount(int subQuestionCount) {
        this.subQuestionCount = subQuestionCount;
        return this;
    }

    public enum TopicType {
        // A型题
        SingleChoice(1, "A", "最佳选择题", "单选"),
        // B型题 配伍题
        Cooperate(2, "B", "配伍题", "配伍"),
        // A3/A4型题
        A3A4(3, "C", "A3/A4型题", "A3/A4"),
        // 多项选择题
        MultipleChoices(4, "D", "多项选择题", "多选"),
        // 分析题
        Analysis(5, "E", "分析题", "分析"),
        // 判断题
        TrueOrFalse(6, "F", "判断题", "判断"),
        //混合题
        Mix(7, "V", "混合题", "混合"),
        MaterialAnalysis(8, "G", "材料分析题", "材料分析");
        public static final Map<String, TopicType> TOPIC_TYPE_MAP = new HashMap<>();

        static {
            // Keys are the type letters, trimmed and upper-cased the same way convert2TopicType
            // normalizes its input.
            for (TopicType keyValue : TopicType.values()) {
                TOPIC_TYPE_MAP.put(keyValue.getType().trim().toUpperCase(), keyValue);
            }
        }

        private final int index;
        private final String type;
        private final String desc;
        private final String sampleDesc;

        TopicType(int index, String type, String desc, String saleDesc) {
            this.index = index;
            this.type = type;
            this.desc = desc;
            this.sampleDesc = saleDesc;
        }

        public int getIndex() {
            return index;
        }

        public String getDesc() {
            return desc;
        }

        public String getType() {
            return type;
        }

        public String getSampleDesc() {
            return sampleDesc;
        }

        public static TopicType convert2TopicType(String topicTypeString) {
            // String.valueOf turns null into "null", which matches no key once upper-cased, so
            // null falls back to SingleChoice like any unknown code. " d " becomes "D" and gives
            // MultipleChoices.
            topicTypeString = String.valueOf(topicTypeString).trim().toUpperCase();
            final TopicType topicType = TOPIC_TYPE_MAP.get(topicTypeString);
            return topicType == null ? SingleChoice : topicType;
        }
    }

}
