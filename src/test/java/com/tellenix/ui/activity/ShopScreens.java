package com.tellenix.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.sytatia.escode.AppStart;
import com.tellenix.func.shop.order.OrderActivity;
import com.tellenix.page.book.shop.BuyBookActivity;

import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import stubs.robolectric.Device;
import stubs.robolectric.Screens;
import xzh.com.addresswheel_master.view.ChooseAddressWheel;
import xzh.com.addresswheel_master.view.wheelview.MyWheelView;

/** The ways a logged-in user takes into the shop's screens from the main screen. */
public final class ShopScreens {

    public static final String BOOK = "临床执业医师考试辅导讲义";

    private ShopScreens() {
    }

    /** Taps the text and returns the one screen that the tap opens. */
    public static Activity open(Device device, Activity from, String text, Class<? extends Activity> screen) throws Exception {
        Screens.tap(from.getWindow().getDecorView(), text);
        assertEquals(Collections.<Class<? extends Activity>>singletonList(screen), device.openStartedActivities(10_000));
        return device.top();
    }

    /** Waits until the screen shows the text. */
    public static void waitForText(Activity screen, String text) {
        assertTrue(Screens.texts(screen).toString(), Screens.waitFor(20_000, () -> Screens.find(screen.getWindow().getDecorView(), text) != null));
    }

    /** The main screen's Course tab, once its page has loaded. */
    public static Activity courseTab(Device device) throws Exception {
        Activity main = AppStart.loggedIn(device);
        Screens.tap(main.getWindow().getDecorView(), "课程");
        waitForText(main, "幸运购");
        return main;
    }

    /** The lucky buy, from the Course tab's card. */
    public static Activity luckyBuy(Device device) throws Exception {
        Activity lucky = open(device, courseTab(device), "幸运购", LuckyBuyActivity.class);
        waitForText(lucky, "活动进行中");
        return lucky;
    }

    /** The order of the lucky buy's first event, from its join button. */
    public static Activity luckyBuyOrder(Device device) throws Exception {
        return open(device, luckyBuy(device), "立即参与", OrderActivity.class);
    }

    /** The page of a book, from the Course tab's books. */
    public static Activity bookPage(Device device) throws Exception {
        Activity main = courseTab(device);
        Screens.tap(main.getWindow().getDecorView(), "图书教材");
        waitForText(main, BOOK);
        Activity book = open(device, main, BOOK, BuyBookActivity.class);
        waitForText(book, "立即购买");
        return book;
    }

    /** The order of the book, from its buy button. */
    public static Activity bookOrder(Device device) throws Exception {
        return open(device, bookPage(device), "立即购买", OrderActivity.class);
    }

    /**
     * Enters a mailing address from the order's address row: name, phone, the region chosen on the
     * address wheel (上海, 上海市, its fourth district) and the street.
     */
    public static void enterAddress(Device device, Activity order) throws Exception {
        Activity input = open(device, order, "请填写收货地址", InputMailAddressActivity.class);
        ((EditText) view(input, device, "et_name")).setText("王小明");
        ((EditText) view(input, device, "et_number")).setText("13912345678");
        View region = view(input, device, "et_address_country");
        assertTrue(Screens.waitFor(10_000, () -> {
            region.performClick();
            return ShadowDialog.getLatestDialog() instanceof ChooseAddressWheel;
        }));
        Dialog wheel = ShadowDialog.getLatestDialog();
        ((MyWheelView) wheel.findViewById(device.id("province_wheel"))).setCurrentItem(1);
        ((MyWheelView) wheel.findViewById(device.id("district_wheel"))).setCurrentItem(3);
        Screens.tap(wheel.getWindow().getDecorView(), "确定");
        ((EditText) view(input, device, "et_address_street")).setText("南京西路1号");
        Screens.tap(input.getWindow().getDecorView(), "提交");
        assertTrue(Screens.texts(input).toString(), input.isFinishing());
        device.closeFinished();
    }

    public static View view(Activity screen, Device device, String id) {
        return screen.findViewById(device.id(id));
    }
}
