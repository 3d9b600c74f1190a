/*
 * Holds the app-wide list of share targets and runs each share through the ShareSDK platforms,
 * relaying the SDK's callbacks to listeners registered per tag. A public share request first opens
 * ShareDialog. Choosing a row there calls ShareItem.share, which hands off to a PlatformShare
 * subclass. That subclass builds the platform parameters; doShare then appends tracking query
 * parameters for logged-in users, lets the subclass adjust the parameters, and calls
 * Platform.share. PlatformActionHandler forwards completion, error and cancel to the notify
 * methods, which post to the main thread and look up the listener by tag when the post runs.
 * ShareImageData carries one image source across Parcels and writes it into share parameters.
 */
package com.tellenix.func.sharesdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.webkit.URLUtil;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.tellenix.app_foundation.webview.X5WebView;
import com.tellenix.contract.AppComponent;
import com.tellenix.global.AppProductManager;
import com.tellenix.global.UserInfoManager;
import com.tellenix.net.api.ApiUrls;
import com.tellenix.util.Hashes;
import com.tellenix.util.ListUtils;
import com.tellenix.util.LogUtil;
import com.tellenix.util.ScreenUtil;
import com.tellenix.util.StringUtils;
import com.tellenix.util.ToastUtil2;
import com.sytatia.escode.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ShareManager implements ShareProvider {
	public static final String TAG = "ShareManager";
	@SuppressLint("StaticFieldLeak")
	private static      ShareManager instance;
	/**
	 * Filled once in the constructor; getShareItems hands out this list itself, and ShareDialog
	 * indexes it by row position.
	 */
	private final       List<ShareItem>                shareItems  = new ArrayList<>();
	/**
	 * One listener per tag: adding with an existing tag replaces the old one. Insertion order is
	 * kept, and each access goes through a synchronized map.
	 */
	private final       Map<String, ShareListener>     listeners   = Collections.synchronizedMap(new LinkedHashMap<String, ShareListener>());
	private final       Context                        appContext;
	/**
	 * Every listener notification is posted here, so listeners always run on the main thread.
	 */
	private final       Handler                        mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * The first call's context decides the config used to build the items; contexts passed in
	 * later calls are ignored.
	 */
	public static ShareManager getInstance(@NonNull Context context) {
		if (instance == null) {
			synchronized (ShareManager.class) {
				if (instance == null) {
					instance = new ShareManager(context);
				}
			}
		}
		return instance;
	}

	private ShareManager(Context context) {
		appContext = context.getApplicationContext();
		// The config flag picks both the order and the WeChat style. When set, QQ comes first,
		// WeChat shares plain text and Moments shares an image. Otherwise WeChat and Moments come
		// first and both share link cards.
		if (AppComponent.obtain(context).getAppStaticConfig().shareWechatPassApproval()) {
			shareItems.add(new ShareItem("QQ", R.drawable.ic_share_item_qq, ShareSDK.getPlatform(QQ.NAME), new QQShare()));
			shareItems.add(new ShareItem("QQ空间", R.drawable.ic_share_item_qzone, ShareSDK.getPlatform(QZone.NAME),
					new QZoneShare()));
			shareItems.add(new ShareItem("微信", R.drawable.ic_share_item_wechat, ShareSDK.getPlatform(Wechat.NAME),
					new WechatTextShare()));
			shareItems.add(new ShareItem("朋友圈", R.drawable.ic_share_item_wechat_circle,
					ShareSDK.getPlatform(WechatMoments.NAME), new MomentsImageShare()));
		} else {
			shareItems.add(new ShareItem("微信", R.drawable.ic_share_item_wechat, ShareSDK.getPlatform(Wechat.NAME), new
					WechatLinkShare()));
			shareItems.add(new ShareItem("朋友圈", R.drawable.ic_share_item_wechat_circle, ShareSDK.getPlatform
					(WechatMoments.NAME), new MomentsLinkShare()));
			shareItems.add(new ShareItem("QQ", R.drawable.ic_share_item_qq, ShareSDK.getPlatform(QQ.NAME), new QQShare()));
			shareItems.add(new ShareItem("QQ空间", R.drawable.ic_share_item_qzone, ShareSDK.getPlatform(QZone.NAME),
					new QZoneShare()));
		}
	}

	/**
	 * The listener receives callbacks for shares whose tag equals this tag; a null listener acts
	 * as none, since notifications skip null.
	 */
	public void addListener(@NonNull String tag, ShareListener listener) {
		listeners.put(tag, listener);
	}

	public void removeListener(@NonNull String tag) {
		listeners.remove(tag);
	}

	/**
	 * Shares the app's download page under the fixed tag shareApk, with no image.
	 */
	public void shareApp(@NonNull FragmentActivity activity) {
		String tag = "shareApk";
		share(activity, tag, activity.getString(R.string.share_app_title),
				activity.getString(R.string.share_app_desc), ApiUrls.getShareUrl(AppProductManager.getApkProductType2
						()), (ShareImageData) null, null);
	}

	/**
	 * Takes the title and url from the page. An extra desc and image come from a Bundle stored as
	 * the view's tag and are used only when both shareDesc and shareImageUrl are non-empty. The
	 * tag passed on is the url's encoded path, so a page at /news/1?id=2 yields the tag /news/1.
	 */
	public void shareWebPage(@NonNull FragmentActivity activity, @NonNull X5WebView webView) {
		String title = webView.getTitle();
		String url = webView.getUrl();
		if (TextUtils.isEmpty(title) || TextUtils.isEmpty(url)) {
			Toast.makeText(activity, "标题为空", Toast.LENGTH_SHORT).show();
			return;
		}
		if (webView.getTag() instanceof Bundle) {
			Bundle bundle = ((Bundle) webView.getTag());
			String desc = bundle.getString("shareDesc");
			String imageUrl = bundle.getString("shareImageUrl");
			if (!TextUtils.isEmpty(desc) && !TextUtils.isEmpty(imageUrl)) {
				getInstance(activity).share(activity, Uri.parse(url).getEncodedPath(), title, desc, url, new
						ShareImageData(imageUrl), null);
				return;
			}
		}
		// Fallback: shares with no desc and no image.
		getInstance(activity).share(activity, Uri.parse(url).getEncodedPath(), title, null, url, (ShareImageData) null,
				null);
	}

	@Override
	public void share(@NonNull FragmentActivity activity, @NonNull String tag, @NonNull String title, @Nullable
			String desc, @NonNull String url, @Nullable ShareImageData shareImageData, @Nullable Bundle data) {
		// Rejects the request only when title, desc and url are all empty; any one of them is
		// enough to open the dialog.
		if (StringUtils.isEmpty(title) && StringUtils.isEmpty(desc) && StringUtils.isEmpty(url)) {
			ToastUtil2.show("分享参数错误", Toast.LENGTH_SHORT);
			LogUtil.logError(TAG, "share tag" + tag + title + desc + url + shareImageData);
			return;
		}
		// ShareDialog then asks the server for content under this tag, so the values given here
		// are used only when the server returns nothing valid.
		ShareDialog.newInstance(tag, title, desc, url, shareImageData, data)
				.show(activity);
	}

	private void shareToPlatform(Class<? extends Platform> clazz, FragmentActivity activity, String tag, String
			title, String desc, String url, ShareImageData shareImageData, Bundle data) {
		for (ShareItem item : shareItems) {
			// Matches by the platform object's class name, so every item whose platform has that
			// class shares, not just the first.
			if (item.getPlatform().getClass().getName().equals(clazz.getName())) {
				item.share(activity, tag, title, desc, url, shareImageData, data);
			}
		}
	}

	@Deprecated
	public void shareToPlatform(Class<? extends Platform> clazz, FragmentActivity activity, String tag, String title,
								String desc, String url, String shareImageUrl, Bundle data) {
		// Wraps the string as an image url source.
		shareToPlatform(clazz, activity, tag, title, desc, url, new ShareImageData(shareImageUrl), data);
	}

	public List<ShareItem> getShareItems() {
		return shareItems;
	}

	/**
	 * Drops all listeners and any notification posts not yet run, so nothing is delivered after
	 * this; the share items stay.
	 */
	public final void release() {
		listeners.clear();
		mainHandler.removeCallbacksAndMessages(null);
	}

	private void notifyComplete(final String tag, final Platform platform, final int action, final
	HashMap<String, Object> hashMap) {
		// The listener is looked up when the runnable runs, so a listener removed in between
		// receives nothing.
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				ShareListener listener = listeners.get(tag);
				if (listener != null) {
					listener.onComplete(platform, action, hashMap);
				}
			}
		});
	}

	/**
	 * Same main-thread lookup as notifyComplete, for SDK errors.
	 */
	private void notifyError(final String tag, final Platform platform, final int action, final Throwable throwable) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				ShareListener listener = listeners.get(tag);
				if (listener != null) {
					listener.onError(platform, action, throwable);
				}
			}
		});
	}

	private void notifyCancel(final String tag, final Platform platform, final int action) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				ShareListener listener = listeners.get(tag);
				if (listener != null) {
					listener.onCancel(platform, action);
				}
			}
		});
	}

	@NonNull
	private StringBuilder buildShareText(Context context, String title, @Nullable String desc, String url) {
		String lineSeparator = ListUtils.getLineSeparator();
		StringBuilder shareContent = new StringBuilder();
		if (!TextUtils.isEmpty(title)) {
			shareContent.append("『").append(title).append("』").append(lineSeparator);
		}
		if (!TextUtils.isEmpty(desc)) {
			shareContent.append(desc).append(lineSeparator);
		}
		return (shareContent
				.append(url).append(lineSeparator)
				.append("来自 ").append(ScreenUtil.getAppName(context)));
	}

	// Shares everything as plain text to WeChat
	private class WechatTextShare extends WechatShare {
		@Override
		Platform.ShareParams buildShareParams(FragmentActivity activity, String tag, String title, @Nullable String
				desc, String url, @Nullable ShareImageData shareImageData, @Nullable Bundle data) {
			Platform.ShareParams shareParams = new Platform.ShareParams();
			// Title, desc and url all go into the text body.
			shareParams.setText(buildShareText(activity, title, desc, url).toString());
			shareParams.setShareType(Platform.SHARE_TEXT);
			HashMap<String, Object> hashMap = new HashMap<>();
			notifyComplete(tag, getPlatform(), -1, hashMap);
			return shareParams;
		}

		// A text share carries no links
		@Override
		protected void customizeParams(Platform.ShareParams params) {
			super.customizeParams(params);
			// customizeParams runs after appendTrackingParams in doShare, so clearing these also
			// removes the tracked link that step set.
			params.setUrl(null);
			params.setImageUrl(null);
			params.setTitleUrl(null);
		}
	}

	private class WechatLinkShare extends WechatShare {
		@Override
		Platform.ShareParams buildShareParams(FragmentActivity activity, String tag, String title, @Nullable
				String desc, String url, @Nullable ShareImageData shareImageData, @Nullable Bundle data) {
			Platform.ShareParams shareParams = new Platform.ShareParams();
			// Link card: desc as the text, plus title, url and the image if one is given; the url
			// may later gain tracking parameters.
			shareParams.setText(desc);
			shareParams.setTitle(title);
			shareParams.setUrl(url);
			if (shareImageData != null) {
				shareImageData.fillParams(shareParams);
			}
			shareParams.setShareType(Platform.SHARE_WEBPAGE);
			return shareParams;
		}
	}

	private abstract class WechatShare extends PlatformShare {
		@Override
		Platform getPlatform() {
			return ShareSDK.getPlatform(Wechat.NAME);
		}
	}

	private class MomentsImageShare extends MomentsShare {
		@Override
		Platform.ShareParams buildShareParams(FragmentActivity activity, String tag, String title, @Nullable String
				desc, String url, @Nullable ShareImageData shareImageData, @Nullable Bundle data) {
			Platform.ShareParams shareParams = new Platform.ShareParams();

			shareParams.setText(buildShareText(activity, title, desc, url).toString());
			// isEmpty catches a data object with no source set, for which fillParams would set no
			// image at all.
			if (shareImageData != null && !shareImageData.isEmpty()) {
				shareImageData.fillParams(shareParams);
			} else {
				// No image given: fall back to the download QR code
				new ShareImageData(activity.getString(R.string.product_download_qrcode_image_url))
						.fillParams(shareParams);
			}
			shareParams.setShareType(Platform.SHARE_IMAGE);
			HashMap<String, Object> hashMap = new HashMap<>();
			notifyComplete(tag, getPlatform(), -1, hashMap);
			return shareParams;
		}
	}

	private class MomentsLinkShare extends MomentsShare {
		@Override
		Platform.ShareParams buildShareParams(FragmentActivity activity, String tag, String title, @Nullable
				String desc, String url, @Nullable ShareImageData shareImageData, @Nullable Bundle data) {
			Platform.ShareParams shareParams = new Platform.ShareParams();
			// Same link card as the WeChat link share, sent to Moments.
			shareParams.setText(desc);
			shareParams.setTitle(title);
			shareParams.setUrl(url);
			if (shareImageData != null) {
				shareImageData.fillParams(shareParams);
			}
			shareParams.setShareType(Platform.SHARE_WEBPAGE);
			return shareParams;
		}
	}

	private abstract class MomentsShare extends PlatformShare {
		@Override
		Platform getPlatform() {
			return ShareSDK.getPlatform(WechatMoments.NAME);
		}
	}

	private class QZoneShare extends PlatformShare {

		@Override
		Platform getPlatform() {
			return ShareSDK.getPlatform(QZone.NAME);
		}

		@Override
		Platform.ShareParams buildShareParams(FragmentActivity activity, String tag, String title, @Nullable
				String desc, String url, @Nullable ShareImageData shareImageData, @Nullable Bundle data) {
			Platform.ShareParams shareParams = new Platform.ShareParams();
			// An empty desc is replaced by 来自 plus the app name.
			shareParams.setText(TextUtils.isEmpty(desc) ? "来自 " + ScreenUtil.getAppName(activity) : desc);
			shareParams.setTitle(title);
			shareParams.setUrl(url);
			shareParams.setTitleUrl(url);
			// The page url is set as the image url; fillParams below replaces it only when the
			// data's chosen source is a url, while a bitmap, path or array source is set alongside
			// it.
			shareParams.setImageUrl(url);
			// Site name is the app name; the site url is the app's share download page.
			shareParams.setSite(ScreenUtil.getAppName(activity));
			shareParams.setSiteUrl(ApiUrls.getShareUrl(AppProductManager.getApkProductType2()));
			shareParams.setShareType(Platform.SHARE_WEBPAGE);
			if (shareImageData != null) {
				shareImageData.fillParams(shareParams);
			}

			return shareParams;
		}
	}

	private class QQShare extends PlatformShare {
		@Override
		Platform getPlatform() {
			return ShareSDK.getPlatform(QQ.NAME);
		}

		@Override
		Platform.ShareParams buildShareParams(FragmentActivity activity, String tag, String title, String desc,
											  String url, @Nullable ShareImageData shareImageData, @Nullable Bundle data) {
			Platform.ShareParams shareParams = new Platform.ShareParams();
			// QQ gets the text, title and title url only; shareImageData is not applied here, and
			// doShare may still add a tracked url and title url.
			shareParams.setText(desc);
			shareParams.setTitle(title);
			shareParams.setTitleUrl(url);
			shareParams.setShareType(Platform.SHARE_WEBPAGE);
			Platform.ShareParams wholeParams = shareParams;
			return wholeParams;
		}
	}

	private abstract class PlatformShare implements ShareProvider {
		@Override
		public void share(FragmentActivity activity, String tag, String title, @Nullable String
				desc, String url, @Nullable ShareImageData shareImageData, @Nullable Bundle data) {
			doShare(activity, tag, title, desc, url, shareImageData, data);
		}

		// For a logged-in user, adds the hashed user name and the product type to the shared link
		private void appendTrackingParams(String url, Platform.ShareParams shareParams) {
			UserInfoManager userInfoManager = UserInfoManager.getDefaultInstance();
			// Leaves the params unchanged unless url passes StringUtils.isUrl and a user is logged
			// in. Existing ShareUserName or productType query values are kept and only missing
			// ones are appended; the rebuilt url then replaces both url and titleUrl. For example,
			// a url that already has productType gets only ShareUserName added.
			if (!StringUtils.isUrl(url) || !userInfoManager.hasLogin2()) {
				return;
			}
			String shareUserName = userInfoManager.getUsername2();
			// Only the hash of the user name goes into the link.
			shareUserName = Hashes.hash(shareUserName);
			Uri uri = Uri.parse(url);
			Uri.Builder uriBuilder = uri.buildUpon();
			if (org.apache.commons.lang3.StringUtils.isEmpty(uri.getQueryParameter("ShareUserName"))) {
				uriBuilder.appendQueryParameter("ShareUserName", shareUserName);
			}
			if (org.apache.commons.lang3.StringUtils.isEmpty(uri.getQueryParameter("productType"))) {
				uriBuilder.appendQueryParameter("productType",
						AppProductManager.getCurrentAppProduct2().getProductType());
			}
			url = uriBuilder.build().toString();
			shareParams.setUrl(url);
			shareParams.setTitleUrl(url);
		}

		void doShare(FragmentActivity activity, String tag, String title, @Nullable String desc, String url, @Nullable
				ShareImageData shareImageData, @Nullable Bundle data) {
			// A null title or desc becomes an empty string before the subclass sees it; url is
			// passed unchanged.
			Platform.ShareParams shareParams = buildShareParams(activity, tag,
					org.apache.commons.lang3.StringUtils.defaultString(title),
					org.apache.commons.lang3.StringUtils.defaultString(desc), url, shareImageData, data);
			// Order matters: tracking runs after the subclass builds its params and before
			// customizeParams, so an override of that hook can undo or adjust it.
			appendTrackingParams(url, shareParams);
			Platform platform = getPlatform();
			customizeParams(shareParams);
			// A new handler for each share carries this tag, so SDK callbacks reach the listener
			// registered under it.
			platform.setPlatformActionListener(new PlatformActionHandler(tag));
			platform.share(shareParams);
		}

		/**
		 * Hook for subclasses, empty by default; among the classes here only WechatTextShare
		 * overrides it.
		 */
		protected void customizeParams(Platform.ShareParams shareParams) {
		}

		abstract Platform getPlatform();

		abstract Platform.ShareParams buildShareParams(FragmentActivity activity, String tag, String title, @Nullable
				String desc, String url, @Nullable ShareImageData shareImageData, @Nullable Bundle data);
	}

	/**
	 * Adapts ShareSDK callbacks to the per-tag listeners; errors are logged as well.
	 */
	private class PlatformActionHandler implements PlatformActionListener {
		private final String tag;

		public PlatformActionHandler(String tag) {
			this.tag = tag;
		}

		@Override
		public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
			notifyComplete(tag, platform, i, hashMap);
		}

		@Override
		public void onError(Platform platform, int i, Throwable throwable) {
			notifyError(tag, platform, i, throwable);
			LogUtil.logError(TAG, "share error ," + "tag:" + tag + throwable);
		}

		@Override
		public void onCancel(Platform platform, int i) {
			notifyCancel(tag, platform, i);
		}
	}

	/**
	 * A dialog row: display name and icon, the platform that shareToPlatform matches on, and the
	 * provider that performs the share.
	 */
	public static class ShareItem implements ShareProvider {
		private final String        name;
		@DrawableRes
		private final int           iconRes;
		private final Platform      platform;
		private final ShareProvider target;

		public ShareItem(String name, @DrawableRes int iconRes, Platform platform,
						 ShareProvider target) {
			this.name = name;
			this.iconRes = iconRes;
			this.platform = platform;
			this.target = target;
		}

		public String getName() {
			return name;
		}

		@DrawableRes
		public int getIconRes() {
			return iconRes;
		}

		public Platform getPlatform() {
			return platform;
		}

		@Override
		public void share(FragmentActivity activity, String tag, String
				title, @Nullable String desc, String url, ShareImageData shareImageData, @Nullable Bundle data) {
			// Pure delegation; ShareDialog calls this with the clicked row's item.
			target.share(activity, tag, title, desc, url, shareImageData, data);
		}
	}

	@SuppressWarnings("unused")
	public static class ShareImageData implements Parcelable {
		public static final String             TAG        = "ShareImageData";
		/**
		 * CREATOR rebuilds instances through the Parcel constructor.
		 */
		public static final Creator<ShareImageData> CREATOR    = new Creator<ShareImageData>() {
			@Override
			public ShareImageData createFromParcel(Parcel source) {
				return createImageData(source);
			}

			public ShareImageData createImageData(Parcel source) {
				return new ShareImageData(source);
			}

			@Override
			public ShareImageData[] newArray(int size) {
				return newImageDataArray(size);
			}

			public ShareImageData[] newImageDataArray(int size) {
				return new ShareImageData[size];
			}
		};
		/**
		 * Each public constructor sets one of these five sources; fillParams applies the first one
		 * set, in its fixed order.
		 */
		private Bitmap   bitmap;
		private String   url;
		private String   path;
		private String[] imageArray;
		private Uri      uri;

		public ShareImageData(String[] imageArray) {
			this.imageArray = imageArray;
		}

		public ShareImageData(@NonNull String url) {
			this.url = url;
		}

		public ShareImageData(@NonNull File file) {
			this.path = file.getAbsolutePath();
		}

		public ShareImageData(Uri uri) {
			this.uri = uri;
		}

		public ShareImageData(@NonNull Bitmap bitmap) {
			this.bitmap = bitmap;
		}

		// True when no image source of any kind is set
		public boolean isEmpty() {
			// hasUrl and hasPath return true when their value is empty, so this is true only when
			// all five sources are unset, for example for an instance built from a null url.
			return hasUrl() && hasPath() && isBitmapNull() && isArrayEmpty() && uri == null;
		}

		// True when the url is empty
		public boolean hasUrl() {
			return org.apache.commons.lang3.StringUtils.isEmpty(url);
		}

		// True when the path is empty
		public boolean hasPath() {
			return org.apache.commons.lang3.StringUtils.isEmpty(path);
		}

		public boolean isBitmapNull() {
			return bitmap == null;
		}

		public boolean isArrayEmpty() {
			return imageArray == null || imageArray.length == 0;
		}

		// Applies the first image source that is set, in order bitmap, path, url, array, uri
		public void fillParams(Platform.ShareParams shareParams) {
			if (!isBitmapNull()) {
				shareParams.setImageData(bitmap);
			} else if (!hasPath()) {
				shareParams.setImagePath(path);
			} else if (!hasUrl()) {
				shareParams.setImageUrl(url);
			} else if (!isArrayEmpty()) {
				shareParams.setImageArray(imageArray);
			} else if (uri != null) {
				if (URLUtil.isNetworkUrl(uri.toString())) {
					shareParams.setImageUrl(uri.toString());
				} else if (URLUtil.isFileUrl(uri.toString())) {
					shareParams.setImagePath(uri.getPath());
				}
			}
		}

		/**
		 * Reads the fields in the same order writeToParcel writes them (url, path, bitmap, string
		 * array, uri); changing one order without the other corrupts the data.
		 */
		protected ShareImageData(Parcel in) {
			this.url = in.readString();
			this.path = in.readString();
			this.bitmap = in.readParcelable(Bitmap.class.getClassLoader());
			this.imageArray = in.createStringArray();
			this.uri = in.readParcelable(Uri.class.getClassLoader());
		}

		@Override
		public int describeContents() {
			int i = 0;
			int wholeI = i;
			return wholeI;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(this.url);
			dest.writeString(this.path);
			dest.writeParcelable(this.bitmap, flags);
			dest.writeStringArray(this.imageArray);
			dest.writeParcelable(this.uri, flags);
		}
	}

	/**
	 * Marker type, so registered listeners receive the SDK's complete, error and cancel callbacks
	 * with the SDK's own signatures.
	 */
	public interface ShareListener extends PlatformActionListener {
	}
}
