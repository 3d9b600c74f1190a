/*
 * Fetches a live room's replay records for a time range. AbsInfoDownloader asks getRequest for the
 * HTTP request, whose URL BokeccUrlParser builds, and parseResult for the parsed
 * BokeccLiveReplayInfo.
 */
package com.tellenix.contract.bokecc;

import android.content.Context;

import com.tellenix.contract.IAppStaticConfig;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * 查询直播间在一段时间内的回放记录。结果缓存半小时，之后重新查询，这样新生成的回放能够被发现
 */
public class BokeccLiveReplayDownloader extends AbsInfoDownloader<BokeccLiveReplayRequestParams, BokeccLiveReplayInfo> {

    /**
     * 回放记录接口
     */
    static final String RECORD_INFO_URL = "http://api.csslcloud.net/api/v2/record/info";

    private final BokeccUrlParser urlParser;

    public BokeccLiveReplayDownloader(Context context, IAppStaticConfig config, OkHttpClient okHttpClient) {
        // Cache files go in live_replay under the context's cache dir, and 30 minutes is passed as
        // 1,800,000 milliseconds.
        super(context, new File(context.getCacheDir(), "live_replay"), okHttpClient, TimeUnit.MINUTES.toMillis(30));
        // Pairs the play API key with the live API secret.
        urlParser = new BokeccUrlParser(config.getBokeccPlayApiKey(), config.getBokeccLiveApiSecret());
    }

    @Override
    protected Request getRequest(Context context, String cacheId, BokeccLiveReplayRequestParams params) {
        Map<String, String> pairs = new HashMap<>();
        pairs.put("roomid", params.getRoomId());
        pairs.put("starttime", params.getStartTime());
        pairs.put("endtime", params.getEndTime());
        return new Request.Builder().url(urlParser.getFullUrl(RECORD_INFO_URL, pairs)).build();
    }

    @Override
    protected BokeccLiveReplayInfo parseResult(String result) throws Exception {
        // objectFromData returns null unless result is "OK", so a failed answer comes back as null
        // rather than as an exception.
        return BokeccLiveReplayInfo.objectFromData(result);
    }
}
