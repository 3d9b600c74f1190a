/*
 * Opens the product selection screen directly and taps 更多 to open the search dialog. It types 护师
 * into the SearchView and checks the order of the results. Choosing 护士执业 must then finish the
 * selection screen with HUSHILOW installed.
 */
package com.sytatia.escode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.SearchView;
import android.view.View;

import com.tellenix.func.products.ProductSelectActivity;
import com.tellenix.func.resource.ResourceChecker;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import stubs.robolectric.Device;
import stubs.robolectric.Screens;

@RunWith(RobolectricTestRunner.class)
public class SubjectSearchTest {

    @Rule
    public final AppRule appRule = new AppRule();

    private final Device device = new Device(activity -> { });

    @Test
    public void searchRanksSubjectsByMatchedCharactersAndChoosingOneInstallsIt() throws Exception {
        FragmentActivity select = (FragmentActivity) device.open(new Intent(device.app(), ProductSelectActivity.class));
        Screens.tap(select.getWindow().getDecorView(), "更多");
        View dialog = select.getSupportFragmentManager().findFragmentByTag("SearchProductDialog").getView();

        ((SearchView) dialog.findViewById(device.id("searchView"))).setQuery("护师", false);
        // The query is set without submitting (false). The test waits for the results list to
        // fill.
        assertTrue(Screens.waitFor(5_000, () -> Screens.find(dialog, "主管护师(ZHUGUANHUSHI)") != null));
        // 初级护师 and 主管护师 contain both characters of 护师 and come first. Each of the four after them
        // contains only one of the two characters: 师, or 护 in 护士执业.
        assertEquals(Arrays.asList("初级护师(HUSHIHIGH)", "主管护师(ZHUGUANHUSHI)", "中药师(ZHONGYAOSHI)", "西药师(XIYAO)",
                "护士执业(HUSHILOW)", "师承确有专长(SCZHONGYIZHULI)"), Screens.texts(dialog.findViewById(device.id("recyclerView"))));

        Screens.tap(dialog, "护士执业(HUSHILOW)");
        // Choosing a result must finish the selection screen once the subject has been installed,
        // within 60 s.
        assertTrue(Screens.waitFor(60_000, select::isFinishing));
        assertTrue(ResourceChecker.isInstalled(device.app(), "HUSHILOW"));
    }
}
