// Stand-in for the Huawei hmf Task API (com.huawei.hmf:tasks, not served here): completion listener,
// called once the task has succeeded, failed or been canceled.
package com.huawei.hmf.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
