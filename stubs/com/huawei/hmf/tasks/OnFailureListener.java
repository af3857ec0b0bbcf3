// Stand-in for the Huawei hmf Task API (com.huawei.hmf:tasks, not served here): failure listener.
package com.huawei.hmf.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
