/*
 * Builds the HTTP addresses the app talks to: fixed endpoints as constants, and the rest from
 * static methods that splice their arguments into path and query templates with String.format,
 * MessageFormat or concatenation. No method escapes its arguments except getXtkLoginUrl, which
 * percent-encodes the callback, so values must already be fit for a URL. Some methods read the
 * current product or user from AppProductManager, UserInfoManager or EverStarApplication on every
 * call, so their result follows that global state. ServiceFactory reuses the host constants as
 * Retrofit base URLs.
 */
package com.tellenix.net.api;

import android.text.TextUtils;

import com.tellenix.enumerate.TopicAnswerSerializeType;
import com.tellenix.global.AppProductManager;
import com.tellenix.global.EverStarApplication;
import com.tellenix.global.UserInfoManager;
import com.tellenix.util.Hashes;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.Locale;

/**
 * Holds only static members and no instance state, so every value comes from constants, arguments
 * or the global managers.
 */
public class ApiUrls {

	/**
	 * Host roots carry no trailing slash; the endpoint constants below append paths that start
	 * with '/'.
	 */
	public static final String websiteUrl		= "http://www.edu-app.example";

	public static final String mobileUrl		= "http://mobile.edu-app.example";

	public static final String downloadUrl		= "http://download.edu-app.example";

	public static final String mUrl				= "http://m.edu-app.example";

	public static final String softwareUrl		= "http://software.edu-app.example";

	public static final String showPageUrl		= websiteUrl + "/showp.htm";

	public static final String uploadAvatarUrl	= websiteUrl + "/member/uploadAvatar.do";

	public static final String resetAnswerUrl	= websiteUrl + "/webq/resetans.do";

	/**
	 * Ends at "username=" so a caller appends the name directly; getImgPathUrl builds the same
	 * address from a format template.
	 */
	public static final String imgPathUrl		= websiteUrl + "/member/getImgPath.jspx?username=";

	public static final String downloadPageUrl	= websiteUrl + "/product/mDownload.html";

	/**
	 * Ends with a slash so a caller appends the rest of the path.
	 */
	public static final String exchangeUrl		= websiteUrl + "/exchange/";

	public static final String joinUrl			= mUrl + "/join.html";

	public static final String questionsUrl		= websiteUrl + "/note/questions.do";

	public static final String answerPageUrl	= websiteUrl + "/product/answer_android.html";

	public static final String syncAnswerUrl	= websiteUrl + "/webq/synans.do";

	/**
	 * These endpoints sit on the mobile host rather than the website host.
	 */
	public static final String loginUrl				= mobileUrl + "/mobileUser/login.do";
	public static final String registerUrl			= mobileUrl + "/mobileUser/register.do";
	public static final String deleteWrongOptionUrl	= mobileUrl + "/mobileUser/deleteMyWrongOption.do";

	public static final String deleteFavoriteOptionUrl		= mobileUrl + "/mobileUser/deleteMyFavoriteOption.do";
	public static final String submitFavoriteOptionUrl		= mobileUrl + "/mobileUser/submitMyFavoriteOption.do";
	public static final String	submitAdviceUrl				= mobileUrl + "/mobileUser/submitAdvice.do";


	/**
	 * Gathers the five host roots above in declaration order; the qid.edu-app.example host used by
	 * getQidUrl is not among them.
	 */
	public static final String[] allHosts = new String[] {
			websiteUrl,
			mobileUrl,
			downloadUrl,
			mUrl,
			softwareUrl
	};


	public static final String ctgzUrl					= "http://www.edu-app.example/other/ctgz.html";
	/**
	 * Points into the APK's assets folder, so the agreement page loads without the network.
	 */
	public static final String serviceAgreementUrl		= "file:///android_asset/service.html";
	/**
	 * Not final, unlike the other URLs, so it can be replaced at run time; the trailing '?' lets a
	 * caller append the query directly.
	 */
	public static String logUrl							= "http://www.edu-app.example/applog/logs.do?";



