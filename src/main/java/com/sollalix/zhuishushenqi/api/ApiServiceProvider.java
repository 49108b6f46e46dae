/*
 * Lazily builds one shared ApiService; every accessor calls the synchronized init first, so all
 * three return the same instance, created once.
 */
package com.sollalix.zhuishushenqi.api;

public final class ApiServiceProvider {
  private static ApiService apiService;

  public static synchronized void init() {
    if (apiService == null) apiService = new ApiService();
  }

  public static ApiService getInstance() {
    init();
    return apiService;
  }

  public static ApiService getApi() {
    return getInstance();
  }

  public static ApiService getApiService() {
    return getInstance();
  }
}
