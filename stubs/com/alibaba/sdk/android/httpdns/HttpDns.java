/*
 * Small working replacement for the HttpDNS SDK (not served): hands out an HttpDnsService that
 * resolves host names with the system resolver.
 */
package com.alibaba.sdk.android.httpdns;

import android.content.Context;

public final class HttpDns {
  public static HttpDnsService getService(Context context, String accountId) {
    return new HttpDnsService();
  }
}
