/*
 * A one-line comment input bar that moves its send label through three states as text changes and
 * as a send runs. Typing triggers afterTextChanged, which enables the label only when the trimmed
 * text is not blank. A tap asks the optional listener's enableSend before calling performSend.
 * performSend stores the trimmed text, hands it to onSend, clears the box and locks the label in
 * SENDING. The host must call setSendFinish to leave SENDING, and resend repeats a send with
 * whatever the box then holds.
 */
package com.tellenix.contract.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellenix.contract.R;

import org.apache.commons.lang3.Validate;

public class CommentEditLayout extends LinearLayout {

    private OnEditListener onEditListener;

    private EditText editText;
    private TextView tvSend;

    public CommentEditLayout(Context context) {
        this(context, null);
    }

    public CommentEditLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommentEditLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.basic_comment_edit, this);
        editText = (EditText) findViewById(R.id._edit_text);
        tvSend = (TextView) findViewById(R.id._tv_send);

        // Only a focused view receives key events, so focus is requested here for the back-key
        // listener below to fire.
        requestFocus();
        setFocusable(true);
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean returnValue = false;
                // Only the key-down half of a back press is consumed, closing the keyboard; the
                // key-up event returns false and passes on.
                if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                    hideSoftInput();
                    returnValue = true;
                }
                return returnValue;
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Whitespace-only text counts as empty, matching the trim in performSend, so a
                // blank comment leaves the label unclickable.
                if (editable.toString().trim().isEmpty()) {
                    setSendButtonState(SendButtonState.UNABLE);
                } else {
                    setSendButtonState(SendButtonState.ENABLE);
                }
            }
        });
        tvSend.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener the send goes ahead; with one, enableSend can veto it.
                if (onEditListener != null) {
                    if (onEditListener.enableSend()) {
                        performSend();
                    }
                } else {
                    performSend();
                }
            }
        });
        // This must run after setOnClickListener, which makes the label clickable, so that the
        // starting UNABLE state turns clickability back off.
        setSendButtonState(SendButtonState.UNABLE);
    }

    /**
     * Last sent text, kept so that setSendFinish(false) can put it back in the box.
     */
    private String text;

    private void performSend() {
        text = editText.getText().toString().trim();
        hideSoftInput();
        if (onEditListener != null) {
            onEditListener.onSend(text);
        }
        // Clearing the box fires afterTextChanged with empty text, which sets UNABLE; SENDING is
        // set afterwards so that it is the state left showing.
        editText.setText(null);
        setSendButtonState(SendButtonState.SENDING);
    }

    private SendButtonState sendButtonState;

    private void setSendButtonState(SendButtonState state) {
        // Typing during a send cannot re-enable the label; only setSendFinish, which first sets
        // UNABLE, moves out of SENDING.
        if (state == SendButtonState.ENABLE && sendButtonState == SendButtonState.SENDING) {
            return;
        }
        sendButtonState = state;
        // Every state starts from the muted colour and not clickable, and only ENABLE overrides
        // both; ENABLE keeps whatever label text was set last.
        tvSend.setTextColor(ContextCompat.getColor(getContext(), R.color.xtk_text_color_unstressed));
        tvSend.setClickable(false);
        switch (state) {
            case UNABLE:
                tvSend.setText("发送");
                break;
            case ENABLE:
                tvSend.setTextColor(ContextCompat.getColor(getContext(), R.color.xtk_text_color_accent));
                tvSend.setClickable(true);
                break;
            case SENDING:
                tvSend.setText("发送中...");
                break;
        }
    }

    enum SendButtonState {
        UNABLE, ENABLE, SENDING
    }

    public void setSendFinish(boolean success) {
        // Resetting to UNABLE first stops the SENDING guard from blocking ENABLE. On failure,
        // setText fires afterTextChanged, which re-enables the label if the restored text is not
        // blank, and the cursor moves to the end. On success, text typed in the meantime
        // re-enables the label.
        setSendButtonState(SendButtonState.UNABLE);
        if (!success) {
            editText.setText(text);
            editText.setSelection(text.length());
        } else if (!editText.getText().toString().trim().isEmpty()) {
            setSendButtonState(SendButtonState.ENABLE);
        }
        hideSoftInput();
    }

    public void resend() {
        performSend();
    }

    public void setHintMessage(String message) {
        editText.setHint(message);
    }

    public void setOnEditListener(OnEditListener onEditListener) {
        this.onEditListener = onEditListener;
    }

    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Validate.notNull throws NullPointerException if the input method service is unavailable.
        Validate.notNull(imm);
        imm.hideSoftInputFromWindow(getWindowToken(), 0);
    }

    public interface OnEditListener {
        boolean enableSend();

        void onSend(String text);
    }

}
