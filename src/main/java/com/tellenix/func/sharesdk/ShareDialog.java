/*
 * Shows a bottom sheet of the share targets that ShareManager provides. When one is tapped, it
 * fetches the server's share content for the dialog's tag and hands that content to the chosen
 * target. Arguments arrive either through newInstance or through the router path, and onCreate
 * copies them into fields before any view exists. onViewCreated binds ShareManager's item list to
 * a RecyclerView. Each click shows a loading dialog, runs the request on the io scheduler, falls
 * back to the dialog's own title, desc and url when the response is unusable, and prefers the
 * server's icon over the dialog's image.
 */
package com.tellenix.func.sharesdk;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.oblelio.views.LoadingDialog;
import com.tellenix.bean.ShareContentResponse;
import com.tellenix.contract.rxjava1.ESSubscriber;
import com.tellenix.net.NetRequestManager;
import com.tellenix.util.LogUtil;
import com.tellenix.util.ToastUtil2;
import com.sytatia.escode.R;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Validate;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

@Route(path = "/basic_function/share", name = "分享的dialog")
@SuppressWarnings("ConstantConditions")
public class ShareDialog extends BottomSheetDialogFragment {
	public static final String TAG = "ShareDialog";
	/**
	 * The injected fields are overwritten in onCreate from the argument bundle, so their final
	 * values always come from the keys read there.
	 */
	@Autowired(name = "title", required = true)
	String                          title;
	@Autowired(name = "tag", required = true, desc = "分享的tag")
	String                          tag;
	@Autowired(name = "desc", required = true)
	String                          desc;
	@Autowired(name = "url", required = true)
	String                          url;
	/**
	 * Not injected; onCreate builds it from image_uri when that is non-empty, otherwise it reads
	 * the ShareImageData parcelable, and it may end up null.
	 */
	private     ShareManager.ShareImageData     shareImageData;
	@Autowired(name = "image_uri", required = true, desc = "图片的uri，用来替代下面的ShareImageData")
	String                          imageUri;
	private     RecyclerView        mRecyclerView;

	public ShareDialog() {
		super();
	}

	/**
	 * Packs the values under the keys onCreate reads, except image_uri, which is never put here,
	 * so dialogs built this way take their image from the ShareImageData parcelable.
	 */
	public static ShareDialog newInstance(String tag, String title, String desc,
										  String url, ShareManager.ShareImageData shareImageData, Bundle data) {
		Bundle bundle = new Bundle();
		bundle.putString("tag", tag);
		bundle.putString("title", title);
		bundle.putString("desc", desc);
		bundle.putString("url", url);
		bundle.putParcelable("ShareImageData", shareImageData);
		bundle.putBundle("data", data);
		ShareDialog shareDialog = new ShareDialog();
		shareDialog.setArguments(bundle);
		return shareDialog;
	}

	/**
	 * Uses TAG as the fragment tag in the activity's support fragment manager.
	 */
	public void show(FragmentActivity activity) {
		show(activity.getSupportFragmentManager(), TAG);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Validate.notNull throws a NullPointerException when the fragment has no arguments, so a
		// dialog created without arguments fails here rather than at the first getString.
		Validate.notNull(getArguments());
		title = getArguments().getString("title");
		tag = getArguments().getString("tag");
		desc = getArguments().getString("desc");
		url = getArguments().getString("url");
		imageUri = getArguments().getString("image_uri");
		// A non-empty image_uri wins over the parcelable; if both are missing, shareImageData
		// stays null, and the share targets check for that.
		if (StringUtils.isNotEmpty(imageUri)) {
			shareImageData = new ShareManager.ShareImageData(Uri.parse(imageUri));
		} else {
			shareImageData = getArguments().getParcelable("ShareImageData");
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
			savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		View main = inflater.inflate(R.layout.dialog_share_2, container, false);
		mRecyclerView = (RecyclerView) main.findViewById(R.id.recycler_view);
		return main;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
		// This is ShareManager's own list, so adapter positions match the indices the click
		// handler uses with items.get.
		final List<ShareManager.ShareItem> items = ShareManager.getInstance(requireContext()).getShareItems();
		BaseQuickAdapter.OnItemClickListener listener = new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
				// The activity is captured before dismiss() below detaches the fragment; calling
				// requireActivity() inside the subscriber after that would throw
				// IllegalStateException.
				final FragmentActivity activity = requireActivity();
				final LoadingDialog dialog = LoadingDialog.show(requireContext());
				// The request is keyed by the dialog's tag only; title, desc and url serve just as
				// the fallback built in map.
				NetRequestManager
						.getShareContent(tag)
						.subscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread())
						.doOnTerminate(new Action0() {
							@Override
							public void call() {
								dialog.dismiss();
							}
						})
						.map(new Func1<ShareContentResponse, ShareContentResponse>() {
							@Override
							public ShareContentResponse call(ShareContentResponse response) {
								return toValidResponse(response);
							}

							// Falls back to the dialog's own arguments when the server returns nothing usable
							public ShareContentResponse toValidResponse(ShareContentResponse response) {
								if (response == null || !response.isValid()) {
									return new ShareContentResponse(tag, title, desc, url, null);
								}
								return response;
							}
						})
						.subscribe(new ESSubscriber<ShareContentResponse>() {
							@Override
							public void onCompleted() {
							}

							@Override
							public void onError(Throwable e) {
								super.onError(e);
								LogUtil.log(TAG, "获取分享数据内容" + tag);
								ToastUtil2.show("获取分享数据内容失败,请重试", true);
							}

							@Override
							public void onNext(ShareContentResponse response) {
								shareContent(response);
							}

							public void shareContent(ShareContentResponse response) {
								// position is the index of the clicked row, captured when the
								// click arrived.
								ShareManager.ShareItem wholeItem = items.get(position);
								ShareManager.ShareImageData shareImageData;
								String iconUrl = response.getIconUrl();
								// A non-empty iconUrl from the server replaces the dialog's image;
								// otherwise the image built in onCreate is used. For example, a
								// response with an iconUrl shares that url even if the dialog was
								// opened with an image_uri.
								if (!StringUtils.isEmpty(iconUrl)) {
									shareImageData = new ShareManager.ShareImageData(iconUrl);
								} else {
									shareImageData = ShareDialog.this.shareImageData;
								}
								// Title, desc, url and tag all come from the response, which map
								// guarantees is non-null; the extra bundle is null.
								wholeItem.share(activity, response.getTag(), response.getTitle(),
										response.getDesc(), response.getUrl(), shareImageData, null);
							}
						});
				// The sheet closes right after subscribing; the request keeps running, and the
				// loading dialog stays until the request terminates.
				dismiss();
			}
		};
		BaseQuickAdapter adapter = new BaseQuickAdapter<ShareManager.ShareItem, BaseViewHolder>
				(R.layout.item_share_dialog, items) {
			{
				setOnItemClickListener(listener);
			}

			@Override
			protected void convert(BaseViewHolder helper, ShareManager.ShareItem item) {
				convertItem(helper, item);
			}

			// Binds the item's drawable and display name to the row views.
			protected void convertItem(BaseViewHolder helper, ShareManager.ShareItem item) {
				helper.setImageResource(R.id.tv_logo, item.getIconRes());
				helper.setText(R.id.tv_title, item.getName());
			}
		};

		mRecyclerView.setAdapter(adapter);
	}
}
