/*
 * Request body that Gson serializes to {"can_mail": true} or {"can_mail": false}. The matching
 * response class reads the same key as an int.
 */
package com.mitano.connect.model.request;

import com.google.gson.annotations.SerializedName;

public class CanSendEmailsRequest {

    @SerializedName("can_mail")
    private boolean canEmail;

    public CanSendEmailsRequest(boolean canEmail) {
        this.canEmail = canEmail;
    }

    public boolean isCanEmail() {
        return canEmail;
    }

    public void setCanEmail(boolean canEmail) {
        this.canEmail = canEmail;
    }
}
