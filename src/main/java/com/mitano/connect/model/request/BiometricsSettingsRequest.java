package com.mitano.connect.model.request;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the biometric settings update, filled field by field as the user answers. Height is in
 * centimetres and body weight in pounds, as the preferences hold them; sex is a GenderType
 * ordinal and birth the server date text. A null birth is left out of the JSON.
 */
public class BiometricsSettingsRequest {

    @SerializedName("height")
    private int height;

    @SerializedName("bodyweight")
    private float bodyWeight;

    @SerializedName("sex")
    private int sex;

    @SerializedName("birth")
    private String birth;

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public float getBodyWeight() {
        return bodyWeight;
    }

    public void setBodyWeight(float bodyWeight) {
        this.bodyWeight = bodyWeight;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getBirth() {
        return birth;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }
}
