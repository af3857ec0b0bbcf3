/*
 * Checks user-entered text and request objects before they are sent, returning true only when
 * every rule passes. Text checks go through TextUtils.isEmpty, which treats null and "" alike,
 * while the phone, password-match and request checks call methods on their inputs directly.
 */
package com.mitano.connect.utils;

import android.text.TextUtils;
import android.util.Patterns;

import com.mitano.connect.model.request.AddAddressToEventRequest;
import com.mitano.connect.model.request.LinkTruFusionAccountRequest;

public class ValidationUtils {

    private static final String NAME_REG_EX = "[a-zA-Z]*[\\s]{1}[a-zA-Z].*";

    public static final int MIN_FIELD_LENGTH = 2;
    public static final int MIN_PASSWORD_LENGTH = 6;
    public static final int MIN_EMAIL_LENGTH = 3;
    public static final int MIN_PHONE_LENGTH = 10;

    public static boolean isNameValid(final String name) {
        return !TextUtils.isEmpty(name);
    }

    /**
     * Checks length only, so any ten characters pass; a null phone throws.
     */
    public static boolean isPhoneValid(final String phone) {
        return phone.length() >= MIN_PHONE_LENGTH;
    }

    public static boolean isPasswordValid(final String password) {
        // Length must exceed MIN_PASSWORD_LENGTH, so six characters fail and seven pass.
        return !TextUtils.isEmpty(password) && password.length() > MIN_PASSWORD_LENGTH;
    }

    public static boolean isPasswordMatched(final String password, final String passwordConfirmation) {
        return password.equals(passwordConfirmation);
    }

    public static boolean isEmailValid(final String email) {
        // The emptiness test runs first, so a null email is rejected before the Android email
        // pattern is applied.
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static boolean isFieldValid(final String text) {
        return !TextUtils.isEmpty(text);
    }

    public static boolean isAddAddressDataValid(AddAddressToEventRequest addAddressToEventFields) {
        // Each field must be non-null as well as non-empty, because isEmpty is called on it
        // directly; sharing must also be turned on.
        return !addAddressToEventFields.getRecipientName().isEmpty() &&
                !addAddressToEventFields.getCountry().isEmpty() &&
                !addAddressToEventFields.getStreet().isEmpty() &&
                !addAddressToEventFields.getCity().isEmpty() &&
                !addAddressToEventFields.getState().isEmpty() &&
                !addAddressToEventFields.getBuilding().isEmpty() &&
                !addAddressToEventFields.getPostcode().isEmpty() &&
                addAddressToEventFields.getSharing();
    }

    public static boolean isLinkAccountDataValid(LinkTruFusionAccountRequest data) {
        // A null request returns false, but a request with a null email throws.
        return data != null &&
                !data.getEmail().isEmpty() &&
                isEmailValid(data.getEmail());
    }

}
