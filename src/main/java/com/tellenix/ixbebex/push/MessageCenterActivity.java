/*
 * Shows the user's push messages in a ListView built in code, with a centred empty text. onCreate
 * sets up the views and the adapter, then calls load. load reads the push side's user, product and
 * service flag, queries the DAO on the disk executor, marks the rows read and hands the list back
 * to the main thread. Each row shows the content over either an announcement label or a time with
 * an unread mark.
 */
package com.tellenix.ixbebex.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tellenix.contract.AppComponent;
import com.tellenix.contract.util.AppExecutors;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心：the user's push messages, announcements first, then the others newest first. Opening
 * it marks them all read; a tap on a message opens its link.
 */
public class MessageCenterActivity extends AppCompatActivity {

    private final PushModule pushModule = new PushModule();
    private ArrayAdapter<Message> adapter;

    public static void start(Context context) {
        Intent intent = new Intent(context, MessageCenterActivity.class);
        // Starting an activity from a context that is not an Activity, such as the application,
        // needs FLAG_ACTIVITY_NEW_TASK, or the platform throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout content = new FrameLayout(this);
        ListView list = new ListView(this);
        TextView empty = new TextView(this);
        empty.setText(R.string.push_message_empty);
        empty.setGravity(Gravity.CENTER);
        content.addView(list);
        content.addView(empty, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // setEmptyView makes the ListView hide itself and show this text whenever the adapter
        // count is 0, including before load delivers.
        list.setEmptyView(empty);
        setContentView(content);

        // Passing text1 gives the base ArrayAdapter a TextView to bind toString into; getView then
        // overwrites both lines itself.
        adapter = new ArrayAdapter<Message>(this, android.R.layout.simple_list_item_2, android.R.id.text1) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                // For an announcement the second line is the announcement label; otherwise it is
                // the formatted create time, followed by the unread label when read is false.
                Message message = getItem(position);
                ((TextView) row.findViewById(android.R.id.text1)).setText(message.content);
                ((TextView) row.findViewById(android.R.id.text2)).setText(message.infinity
                        ? getString(R.string.push_announcement)
                        : DateFormat.format("yyyy-MM-dd HH:mm", message.createTime) + (message.read ? "" : " " + getString(R.string.push_unread)));
                return row;
            }
        };
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows without a link do nothing when tapped.
                String url = adapter.getItem(position).url;
                if (!TextUtils.isEmpty(url)) {
                    AppComponent.obtain(MessageCenterActivity.this).getESUriHandler().start(MessageCenterActivity.this, url);
                }
            }
        });
        load();
    }

    /**
     * Reads the messages of the user the push side counts for (none before a login), then marks
     * them read.
     */
    private void load() {
        // These are read on the main thread before the task is queued, so the query uses the user
        // of the moment the screen opened.
        final String username = UmengPushComponent.username;
        final String product = UmengPushComponent.productType;
        final boolean hadService = UmengPushComponent.hadService;
        AppExecutors.diskIO().execute(new Runnable() {
            @Override
            public void run() {
                final List<Message> messages = new ArrayList<>();
                // Without a user or product nothing is queried or marked, and the empty list
                // brings up the empty text.
                if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(product)) {
                    MessageDao dao = pushModule.provideMessageDao(MessageCenterActivity.this);
                    // Announcements go first. The loop below skips infinity rows because
                    // queryMessages returns them too, and they would otherwise appear twice.
                    messages.addAll(dao.queryAllAnnouncements(username, hadService, product));
                    for (Message message : dao.queryMessages(username, hadService, product)) {
                        if (!message.infinity) {
                            messages.add(message);
                        }
                    }
                    // This marks the rows read in the database only. The Message objects already
                    // in the list keep read false, so this visit still shows which messages were
                    // new.
                    dao.setAllMessageRead(username, hadService, product);
                }
                // Adapter changes notify the ListView, so they are made on the UI thread; clear
                // before addAll replaces the list rather than appending to it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.clear();
                        adapter.addAll(messages);
                    }
                });
            }
        });
    }
}
