/*
 * Pushes locally stored answers that are not yet synced to the server in one form post, then marks
 * them synced using the newest update time that was sent. Download sends no request and returns
 * false.
 */
package com.tellenix.net;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.tellenix.bean.AnswerBean;
import com.tellenix.database.store.AnswerStore;
import com.tellenix.global.AppProductManager;
import com.tellenix.global.UserInfoManager;
import com.tellenix.util.ListUtils;
import com.tellenix.util.LogUtil;
import com.tellenix.util.NetUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONObject;

public class AnswerSyncTask extends SyncDataTask {

    public AnswerSyncTask(Context context, SyncType syncType) {
        super("同步答案的任务", context, syncType);
    }


    @Override
    protected boolean upload(Context context) throws Exception {

        // When nothing is pending, upload counts as success and sends no request.
        List<AnswerBean> answerBeenNoUpload = AnswerStore.getNotSyncedAnswers(context);
        if (ListUtils.isEmpty(answerBeenNoUpload)) {
            return true;
        }

        // endTime becomes the largest update time in the batch; for example, times 100, 250 and
        // 180 give 250. The same value is sent as the endTime field and later used to mark answers
        // synced.
        long endTime = 0;
        for (AnswerBean answerBean : answerBeenNoUpload) {
            endTime = Math.max(answerBean.getUpdateTime(), endTime);
        }

        Gson gson = new Gson();
        // The whole pending list is serialized by Gson into one JSON array for the answers field.
        String answerDetails = gson.toJson(new ArrayList<>(answerBeenNoUpload));

        FormBody.Builder params = new FormBody.Builder()
                .add("username", UserInfoManager.getInstance(context).getUsername2())
                .add("productType", AppProductManager.getCurrentAppProduct2().getProductType())
                .add("endTime", String.valueOf(endTime))
                .add("answers", answerDetails);

        String resultStr = NetUtil.getInstance(context)
                .postForm("http://www.app-server.example/webq/synans.do", params);

        // An empty reply counts as failure, and nothing is marked, so the answers stay pending.
        if (TextUtils.isEmpty(resultStr)) {
            return false;
        }

        // A reply that is not JSON makes JSONObject throw, and upload passes the exception on to
        // its caller.
        JSONObject resultObj = new JSONObject(resultStr);
        if (TextUtils.equals("true", resultObj.optString("ret"))) {
            // Marking is keyed on endTime, not on the list of answers that was sent.
            AnswerStore.markAnswersSynced(context, endTime);
            LogUtil.info(tag, "submitAnswerWhichNoSync:size " + answerBeenNoUpload.size());

            return true;
        }


        return false;
    }

    @Override
    protected boolean download(Context context) throws Exception {
        // There is no download step, so this always reports false.
        return false;
    }
}
