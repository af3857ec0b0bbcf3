/*
 * Holds the three rendered sizes of one picture, filled by Gson from the JSON keys and passed
 * between Android components as a Parcelable. The Parcel constructor reads the three strings in
 * the same order writeToParcel writes them, so a new field must go at the same position in both.
 */
package com.mitano.connect.model.image;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One picture in the sizes the server renders it in. Any size may be missing, so callers check
 * for null before loading.
 */
public class Image implements Parcelable {

    @SerializedName("original_url")
    private String originalUrl;

    @SerializedName("medium_url")
    private String mediumUrl;

    @SerializedName("small_url")
    private String smallUrl;

    public Image(String originalUrl, String mediumUrl, String smallUrl) {
        this.originalUrl = originalUrl;
        this.mediumUrl = mediumUrl;
        this.smallUrl = smallUrl;
    }

    /**
     * Reads the three sizes in the order writeToParcel writes them.
     */
    protected Image(Parcel in) {
        // Parcel strings are read by position, so swapping any two of these lines would swap the
        // URLs without raising an error.
        originalUrl = in.readString();
        mediumUrl = in.readString();
        smallUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(originalUrl);
        dest.writeString(mediumUrl);
        dest.writeString(smallUrl);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special content flags to report.
        return 0;
    }

    /**
     * Android looks this field up by name to rebuild an Image from a Parcel, and newArray supplies
     * typed arrays when unparceling.
     */
    public static final Creator<Image> CREATOR = new Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel in) {
            return new Image(in);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };

    public String getOriginalUrl() {
        return originalUrl;
    }

    public void setOriginalUrl(String originalUrl) {
        this.originalUrl = originalUrl;
    }

    public String getMediumUrl() {
        return mediumUrl;
    }

    public void setMediumUrl(String mediumUrl) {
        this.mediumUrl = mediumUrl;
    }

    public String getSmallUrl() {
        return smallUrl;
    }

    public void setSmallUrl(String smallUrl) {
        this.smallUrl = smallUrl;
    }
}