    public static String getJoinUrl()
    {
        return MessageFormat.format("http://m.edu-app.example/join.html?productType={0}", AppProductManager.getCurrentAppProduct2().getProductType());
    }

	/**
	 * Looked up on each call, so it follows any switch of the current product.
	 */
	public static String getProductType() {
		return AppProductManager.getCurrentAppProduct2().getProductType();
	}

	public static String getShareUrl(String qid) {
		return String.format("http://www.edu-app.example/webq/share/%s.html", qid);
	}

	public static String getImgPathUrl(String username) {
		return String.format("http://www.edu-app.example/member/getImgPath.jspx?username=%s", username);
	}

	/**
	 * Ignores productType and liveType and forwards only id to getLiveShareUrl.
	 */
	@Deprecated
	public static String getLegacyLiveShareUrl(String productType, String liveType, String id) {
		return getLiveShareUrl(id);
	}

	/**
	 * The sharer is sent as the MD5 hash of the login name, not the name itself; "&id=" is added
	 * only for a non-empty id, so a null or "" id ends the URL at the hash.
	 */
	public static String getLiveShareUrl(String id) {
		return "http://www.edu-app.example/live/share/" + AppProductManager.getCurrentAppProduct2().getProductType() + ".htm?ShareUserName=" + Hashes.md5(UserInfoManager.getDefaultInstance().getLoginName()) +  (TextUtils.isEmpty(id) ? "" :"&id=" + id);
	}

	public static String getUserUrl(String username) {
		return String.format("http://www.edu-app.example/user/%s.do", username);
	}

	public static String getQuestionUrl(int webqId, String phoneId, String username, int dbType) {
		return String.format("http://www.edu-app.example/note/question/%d.do?phoneId=%s&username=%s&dbType=%d", webqId, phoneId, username, dbType);
	}

	public static String getUserActionUrl(String username, String action) {
		return String.format("http://www.edu-app.example/user/%s/%s.do", username, action);
	}

	public static String getUserProfessionUrl(String username, String professionId) {
		return String.format("http://www.edu-app.example/user/%s.do?profession=%s", username, professionId);
	}

	/**
	 * Here productType, not a profession id, fills the profession query value.
	 */
	public static String getXtkUserProfessionUrl(String username, String productType) {
		return String.format("http://www.edu-app.example/xtk/v2/user/%s.do?profession=%s", username, productType);
	}


	public static String getCatalogUrl(int userId, String username) {
		return String.format("http://www.edu-app.example/catalog/%d.do?username=%s", userId, username);
	}


	public static String getVedioUrl(int id, String username, int dbType) {
		return String.format("http://www.edu-app.example/vedio/%d.do?username=%s&sdk=cc&dbType=%d", id, username, dbType);
	}

	/**
	 * lastNote is a long put through %s, which prints the same decimal digits as %d would, e.g.
	 * 1500 gives time=1500.
	 */
	public static String getUserNoteUrl(String username, String phoneId, int dbType, long lastNote) {
		return String.format("http://www.edu-app.example/note/user/%s.do?phoneId=%s&dbType=%d&time=%s", username, phoneId, dbType, lastNote);
	}


	public static String getQuestionPraiseUrl(String webqId) {
		return String.format("http://www.edu-app.example/note/question/%s/praise.do", webqId);
	}

	public static String getVersionXmlUrl(String productType) {
		// The current time in milliseconds is joined into the template before formatting, so each
		// call yields a distinct, cache-busting URL; the digits hold no '%', so format leaves them
		// intact.
		return String.format("http://download.edu-app.example/%s/everstarversion.xml?time=" + System.currentTimeMillis(), productType);
	}

	/**
	 * Same time-stamped pattern as getVersionXmlUrl.
	 */
	public static String getResourceZipUrl(String productType) {
		return String.format("http://download.edu-app.example/%s/Resource.zip?time=" + System.currentTimeMillis(), productType);
	}

