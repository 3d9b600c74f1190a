/*
 * Feeds replay chat messages into a RecyclerView and sorts each message into one of three row
 * kinds: system broadcast, own message or another viewer's message. The kind is decided per
 * position from the message's user id and name compared with the id given at construction, and
 * onCreateViewHolder inflates one of three layouts for it. Self and other rows run their content
 * through EmojiHelper. Only other viewers' rows show a name. The list is replaced wholesale by
 * setMessages and emptied by clearMessages, and both notify a full data change.
 */
package tellenix.bokecc.livereplay;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bokecc.sdk.mobile.live.replay.pojo.ReplayChatMsg;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Validate;

import tellenix.bokercc.EmojiHelper;

public class ReplayChatAdapter extends RecyclerView.Adapter<ReplayChatAdapter.ChatViewHolder> {
    private static final int VIEW_TYPE_OTHER = 0;
    private static final int VIEW_TYPE_SELF = 1;
    private static final int VIEW_TYPE_SYSTEM = 2;

    @NonNull
    private final String currentUserId;

    @NonNull
    private final List<ReplayChatMsg> messages = new ArrayList<>();
    private LayoutInflater layoutInflater;

    public ReplayChatAdapter(@NonNull String currentUserId) {
        // A null user id fails here instead of later in getItemViewType.
        Validate.notNull(currentUserId);
        this.currentUserId = currentUserId;
    }

    public void setMessages(List<ReplayChatMsg> messages) {
        // Null or empty input is ignored and the current rows stay, so clearing has to go through
        // clearMessages().
        if (CollectionUtils.isNotEmpty(messages)) {
            this.messages.clear();
            this.messages.addAll(messages);
            notifyDataSetChanged();
        }
    }

    public void clearMessages() {
        this.messages.clear();
        notifyDataSetChanged();
    }

    public List<ReplayChatMsg> getMessages() {
        // Returns the adapter's own list, so a caller that changes it alters the rows without any
        // notify call.
        return messages;
    }

    @Override
    public ChatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflater is created from the first parent's context and reused for every later row.
        if (layoutInflater == null) {
            layoutInflater = LayoutInflater.from(parent.getContext());
        }
        final ChatViewHolder chatViewHolder;
        if (viewType == VIEW_TYPE_SELF) {
            final View selfView = layoutInflater.inflate(R.layout.live_portrait_chat_single_self, parent, false);
            chatViewHolder = new ChatViewHolder(selfView);
        } else if (viewType == VIEW_TYPE_OTHER) {
            final View otherAdapterView = layoutInflater.inflate(R.layout.live_portrait_chat_single_other, parent, false);
            chatViewHolder = new ChatViewHolder(otherAdapterView);
        } else {
            // Any view type other than self or other, which in practice is VIEW_TYPE_SYSTEM, gets
            // the broadcast layout.
            final View broadcastView = layoutInflater.inflate(R.layout.live_protrait_system_broadcast, parent, false);
            chatViewHolder = new ChatViewHolder(broadcastView);
        }
        return chatViewHolder;
    }

    @Override
    public void onBindViewHolder(ChatViewHolder holder, int position) {
        final ReplayChatMsg message = messages.get(position);
        final int viewType = getItemViewType(position);
        if (viewType == VIEW_TYPE_SYSTEM) {
            holder.mBroadcast.setText(message.getContent());
        } else if (viewType == VIEW_TYPE_SELF) {//如果是自己
            String content = message.getContent();
            SpannableString ss = new SpannableString(content);
            holder.mContent.setText(EmojiHelper.parseEmoji(holder.mContent.getContext(), ss));
            // Own messages show no name; the name view is cleared because holders are reused
            // across rows.
            holder.mName.setText("");
        } else {
            String content = message.getContent();
            SpannableString ss = new SpannableString(content);
            holder.mContent.setText(EmojiHelper.parseEmoji(holder.mContent.getContext(), ss));
            holder.mName.setText(message.getUserName());
        }
    }

    @Override
    public int getItemViewType(int position) {
        final ReplayChatMsg message = messages.get(position);
        // A message with both an empty user id and an empty user name is a system broadcast.
        // Otherwise the id decides: equal to currentUserId means self, anything else means other.
        // Example: id "" with name "Ann" is not system, and unless currentUserId is also "" it
        // counts as other.
        return StringUtils.isEmpty(message.getUserId())
                && StringUtils.isEmpty(message.getUserName()) ? VIEW_TYPE_SYSTEM :
                StringUtils.equals(currentUserId, message.getUserId()) ? VIEW_TYPE_SELF : VIEW_TYPE_OTHER;
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    static final class ChatViewHolder extends RecyclerView.ViewHolder {
        /**
         * All three fields are bound for every holder, whatever layout it was inflated from.
         */
        @BindView(R2.id.mName) TextView mName;
        @BindView(R2.id.mContent) TextView mContent;
        @BindView(R2.id.mBroadcast) TextView mBroadcast;

        ChatViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
