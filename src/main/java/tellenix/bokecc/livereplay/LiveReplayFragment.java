/*
 * Acts as the view half of an MVP pair: the Dagger-injected presenter reports login, loading,
 * playing, pause, error, progress and chat events, and the fragment forwards each one to its state
 * view, controller and chat views. User input from taps on touchView, controller buttons,
 * state-view retry buttons and the back key is turned back into presenter calls. The credentials
 * pass from newInstance arguments into fields in onCreate and are reused for every login attempt.
 * Fullscreen is bound to orientation, and setFullScreen switches the chat panels and requests a
 * landscape or portrait orientation.
 */
package tellenix.bokecc.livereplay;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bokecc.sdk.mobile.live.replay.pojo.ReplayChatMsg;
import com.bokecc.sdk.mobile.live.widget.DocView;
import com.bokecc.sdk.mobile.push.network.NetUtil;
import com.tellenix.contract.AppComponent;
import com.tellenix.contract.mvp.BaseFragmentPresenter;
import com.tellenix.contract.mvp.BaseViewFragment;

import java.util.List;

import javax.inject.Inject;

import org.apache.commons.lang3.Validate;

import tellenix.bokercc.AutoHeightVideoViewContainer;

public class LiveReplayFragment extends BaseViewFragment implements LiveReplayContract.LiveReplayView {
    public static final String TAG="LiveReplayFragment";
    @BindView(R2.id.controller_view)
    ReplayControllerView controllerView;
    @BindView(R2.id.landscape_chat_view)
    ReplayLandscapeChatView landscapeChatView;
    @BindView(R2.id.auto_height_container)
    AutoHeightVideoViewContainer autoHeightVideoViewContainer;
    @BindView(R2.id.videoAndDocContainerView)
    ReplayVideoAndDocContainerView videoAndDocContainerView;
    @BindView(R2.id.stateView)
    ReplayStateView stateView;
    @BindView(R2.id.touchView)
    View touchView;
    @BindView(R2.id.portraitChatView)
    ReplayPortraitChatView portraitChatView;

    private String ccId;
    private String roomId;
    private String recordId;
    private long userId;
    private String nickName;
    private String password;
    @Inject
    LiveReplayContract.AbsLiveReplayPresenter presenter;

    /**
     * Both retry actions repeat the full login with the stored credentials, while reload leaves
     * recovery to the presenter.
     */
    private final StateView.StateViewClickListener stateViewClickListener = new StateView.StateViewClickListener() {
        @Override
        public void onRetryLoadClick() {
            presenter.login(ccId, roomId, recordId, userId, nickName, password);
        }

        @Override
        public void onRetryPlayClick() {
            presenter.login(ccId, roomId, recordId, userId, nickName, password);
        }

        @Override
        public void onReloadClick() {
            presenter.reload();
        }
    };


    /**
     * The keys written here must match those read in onCreate; the arguments bundle outlives
     * recreation, so the fields can be rebuilt from it.
     */
    public static LiveReplayFragment newInstance(String ccId, String roomId, String recordId, long userId, String nickName, String password) {
        Bundle args = new Bundle();
        args.putString("cc_id",ccId);
        args.putString("record_id",recordId);
        args.putString("room_id",roomId);
        args.putLong("user_id",userId);
        args.putString("nick_name",nickName);
        args.putString("password",password);
        LiveReplayFragment fragment = new LiveReplayFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws NullPointerException when the fragment was created without arguments, i.e. not
        // through newInstance.
        Validate.notNull(getArguments());
        ccId=getArguments().getString("cc_id");
        roomId=getArguments().getString("room_id");
        recordId=getArguments().getString("record_id");
        userId=getArguments().getLong("user_id");
        nickName=getArguments().getString("nick_name");
        password=getArguments().getString("password");

    }

    /**
     * Set in onCreateView and released in onDestroyView, so the bound view fields are usable only
     * between those two calls.
     */
    Unbinder unbinder;

