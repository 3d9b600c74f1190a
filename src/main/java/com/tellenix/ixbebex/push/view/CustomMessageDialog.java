/*
 * Shows a push message's text in a centred dialog with one or two buttons. Callers construct it
 * and then call showDialog, which shows the dialog first so onCreate has bound the views, then
 * fills in the text and picks the buttons by whether the message has a URL. A click either
 * dismisses, or opens the URL through the app's URI handler and then dismisses.
 */
package com.tellenix.ixbebex.push.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.tellenix.contract.AppComponent;
import com.tellenix.ixbebex.push.Message;
import com.tellenix.ixbebex.push.R;

public class CustomMessageDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private String mUrl;
    private Message message;
    TextView tvStart;
    TextView tvClose;
    View vLineView;
    TextView tvContent;

    public CustomMessageDialog(Context context) {
        super(context, R.style.customDialog);
        mContext = context;
    }

    public CustomMessageDialog(Context context, int themeResId) {
        super(context, R.style.customDialog);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(true);
        // The back key cancels but touches outside do not, so the user has to pick a button or
        // press back.
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.upush_message_alert_dialog);
        tvStart = ((TextView) (findViewById(R.id.tv_start)));
        tvClose = ((TextView) (findViewById(R.id.tv_close)));
        vLineView = findViewById(R.id.line_view);
        tvStart.setOnClickListener(this);
        tvClose.setOnClickListener(this);
        tvContent = ((TextView) (findViewById(R.id.tv_content)));
    }


    public void showDialog(Message message) {
        // show() comes first because it triggers onCreate, which binds tvContent and the buttons
        // used below.
        show();
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        this.message = message;
        tvContent.setText(message.content);
        mUrl = message.url;
        // Without a URL only the start button remains, with an acknowledge label; with one, the
        // close button and divider show and the start button navigates.
        if (TextUtils.isEmpty(mUrl)) {
            vLineView.setVisibility(View.GONE);
            tvClose.setVisibility(View.GONE);
            tvStart.setText("我知道了");
        } else {
            vLineView.setVisibility(View.VISIBLE);
            tvClose.setVisibility(View.VISIBLE);
            tvStart.setText("立即前往");
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_close) {
            dismiss();
        } else if (id == R.id.tv_start) {
            // Guarded so a message without a URL only dismisses.
            if (!TextUtils.isEmpty(mUrl))
                AppComponent.obtain(getContext()).getESUriHandler().start(getContext(), mUrl);
            dismiss();
        }
    }

}
