/*
 * Builds a modal progress dialog entirely in code: a dark rounded panel with a spinner above a
 * message line. The message can be given before or after the views exist. It is stored in
 * mMessage, and applyMessage copies it to the TextView once onCreate has built it. The static show
 * helpers construct and show the dialog in one call.
 */
package com.oblelio.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small modal dialog with a spinner and an optional message. It can't be closed by touching
 * outside; the back key cancels it.
 */
public class LoadingDialog extends Dialog {

    private CharSequence mMessage;
    private TextView mMessageView;

    public LoadingDialog(Context context) {
        this(context, null);
    }

    public LoadingDialog(Context context, CharSequence message) {
        super(context);
        mMessage = message;
        // Android requires window features to be requested before setContentView, so asking in the
        // constructor keeps this ahead of onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
    }

    public static LoadingDialog show(Context context) {
        return show(context, null);
    }

    public static LoadingDialog show(Context context, CharSequence message) {
        LoadingDialog dialog = new LoadingDialog(context, message);
        dialog.show();
        return dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // dp rounds to whole pixels; on a display with density 2.0 this padding is 40px on each
        // side.
        int padding = dp(20);
        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        content.setPadding(padding, padding, padding, padding);
        content.setMinimumWidth(dp(120));
        GradientDrawable background = new GradientDrawable();
        // ARGB black with alpha 0xCC (204 of 255, about 80% opaque), so the page stays faintly
        // visible behind the panel.
        background.setColor(0xCC000000);
        background.setCornerRadius(dp(8));
        content.setBackground(background);

        ProgressBar progressBar = new ProgressBar(getContext());
        progressBar.setIndeterminate(true);
        // Replaces the platform spinner with the accent-coloured ring from PcViewUtil; each dialog
        // gets its own drawable instance.
        progressBar.setIndeterminateDrawable(PcViewUtil.getLoadingDrawable(getContext()));
        content.addView(progressBar, new LinearLayout.LayoutParams(dp(40), dp(40)));

        mMessageView = new TextView(getContext());
        mMessageView.setTextColor(Color.WHITE);
        mMessageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mMessageView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textParams.topMargin = dp(12);
        content.addView(mMessageView, textParams);
        setContentView(content);

        Window window = getWindow();
        if (window != null) {
            // A transparent window background hides the default dialog frame, so only the rounded
            // panel shows.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // A message passed to the constructor or to setMessage before creation was only stored,
        // because applyMessage returned early while mMessageView was null; it is applied here.
        applyMessage();
    }

    /**
     * Replaces the message; an empty message hides the text line.
     */
    public void setMessage(CharSequence message) {
        mMessage = message;
        applyMessage();
    }

    /**
     * Shows the dialog with this message.
     */
    public void show(CharSequence message) {
        setMessage(message);
        show();
    }

    private void applyMessage() {
        // Before onCreate the TextView does not exist yet; the message stays in mMessage until
        // onCreate calls this again.
        if (mMessageView == null) {
            return;
        }
        mMessageView.setText(mMessage);
        // TextUtils.isEmpty treats null and "" alike, so both hide the line, and GONE also drops
        // its 12dp top margin from the layout.
        mMessageView.setVisibility(TextUtils.isEmpty(mMessage) ? View.GONE : View.VISIBLE);
    }

    private int dp(float value) {
        // Converts dp to pixels and rounds to the nearest one, e.g. 12dp at density 1.5 gives
        // 18px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getContext().getResources().getDisplayMetrics()));
    }
}
