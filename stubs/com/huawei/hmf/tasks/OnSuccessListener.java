// Stand-in for the Huawei hmf Task API (com.huawei.hmf:tasks, not served here): success listener.
package com.huawei.hmf.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
