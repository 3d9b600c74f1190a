package com.tellenix.contract_impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.tellenix.ui.activity.EsBrowserActivity;

import org.robolectric.Shadows;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stubs.robolectric.Device;
import stubs.robolectric.Screens;

/** A Mine row that opens a page of the app's site: the page the browser is started with, as the site answers it. */
final class SitePages {

    private SitePages() {
    }

    /** Taps the row and returns the url the in-app browser is started with. */
    static String tapRow(Device device, Activity main, String row) {
        while (Shadows.shadowOf(device.app()).getNextStartedActivity() != null) {
            // earlier screens
        }
        Screens.tap(main.getWindow().getDecorView(), row);
        Intent started = Shadows.shadowOf(device.app()).getNextStartedActivity();
        assertEquals(EsBrowserActivity.class.getName(), started.getComponent().getClassName());
        return started.getStringExtra("url");
    }

    /** The page, fetched through the proxy setting as the browser reaches the site. */
    static String fetch(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(url, 200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream page = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
                page.write(buffer, 0, n);
            }
            String text = new String(page.toByteArray(), StandardCharsets.UTF_8);
            assertTrue(text, text.startsWith("<html>"));
            return text;
        }
    }
}
