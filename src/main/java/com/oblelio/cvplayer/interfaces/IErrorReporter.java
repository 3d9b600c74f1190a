package com.oblelio.cvplayer.interfaces;

/**
 * 把播放错误反馈给服务器
 */
public interface IErrorReporter {

    /**
     * @param type         错误类型，例如 "video_state_illegal"
     * @param videoId      出错的视频id
     * @param videoTitle   出错的视频标题
     * @param reportDetail 其他信息（清晰度参考Id）
     * @param callBack     结果回调，在主线程调用
     */
    void report(String type, String videoId, String videoTitle, String reportDetail, CallBack callBack);

    interface CallBack {

        void onSuccess();

        void onError();
    }
}
