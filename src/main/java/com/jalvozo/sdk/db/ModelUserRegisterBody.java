/*
 * Wraps a ModelUserRegister as its body; each constructor creates a body, so it starts non-null.
 */
package com.jalvozo.sdk.db;

/**
 * database object
 * <p/>
 */
public class ModelUserRegisterBody extends Model {

    @Persistent(escaped = true)
    public ModelUserRegister body;

    public ModelUserRegisterBody() {
        body = new ModelUserRegister();
    }

    public ModelUserRegisterBody(String aid, String email) {
        body = new ModelUserRegister();
        body.set(aid, email);
    }
}
