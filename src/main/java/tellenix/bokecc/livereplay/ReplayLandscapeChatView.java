/*
 * Serves as a LinearLayout that fills the ReplayPanelView role with method bodies that do nothing,
 * so chat, progress and title calls leave the layout unchanged.
 */
package tellenix.bokecc.livereplay;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.bokecc.sdk.mobile.live.replay.pojo.ReplayChatMsg;

import java.util.List;

public class ReplayLandscapeChatView extends LinearLayout implements ReplayPanelView {
    /**
     * The one- and two-argument constructors chain down to the three-argument one, passing a null
     * attribute set and a zero default style where missing.
     */
    public ReplayLandscapeChatView(@NonNull Context context) {
        this(context, null);
    }

    public ReplayLandscapeChatView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReplayLandscapeChatView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setChatEnabled(boolean enable) {

    }

    @Override
    public void resetChat() {

    }

    @Override
    public void setMessages(List<ReplayChatMsg> messages) {

    }

    @Override
    public void updateProgress(long position, long duration) {

    }

    @Override
    public void setTitle(String title) {

    }
}
