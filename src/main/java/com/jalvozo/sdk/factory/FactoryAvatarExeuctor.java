/*
 * Extends ThreadPoolExecutor so that it also records each task while a worker thread runs it.
 * beforeExecute adds the task to a concurrent queue just before it runs, and afterExecute removes
 * it once it returns or throws. The queue that getPendingRunnables returns therefore holds the
 * tasks in progress at that moment.
 */
package com.jalvozo.sdk.factory;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Thread pool that keeps track of the runnables it is currently executing.
 */
public class FactoryAvatarExeuctor extends ThreadPoolExecutor {
    /**
     * Every worker thread touches this queue, hence the concurrent type. Tasks still waiting in
     * the work queue are not in it; only tasks between beforeExecute and afterExecute are.
     */
    private ConcurrentLinkedQueue<Runnable> runnableList = new ConcurrentLinkedQueue<>();

    public FactoryAvatarExeuctor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue)
    {
        super(corePoolSize,maximumPoolSize,keepAliveTime,unit,workQueue);
    }

    public FactoryAvatarExeuctor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, RejectedExecutionHandler handler)
    {
        super(corePoolSize,maximumPoolSize,keepAliveTime,unit,workQueue,handler);
    }

    public FactoryAvatarExeuctor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, ThreadFactory factory)
    {
        super(corePoolSize,maximumPoolSize,keepAliveTime,unit,workQueue,factory);
    }

    public FactoryAvatarExeuctor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, ThreadFactory factory, RejectedExecutionHandler handler)
    {
        super(corePoolSize,maximumPoolSize,keepAliveTime,unit,workQueue,factory,handler);
    }

    @Override
    protected void beforeExecute(Thread t, Runnable r) {
        super.beforeExecute(t, r);

        // Skips an instance that is already present, so one runnable object has at most one entry.
        if (!runnableList.contains(r))
            runnableList.add(r);
    }

    @Override
    protected void afterExecute(Runnable r, Throwable t) {
        super.afterExecute(r, t);
        // afterExecute runs even when the task threw, so failed tasks are removed too.
        runnableList.remove(r);
    }

    /**
     * Returns the live queue itself, so callers see entries appear and disappear as tasks start
     * and finish.
     */
    public ConcurrentLinkedQueue<Runnable> getPendingRunnables()
    {
        return runnableList;
    }


}
