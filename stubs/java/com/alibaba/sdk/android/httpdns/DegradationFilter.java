// Stand-in for Aliyun HttpDNS: decides per host whether HttpDNS is skipped for plain DNS.
package com.alibaba.sdk.android.httpdns;

public interface DegradationFilter {
    boolean shouldDegradeHttpDNS(String hostName);
}
