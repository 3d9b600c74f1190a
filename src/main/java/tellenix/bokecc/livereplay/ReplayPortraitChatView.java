/*
 * Portrait chat list: a full-size RecyclerView is built in code, setUserId installs a fresh
 * adapter for that user, and the panel methods fill, clear or hide it.
 */
package tellenix.bokecc.livereplay;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.bokecc.sdk.mobile.live.replay.pojo.ReplayChatMsg;

import java.util.List;

/**
 * 竖屏时视频下方的聊天记录。回放的聊天记录一次全部给出，全部显示
 */
public class ReplayPortraitChatView extends FrameLayout implements ReplayPanelView {

    private final RecyclerView recyclerView;
    @Nullable
    private ReplayChatAdapter chatAdapter;

    public ReplayPortraitChatView(@NonNull Context context) {
        this(context, null);
    }

    public ReplayPortraitChatView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReplayPortraitChatView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        recyclerView = new RecyclerView(context);
        // A vertical list; the adapter is added later by setUserId.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * 当前用户，自己发的消息显示在右侧。要在设置消息之前调用
     */
    public void setUserId(@NonNull String userId) {
        // Each call replaces the adapter, so messages already set are dropped and must be set
        // again.
        chatAdapter = new ReplayChatAdapter(userId);
        recyclerView.setAdapter(chatAdapter);
    }

    @Override
    public void setChatEnabled(boolean enable) {
        // GONE also frees the space the chat took in the parent layout.
        setVisibility(enable ? VISIBLE : GONE);
    }

    @Override
    public void resetChat() {
        // Before setUserId there is nothing to clear.
        if (chatAdapter != null) {
            chatAdapter.clearMessages();
        }
    }

    /**
     * Shows the messages and scrolls to the last one. Ignored until setUserId was called.
     */
    @Override
    public void setMessages(List<ReplayChatMsg> messages) {
        if (chatAdapter != null) {
            chatAdapter.setMessages(messages);
            // The check skips an empty list, where the last position would be -1. With 30 messages
            // the list scrolls to position 29.
            if (chatAdapter.getItemCount() > 0) {
                recyclerView.scrollToPosition(chatAdapter.getItemCount() - 1);
            }
        }
    }

    /**
     * The whole chat is shown at once, so the playing position changes nothing here.
     */
    @Override
    public void updateProgress(long position, long duration) {
    }

    /**
     * The portrait chat has no title.
     */
    @Override
    public void setTitle(String title) {
    }
}
