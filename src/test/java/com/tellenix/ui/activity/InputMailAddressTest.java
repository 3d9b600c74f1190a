/*
 * Drives a book order on the simulated device. Paying before any address is set must be refused
 * with a prompt. An address entered through ShopScreens must then show on the order. The address
 * screen is reopened from the order, and its region wheel is checked to start at the region picked
 * before.
 */
package com.tellenix.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.sytatia.escode.AppRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import stubs.robolectric.Device;
import stubs.robolectric.Screens;

@RunWith(RobolectricTestRunner.class)
public class InputMailAddressTest {

    @Rule
    public final AppRule appRule = new AppRule();

    /**
     * The Device is built with a callback that does nothing for each activity.
     */
    private final Device device = new Device(activity -> { });

    @Test
    public void aBookOrderIsNotPaidWithoutAnAddressAndTakesTheOneEnteredWithTheWheel() throws Exception {
        Activity order = ShopScreens.bookOrder(device);
        Screens.tap(order.getWindow().getDecorView(), "立即支付");
        ShopScreens.waitForText(order, "请先填写收货地址");

        ShopScreens.enterAddress(device, order);
        List<String> shown = Screens.texts(order);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("王小明", "13912345678", "上海 上海市 静安区 南京西路1号")));

        // Reopened, the wheel starts at the region chosen before: confirmed at once, it keeps it.
        Dialog first = ShadowDialog.getLatestDialog();
        // Tapping the line that holds the entered name opens the address activity again.
        Activity again = ShopScreens.open(device, order, "王小明", InputMailAddressActivity.class);
        TextView region = (TextView) ShopScreens.view(again, device, "et_address_country");
        // The click is retried until a dialog other than the one captured before appears, for up
        // to ten seconds, so a click made before the screen is ready does not fail the test.
        assertTrue(Screens.waitFor(10_000, () -> {
            region.performClick();
            return ShadowDialog.getLatestDialog() != first;
        }));
        // Confirming without turning the wheel must keep the whole region, while the street part
        // stays out of this field.
        Screens.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        assertEquals("上海 上海市 静安区", region.getText().toString());
    }
}
