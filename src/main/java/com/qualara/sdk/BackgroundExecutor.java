/*
 * Gives the SDK one shared cached thread pool: each task runs on an idle thread or on a new one,
 * so no task waits behind another.
 */
package com.qualara.sdk;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the SDK's network work off the caller's thread.
 */
public final class BackgroundExecutor {

    public static final BackgroundExecutor instance = new BackgroundExecutor();

    private final ExecutorService executor = Executors.newCachedThreadPool();

    public void execute(Runnable work) {
        executor.execute(work);
    }
}
