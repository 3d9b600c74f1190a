package com.tellenix.contract_impl;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.sytatia.shell3.view.NotVipTipsDialogFragment;
import com.tellenix.contract.AppComponent;
import com.tellenix.contract.IPageNavigator;
import com.tellenix.contract.ITopicDataBridge;
import com.tellenix.contract.communicate.ITopicDataManager;
import com.tellenix.contract.communicate.IUserInfoManager;
import com.tellenix.enumerate.DoTopicInfoSerializeType;
import com.tellenix.enumerate.PageSet;
import com.tellenix.func.sharesdk.ShareManager;
import com.tellenix.func.testpaper.TestPaperActivity;
import com.tellenix.ixbebex.push.MessageCenterActivity;
import com.tellenix.net.api.ApiUrls;
import com.tellenix.page.videoclass.VideoClassActivity;
import com.tellenix.page.videoguide.CourseShoppingGuideActivity;
import com.tellenix.ui.activity.EsBrowserActivity;
import com.tellenix.ui.activity.Login2Activity;
import com.tellenix.ui.activity.LuckyBuyActivity;
import com.tellenix.ui.activity.NewsSearchActivity;
import com.tellenix.ui.activity.JingZhunYaTiActivity;
import com.tellenix.ui.activity.PapersActivity;
import com.tellenix.ui.activity.TopicWrongSetActivity;
import com.tellenix.ui.activity.UserInfoActivity;
import com.tellenix.ui.activity.VideoDownloadActivity;
import com.tellenix.ui.dialog.ChatWithServiceDialog;
import com.tellenix.ui.dialog.RemindLoginDialog;
import com.tellenix.util.LogUtil;
import com.tellenix.util.ToastUtil2;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.math.NumberUtils;

/**
 * 页面跳转的实现。Pages with a static entry method are started through it; pages known only by
 * their route are started through ARouter with the extras their {@code @Autowired} fields name.
 * Functions this version has no page for show a short toast.
 */
@Route(name = "页面跳转", path = "/basic_function/page_navigator")
public class PageNavigatorImpl implements IPageNavigator {
    private static final String TAG = "PageNavigatorImpl";

    /**
     * The intent action the main activity answers.
     */
    private static final String ACTION_MAIN_PAGE = "ixbebex.page.main";

    private static final String NOT_AVAILABLE = "当前版本暂不支持此功能";

    @Override
    public void init(Context context) {

    }

    /**
     * Opens an app link ({@code everstar://host/path?query}) on its page. The links are the ones
     * the checkers of {@link PageUriHandler} accept.
     */
    @Override
    public void start(Context context, @NonNull String url) {
        Uri uri = Uri.parse(url);
        for (AppLinkChecker checker : PageUriHandler.APP_LINK_CHECKERS) {
            if (checker.match(uri)) {
                checker.open(context, uri, this);
                return;
            }
        }
        LogUtil.logError(TAG, "没有对应页面的链接 " + url);
        ToastUtil2.show(NOT_AVAILABLE);
    }

    @Override
    public void startWelcome(Context context) {
        ARouter.getInstance().build("/basic_function/welcome").navigation(context);
    }

    @Override
    public void start_meirijinsai(Context context) {
        TestPaperActivity.start(context, null);
    }

    /**
     * The daily test page has no opening animation, so the point is not used.
     */
    @Override
    public void start_meirijinsai(Context context, Point point) {
        start_meirijinsai(context);
    }

    /**
     * 现金券：the page of the app's site with the user's cash coupons.
     */
    @Override
    public void start_xianjingquan(final Context context) {
        Login2Activity.doSomeThingIfLogin(context, new Runnable() {
            @Override
            public void run() {
                EsBrowserActivity.start(context, ApiUrls.getMoneyReceiveUrl());
            }
        });
    }

    @Override
    public void start_zhangjielianxi(Context context, Point point) {
        PapersActivity.openDoor(context, PageSet.FREE_TOPIC, point);
    }

