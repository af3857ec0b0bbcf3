/*
 * A registration request model holding two persisted strings, aid and email, both empty until set.
 */
package com.jalvozo.sdk.db;

/**
 * database object
 * <p/>
 */
public class ModelUserRegister extends Model {

    @Persistent
    public String aid = "";
    @Persistent
    public String email = "";

    public ModelUserRegister() {
    }

    public void set(String aid, String email) {
        this.aid = aid;
        this.email = email;
    }

    public ModelUserRegister(String aid, String email) {
        this.aid = aid;
        this.email = email;
    }
}
