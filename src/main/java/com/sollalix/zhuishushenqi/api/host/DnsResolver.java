/*
 * Rewrites request URLs to use an IP from an HttpDNS lookup, and reports whether an HTTP proxy is
 * configured. The static block creates one shared service with a degradation filter and
 * pre-resolution after network changes. If creating the service throws, the trace is printed and
 * the field stays null; resolveUrl's lookup then throws inside its try and the method returns
 * null.
 */
package com.sollalix.zhuishushenqi.api.host;

import android.content.Context;
import android.net.Proxy;
import android.os.Build;

import com.alibaba.sdk.android.httpdns.HttpDns;
import com.alibaba.sdk.android.httpdns.HttpDnsService;
import com.handmark2.pulltorefresh.library.internal.SdkUtils;
import com.sollalix.zhuishushenqi.ZSReaderSDK;

import java.net.URL;

public final class DnsResolver
{
  private static HttpDnsService httpDnsService;

  static
  {
    try
    {
      httpDnsService = HttpDns.getService(ZSReaderSDK.getApp(), "YOUR_HTTPDNS_ACCOUNT_ID");
      httpDnsService.setDegradationFilter(new DnsDegradationFilter());
      httpDnsService.setPreResolveAfterNetworkChanged(true);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  // Replaces the host with an IP resolved through HttpDNS; returns null when none is available.
  public static URL resolveUrl(URL url)
  {
    String urlString = url.toString();
    URL resolvedUrl = null;
    try
    {
      String host = url.getHost();
      String ip = httpDnsService.getIpByHostAsync(host);
      // A null or empty ip leaves resolvedUrl null, so the caller gets null rather than the
      // original URL.
      boolean isEmpty = SdkUtils.isEmpty(ip);
      if (!isEmpty)
      {
        resolvedUrl = new URL(urlString.replaceFirst(host, ip));
      }
      return resolvedUrl;
    }
    catch (Exception e)
    {
    }
    return null;
  }

  static boolean hasProxy(Context context)
  {
    String host;
    int port;
    // On API 14+ the system properties are read, with a missing port treated as -1; a proxy counts
    // only with a non-null host and a port other than -1.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    {
      host = System.getProperty("http.proxyHost");
      String portString = System.getProperty("http.proxyPort");
      port = Integer.parseInt(portString == null ? "-1" : portString);
    }
    else
    {
      host = Proxy.getHost(context);
      port = Proxy.getPort(context);
    }
    return host != null && port != -1;
  }
}
