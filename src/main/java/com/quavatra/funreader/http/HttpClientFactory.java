package com.quavatra.funreader.http;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.HttpClientBuilder;

public class HttpClientFactory {
    /** A new client for each call; it reaches the network through the system proxy settings. */
    public static HttpClient create() {
        return HttpClientBuilder.create().useSystemProperties().build();
    }

    /** Each caller shuts its own client down, so nothing is held here. */
    public static void release() {
    }
}
