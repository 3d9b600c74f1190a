/*
 * Syncs video play records between VideoDBManager and the mobile API. The constructor reads the
 * username, product type and API service once, so a task object stays bound to the user it was
 * made for. upload sends every record the database reports as unsynced in one JSON form field, and
 * marks that same list as synced only after a 200 code. download stores the server's list locally.
 * Both directions block the calling thread through toBlocking().value().
 */
package com.tellenix.net;

import android.content.Context;

import com.google.gson.Gson;
import com.tellenix.bean.Code;
import com.tellenix.bean.VideoPlayInfoFromServer;
import com.tellenix.contract.AppComponent;
import com.tellenix.contract.communicate.IAppInfoBridge;
import com.tellenix.net.api.ChapterRecorderApi;
import com.tellenix.net.api.ServiceFactory;
import com.tellenix.video.db.VideoDBManager;
import com.tellenix.video.model.VideoPlayInfoBean;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

/**
 * 视频播放记录。The server keeps positions in seconds and the local database in milliseconds.
 */
public class VideoPlaySyncTask extends SyncDataTask {

    private final String username;
    private final String productType;
    private final ChapterRecorderApi api;

    public VideoPlaySyncTask(Context context, SyncType syncType) {
        super("同步视频播放记录", context, syncType);
        IAppInfoBridge appInfoBridge = AppComponent.obtain(context).getAppInfoBridge();
        username = appInfoBridge.getUserInfo().getUsername();
        productType = appInfoBridge.getProductInfo().getProductType();
        // The same mobile service instance is used for both directions.
        api = ServiceFactory.getMobileService();
    }

    /**
     * Sends the records not yet on the server, then marks them as sent.
     */
    @Override
    protected boolean upload(Context context) throws Exception {
        VideoDBManager dbManager = VideoDBManager.getInstance(context);
        List<VideoPlayInfoBean> notSynced = dbManager.queryHasnotSyncVideoPlayInfos();
        // With nothing unsynced this reports success without contacting the server.
        if (CollectionUtils.isEmpty(notSynced)) {
            return true;
        }
        List<VideoPlayInfoFromServer.VideoPlayInfoResponse> infos = new ArrayList<>();
        for (VideoPlayInfoBean bean : notSynced) {
            // Integer division truncates, so a position of 90500 ms is sent as 90, and the max
            // position is converted the same way. Duration, update time and watch count go across
            // unchanged apart from the int cast on the count.
            infos.add(new VideoPlayInfoFromServer.VideoPlayInfoResponse()
                    .setChapterId(bean.getChapterId())
                    .setVideoId(bean.getVideoId())
                    .setTitle(bean.getTitle())
                    .setPosition((int) (bean.getPosition() / 1000))
                    .setMaxPosition((int) (bean.getMaxPosition() / 1000))
                    .setDuration(bean.getDuration())
                    .setLastTime(bean.getUpdateTime())
                    .setWatchedTimes((int) bean.getWatchedTimes()));
        }
        // The records travel as a JSON array in the infos form field, and value() waits for the
        // single reply.
        Code code = api.uploadVideoPlayInfos(username, productType, new Gson().toJson(infos))
                .toBlocking().value();
        // On a null reply or any code other than 200 nothing is marked, so the same records are
        // offered again on the next upload.
        if (code == null || code.code != 200) {
            return false;
        }
        // Only the records read before the request are marked; any saved after that query stay
        // unsynced for a later run.
        dbManager.markVideoPlayInfosHasSync(notSynced);
        return true;
    }

    /**
     * Stores the server's records as already synced.
     */
    @Override
    protected boolean download(Context context) throws Exception {
        VideoPlayInfoFromServer response = api.fetchVideoPlayInfos(username, productType)
                .toBlocking().value();
        // Here the code is a String compared as text with "200", unlike the int code checked in
        // upload. A null response also fails.
        if (response == null || !"200".equals(response.getCode())) {
            return false;
        }
        List<VideoPlayInfoBean> beans = new ArrayList<>();
        // A missing list is treated as an empty one, so the database call still runs with no
        // records.
        if (response.getList() != null) {
            for (VideoPlayInfoFromServer.VideoPlayInfoResponse item : response.getList()) {
                beans.add(VideoPlayInfoBean.build(item));
            }
        }
        VideoDBManager.getInstance(context).updateOrInsertVideoPlayInfos(beans, true);
        return true;
    }
}
