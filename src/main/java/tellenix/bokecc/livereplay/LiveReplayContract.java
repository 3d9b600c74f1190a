/*
 * Declares the contract between the live replay page and its presenter. The view combines the base
 * view, the surface supplier and the play state display. The abstract presenter turns the base
 * lifecycle callbacks into the argument-free onStart and onStop hooks.
 */
package tellenix.bokecc.livereplay;

import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.support.annotation.IntRange;

import com.bokecc.sdk.mobile.live.replay.pojo.ReplayChatMsg;
import com.bokecc.sdk.mobile.live.widget.DocView;
import com.tellenix.contract.mvp.BaseFragmentPresenter;
import com.tellenix.contract.mvp.BaseView;

import java.util.List;

/**
 * 直播回放页面的View和Presenter
 */
interface LiveReplayContract {

    interface LiveReplayView extends BaseView, SurfaceProvider, PlayStateDisplay {

        void onShowPause();

        void onShowTitle(String title);

        void onVideoSizeChange(int videoWidth, int videoHeight);

        void onVideoExistsChange(boolean isVideoExist);

        /**
         * 显示文档的View
         */
        DocView getDocView();

        void onReceiveMessage(List<ReplayChatMsg> messages);

        void onProgressChange(long currentMills, long totalMills);

        void onShowCurrentSpeed(float speed);
    }

    abstract class AbsLiveReplayPresenter extends BaseFragmentPresenter<LiveReplayView> {

        AbsLiveReplayPresenter(Context context, LiveReplayView view) {
            super(context, view);
        }

        /**
         * 登录回放，成功后开始播放
         */
        abstract void login(String userId, String liveId, String recordId, long token, String viewerName, String viewerToken);

        abstract void togglePlayPause();

        abstract void pause();

        abstract void resume();

        /**
         * 重新开始播放
         */
        abstract void reload();

        abstract void setSpeed(float speed);

        /**
         * The range annotation is only checked by lint; nothing in this contract rejects values
         * outside 0 to 100.
         */
        abstract void seekToPercent(@IntRange(from = 0, to = 100) int percentage);

        abstract void onStart();

        abstract void onStop();

        /**
         * 跳到回放的某个百分比位置
         */
        void seek(@IntRange(from = 0, to = 100) int percentage) {
            // Delegates without checks, so subclasses only implement seekToPercent.
            seekToPercent(percentage);
        }

        @Override
        protected void onStart(LifecycleOwner owner) {
            // The base class handles the lifecycle owner before the subclass hook runs.
            super.onStart(owner);
            onStart();
        }

        @Override
        protected void onStop(LifecycleOwner owner) {
            // Same order on stop: the base class first, then the subclass hook.
            super.onStop(owner);
            onStop();
        }
    }
}
