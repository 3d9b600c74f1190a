/*
 * Overlay that shows one replay state at a time. Every state method except onShowPlaying goes
 * through show, which sets the progress bar, the message and the button together, so nothing from
 * the previous state lingers. The states that have a button pass an Action, which picks the
 * StateViewClickListener callback a click triggers. onShowPlaying simply hides the whole overlay.
 */
package tellenix.bokecc.livereplay;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 盖在视频上的状态层：加载中显示进度，出错和完成时显示提示和一个操作按钮，播放时隐藏
 */
public class ReplayStateView extends FrameLayout implements StateView {

    private ProgressBar progressBar;
    private TextView messageView;
    private Button actionButton;
    /**
     * Read at click time, so it may be set after the buttons are shown; while it is null, a click
     * does nothing.
     */
    private StateViewClickListener stateViewClickListener;

    public ReplayStateView(@NonNull Context context) {
        this(context, null);
    }

    public ReplayStateView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReplayStateView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The progress bar, message and button are stacked vertically, and the group is centered in
     * the overlay.
     */
    private void init(Context context) {
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);

        progressBar = new ProgressBar(context);
        content.addView(progressBar, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        messageView.setGravity(Gravity.CENTER);
        content.addView(messageView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        actionButton = new Button(context);
        content.addView(actionButton, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    @Override
    public void setStateViewClickListener(StateViewClickListener stateViewClickListener) {
        this.stateViewClickListener = stateViewClickListener;
    }

    /**
     * @param action what the button does; null hides the button
     */
    private void show(boolean loading, @Nullable CharSequence message, @Nullable CharSequence actionText,
                      @Nullable final Action action) {
        // Showing any state makes the overlay visible again after onShowPlaying has hidden it.
        setVisibility(VISIBLE);
        progressBar.setVisibility(loading ? VISIBLE : GONE);
        // A null or empty message hides the text view, as onShowLoading does by passing null.
        messageView.setVisibility(TextUtils.isEmpty(message) ? GONE : VISIBLE);
        messageView.setText(message);
        // The click listener is replaced on each call, so a click runs the action from the most
        // recent show call.
        actionButton.setVisibility(action == null ? GONE : VISIBLE);
        actionButton.setText(actionText);
        actionButton.setOnClickListener(action == null ? null : new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stateViewClickListener != null) {
                    action.run(stateViewClickListener);
                }
            }
        });
    }

    @Override
    public void onShowNoticeMobileNet() {
        // Continuing on mobile data triggers the same retry load callback as a login failure.
        show(false, "正在使用移动网络，继续观看将消耗流量", "继续观看", new Action() {
            @Override
            public void run(StateViewClickListener listener) {
                listener.onRetryLoadClick();
            }
        });
    }

    @Override
    public void onShowLogging(String text) {
        // Login progress shows the spinner with the given text and no button.
        show(true, text, null, null);
    }

    @Override
    public void onShowLoginError(String errorMessage) {
        show(false, "登录失败 " + errorMessage, "重试", new Action() {
            @Override
            public void run(StateViewClickListener listener) {
                listener.onRetryLoadClick();
            }
        });
    }

    @Override
    public void onShowPlayingError(String errorMessage) {
        // Unlike a login error, a playing error retries playback, not the login.
        show(false, "播放出错 " + errorMessage, "重试", new Action() {
            @Override
            public void run(StateViewClickListener listener) {
                listener.onRetryPlayClick();
            }
        });
    }

    @Override
    public void onShowLoading() {
        show(true, null, null, null);
    }

    @Override
    public void onShowPlaying() {
        // Only the overlay is hidden; its children keep their last state until the next show call
        // resets them.
        setVisibility(GONE);
    }

    @Override
    public void onShowComplete() {
        show(false, "回放已结束", "重新播放", new Action() {
            @Override
            public void run(StateViewClickListener listener) {
                listener.onReloadClick();
            }
        });
    }

    /**
     * Lets each state choose a listener method without the click code knowing which one.
     */
    private interface Action {
        void run(StateViewClickListener listener);
    }
}
