/*
 * Holds an optional ModelAvatarReq body and forwards error and validity checks to it; when the
 * body is null, isError and isValid both return false.
 */
package com.jalvozo.sdk.db;

public class ModelAvatarBatchList extends Model {

    @Persistent(inDb = false)
    public ModelAvatarReq body;

    public ModelAvatarBatchList() {
        this.body = null;
    }

    public boolean isError() {
        if (this.body == null) {
            return false;
        } else {
            return this.body.isError();
        }
    }

    public boolean isValid() {
        if (this.body == null) {
            return false;
        } else {
            return this.body.isValid();
        }
    }
}
