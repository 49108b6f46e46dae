/* Small working replacement for the HttpDNS SDK: says when a host is resolved by plain DNS. */
package com.alibaba.sdk.android.httpdns;

public interface DegradationFilter {
  boolean shouldDegradeHttpDNS(String hostName);
}
