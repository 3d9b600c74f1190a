package com.tellenix.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.sytatia.escode.AppRule;
import com.tellenix.ixbebex.alipay.PaidAlipayPayTask;
import com.tellenix.ui.dialog.OrderSuccessDialogFgt;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;

import stubs.robolectric.Device;
import stubs.robolectric.Screens;

/**
 * Pays a book order that has an address set, with PaidAlipayPayTask shadowing payment. It waits
 * for the success dialog fragment and checks that it names the book and the paid total. It then
 * follows the dialog's view-orders button into my orders, where the book is listed as awaiting
 * shipment.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PaidAlipayPayTask.class)
public class MyOrderTest {

    @Rule
    public final AppRule appRule = new AppRule();

    private final Device device = new Device(activity -> { });

    @Test
    public void aPaidBookOrderIsConfirmedAndListedInMyOrders() throws Exception {
        Activity order = ShopScreens.bookOrder(device);
        ShopScreens.enterAddress(device, order);
        Screens.tap(order.getWindow().getDecorView(), "立即支付");
        FragmentManager fragments = ((FragmentActivity) order).getSupportFragmentManager();
        // The dialog is found by its fragment tag. If it never appears, the failure message lists
        // the texts of the dialogs that are shown.
        assertTrue(Screens.dialogTexts().toString(), Screens.waitFor(10_000, () -> fragments.findFragmentByTag(OrderSuccessDialogFgt.TAG) != null));
        View success = ((OrderSuccessDialogFgt) fragments.findFragmentByTag(OrderSuccessDialogFgt.TAG)).getDialog().getWindow().getDecorView();
        // The dialog's ¥128.0 and the list's x1 ¥125.00 are separate figures, and each is checked
        // as shown.
        assertTrue(Screens.texts(success).toString(), Screens.texts(success).containsAll(Arrays.asList(ShopScreens.BOOK, "￥128.0")));

        Screens.tap(success, "查看订单");
        // Only MyOrderActivity may start from the button.
        assertEquals(Collections.singletonList(MyOrderActivity.class), device.openStartedActivities(10_000));
        Activity orders = device.top();
        ShopScreens.waitForText(orders, ShopScreens.BOOK);
        assertTrue(Screens.texts(orders).toString(), Screens.texts(orders).containsAll(Arrays.asList("待发货", "x1  ￥125.00")));
    }
}