	/**
	 * Sends the fixed name ESGUEST with productType as dbType and no phoneId; getChapterNoteUrl
	 * sends ESGUEST as phoneId too.
	 */
	@Deprecated
	public static String getLegacyChapterNoteUrl(int chapterId, int productType) {
		return String.format("http://www.edu-app.example/note/charpter/%d.do?dbType=%d&username=ESGUEST", chapterId, productType);
	}

	public static String getChapterNoteUrl(int chapterId, int productType) {
		return String.format("http://www.edu-app.example/note/charpter/%d.do?phoneId=ESGUEST&username=ESGUEST&dbType=%d", chapterId, productType);
	}

	public static String getFeedQuestionUrl(String webqId, int dbType) {
		return String.format("http://www.edu-app.example/feed/question/%s.do?dbType=%d", webqId, dbType);
	}

	/**
	 * kstype is fixed at 2 here, while getTargetAnswerByTypeUrl takes it from the answer type.
	 */
	public static String getTargetAnswerUrl(String username, int chapterId, String productType) {
		return String.format("http://www.edu-app.example/webq/targetans.jspx?username=%s&charpterId=%d&productType=%s&kstype=2", username, chapterId, productType);
	}

	public static String getQidUrl(String productType, String username, String qid) {
		return String.format("http://qid.edu-app.example/%s/%s/%s_%s", productType, username, productType, qid);
	}

	/**
	 * kstype is answerType.getLocalId() through %d, so it must be an integral value; chapterId +
	 * "" turns a null chapterId into the text "null".
	 */
	public static String getTargetAnswerByTypeUrl(String username, String chapterId, String productType, TopicAnswerSerializeType answerType) {
		return String.format("http://www.edu-app.example/webq/targetans.jspx?username=%s&productType=%s&charpterId=%s&kstype=%d", username, productType, chapterId + "", answerType.getLocalId());

	}

	/**
	 * The template takes chapterId first for the path, then productType for the query, the reverse
	 * of the parameter order.
	 */
	public static String getChapterUrl(String productType, String chapterId) {
		return String.format("http://www.edu-app.example/chapter/%s.do?productType=%s", chapterId, productType);
	}

	/**
	 * The trailing '?' leaves room for a caller to append a query.
	 */
	public static String getShareCenterUrl(String username) {
		return String.format("http://www.edu-app.example/user/%s/sharec.do?", username);
	}

	/**
	 * chapterId is sent with an empty value.
	 */
	public static String getShareCenterChapterUrl(String username, String productType) {
		return String.format("http://www.edu-app.example/user/%s/sharec.do?chapterId=&productType=%s", username, productType);
	}


	public static String getPricesUrl(String productType, String username) {
		return String.format("http://www.edu-app.example/xtk/prices/%s.do" + (TextUtils.isEmpty(username) ? "" : "?username=%s&sdk=cc"), productType, username);
	}
	public static String getXtkPricesUrl(String xtkProductType, String productType) {
		return String.format("http://www.edu-app.example/xtk/%s/prices.do?productType=%s", xtkProductType, productType);
	}

	/**
	 * downloadUserId fills the username query value.
	 */
	public static String getInfoListUrl(String type, String downloadUserId, int pageNo) {
		return String.format("http://www.edu-app.example/qinfomation/%s.do?username=%s&pageNo=%d", type, downloadUserId, pageNo);
	}

	public static String getChannelInfoListUrl(String type, String channelId, String downloadUserId, int pageNo) {
		return String.format("http://www.edu-app.example/qinfomation/%s/channel/%s.do?username=%s&pageNo=%d", type, channelId, downloadUserId, pageNo);
	}

	/**
	 * Returns only a path and query with no scheme or host, so it must be resolved against a base
	 * URL.
	 */
	public static String getAnswerIndexUrl(String productType) {
		return String.format("/answer/index.jspx?productType=%s&open=2", productType);

	}