    @Override
    public void start_login(Context context) {
        Login2Activity.openDoor(context);
    }

    /**
     * 邀请好友：the share centre's page of the user's referral link.
     */
    @Override
    public void start_yaoqinghaoyou(final Context context) {
        Login2Activity.doSomeThingIfLogin(context, new Runnable() {
            @Override
            public void run() {
                EsBrowserActivity.start(context, ApiUrls.getShareInfoUrl());
            }
        });
    }

    /**
     * 题库购买：the question-bank VIP prompt, which builds the order.
     */
    @Override
    public void start_tikugoumai(Context context) {
        showDialog(context, NotVipTipsDialogFragment.newInstance(), "not_vip_tips");
    }

    /**
     * 代理加盟：the join page of the current product.
     */
    @Override
    public void start_dailijiameng(Context context) {
        EsBrowserActivity.start(context, ApiUrls.getJoinUrl());
    }

    @Override
    public void start_jinzhunyati(Context context) {
        JingZhunYaTiActivity.start(context);
    }

    /**
     * 历年精选 is the past-paper set (the wrong-answer set files both under item 3).
     */
    @Override
    public void start_linianjingxuan(Context context, Point point) {
        PapersActivity.openDoor(context, PageSet.HISTORY_TOPIC, point);
    }

    @Override
    public void start_linianzhenti(Context context, Point point) {
        PapersActivity.openDoor(context, PageSet.HISTORY_TOPIC, point);
    }

    @Override
    public void start_gaopinkaodian(Context context) {
        ARouter.getInstance().build("/tiku/gaopinkaodian").navigation(context);
    }

    @Override
    public void start_yiyuangou(Context context) {
        LuckyBuyActivity.start(context);
    }

    /**
     * The same set as start_jinzhunyati.
     */
    @Deprecated
    @Override
    public void start_juemiyati(Context context, Point point) {
        start_jinzhunyati(context);
    }

    @Override
    public void start_shoucang(Context context) {
        ARouter.getInstance().build("/tiku/shoucang")
                .withBoolean("is_collection_set", true)
                .navigation(context);
    }

    @Override
    public void start_kaoshitixing(Context context) {
        ARouter.getInstance().build("/news/kaoshitixing").navigation(context);
    }

    @Deprecated
    @Override
    public void start_kaoqianyati(Context context, Point point) {
        PapersActivity.openDoor(context, PageSet.FORECAST_TOPIC, point);
    }

    @Override
    public void start_monikaoshi(Context context, Point point) {
        PapersActivity.openDoor(context, PageSet.MOCK_EXAM, point);
    }

    /**
     * 听课地图：the course map of the current subject, a page of its courses and their classes.
     */
    @Override
    public void start_tingkeditu(Context context) {
        EsBrowserActivity.start(context, ApiUrls.getCoursewaresUrl(
                AppComponent.obtain(context).getAppInfoBridge().getProductInfo().getProductType()));
    }

    @Override
    public void start_biji(Context context) {
        ARouter.getInstance().build("/tiku/shoucang")
                .withBoolean("is_collection_set", false)
                .navigation(context);
    }

    /**
     * TopicWrongSetActivity.start asks for a login itself.
     */
    @Override
    public void start_cuoti(Context context) {
        TopicWrongSetActivity.start(context);
    }

    @Override
    public void start_videoDownloaded(Context context) {
        VideoDownloadActivity.openDoor(context);
    }

