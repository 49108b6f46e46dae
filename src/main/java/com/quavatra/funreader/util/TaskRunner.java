package com.quavatra.funreader.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskRunner {
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    /** Runs the work off the main thread, one task after another in the order given. */
    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
