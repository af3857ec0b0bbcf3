/*
 * Runs caller-supplied work on a shared thread pool and can hand the outcome to a callback, either
 * on the worker thread or posted to the main looper. The run overloads submit lambdas that call
 * the private helpers. The pool is sized to the processor count and has an unbounded queue, so
 * work waits in the queue rather than being rejected when all threads are busy.
 */
package com.jalvozo.sdk.helpers;

import android.os.Handler;
import android.os.Looper;

import com.jalvozo.sdk.JalvoZoThreadFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AsyncHelper {

    public interface OperationVoid {
        void execute();
    }

    public interface CallbackVoid {
        void execute();
    }

    public interface Operation<T> {
        T execute();
    }

    public interface Callback<T> {
        void execute(T result);
    }

    public interface CallbackOperation<T, B> {
        B execute(T result);
    }

    /**
     * Created on first use by getExecutor and shared by every run overload.
     */
    private static ExecutorService executor;

    private AsyncHelper() {}

    /**
     * The callback runs only after the operation returns. If the operation throws, the callback is
     * skipped and the exception stays in the Future that run discards.
     */
    private static void executeThenNotify(OperationVoid operation, CallbackVoid callback, boolean runCallbackOnMainThread) {
        operation.execute();
        if (callback != null) {
            if (runCallbackOnMainThread) new Handler(Looper.getMainLooper()).post(callback::execute);
            else callback.execute();
        }
    }

    private static void deliverResult(Callback callback, Object result) {
        callback.execute(result);
    }

    public static void run(OperationVoid operation) {
        getExecutor().submit(operation::execute);
    }

    public static void run(OperationVoid operation, CallbackVoid callback, boolean runCallbackOnMainThread) {
        getExecutor().submit(() -> executeThenNotify(operation, callback, runCallbackOnMainThread));
    }

    public static <T> void run(Operation<T> operation, Callback<T> callback, boolean runCallbackOnMainThread) {
        getExecutor().submit(() -> executeWithCallback(operation, callback, runCallbackOnMainThread));
    }

    // <editor-fold desc="Private Utilities">
    private static <T> void executeWithCallback(Operation<T> operation, Callback<T> callback, boolean runCallbackOnMainThread) {
        // The result is captured by the posted lambda, so the callback can receive it after this
        // worker thread has moved on.
        T result = operation.execute();
        if (callback != null) {
            if (runCallbackOnMainThread) new Handler(Looper.getMainLooper()).post(() -> deliverResult(callback, result));
            else callback.execute(result);
        }
    }
    /**
     * Synchronized so that concurrent first calls create only one pool. On 8 processors, core and
     * max are both 8, so the zero keep-alive never removes threads.
     */
    private synchronized static ExecutorService getExecutor() {
        if (executor == null) {
            int processors = Runtime.getRuntime().availableProcessors();
            executor = new ThreadPoolExecutor(
                    processors,
                    processors,
                    0L,
                    TimeUnit.MILLISECONDS,
                    new LinkedBlockingQueue<>(),
                    new JalvoZoThreadFactory()
            );
        }
        return executor;
    }
    // </editor-fold> Private Utilities
}