	/**
	 * Only callbackUrl is percent-encoded as UTF-8, because it is itself a URL carried inside this
	 * query and its '&', '?' and '=' would otherwise split the outer query; the other values go in
	 * as given.
	 */
	public static String getXtkLoginUrl(String username, String phoneId, String productType, String callbackUrl) {
		String callbackUrlEncode = null;
		try{
		callbackUrlEncode = URLEncoder.encode(callbackUrl, "utf-8");
		}catch(UnsupportedEncodingException e){
			// UTF-8 is supported by every Java platform, so this branch is not expected to run; if
			// it did, callbackUrlEncode would stay null and appear as "null".
			e.printStackTrace();
		}
		return String.format("http://www.edu-app.example/xtklogin.jspx?username=%s&phoneid=%s&productType=%s&callbackUrl=%s", username, phoneId, productType, callbackUrlEncode);
	}

	public static String getInfoContentUrl(String type, String contentId) {
		return String.format("http://www.edu-app.example/qinfomation/%s/content/%s.do", type, contentId);
	}

	public static String getInfoFeedUrl(String type) {
		return String.format("http://www.edu-app.example/qinfomation/feed/%s.do", type);
	}

	/**
	 * Parameters arrive as (username, type), but the template puts type in the path first.
	 */
	public static String getInfoRemindUrl(String username, String type) {
		return String.format("http://www.edu-app.example/qinfomation/%s/remind.do?username=%s", type, username);
	}


	public static String getPriceAdUrl(String productType, String username) {
		return String.format("http://www.edu-app.example/xtk/pricead.do?productType=%s&username=%s", productType, username);
	}

	public static String getPriceUrl(String productType) {
		return "http://www.edu-app.example/xtk/price.do?productType=" + productType;
	}

	@Deprecated
	public static String getSoftwareVersionUrl(String productType) {
		return "http://software.edu-app.example/version/" + productType;
	}

	@Deprecated
	public static String getApkUrl(String productType) {
		return "http://software.edu-app.example/" + productType + ".apk";
	}

	public static String getPriceOkUrl(String productType, String username) {
		return String.format("http://www.edu-app.example/xtk/prices/%s/ok.do?username=%s", productType, username);
	}

	/**
	 * out_trade_no becomes the orderNo query value, appended unencoded.
	 */
	public static String getPreparedOrderUrl(String out_trade_no) {
		return "http://www.edu-app.example/xtk/prepared_order.do?orderNo=" + out_trade_no;
	}

	public static String getModifyInfoUrl() {
		return "http://www.edu-app.example/member/modifyInformation.do?";
	}

	/**
	 * Uses https, unlike most addresses here; getUnbindUrl does too.
	 */
	public static String getModifyPasswordUrl() {
		return "https://www.edu-app.example/member/modifyPassword.do";
	}

	@Deprecated
	public static String getLegacyPaperUrl(String productType, String username, int testType) {
		return String.format("http://www.edu-app.example/testpaper/%s.do?username=%s&pageNo=%d", productType, username, testType);
	}

	public static String getPaperTypeUrl(String productType, String testId, String username, int testType) {
		return String.format("http://www.edu-app.example/testpaper/%s/%s.do?username=%s&testType=%d", productType, testId, username, testType);
	}

	public static String getPaperPathUrl(String productType, String testPath) {
		return String.format("http://www.edu-app.example/testpaper/%s/%s.do", productType, testPath);
	}

	@Deprecated
	public static String getLegacyPaperOverUrl(String productType, String testPath, int testType) {
		return String.format("http://www.edu-app.example/testpaper/%s/over.do?username=%s&pageNo=%d", productType, testPath, testType);
	}

	/**
	 * keLeiType fills the count query value.
	 */
	public static String getWrongsUrl(String productType, String username, int keLeiType) {
		return String.format("http://www.edu-app.example/testpaper/%s/wrongs.do?username=%s&count=%d", productType, username, keLeiType);
	}

	public static String getWebqQuestionUrl(String username, int chapterId, int qid) {
		return String.format("http://www.edu-app.example/webq/%s/%d.html?questionId=%d", username, chapterId, qid);
	}

