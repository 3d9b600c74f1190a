/*
 * View holder for one cell of an image grid. Adapter position 0 is a fixed add button, and every
 * later position shows a selected image with a delete badge. Clicks go to ImageGridListener,
 * chosen by the holder's current adapter position.
 */
package com.tellenix.ui.activity;

import android.app.Activity;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.picasso.Picasso;
import com.tellenix.util.DensityUtil;
import com.sytatia.escode.R;

import org.apache.commons.lang3.Validate;

class PicSelectedViewHolder extends BaseViewHolder {
	@BindView(R.id.iv_src)
	ImageView ivSrc;
	@BindView(R.id.iv_delete)
	ImageView ivDelete;
	private final ImageGridListener listener;

	public PicSelectedViewHolder(ViewGroup parent, ImageGridListener listener) {
		super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image_layout, parent, false));
		ButterKnife.bind(this, itemView);
		// Validate.notNull throws on a null listener, so a holder can't be built without one.
		Validate.notNull(listener);
		this.listener = listener;
	}

	public void showImage(Uri uri) {
		// Position 0 ignores uri, shows the add drawable and hides the delete badge, so delete
		// clicks can only come from image cells.
		if (getAdapterPosition() == 0) {
			ivDelete.setVisibility(View.GONE);
			ivSrc.setImageResource(R.drawable.answer_add_question);
		} else {
			ivDelete.setVisibility(View.VISIBLE);
			// The image is resized to an 80dp square and center-cropped; the delete badge is
			// loaded at 15dp.
			Picasso.with(itemView.getContext())
				   .load(uri)
				   .resize(DensityUtil.dp2px(itemView.getContext(), 80.0F), DensityUtil.dp2px(itemView.getContext(),
						 80.0F)).centerCrop()
				   .into(ivSrc);
			Picasso.with(itemView.getContext())
				   .load(R.drawable.answer_delete_pic)
				   .resize(DensityUtil.dp2px(itemView.getContext(), 15.0F), DensityUtil.dp2px(itemView.getContext(),
						 15.0F))
				   .into(ivDelete);
		}
	}

	@OnClick({R.id.iv_src, R.id.iv_delete})
	public void onViewClicked(View view) {
		switch (view.getId()) {
			case R.id.iv_src:
				// The item's context is cast to Activity, so the parent must be inflated within an
				// Activity context.
				DensityUtil.hideSoftInput((Activity) itemView.getContext());
				if (getAdapterPosition() == 0) {
					if (listener != null) {
						listener.onAddClick();
					}
				} else {
					if (listener != null) {
						// Passes the live adapter position, which includes the add cell at 0, so
						// the first image arrives as 1.
						listener.onImageClick(getAdapterPosition());
					}
				}
				break;
			case R.id.iv_delete:
				if (listener != null) {
					listener.onDeleteClick(getAdapterPosition());
				}
				break;
		}
	}
}
