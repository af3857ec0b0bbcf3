// Stand-in for the Huawei hmf Task API (com.huawei.hmf:tasks, not served here): cancel listener.
package com.huawei.hmf.tasks;

public interface OnCanceledListener {
    void onCanceled();
}
