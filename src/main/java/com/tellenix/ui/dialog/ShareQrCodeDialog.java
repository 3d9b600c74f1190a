/*
 * Displays an invitation QR code bitmap that is passed in through the fragment arguments as a
 * Parcelable, on a transparent, untitled window. A close button is the only view registered with
 * this fragment's click handler, which dismisses the dialog.
 */
package com.tellenix.ui.dialog;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.sytatia.escode.R;

/**
 * 分享二维码对话框
 */
public class ShareQrCodeDialog extends DialogFragment implements View.OnClickListener{

	/**
	 * Argument key for the bitmap; newInstance and onCreateView both use it.
	 */
	public static String INVITE_BITMAP = "invite_url";

	public static ShareQrCodeDialog newInstance(Bitmap inviteBitmap) {
		Bundle args = new Bundle();
		args.putParcelable(INVITE_BITMAP, inviteBitmap);
		ShareQrCodeDialog fragment = new ShareQrCodeDialog();
		fragment.setArguments(args);
		return fragment;
	}


	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		View view = inflater.inflate(R.layout.qrcode_dialog, container, false);
		ImageView qrView = (ImageView) view.findViewById(R.id.qr_view);

		ImageButton closeButton=(ImageButton)view.findViewById(R.id.ib_close_dialog);
		closeButton.setOnClickListener(this);
		Bitmap inviteBitmap = getArguments().getParcelable(INVITE_BITMAP);
		// The bitmap is set only if it is present and not recycled, since drawing a recycled
		// bitmap throws; otherwise the image view keeps its layout default.
		if(inviteBitmap!=null&&!inviteBitmap.isRecycled()){
			qrView.setImageBitmap(inviteBitmap);
		}
		return view;
	}

	@Override
	public void onClick(View view) {
		// Every click routed here dismisses the dialog, whichever view was clicked.
		dismiss();
	}
}
