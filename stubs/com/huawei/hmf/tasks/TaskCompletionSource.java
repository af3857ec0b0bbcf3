// Stand-in for the Huawei hmf Task API (com.huawei.hmf:tasks, not served here): the producer side of a
// Task. The stand-in HMS services use it to complete the tasks they hand out.
package com.huawei.hmf.tasks;

public class TaskCompletionSource<TResult> {
    private final Task<TResult> task = new Task<>();

    public Task<TResult> getTask() {
        return task;
    }

    public void setResult(TResult result) {
        if (!task.complete(result, null, false)) throw new IllegalStateException("Task is already complete");
    }

    public void setException(Exception exception) {
        if (exception == null) throw new NullPointerException("exception");
        if (!task.complete(null, exception, false)) throw new IllegalStateException("Task is already complete");
    }

    public void cancel() {
        task.complete(null, null, true);
    }
}
