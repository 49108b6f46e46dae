/*
 * Small working replacement for the HttpDNS service: getIpByHostAsync resolves the host with
 * InetAddress unless the DegradationFilter says to degrade; then, or when the lookup fails, null.
 */
package com.alibaba.sdk.android.httpdns;

import java.net.InetAddress;

public class HttpDnsService {
  private DegradationFilter filter;

  public void setDegradationFilter(DegradationFilter filter) {
    this.filter = filter;
  }

  /** Nothing is cached here, so there is nothing to resolve again after a network change. */
  public void setPreResolveAfterNetworkChanged(boolean enable) {
  }

  public String getIpByHostAsync(String host) {
    if (filter != null && filter.shouldDegradeHttpDNS(host)) return null;
    try {
      return InetAddress.getByName(host).getHostAddress();
    } catch (Exception e) {
      return null;
    }
  }
}
