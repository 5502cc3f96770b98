/*
 * Runs network work on one shared cached pool of daemon threads named hb-network-io. An idle
 * thread is reused, and a new one is made whenever all are busy, so a long polling task never
 * makes the others wait.
 */
package com.drateza.loc.net.net;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background threads for the network calls. The pool grows as needed, so a caller that polls
 * (the pay screen's order status) does not hold up the others.
 */
public class HbAppExecutors {

    private static final ExecutorService networkIO = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "hb-network-io");
        // A daemon thread does not keep the process's JVM alive, so pending network work never
        // delays shutdown.
        thread.setDaemon(true);
        return thread;
    });

    public static void runNetworkIO(Runnable runnable) {
        networkIO.execute(runnable);
    }
}