	/**
	 * Passing the default locale explicitly gives the same output as the overload without one.
	 */
	public static String getCoursewaresUrl(String productType) {
		return String.format(Locale.getDefault(), "http://www.edu-app.example/xtk/coursewares.do?productType=%s", productType);
	}

	/**
	 * Both values become path segments, so neither may contain '/' or other characters that break
	 * a path.
	 */
	public static String getUnbindUrl(String telephone,String password) {
		return String.format("https://www.edu-app.example/user/%s/%s/unbind.do", telephone,password);
	}

	public static String getFavoriteListUrl(String username, String meId, String productType) {
		String url="http://mobile.edu-app.example/mobileUser/favoriteList.do?username=%s&meId=%s&productType=%s";

		return String.format(url, username, meId, productType);

	}

	public static String getUserDataUrl(String username, String meId, String productType) {
		String url = "http://mobile.edu-app.example/mobileUser/userDatas.do?username=%s&meId=%s&productType=%s";
		return String.format(url, username, meId, productType);
	}

	public static String getRankingUrl(String productType) {
		String url = "http://mobile.edu-app.example/mobileUser/rankingDatas.do?productType=%s";
		return String.format(url, productType);
	}

    public static final String getUserNoteListUrl(String username) {
		return String.format("http://www.edu-app.example/note/user/%s.do", username);
	}

    /**
     * keyword and channelId are inserted unencoded, so a keyword with spaces, '&' or '#' must be
     * encoded by the caller first.
     */
    public static final String getSearchUrl(String type, String downloadUserId, int pageNo, String channelId, String keyword) {
        return String.format("http://www.edu-app.example/qinfomation/%s/search.do?downloadUserId=%s&pageNo=%d&channelId=%s&keyword=%s", type, downloadUserId, pageNo, channelId, keyword);
    }

	/**
	 * Built by concatenation, so a null argument appears as the text "null" in the path.
	 */
	public static final String getBookIndexUrl(String productType, String type) {
		return "http://www.edu-app.example/books/" + productType + "/" + type + "/index.html";
	}

	public static final String getWebqPageUrl(String productType, String type) {
		return "http://www.edu-app.example/webq/" + productType + "/" + type;
	}

	public static final String getProjectPropertiesUrl(String productType) {
		return "http://download.edu-app.example/" + productType + "/projectNew.properties";
	}

    public static final String getCollectionDetailUrl() {
		return "http://download.edu-app.example/ESCOLLECTION/tk_apk_detail.json";
	}

	// 分享查询分销赚取金额，以及下载链接
	public static String getMoneyReceiveUrl() {
		return MessageFormat.format("http://www.edu-app.example/m/share/money_receive_info.htm?supmd5={0}&productType={1}", Hashes.md5(UserInfoManager.getDefaultInstance().getUsername2()), AppProductManager.getApkProductType2());
	}

	// 活动列表
	public static String getActiveUrl() {
		return "http://www.edu-app.example/active/active.jspx";
	}

	// 分享中心默认分销链接
	public static String getShareInfoUrl() {
		return "http://www.edu-app.example/m/share/info_index.htm";
	}

	// 做题树的分享页面
	public static String getWebqShareUrlOrDefault(String shareUrl) {
		if (TextUtils.isEmpty(shareUrl))
			return "http://www.edu-app.example/webq/share/" + AppProductManager.getApkProductType2() + ".html";
		return shareUrl;
	}

	// 分享中心点击分享
	public static String getEdShareUrl() {
		// Reads the product from EverStarApplication rather than AppProductManager, unlike the
		// other share URLs.
		return "http://www.edu-app.example/testpaper/" + EverStarApplication.getCurrentAppProduct().getProductType() + "/edshare.do";
	}
	public static String getAppImageUrl() {
		// The username is appended unhashed and unencoded.
		return "http://www.edu-app.example/doubt/appimage.do?username=" + UserInfoManager.getDefaultInstance().getUsername2();
	}

}
