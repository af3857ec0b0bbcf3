// Stand-in for Huawei HMS base (com.huawei.hms:base, not served here): base of the results HMS calls
// answer with; each carries a Status.
package com.huawei.hms.support.api.client;

public abstract class Result {
    private Status status = Status.SUCCESS;

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }
}
