/*
 * Runs submitted tasks on one shared fixed pool of three threads. Extra tasks wait in the pool's
 * queue until a thread frees up.
 */
package com.sollalix.zhuishushenqi.httputils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolManager {
  private static final ThreadPoolManager INSTANCE = new ThreadPoolManager();
  private final ExecutorService pool = Executors.newFixedThreadPool(3);

  public static ThreadPoolManager getInstance() {
    return INSTANCE;
  }

  public void execute(Runnable runnable) {
    pool.execute(runnable);
  }
}
