/*
 * Shows a push message's image, loaded with Picasso, in a centred dialog with a close icon. A
 * finished load sets loadSuccess, which decides what a tap on the image does: once the image has
 * loaded, it opens the message URL or just dismisses when there is none; otherwise it retries the
 * load. Every load carries the tag "message", so requests still pending are cancelled when the
 * dialog leaves the window.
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
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.tellenix.contract.AppComponent;
import com.tellenix.ixbebex.push.Message;
import com.tellenix.ixbebex.push.R;

public class MessagePicDialog extends Dialog {
    private Context mContext;

    ImageView ivImage;

    ImageView ivClose;

    private String imgUrl;
    private boolean loadSuccess;
    private Message message;

    public MessagePicDialog(Context context) {
        super(context, R.style.customDialog);
        mContext = context;
    }

    public MessagePicDialog(Context context, int themeResId) {
        super(context, R.style.customDialog);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.upush_pic_dialog);

        ivImage = ((ImageView) (findViewById(R.id.iv_img)));
        ivClose = ((ImageView) (findViewById(R.id.iv_close)));

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ivImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // loadSuccess is false while a load is in flight or after an error, so tapping the
                // placeholder or error image starts another load.
                if (loadSuccess) {
                    if (!TextUtils.isEmpty(message.url)) {
                        AppComponent.obtain(getContext()).getESUriHandler().start(getContext(), message.url);
                        dismiss();
                    } else {
                        dismiss();
                    }
                } else {
                    loadImg(ivImage);
                }
            }
        });
    }


    public void showDialog(Message message) {
        // show() comes first so onCreate has bound ivImage before loadImg draws into it.
        show();
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);

        this.message = message;

        // Kept in a field so retries from an image tap reuse the same URL.
        imgUrl = message.imgUrl;
        loadImg(ivImage);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels every Picasso request tagged "message", so a late result is not delivered to the
        // detached image view.
        Picasso.with(mContext).cancelTag("message");
    }

    private void loadImg(ImageView ivImage) {
        // The loading drawable shows while the request runs and the error drawable on failure; the
        // callback only records the outcome for the tap handler.
        Picasso.with(mContext).load(imgUrl).placeholder(R.drawable.upush_loading_img).error(R.drawable.upush_error_img).tag("message").into(ivImage, new Callback() {
            @Override
            public void onSuccess() {
                loadSuccess = true;
            }

            @Override
            public void onError() {
                loadSuccess = false;
            }
        });
    }
}
