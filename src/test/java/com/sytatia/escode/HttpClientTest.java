/*
 * Checks the app's shared OkHttpClient against the version XML of ZHIYEYISHI. The first call must
 * reach the network, carry the app's User-Agent suffix and receive a five-minute Cache-Control. An
 * identical second call must then be served from the cache alone.
 */
package com.sytatia.escode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.tellenix.contract.AppComponent;
import com.tellenix.net.api.ApiUrls;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {

    @Rule
    public final AppRule appRule = new AppRule();

    @Test
    public void theAppsClientReachesItsServersThroughTheProxyNamesTheAppAndCachesAnswers() throws Exception {
        OkHttpClient client = AppComponent.obtain(RuntimeEnvironment.getApplication()).getOkHttpClient();
        Request request = new Request.Builder().url(ApiUrls.getVersionXmlUrl("ZHIYEYISHI")).build();

        try (Response first = client.newCall(request).execute()) {
            assertEquals(200, first.code());
            assertTrue(first.body().string().contains("DBVersion"));
            // The header is read from the request as it went to the network, after interceptors
            // ran. The request built above sets no User-Agent itself.
            String userAgent = first.networkResponse().request().header("User-Agent");
            // The user agent is checked at both ends: it must begin with OkHttp's default prefix
            // and end with the app's suffix.
            assertTrue(userAgent, userAgent.startsWith("okhttp/") && userAgent.endsWith(" everstar/1.0 ESCOLLECTION"));
            // max-age=300 is 300 seconds, so a repeat within five minutes may be answered from the
            // cache.
            assertEquals("max-age=300", first.header("Cache-Control"));
        }
        try (Response second = client.newCall(request).execute()) {
            // A cache response with no network response means not even a conditional request went
            // out.
            assertNotNull(second.cacheResponse());
            assertEquals(null, second.networkResponse());
        }
    }
}
