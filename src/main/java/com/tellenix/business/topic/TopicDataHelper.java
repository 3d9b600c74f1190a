/*
 * Two static helpers for topic lists. serializeAnswers turns users' answers into a JSON array
 * string. fetchTopicNotes posts the list's question ids as a form and maps the returned notes by
 * question id. Neither keeps state, and both return null for a null or empty list.
 */
package com.tellenix.business.topic;

import android.content.Context;
import android.text.TextUtils;

import com.tellenix.bean.ChaperInfoNew;
import com.tellenix.bean.TopicEntity;
import com.tellenix.enumerate.TopicAnswerSerializeType;
import com.tellenix.global.AppProductManager;
import com.tellenix.global.UserInfoManager;
import com.tellenix.util.ListUtils;
import com.tellenix.util.LogUtil;
import com.tellenix.util.NetUtil;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.FormBody;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopicDataHelper {
    private final static String TAG = "TopicDataHelper";
    /**
     * 序列化答案
     */
    public static String serializeAnswers(List<TopicEntity> dataList, TopicAnswerSerializeType answerType) {
        if (ListUtils.isEmpty(dataList)) return null;
        JSONArray jArray = new JSONArray();
        try {
            for (int i = 0; i < dataList.size(); i++) {
                TopicEntity info = dataList.get(i);
                String answer = info.getUserAnswer();
                // Unanswered topics are skipped, so a list with no answers yields "[]" rather than
                // null.
                if (StringUtils.isEmpty(answer))
                    continue;

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("questionId", info.getQuestionId());
                jsonObject.put("questionBId", info.getSubQuestionId());
                jsonObject.put("ansow", answer);
                // kstype carries the enum's id as a string, so id 3 becomes "3".
                jsonObject.put("kstype", answerType.getId() + "");

                jArray.put(jsonObject);

            }
        } catch (JSONException e) {
            // One catch wraps the whole loop, so a JSONException stops adding entries but the
            // array built so far is still returned.
            e.printStackTrace();
        }
        return jArray.toString();
    }

    /**
     * 获取题目的笔记
     */
    public static Map<String, ChaperInfoNew.ListBean> fetchTopicNotes(Context context,
                                                                      List<TopicEntity> topicList) {
        if (ListUtils.isEmpty(topicList)) {
            return null;
        }

        // Joins the ids with commas, so ids 12, 15 and 20 give "12,15,20". The first id is
        // appended before the loop so no leading comma appears.
        StringBuilder questions = new StringBuilder();
        questions.append(topicList.get(0).getQuestionId());
        for (int i = 1; i < topicList.size() && topicList.size() > 1; i++) {
            questions.append(",").append(topicList.get(i).getQuestionId());
        }

        ConcurrentHashMap<String, ChaperInfoNew.ListBean> noteMaps = new ConcurrentHashMap<>();
        UserInfoManager manager = UserInfoManager.getInstance(context);
        FormBody.Builder bodyBuilder = new FormBody.Builder()
                .add("ids", questions.toString())
                .add("username", manager.getLoginName())
                .add("phoneId", manager.getUserDeviceId())
                .add("dbType", AppProductManager.getInstance(context).getCurrentProduct().getProductServerPort() + "");

        String url = "https://www.app-server.example/note/questions.do";
        // The response string is used directly, so this method waits for the request to finish. A
        // null or empty response returns null.
        String result = NetUtil.getInstance(context).postForm(url, bodyBuilder);
        if (TextUtils.isEmpty(result)) {
            return null;
        }

        try {
            ChaperInfoNew infoBean = ChaperInfoNew.objectFromData(result);
            List<ChaperInfoNew.ListBean> list = infoBean.getList();
            if (ListUtils.isEmpty(list)) {
                return null;
            } else {
                for (ChaperInfoNew.ListBean bean : list) {
                    // ConcurrentHashMap rejects null keys and values. A bean with a null question
                    // id throws NullPointerException, which the catch logs, and the entries added
                    // so far are kept. A repeated id keeps the later bean.
                    noteMaps.put(bean.getQuestionId(), bean);
                }
            }
        } catch (Exception e) {
            LogUtil.error(TAG, e);
        }

        return noteMaps;
    }
}
