/*
 * Wraps a native memory address and hands it to a Callback for release, with zero marking a handle
 * that has nothing left to release.
 */
package com.jalvozo.sdk;

public class MYQNativeHandle {
    private long memoryAddress;
    private Callback callback;

    public interface Callback {
        void onClose(Long memoryAddress);
    }

    public MYQNativeHandle(long memoryAddress, Callback callback) {
        this.memoryAddress = memoryAddress;
        this.callback = callback;
    }

    public void close() {
        if (isInitialised()) {
            callback.onClose(memoryAddress);
            // Zeroing after the callback makes any repeated close a no-op, including the one from
            // finalize after an explicit close.
            memoryAddress = 0;
        }
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            close();
        } finally {
            super.finalize();
        }
    }

    public long getMemoryAddress() {
        return memoryAddress;
    }

    public boolean isInitialised() {
        return memoryAddress != 0;
    }
}
