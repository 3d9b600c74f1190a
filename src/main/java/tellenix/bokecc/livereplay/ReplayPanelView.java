/*
 * Describes a chat panel that the replay page can switch on or off, clear, fill with messages, and
 * feed the play position and title.
 */
package tellenix.bokecc.livereplay;

import com.bokecc.sdk.mobile.live.replay.pojo.ReplayChatMsg;

import java.util.List;

/**
 * 回放的聊天面板
 */
public interface ReplayPanelView {

    void setChatEnabled(boolean enable);

    void resetChat();

    void setMessages(List<ReplayChatMsg> messages);

    void updateProgress(long position, long duration);

    void setTitle(String title);
}
