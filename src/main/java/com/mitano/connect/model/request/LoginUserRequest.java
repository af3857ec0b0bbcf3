/*
 * Gson writes the two fields under the keys "email" and "password". The constructor and setters
 * store the values exactly as given, with no trimming or validation.
 */
package com.mitano.connect.model.request;

import com.google.gson.annotations.SerializedName;

/**
 * Email sign-in body.
 */
public class LoginUserRequest {

    @SerializedName("email")
    private String email;

    @SerializedName("password")
    private String password;

    public LoginUserRequest(String email, String password) {
        this.email = email;
        this.password = password;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
