package com.sollalix.zhuishushenqi.api.host;

import com.alibaba.sdk.android.httpdns.DegradationFilter;
import com.sollalix.zhuishushenqi.ZSReaderSDK;

/** Behind a proxy the host name must reach the proxy, so HttpDNS is skipped. */
final class DnsDegradationFilter implements DegradationFilter {
  @Override
  public boolean shouldDegradeHttpDNS(String hostName) {
    return DnsResolver.hasProxy(ZSReaderSDK.getApp());
  }
}
