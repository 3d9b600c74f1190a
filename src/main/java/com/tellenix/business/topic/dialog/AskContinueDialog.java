/*
 * A non-cancelable prompt shows a message and up to three caller-supplied actions. The message
 * action's text is appended in blue to the message, and tapping the message runs that action. The
 * restart and exit rows are hidden when their action is null. Every tap runs the matching action,
 * if there is one, and then dismisses the dialog.
 */
package com.tellenix.business.topic.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.sytatia.escode.R;

public class AskContinueDialog extends Dialog implements View.OnClickListener {

    /**
     * An action pairs its label with a click handler. Only the message action's label is displayed
     * by this dialog.
     */
    public static abstract class DialogAction implements View.OnClickListener {
        public final String text;
        protected DialogAction(String text) {
            this.text = text;
        }
    }

    private final String message;
    private final @Nullable DialogAction messageAction, restartAction, exitAction;

    /**
     * The argument order is restart, message, exit, which is not the order the fields are declared
     * in.
     */
    public AskContinueDialog(Context context, String message,
                             @Nullable DialogAction restartAction,
                             @Nullable DialogAction messageAction,
                             @Nullable DialogAction exitAction) {
        super(context, R.style.AskContinueDialog);

        this.message = message;
        this.restartAction = restartAction;
        this.messageAction = messageAction;
        this.exitAction = exitAction;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, because Android rejects feature
        // requests once content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Neither the back key nor an outside touch closes the dialog, so only the three rows can
        // dismiss it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_ask_continue);
        TextView tvMessage = (TextView) findViewById(R.id.tv_message);
        TextView tvRestart = (TextView) findViewById(R.id.tv_restart);
        TextView tvExit = (TextView) findViewById(R.id.tv_exit);
        tvMessage.setText(message);
        if (messageAction != null) {
            SpannableString sp = new SpannableString(messageAction.text);
            // Only the appended action text gets the color span; the message before it keeps the
            // default color.
            sp.setSpan(new ForegroundColorSpan(tvMessage.getResources().getColor(R.color.blue)), 0, sp.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            tvMessage.append(sp);
        }
        tvRestart.setVisibility(restartAction == null ? View.GONE : View.VISIBLE);
        tvExit.setVisibility(exitAction == null ? View.GONE : View.VISIBLE);

        tvMessage.setOnClickListener(this);
        tvRestart.setOnClickListener(this);
        tvExit.setOnClickListener(this);
    }

    /**
     * The window is adjusted after super.show(), so each showing gets a transparent background, is
     * centered, and fills the screen width.
     */
    @Override
    public void show() {
        super.show();
        getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_message) {
            if (messageAction != null) {
                messageAction.onClick(v);
            }
        } else if (id == R.id.tv_restart) {
            if (restartAction != null) {
                restartAction.onClick(v);
            }
        } else if (id == R.id.tv_exit) {
            if (exitAction != null) {
                exitAction.onClick(v);
            }
        }

        // Runs for any of the three rows, even when that row has no action.
        dismiss();
    }
}