    /**
     * Reads the current configuration, not the requested orientation, so right after
     * setFullScreen(true) this still returns true until the rotation is applied.
     */
    private boolean isPortrait() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        //保持屏幕长亮
        requireActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // setStatusBarColor exists only from API 21 and takes effect only with
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set, so both calls share this guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = requireActivity().getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.BLACK);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.replay_replay_fragment, container,false);
        unbinder= ButterKnife.bind(this, root);

        // The root must be focusable and hold focus, or the key listener below would never receive
        // the back key.
        root.setFocusable(true);
        root.setFocusableInTouchMode(true);
        root.requestFocus();
        root.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {

                // Only ACTION_DOWN is handled, so each press acts once instead of on both down and
                // up.
                if (keyEvent.getAction() != KeyEvent.ACTION_DOWN)
                    return false;
                if (keyCode ==  KeyEvent.KEYCODE_BACK) {
                    // In landscape, back leaves fullscreen and the event is consumed; in portrait
                    // it falls through to false and the activity handles back normally.
                    if (!isPortrait()){
                        Log.d(TAG, "on back press");
                        setFullScreen(false);
                        return true;
                    }
                }
                return false;
            }
        });
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A single tap is confirmed only after the double-tap timeout passes, so one tap toggles
        // the controller panel and a double tap toggles play/pause, never both.
        final GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                controllerView.togglePanel();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                presenter.togglePlayPause();
                return true;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return true;
            }
        });
        touchView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                gestureDetector.onTouchEvent(motionEvent);
                // Every touch on touchView is consumed, so views beneath it receive none.
                return true;
            }
        });
        // Brings the layout in line with the orientation the view was created in, e.g. a fragment
        // recreated in landscape starts fullscreen.
        setFullScreen(!isPortrait());
        portraitChatView.setUserId(String.valueOf(userId));
        landscapeChatView.setTitle(String.valueOf(userId));
        stateView.setStateViewClickListener(stateViewClickListener);
        controllerView.setPlayerControllerClickListener(playerControllerClickListener);
        // On mobile data, only the notice is shown and no login starts here; otherwise login
        // begins at once.
        if (NetUtil.isMobileAvailable(requireContext())){
            stateView.onShowNoticeMobileNet();
        }else {
            presenter.login(ccId,roomId,recordId,userId,nickName,password);
        }
    }

    @Override
    protected BaseFragmentPresenter onCreatePresenter(@NonNull AppComponent appComponent) {
        // Building the component fills the presenter field and passes this fragment to the module
        // as its view; presenter is null until this runs.
        DaggerLiveReplayComponent.builder()
                .appComponent(appComponent)
                .liveReplayModule(new LiveReplayComponent.LiveReplayModule(this))
                .build().inject(this);
        return presenter;
    }

    @Override
    public void onShowNoticeMobileNet() {
        stateView.onShowNoticeMobileNet();
    }

    @Override
    public void onShowLogging(String text) {
        stateView.onShowLogging("登录中...");
    }

    @Override
    public void onShowLoginError(String errorMessage) {
        stateView.onShowLoginError(errorMessage);
    }

    @Override
    public void onShowPlayingError(String errorMessage) {
        // An error disables the controls and shows the paused state; onShowPlaying re-enables
        // them.
        stateView.onShowPlayingError(errorMessage);
        controllerView.setPlayerEnabled(false);
        controllerView.setPlayingState(false);
    }

    @Override
    public void onShowLoading() {
        stateView.onShowLoading();
    }

    @Override
    public void onShowPlaying() {
        stateView.onShowPlaying();
        controllerView.setPlayerEnabled(true);
        controllerView.setPlayingState(true);
    }

    @Override
    public void onShowComplete() {
        // Completion clears the playing state but leaves the controls enabled.
        stateView.onShowComplete();
        controllerView.setPlayingState(false);
    }

    /**
     * 设置全屏状态
     */
    private void setFullScreen(boolean isFull) {
        // Exactly one chat view is enabled at a time: portrait chat outside fullscreen, landscape
        // chat inside it.
        portraitChatView.setChatEnabled(!isFull);
        landscapeChatView.setChatEnabled(isFull);
        autoHeightVideoViewContainer.setFullscreen(isFull);
        videoAndDocContainerView.setFullScreen(isFull);
        controllerView.setFullScreenState(isFull);
        // Sensor landscape allows either landscape direction, while leaving fullscreen locks the
        // screen to portrait.
        requireActivity().setRequestedOrientation(isFull ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

    }




    @Override
    public void onShowTitle(String title) {
        controllerView.setTitle(title);
    }

    @Override
    public void onVideoSizeChange(int videoWidth, int videoHeight) {
        videoAndDocContainerView.setVideoSize(videoWidth, videoHeight);
    }

    @Override
    public void onVideoExistsChange(boolean isVideoExist) {

    }

    @Override
    public DocView getDocView() {
        return videoAndDocContainerView.getDocView();
    }

    @Override
    public void onReceiveMessage(List<ReplayChatMsg> messages) {
        // The same list goes to both chat views, so each orientation shows identical history.
        landscapeChatView.setMessages(messages);
        portraitChatView.setMessages(messages);
    }

    @Override
    public void onShowPause() {
        controllerView.setPlayingState(false);
    }

    @Override
    public void onProgressChange(long currentMills, long totalMills) {
        // Progress is given in milliseconds to all three views, keeping the chat views and the
        // seek bar in step.
        landscapeChatView.updateProgress(currentMills,totalMills);
        portraitChatView.updateProgress(currentMills,totalMills);
        controllerView.updateProgress(currentMills,totalMills);
    }

    @Override
    public void onShowCurrentSpeed(float speed) {
        controllerView.setSpeed(speed);
    }

    /**
     * The toggle flags below belong to this listener instance, start as true and last as long as
     * the fragment.
     */
    private final ControllerView.ControllerListener playerControllerClickListener = new ControllerView.ControllerListener() {
        @Override
        public void onPlayPauseClick() {
            presenter.togglePlayPause();
        }

        @Override
        public void onBackClick() {
            // Matches the back-key handling: portrait leaves the activity, landscape only exits
            // fullscreen.
            if (isPortrait()) {
                requireActivity().onBackPressed();
            } else {
                setFullScreen(false);
            }
        }

        @Override
        public void onSeekTo(@IntRange(from = 0, to = 100) int progressPercent) {
            // The 0–100 percentage is passed as is, e.g. 50 asks the presenter for the midpoint.
            presenter.seek(progressPercent);
        }


        private boolean videoEnable=true;
        @Override
        public void onVideoSwitchClick() {
            // Flips on each click, starting from true, so the first click hides the video by
            // passing false.
            videoEnable = !videoEnable;
            videoAndDocContainerView.setVideoEnabled(videoEnable);
            controllerView.setVideoSwitchLocked(videoEnable);
        }

        private boolean videoFrontDoc=true;
        @Override
        public void onPptSwitchClick() {
            // Only one switch is visible: the video switch while video is in front, the PPT switch
            // while the document is in front.
            videoFrontDoc =!videoFrontDoc;
            videoAndDocContainerView.setVideoFrontDoc(videoFrontDoc);
            controllerView.setVideoSwitchVisible(videoFrontDoc);
            controllerView.setPptSwitchVisible(!videoFrontDoc);
        }

        private boolean docEnable=true;
        @Override
        public void onDocSwitchClick() {
            // Flips on each click, starting from true, so the first click turns the document off.
            docEnable=!docEnable;
            videoAndDocContainerView.setDocEnabled(docEnable);
            controllerView.setPptSwitchLocked(docEnable);
        }

        @Override
        public void onSpeedChange(float speed) {
            presenter.setSpeed(speed);
        }



        @Override
        public void onFullScreenClick() {
            // Chooses the target from the current orientation, so a portrait tap enters fullscreen
            // and a landscape tap exits it.
            if (isPortrait()) {
                setFullScreen(true);
            } else {
                setFullScreen(false);
            }
        }
    };

    @Override
    public void getSurface(SurfaceProvider.SurfaceReadyListener surfaceReadyListener) {
        // The container tells the listener once its surface is ready.
        videoAndDocContainerView.getSurface(surfaceReadyListener);
    }



    @Override
    public void onPause() {
        super.onPause();
        // Pauses playback through the presenter whenever the fragment leaves the foreground.
        presenter.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the ButterKnife bindings so that no view reference outlives the destroyed view.
        unbinder.unbind();
    }
}
