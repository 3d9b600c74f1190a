/*
 * Builds and caches one OkHttpClient for the whole process; the first getOkHttpClient call creates
 * it under a class lock, and the arguments of later calls are ignored. Host names resolve through
 * an HTTPDNS service with a fallback to system DNS, and the service is told to degrade whenever a
 * system HTTP proxy is set. Responses pass through network interceptors that force a five-minute
 * max-age and extend the User-Agent, then any debug interceptors, and are kept in a disk cache.
 */
package com.tellenix.contract_impl;

import android.content.Context;
import android.net.Proxy;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.sdk.android.httpdns.DegradationFilter;
import com.alibaba.sdk.android.httpdns.HttpDns;
import com.alibaba.sdk.android.httpdns.HttpDnsService;
import com.tellenix.contract.IAppStaticConfig;
import com.tellenix.contract.IOkHttpProvider;
import com.tellenix.contract.debug.IDebugFunction;
import com.tellenix.util.CacheDirProvider;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Dns;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.commons.lang3.Validate;

@Route(path = "/basic_function/okhttp_provider")
public class OKHttpClientProviderImpl implements IOkHttpProvider {

    /**
     * Shared by every instance of this class and assigned at most once, by the first
     * getOkHttpClient call.
     */
    private static OkHttpClient okHttpClient;

    @Override
    public void init(Context context) {

    }

    @Override
    public OkHttpClient getOkHttpClient(Context context, IAppStaticConfig staticConfig, @Nullable IDebugFunction debugFunction) {
        // The outer test skips the lock once the client exists; the inner test stops two threads
        // that both saw null from each building a client.
        if (okHttpClient == null) {
            synchronized (OKHttpClientProviderImpl.class) {
                if (okHttpClient == null) {
                    okHttpClient = createOkHttpClient(context, staticConfig, debugFunction);
                }
            }
        }
        return okHttpClient;
    }

    private OkHttpClient createOkHttpClient(Context context, IAppStaticConfig staticConfig, @Nullable IDebugFunction debugFunction) {
        // Both throw NullPointerException on null; debugFunction may be null and then adds no
        // interceptors.
        Validate.notNull(context);
        Validate.notNull(staticConfig);
        //aliyun http dns
        HttpDnsService httpdns = HttpDns.getService(context, staticConfig.getAliyunHttpDnsAccountId());
        ProxyDegradationFilter degradationFilter = new ProxyDegradationFilter(context);
        httpdns.setDegradationFilter(degradationFilter);

        // The cache sits in an "OkHttpCache" folder of the shared cache directory, capped at 80 *
        // 1024 * 1024 = 83,886,080 bytes; connect and write time out after 10 s, reads after 30 s.
        File cacheDir = new File(CacheDirProvider.getInstance().getCacheDirPath(context), "OkHttpCache");
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(10L, TimeUnit.SECONDS)
                .writeTimeout(10L, TimeUnit.SECONDS)
                .readTimeout(30L, TimeUnit.SECONDS)
                .cache(new Cache(cacheDir, 80 * 1024 * 1024L))
                .addNetworkInterceptor(CACHE_INTERCEPTOR)
                .addNetworkInterceptor(new UserAgentInterceptor(staticConfig.getUserAgent()))
                .dns(new OkHttpDns(httpdns));
        // Debug interceptors come after the cache and User-Agent ones, so they see requests
        // already carrying the extended agent.
        if (debugFunction != null) {
            for (Interceptor interceptor : debugFunction.getDebugOkHttpInterceptors()) {
                builder.addNetworkInterceptor(interceptor);
            }
        }
        return builder.build();
    }

    /**
     * Appends the configured agent after a space to the request's existing User-Agent, e.g.
     * existing "A" and configured "B" give "A B"; removing first leaves exactly one such header.
     */
    private static final class UserAgentInterceptor implements Interceptor {

        private final String useragent;

        private UserAgentInterceptor(String userAgent) {
            Validate.notNull(userAgent);
            this.useragent = userAgent;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request r = chain.request();
            String oldUserAgent = r.header("User-Agent");
            Request request = r.newBuilder()
                    .removeHeader("User-Agent")
                    .addHeader("User-Agent", oldUserAgent + " " + useragent)
                    .build();
            return chain.proceed(request);
        }
    }

    // 这里以缓存策略为例子
    private static final Interceptor CACHE_INTERCEPTOR = new Interceptor() {
        // 5 * 60 = 300 seconds, so COM_STORE is "max-age=300".
        final static int MaxCacheAge = 5 * 60;
        final static String COM_STORE = "max-age=" + MaxCacheAge;

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            Response originalResponse = chain.proceed(request);


            Response.Builder newBuilder = originalResponse.newBuilder()
                    .removeHeader("Pragma")
                    .header("Cache-Control", COM_STORE);//only create cache

            return newBuilder.build();
        }
    };

    private static final class ProxyDegradationFilter implements DegradationFilter {
        private final Context context;

        private ProxyDegradationFilter(Context context) {
            Validate.notNull(context);
            this.context = context;
        }

        //简单实现，根据proxy的ip及port判断，这里可以根据需求自行实现更加复杂的逻辑
        public boolean detectIfProxyExist(Context context) {
            String host = null;
            int port = -1;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                host = System.getProperty("http.proxyHost");
                String portStr = System.getProperty("http.proxyPort");
                port = Integer.parseInt(portStr != null ? portStr : "-1");
            } else {
                host = Proxy.getHost(context);
                port = Proxy.getPort(context);
            }
            if (host == null || port == -1) {
                return false;
            }
            return true;
        }

        @Override
        public boolean shouldDegradeHttpDNS(String hostName) {
            // Degrades every host while a proxy is detected, whatever hostName is.
            if (detectIfProxyExist(context)) {
                return true;
            }
            return false;
        }
    }

    private static class OkHttpDns implements Dns {

        private final HttpDnsService httpdns;

        public OkHttpDns(@NonNull HttpDnsService httpdns) {
            Validate.notNull(httpdns);
            this.httpdns = httpdns;
        }

        @Override
        public List<InetAddress> lookup(String hostname) throws UnknownHostException {
            // The async call returns without waiting; when it yields an IP, that literal becomes
            // an address without a DNS query, otherwise the system resolver handles the host.
            String ip = httpdns.getIpByHostAsync(hostname);
            if (ip != null) {
                List<InetAddress> inetAddresses = Arrays.asList(InetAddress.getAllByName(ip));
                Log.i("OkHttpDns", hostname + ">>" + inetAddresses);
                return inetAddresses;
            } else {
                return Dns.SYSTEM.lookup(hostname);
            }
        }

    }

}
