// Stand-in for Aliyun HttpDNS: the resolver service.
package com.alibaba.sdk.android.httpdns;

import java.util.ArrayList;

public interface HttpDnsService {
    /** A cached IP for the host, or null when there is none (the caller then uses plain DNS). */
    String getIpByHostAsync(String host);

    void setPreResolveHosts(ArrayList<String> hosts);

    void setDegradationFilter(DegradationFilter filter);
}