    /**
     * Opens a purchased course. The callers pass the ids as (courseId, videoId, chapterId,
     * unitId): the unit is the class the course page plays, and without one the user's course list
     * opens instead.
     */
    @Override
    public void startVideoCourse(final Context context,
                                 @NonNull String courseId,
                                 @Nullable String videoId,
                                 @Nullable final String chapterId,
                                 @Nullable final String unitId) {
        Login2Activity.doSomeThingIfLogin(context, new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(unitId)) {
                    ARouter.getInstance().build("/course/my").navigation(context);
                } else {
                    VideoClassActivity.start(context, unitId, chapterId);
                }
            }
        });
    }

    /**
     * The callers pass the class id and the chapter id to play.
     */
    @Override
    public void startVideoClass(final Context context, final String classId, final String chapterId) {
        Login2Activity.doSomeThingIfLogin(context, new Runnable() {
            @Override
            public void run() {
                VideoClassActivity.start(context, classId, chapterId);
            }
        });
    }

    /**
     * The callers fill the arguments from an OrderDoorBell in this order: id, product name, order
     * type ordinal, price, privilege price, privilege description, buy count limit, whether a
     * mailing address is needed, and the extra data. They go to the order page's extras of those
     * names.
     */
    @Override
    public void startOrder(Context context,
                           @NonNull String productId,
                           @NonNull String productName,
                           int orderType,
                           double price,
                           double privilegePrice,
                           @Nullable String privilegeDesc,
                           int limitCount,
                           boolean needAddress,
                           @Nullable String extra) {
        ARouter.getInstance().build("/shop/order")
                .withString("product_id", productId)
                .withString("product_name", productName)
                .withInt("order_type", orderType)
                .withDouble("price", price)
                .withDouble("privilege_price", privilegePrice)
                .withString("privilege_desc", privilegeDesc)
                .withInt("limit_count", limitCount)
                .withBoolean("need_address", needAddress)
                .withString("extra", extra)
                .navigation(context);
    }

    /**
     * Continues the recorded chapter in the mode it was done in. Without a record, or for a mode
     * that has no chapter page, the chapter practice list opens.
     */
    @Override
    public void startDoTopic(Context context, @Nullable ITopicDataManager.ITopicRecorderInfo recorderInfo) {
        DoTopicInfoSerializeType mode = recorderInfo == null
                ? null : DoTopicInfoSerializeType.fromId(recorderInfo.getTopicMode());
        ITopicDataBridge topicDataBridge = AppComponent.obtain(context).getTopicDataBridge();
        if (mode == DoTopicInfoSerializeType.PRACTICE) {
            topicDataBridge.startFreeTopicPage(context, recorderInfo.getChapterId(),
                    recorderInfo.getChapterName(), recorderInfo.getUnitName());
        } else if (mode == DoTopicInfoSerializeType.EXAM) {
            topicDataBridge.startVipTopicPage(context, recorderInfo.getChapterId(),
                    recorderInfo.getChapterName(), recorderInfo.getUnitName());
        } else if (mode == DoTopicInfoSerializeType.DAILY_TRAINING) {
            start_meirijinsai(context);
        } else if (mode == DoTopicInfoSerializeType.POWER_UP) {
            startPowerUp(context);
        } else {
            start_zhangjielianxi(context, null);
        }
    }

    @Override
    public void startSetting(Context context) {
        ARouter.getInstance().build("/other/setting").navigation(context);
    }

    @Override
    public void startRegister(Context context) {
        ARouter.getInstance().build("/user/register").navigation(context);
    }

    @Override
    public void startBookOrder(final Context context) {
        Login2Activity.doSomeThingIfLogin(context, new Runnable() {
            @Override
            public void run() {
                ARouter.getInstance().build("/shop/book_order").navigation(context);
            }
        });
    }

    @Deprecated
    @Override
    public void startUmengBBS(Context context) {
        ToastUtil2.show(NOT_AVAILABLE);
    }

    @Override
    public void startMessageCenter(Context context) {
        MessageCenterActivity.start(context);
    }

    @Override
    public void startProductChange(Context context) {
        ARouter.getInstance().build("/others/product_selection").navigation(context);
    }

    @Override
    public void startMyCourse(final Context context) {
        Login2Activity.doSomeThingIfLogin(context, new Runnable() {
            @Override
            public void run() {
                ARouter.getInstance().build("/course/my").navigation(context);
            }
        });
    }

    @Override
    public void startChatWithService(Context context) {
        showDialog(context, ChatWithServiceDialog.newInstance(), ChatWithServiceDialog.TAG);
    }

    @Deprecated
    @Override
    public void startRemindLogin(Context context) {
        showDialog(context, RemindLoginDialog.newInstance(), RemindLoginDialog.TAG);
    }

    /**
     * The course page takes the course id alone; it is also the product id.
     */
    @Override
    public void startCourseShopGuide(Context context,
                                     @NonNull String courseId,
                                     @Nullable String productId,
                                     @Nullable String productName) {
        CourseShoppingGuideActivity.start(context, courseId);
    }

    /**
     * The host of the power-up challenge (PowerUpFragment) is registered at this route.
     */
    @Override
    public void startPowerUp(Context context) {
        navigateOrToast(context, ARouter.getInstance().build("/tiku/powerup"));
    }

    /**
     * The host of the Q&A board (AnswerBoardListFragment, AnswerUserFragment) is registered at
     * this route.
     */
    @Override
    public void startAnswerBoard(Context context) {
        navigateOrToast(context, ARouter.getInstance().build("/tiku/answerboard"));
    }

    /**
     * There is no live player in this version (the replay page plays recordings only).
     */
    @Override
    public void startLive(Context context, String courseName,
                          String courseId, String userId, String userName,
                          String roomId, String courseNumberId) {
        ToastUtil2.show(NOT_AVAILABLE);
    }

    /**
     * The introduction of a live lesson (courseId is the live's id) is its page on the site.
     */
    @Deprecated
    @Override
    public void startLiveIntroduce(Context context, String courseId, String phaselearning) {
        startBrowser(context, ApiUrls.getLegacyLiveShareUrl(ApiUrls.getProductType(), phaselearning, courseId));
    }

    @Override
    public void startNewsDetail(Context context, String newsItemId) {
        ARouter.getInstance().build("/news/detail")
                .withString("news_id", newsItemId)
                .navigation(context);
    }

    /**
     * Searches every channel.
     */
    @Override
    public void startNewsSearch(Context context) {
        NewsSearchActivity.openDoor(context, null);
    }

    @Override
    public void startBrowser(Context context, String url) {
        EsBrowserActivity.start(context, url);
    }

    @Override
    public void startNewsChannel(Context context, String channelId, String channelName) {
        ARouter.getInstance().build("/news/channel")
                .withString("channelId", channelId)
                .withString("title", channelName)
                .navigation(context);
    }

    @Override
    public void startCommentDetail(Context context, String commentId) {
        ARouter.getInstance().build("/basic_function/comment_detail")
                .withString("feed_id", commentId)
                .navigation(context);
    }

    /**
     * The replay page logs in to the live service with the app's account there (the play user id),
     * the room, the record (the callers pass its id as params) and the viewer's name, id and
     * password. The course is recommended on the page.
     */
    @Override
    public void startBokeccLiveReplay(Context context,
                                      String roomId,
                                      String userId,
                                      String userName,
                                      String courseId,
                                      String recordId,
                                      @Nullable String phaseLearning,
                                      long startTimestamp,
                                      String title,
                                      String roomBrief) {
        AppComponent appComponent = AppComponent.obtain(context);
        IUserInfoManager.IUserInfo user = appComponent.getAppInfoBridge().getUserInfo();
        ARouter.getInstance().build("/bokecc_live_replay/entrance")
                .withString("cc_id", appComponent.getAppStaticConfig().getBokeccPlayApiKey())
                .withString("room_id", roomId)
                .withString("record_id", recordId)
                .withString("nick_name", userName)
                .withLong("user_id", NumberUtils.toLong(userId))
                .withString("recommend_product_Id", courseId)
                .withString("password", user.getPassword())
                .navigation(context);
    }

    /**
     * There is no live room in this version: a live lesson that is on (its id as params) is watched
     * through its page on the site.
     */
    @Override
    public void startBokeccLive(Context context,
                                String roomId,
                                String userId,
                                String userName,
                                @Nullable String courseId,
                                String params,
                                long startTimestamp,
                                String title,
                                String roomBrief) {
        startBrowser(context, ApiUrls.getLiveShareUrl(params));
    }

    /**
     * Brings the main screen to the top; a uri is handed to it to open.
     */
    @Deprecated
    @Override
    public void startHomePage(Context context, Uri uri) {
        Intent intent = new Intent(ACTION_MAIN_PAGE).setPackage(context.getPackageName());
        // Resolved to the main activity first, so the intent still matches when it carries data.
        ComponentName mainActivity = intent.resolveActivity(context.getPackageManager());
        if (mainActivity != null) {
            intent.setComponent(mainActivity);
        }
        intent.setData(uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Deprecated
    @Override
    public void startHelpCenter(Context context) {
        ToastUtil2.show(NOT_AVAILABLE);
    }

    /**
     * Plays the list full screen from its first video.
     */
    @Override
    public void startCourseFullScreenPlayPage(Context context,
                                              @NonNull String courseName,
                                              @NonNull String courseId,
                                              List<PlayerInfo> products) {
        ARouter.getInstance().build("/course/full_screen_play")
                .withString("video_id", products.get(0).getVideoId())
                .withString("chapter_name", courseName)
                .withParcelableArrayList("videos", new ArrayList<>(products))
                .navigation(context);
    }

    /**
     * An upgrade or a related course is bought on the course page of the course it leads to. The
     * caller passes that course's id as phaseLearning.
     */
    @Override
    public void startCourseUpdateOrRelativeCourse(Context context,
                                                  @NonNull String courseName,
                                                  @NonNull String phaseLearning,
                                                  int courseType, @NonNull String courseNumberId) {
        CourseShoppingGuideActivity.start(context, phaseLearning);
    }

    @Override
    public void startModifyUserInfo(final Context context) {
        Login2Activity.doSomeThingIfLogin(context, new Runnable() {
            @Override
            public void run() {
                UserInfoActivity.openDoor(context);
            }
        });
    }

    /**
     * The book page: BuyBookActivity hosts BuyBookFragment (extra "product_id") at this route.
     */
    @Override
    public void startShopBook(Context context, @NonNull String productId) {
        navigateOrToast(context, ARouter.getInstance().build("/book/shop")
                .withString("product_id", productId));
    }

    /**
     * The callers pass the share tag (a path), the title, the description, the page url, the image
     * url and the extra data, in that order.
     */
    @Override
    public void startShare(Context context,
                           @NonNull String tag,
                           @NonNull String title,
                           @Nullable String description,
                           @NonNull String url,
                           @Nullable String imageUrl,
                           @Nullable Bundle extra) {
        FragmentActivity activity = findFragmentActivity(context);
        if (activity == null) {
            LogUtil.logError(TAG, "分享需要在 FragmentActivity 中打开 " + context);
            return;
        }
        ShareManager.getInstance(context).share(activity, tag, title, description, url,
                TextUtils.isEmpty(imageUrl) ? null : new ShareManager.ShareImageData(imageUrl), extra);
    }

    private static void navigateOrToast(Context context, Postcard postcard) {
        postcard.navigation(context, new NavCallback() {
            @Override
            public void onArrival(Postcard postcard) {
            }

            @Override
            public void onLost(Postcard postcard) {
                LogUtil.logError(TAG, "没有注册的页面 " + postcard.getPath());
                ToastUtil2.show(NOT_AVAILABLE);
            }
        });
    }

    private static void showDialog(Context context, DialogFragment dialog, String tag) {
        FragmentActivity activity = findFragmentActivity(context);
        if (activity == null) {
            LogUtil.logError(TAG, "对话框需要在 FragmentActivity 中打开 " + context);
            return;
        }
        dialog.show(activity.getSupportFragmentManager(), tag);
    }

    /**
     * The activity behind a context, also when the context is a wrapper around it.
     */
    @Nullable
    private static FragmentActivity findFragmentActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof FragmentActivity) {
                return (FragmentActivity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
