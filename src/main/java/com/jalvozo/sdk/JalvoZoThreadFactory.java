/*
 * Builds executor threads named pool-N-thread-M, where N counts the factories created in the
 * process and M counts threads from this factory. The first factory's first thread is
 * pool-1-thread-1. Each thread joins the group chosen at construction, is non-daemon and runs at
 * minimum priority.
 */
package com.jalvozo.sdk;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class JalvoZoThreadFactory implements ThreadFactory {

    private static final AtomicInteger poolNumber = new AtomicInteger(1);
    private final ThreadGroup threadGroup;
    private final AtomicInteger threadNumber = new AtomicInteger(1);
    private final String namePrefix;

    public JalvoZoThreadFactory() {
        SecurityManager s = System.getSecurityManager();
        // Uses the security manager's thread group when one is installed, otherwise the creating
        // thread's group.
        threadGroup = (s != null) ? s.getThreadGroup() : Thread.currentThread().getThreadGroup();
        namePrefix = "pool-" + poolNumber.getAndIncrement() + "-thread-";
    }


    @Override
    public Thread newThread(Runnable runnable) {
        // A stack size of 0 leaves the stack size to the runtime default.
        Thread thread = new Thread(threadGroup, runnable, namePrefix + threadNumber.getAndIncrement(), 0);
        // A thread can inherit daemon status and priority from its creator, so both are reset here
        // to make every thread non-daemon and minimum priority.
        if (thread.isDaemon()) {
            thread.setDaemon(false);
        }
        if (thread.getPriority() != Thread.MIN_PRIORITY) {
            thread.setPriority(Thread.MIN_PRIORITY);
        }
        return thread;
    }
}
