/*
 * Builds CVPlayer instances wired to the app's services. Each factory method reads the player API
 * key and secret from the app static config. It wraps local-file lookup and encryption, user info,
 * play-record storage and subtitle download in anonymous adapters that capture the given Context,
 * then passes them all to CVPlayer.Builder. The two methods differ only in the record adapter:
 * createPlayer reads and writes play records through VideoDBManager, while
 * createPlayerWithoutRecords returns null on read and false on write. Every adapter resolves its
 * singleton from the Context on each call rather than caching it.
 */
package com.tellenix.page.videoguide;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.webkit.URLUtil;

import com.oblelio.cvplayer.CVPlayer;
import com.oblelio.cvplayer.entity.CVPlayerInfo;
import com.oblelio.cvplayer.interfaces.ICVPlayerInfo;
import com.oblelio.cvplayer.interfaces.ICVPlayerInfoRecord;
import com.oblelio.cvplayer.interfaces.ILocalFileProcessor;
import com.oblelio.cvplayer.interfaces.IObtainUserInfo;
import com.oblelio.cvplayer.interfaces.IVideoRecordDB;
import com.oblelio.cvplayer.subtitle.ILoadSubtitleCallback;
import com.oblelio.cvplayer.subtitle.ISubtitleTextGetter;
import com.tellenix.contract.AppComponent;
import com.tellenix.contract.IAppStaticConfig;
import com.tellenix.global.UserInfoManager;
import com.tellenix.video.VideoErrorReporter;
import com.tellenix.video.db.VideoDBManager;
import com.tellenix.video.model.VideoPlayInfoBean;
import com.tellenix.video.util.MediaEncrypt;
import com.tellenix.video.util.VideoSubtitleDownloader;
import com.tellenix.video.util.VideoUtil;

public class CVPlayerFactory {
    private static final String TAG = "CVPlayer";

    /**
     * 创建一个{@link CVPlayer}
     */
    public static CVPlayer createPlayer(final Context context) {
        // Key and secret are copied into final locals once per player, so a config change after
        // this call does not reach a player that is already built.
        IAppStaticConfig appConfig = AppComponent.obtain(context).getAppStaticConfig();
        final String bokeccPlayApiKey = appConfig.getBokeccPlayApiKey();
        final String bokeccPlayApiSecret = appConfig.getBokeccPlayApiSecret();

        // Local file adapter: path lookup delegates to VideoUtil, which also queries the database,
        // while encode and decode delegate to MediaEncrypt by video id and hand back its success
        // flag.
        ILocalFileProcessor iLocalFileProcessor = new ILocalFileProcessor() {
            @Nullable
            @Override
            public String getLocalVideoFilePath(String videoId) {
                // Null is allowed here, as the @Nullable annotation states, for a video with no
                // local file path.
                return VideoUtil.getVideoFilePathAndQueryDb2(videoId, context);
            }

            @Override
            public boolean doEncodeLocalVideoFile(String videoId) {
                return MediaEncrypt.encodeVideoFileById(videoId);
            }

            @Override
            public boolean doDecodeLocalVideoFile(String videoId) {
                return MediaEncrypt.decodeVideoFileById(videoId);
            }
        };
        // User id and name are fetched from UserInfoManager on every call, so a login change is
        // seen without rebuilding the player.
        IObtainUserInfo iObtainUserInfo = new IObtainUserInfo() {
            @Override
            public long getUserId() {
                return UserInfoManager.getInstance(context).getUserId();
            }

            @Override
            public String getUserName() {
                return UserInfoManager.getInstance(context).getUsername2();
            }
        };
        // Records are looked up by the info's level-low id together with its video id. A write
        // converts the player's CVPlayerInfo into a VideoPlayInfoBean, updates or inserts it, and
        // returns the manager's success flag.
        IVideoRecordDB iVideoRecordDB = new IVideoRecordDB() {
            @Nullable
            @Override
            public ICVPlayerInfoRecord getPlayInfoFromDB(ICVPlayerInfo icvPlayerInfo) {
                return VideoDBManager.getInstance(context).queryVideoPlayInfo(icvPlayerInfo.getLevelLowId(),
                        icvPlayerInfo.getVideoId());
            }

            @Override
            public boolean putPlayInfo2DB(CVPlayerInfo cvPlayerInfo) {
                VideoPlayInfoBean videoPlayInfo = VideoPlayInfoBean.build(cvPlayerInfo);
                return VideoDBManager.getInstance(context).updateOrInsertVideoPlayInfo(videoPlayInfo);
            }
        };

        // Subtitles are downloaded only when URLUtil.isNetworkUrl accepts the URL, which means
        // http or https. For a null or non-network URL the method returns without calling either
        // callback method.
        ISubtitleTextGetter subtitleTextGetter = new ISubtitleTextGetter() {
            @Override
            public void getSubtitle(@NonNull final String key, @Nullable String url, @NonNull final ILoadSubtitleCallback callback) {
                if (URLUtil.isNetworkUrl(url)) {
                    VideoSubtitleDownloader.getInstance(context).loadSubtitle(key,url, new VideoSubtitleDownloader.Listener() {
                        @Override
                        public void onComplete(String s, String subtitleFilePath) {
                            // The player gets back the path of the downloaded subtitle file, not
                            // its text, under the same key it asked with.
                            callback.onLoadSuccess(key,subtitleFilePath);
                            Log.e(TAG, "加载字幕成功"+key );
                        }

                        // A cancelled download reports to neither onLoadSuccess nor onLoadFail.
                        @Override
                        public void onCancel(String s) {

                        }

                        @Override
                        public void onFail(String s) {
                            callback.onLoadFail();
                            Log.e(TAG, "加载字幕失败"+key );
                        }
                    });
                }
            }
        };
        // A new VideoErrorReporter is created for each player. The Builder takes its adapters
        // positionally in this order: file processor, record store, user info, error reporter,
        // subtitle getter.
        return new CVPlayer.Builder(context, bokeccPlayApiKey, bokeccPlayApiSecret, iLocalFileProcessor
                , iVideoRecordDB, iObtainUserInfo, new VideoErrorReporter(),subtitleTextGetter).build();
    }

