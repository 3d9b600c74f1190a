// Stand-in for the CC live SDK: the replay session. The live service can't be had; the stand-in
// server answers for its host. startLogin logs the viewer in to the room's record and gets the
// replay: its video, document pages, chat, Q&A and broadcast messages, each at a time in seconds.
// start plays the video on the given ijkplayer stand-in and, as the player's position passes the
// messages' times, hands the listener everything passed so far, in order.
package com.bokecc.sdk.mobile.live.replay;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayBroadCastMsg;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayChatMsg;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayLoginInfo;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayPageInfo;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayQAMsg;
import com.bokecc.sdk.mobile.live.widget.DocView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.TreeSet;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class DWLiveReplay {
    private static final String LOGIN_URL = "http://api.csslcloud.net/api/replay/login";
    private static final String SERVICE_UNREACHABLE = "无法连接直播服务";
    private static final long CHECK_INTERVAL_MS = 500;
    private static final String[] MESSAGES = {"pages", "chat", "qa", "broadcast"};

    private static DWLiveReplay instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private DWLiveReplayLoginListener loginListener;
    private ReplayLoginInfo loginInfo;
    private DWLiveReplayListener replayListener;
    private Context context;
    private IjkMediaPlayer player;
    private DocView docView;
    /** The replay of the last login. */
    private volatile JSONObject replay;
    /** How many of each kind of MESSAGES the listener has. */
    private final int[] delivered = new int[MESSAGES.length];

    private final Runnable delivery = new Runnable() {
        @Override
        public void run() {
            deliverPassed(player.getCurrentPosition() / 1000);
            mainHandler.postDelayed(this, CHECK_INTERVAL_MS);
        }
    };

    private DWLiveReplay() {
    }

    public static synchronized DWLiveReplay getInstance() {
        if (instance == null) {
            instance = new DWLiveReplay();
        }
        return instance;
    }

    public void setLoginParams(DWLiveReplayLoginListener loginListener, ReplayLoginInfo loginInfo) {
        this.loginListener = loginListener;
        this.loginInfo = loginInfo;
    }

    /** Logs in on a thread of its own; the login listener hears the outcome there. */
    public void startLogin() {
        final DWLiveReplayLoginListener listener = loginListener;
        final String url = Uri.parse(LOGIN_URL).buildUpon()
                .appendQueryParameter("userid", loginInfo.getUserId())
                .appendQueryParameter("roomid", loginInfo.getLiveId())
                .appendQueryParameter("recordid", loginInfo.getRecordId())
                .appendQueryParameter("viewername", loginInfo.getViewerName())
                .appendQueryParameter("viewertoken", loginInfo.getViewerToken())
                .build().toString();
        replay = null;
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject answer;
                try (InputStream in = new URL(url).openStream()) {
                    answer = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
                } catch (Exception e) {
                    listener.onException(new DWLiveException(SERVICE_UNREACHABLE));
                    return;
                }
                if ("OK".equals(answer.optString("result"))) {
                    replay = answer;
                    listener.onLogin(new TemplateInfo());
                } else {
                    listener.onException(new DWLiveException(answer.optString("errorMsg")));
                }
            }
        }, "replay-login").start();
    }

    public void setReplayParams(DWLiveReplayListener listener, Context context, IjkMediaPlayer player, DocView docView) {
        this.replayListener = listener;
        this.context = context;
        this.player = player;
        this.docView = docView;
    }

    /** Plays the logged-in replay from its start; without a login the replay listener hears why. */
    public void start(Surface surface) {
        if (replay == null) {
            replayListener.onException(new DWLiveException("请先登录"));
            return;
        }
        stop();
        for (int i = 0; i < delivered.length; i++) {
            delivered[i] = 0;
        }
        player.setSurface(surface);
        player.setDataSource(replay.optString("video"));
        player.prepareAsync();
        replayListener.onInitFinished();
        mainHandler.post(delivery);
    }

    /** Hands the listener each kind of message anew whose count up to the second has changed. */
    private void deliverPassed(long second) {
        for (int kind = 0; kind < MESSAGES.length; kind++) {
            JSONArray all = replay.optJSONArray(MESSAGES[kind]);
            List<JSONObject> passed = new ArrayList<>();
            for (int i = 0; all != null && i < all.length(); i++) {
                if (all.optJSONObject(i).optLong("time") <= second) {
                    passed.add(all.optJSONObject(i));
                }
            }
            if (passed.size() == delivered[kind]) {
                continue;
            }
            delivered[kind] = passed.size();
            if (kind == 0) {
                ArrayList<ReplayPageInfo> pages = new ArrayList<>();
                for (JSONObject page : passed) {
                    pages.add(new ReplayPageInfo(page.optString("title")));
                }
                replayListener.onPageInfoList(pages);
                replayListener.onPageChange(replay.optString("docId"), replay.optString("docName"), pages.size() - 1, all.length());
            } else if (kind == 1) {
                TreeSet<ReplayChatMsg> chat = new TreeSet<>();
                for (JSONObject message : passed) {
                    chat.add(new ReplayChatMsg(message.optInt("time"), message.optString("userId"), message.optString("userName"), message.optString("content")));
                }
                replayListener.onChatMessage(chat);
            } else if (kind == 2) {
                TreeSet<ReplayQAMsg> questions = new TreeSet<>();
                for (JSONObject question : passed) {
                    questions.add(new ReplayQAMsg(question.optInt("time"), question.optString("question"), question.optString("answer")));
                }
                replayListener.onQuestionAnswer(questions);
            } else {
                ArrayList<ReplayBroadCastMsg> broadcasts = new ArrayList<>();
                for (JSONObject broadcast : passed) {
                    broadcasts.add(new ReplayBroadCastMsg(broadcast.optInt("time"), broadcast.optString("content")));
                }
                replayListener.onBroadCastMessage(broadcasts);
            }
        }
    }

    public void stop() {
        mainHandler.removeCallbacks(delivery);
        if (player != null) {
            player.pause();
        }
    }

    /** Lets go of the listeners, the player, the views and the replay of the session. */
    public void onDestroy() {
        stop();
        loginListener = null;
        loginInfo = null;
        replayListener = null;
        context = null;
        player = null;
        docView = null;
        replay = null;
    }
}
