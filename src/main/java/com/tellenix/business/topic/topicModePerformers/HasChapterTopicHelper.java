/*
 * Groups the local and network calls tied to one chapter: reading the local answer count,
 * downloading the user's answers for the chapter, loading the chapter's topic notes keyed by
 * question id, and asking the server to reset the chapter's answers. The constructor fixes the
 * chapter id and answer type and takes the user and product details from the app info bridge.
 * resetAnswers instead reads those details from the user and product managers and takes its own
 * answer type.
 */
package com.tellenix.business.topic.topicModePerformers;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tellenix.bean.AnswerBean;
import com.tellenix.bean.ChaperInfoNew;
import com.tellenix.contract.AppComponent;
import com.tellenix.contract.communicate.IAppInfoBridge;
import com.tellenix.database.ChapterTopicCounter;
import com.tellenix.enumerate.TopicAnswerSerializeType;
import com.tellenix.global.AppProductManager;
import com.tellenix.global.EverStarApplication;
import com.tellenix.global.UserInfoManager;
import com.tellenix.net.api.ApiUrls;
import com.tellenix.util.ListUtils;
import com.tellenix.util.LogUtil;
import com.tellenix.util.NetUtil;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.FormBody;

import org.json.JSONObject;

class HasChapterTopicHelper {

    private static final String TAG = "HasChapterTopicHelperImpl";
    private final Context context;
    private final TopicAnswerSerializeType answerSerializeType;
    private final int chapterId;
    private final IAppInfoBridge appInfoBridge;

    public HasChapterTopicHelper(Context context, TopicAnswerSerializeType answerSerializeType, int chapterId) {
        // Keeps the application context rather than the one passed in, so the helper does not hold
        // on to an activity.
        this.context = context.getApplicationContext();
        this.answerSerializeType = answerSerializeType;
        this.chapterId = chapterId;
        this.appInfoBridge = AppComponent.obtain(context).getAppInfoBridge();
    }

    public String loadLocalAnswers() {
        return ChapterTopicCounter.getChapterTopicCount(context, chapterId);
    }

    public @Nullable
    List<AnswerBean> downloadAnswers() {
        String url = ApiUrls.getTargetAnswerByTypeUrl(appInfoBridge.getUserInfo().getUsername(), String.valueOf(chapterId), appInfoBridge.getProductInfo()
                .getProductType(), answerSerializeType);

        // This is a NetOnly fetch. An empty or null body gives null rather than an empty list, and
        // Gson needs the TypeToken to keep the List<AnswerBean> element type.
        String json = NetUtil.getInstance(context).fetchString(NetUtil.CacheType.NetOnly, url);
        return TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, new TypeToken<List<AnswerBean>>() {
        }.getType());
    }

    /**
     * Returns null when the server sends no chapter topics; on a failure the topics read so far are returned.
     */
    public Map<String, ChaperInfoNew.ListBean> loadChapterTopics() {
        // ConcurrentHashMap rejects null keys and values, so a bean with a null question id throws
        // inside the try and ends the loop. A later bean with a duplicate id replaces the earlier
        // one.
        Map<String, ChaperInfoNew.ListBean> topicMap = new ConcurrentHashMap<>();
        try {
            String url = ApiUrls.getChapterNoteUrl(chapterId, EverStarApplication.getCurrentAppProduct().getProductServerPort());
            String json = NetUtil.getDefaultInstance().fetchString(NetUtil.CacheType.NetFirst, url);
            if (TextUtils.isEmpty(json)) return null;

            List<ChaperInfoNew.ListBean> listBeans = ChaperInfoNew.objectFromData(json).getList();
            if (ListUtils.isEmpty(listBeans)) return null;

            for (ChaperInfoNew.ListBean listBean : listBeans) {
                topicMap.put(listBean.getQuestionId(), listBean);
            }

        } catch (Exception e) {
            LogUtil.error(TAG, e);
        }
        return topicMap;
    }

    /**
     * The parameter shadows the field, so the type sent is the one passed in, not the one given at
     * construction.
     */
    public void resetAnswers(TopicAnswerSerializeType answerSerializeType) throws Exception {
        FormBody body = new FormBody.Builder()
                .add("username", UserInfoManager.getInstance(context).getLoginName())
                .add("productType", AppProductManager.getInstance(context).getCurrentProduct().getProductType())
                .add("charpterId", String.valueOf(chapterId))
                .add("type", String.valueOf(answerSerializeType.getLocalId()))
                .build();
        String response = NetUtil.getInstance(context).postBody("http://www.edu-app.example/webq/resetans.do", body);
        // A response that is not JSON makes the JSONObject constructor throw. A missing "ret"
        // reads as an empty string and, like any value other than "true", raises the
        // RuntimeException.
        if (!"true".equals(new JSONObject(response).optString("ret"))) {
            throw new RuntimeException("接口返回错误");
        }
    }

}
