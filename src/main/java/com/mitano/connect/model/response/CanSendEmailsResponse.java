/*
 * Gson model of the "can_mail" reply, read as an int rather than a boolean. The class doesn't
 * define which values mean yes or no.
 */
package com.mitano.connect.model.response;

import com.google.gson.annotations.SerializedName;

public class CanSendEmailsResponse {

    @SerializedName("can_mail")
    private int canEmail;

    public CanSendEmailsResponse(int canEmail) {
        this.canEmail = canEmail;
    }

    public int getCanEmail() {
        return canEmail;
    }

    public void setCanEmail(int canEmail) {
        this.canEmail = canEmail;
    }
}
