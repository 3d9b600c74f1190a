/*
 * Turns a player error report into JSON and sends it as feedback: report builds the JSON on the
 * calling thread, ReportTask submits it in the background with the user's login name, and
 * onPostExecute passes the outcome to the callback.
 */
package com.tellenix.video;

import android.content.Context;
import android.os.AsyncTask;

import com.oblelio.cvplayer.interfaces.IErrorReporter;
import com.tellenix.contract.AppComponent;
import com.tellenix.global.UserInfoManager;
import com.tellenix.net.request.FeedbackRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports a broken video through the app's feedback channel. The request runs off the main thread
 * and the callback is called on the main thread.
 */
public class VideoErrorReporter implements IErrorReporter {

    @Override
    public void report(String type, String videoId, String videoTitle, String reportDetail, CallBack callBack) {
        JSONObject report = new JSONObject();
        // All four puts share one try, so a JSONException skips the keys after it and the partial
        // object is still sent.
        try {
            report.put("evaluateTags", type);
            report.put("videoId", videoId);
            report.put("videoTitle", videoTitle);
            report.put("reportDetail", reportDetail);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // THREAD_POOL_EXECUTOR lets reports run in parallel instead of queuing behind other
        // AsyncTasks on the default serial executor.
        new ReportTask(AppComponent.getInstance().getContext(), report.toString(), callBack)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private static final class ReportTask extends AsyncTask<Void, Void, Boolean> {
        private final Context context;
        private final String content;
        private final CallBack callBack;

        ReportTask(Context context, String content, CallBack callBack) {
            // Only the application context is kept, so a running task holds no Activity.
            this.context = context.getApplicationContext();
            this.content = content;
            this.callBack = callBack;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            // The login name is sent as the feedback's phone number.
            String phoneNumber = UserInfoManager.getInstance(context).getLoginName();
            return new FeedbackRequest(context, content, phoneNumber).submit();
        }

        @Override
        protected void onPostExecute(Boolean success) {
            if (callBack == null) {
                return;
            }
            // A null result counts as a failure.
            if (success != null && success) {
                callBack.onSuccess();
            } else {
                callBack.onError();
            }
        }
    }
}
