// Stand-in for Aliyun HttpDNS: the HttpDNS service cannot be had, so the resolver never has an
// answer (getIpByHostAsync returns null) and every lookup falls back to the system's DNS.
package com.alibaba.sdk.android.httpdns;

import android.content.Context;

import java.util.ArrayList;

public class HttpDns {
    private static final HttpDnsService SERVICE = new HttpDnsService() {
        @Override
        public String getIpByHostAsync(String host) {
            return null;
        }

        @Override
        public void setPreResolveHosts(ArrayList<String> hosts) {
            // nothing is resolved ahead: there is no HttpDNS server
        }

        @Override
        public void setDegradationFilter(DegradationFilter filter) {
            // every host already degrades to plain DNS
        }
    };

    private HttpDns() {
    }

    public static HttpDnsService getService(Context context, String accountId) {
        return SERVICE;
    }
}