    /**
     * 创建一个不读写播放记录的{@link CVPlayer}
     */
    public static CVPlayer createPlayerWithoutRecords(final Context context) {
        // Same wiring as createPlayer except for the record adapter below. The other adapters are
        // separate copies, so a change to them must be made in both methods.
        IAppStaticConfig appConfig = AppComponent.obtain(context).getAppStaticConfig();
        final String bokeccPlayApiKey = appConfig.getBokeccPlayApiKey();
        final String bokeccPlayApiSecret = appConfig.getBokeccPlayApiSecret();

        ILocalFileProcessor iLocalFileProcessor = new ILocalFileProcessor() {
            @Nullable
            @Override
            public String getLocalVideoFilePath(String videoId) {
                return VideoUtil.getVideoFilePathAndQueryDb2(videoId, context);
            }

            @Override
            public boolean doEncodeLocalVideoFile(String videoId) {
                return MediaEncrypt.encodeVideoFileById(videoId);
            }

            @Override
            public boolean doDecodeLocalVideoFile(String videoId) {
                return MediaEncrypt.decodeVideoFileById(videoId);
            }
        };
        IObtainUserInfo iObtainUserInfo = new IObtainUserInfo() {
            @Override
            public long getUserId() {
                return UserInfoManager.getInstance(context).getUserId();
            }

            @Override
            public String getUserName() {
                return UserInfoManager.getInstance(context).getUsername2();
            }
        };
        // Stub record store: the player is never handed a stored record, and every write reports
        // false, so nothing is persisted.
        IVideoRecordDB iVideoRecordDB = new IVideoRecordDB() {
            @Nullable
            @Override
            public ICVPlayerInfoRecord getPlayInfoFromDB(ICVPlayerInfo icvPlayerInfo) {
                return null;
            }

            @Override
            public boolean putPlayInfo2DB(CVPlayerInfo cvPlayerInfo) {
                return false;
            }
        };

        // Same network-only download and callback rules as the subtitle getter in createPlayer.
        ISubtitleTextGetter subtitleTextGetter = new ISubtitleTextGetter() {
            @Override
            public void getSubtitle(@NonNull final String key, @Nullable String url, @NonNull final ILoadSubtitleCallback callback) {
                if (URLUtil.isNetworkUrl(url)) {
                    VideoSubtitleDownloader.getInstance(context).loadSubtitle(key,url, new VideoSubtitleDownloader.Listener() {
                        @Override
                        public void onComplete(String s, String subtitleFilePath) {
                            callback.onLoadSuccess(key,subtitleFilePath);
                            Log.e(TAG, "加载字幕成功"+key );
                        }

                        @Override
                        public void onCancel(String s) {

                        }

                        @Override
                        public void onFail(String s) {
                            callback.onLoadFail();
                            Log.e(TAG, "加载字幕失败"+key );
                        }
                    });
                }
            }
        };

        return new CVPlayer.Builder(context, bokeccPlayApiKey, bokeccPlayApiSecret, iLocalFileProcessor
                , iVideoRecordDB, iObtainUserInfo, new VideoErrorReporter(),subtitleTextGetter).build();
    }


}
