/*
 * Wraps the list of Image objects found under the JSON key "data", so Gson can parse it and
 * Android can pass it between components as a Parcelable. The Parcel constructor and writeToParcel
 * must stay in step.
 */
package com.mitano.connect.model.image;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ImagesData implements Parcelable {

    @SerializedName("data")
    private List<Image> images;

    public ImagesData(List<Image> images) {
        this.images = images;
    }

    public List<Image> getImages() {
        return images;
    }

    public void setImages(List<Image> images) {
        this.images = images;
    }

    /**
     * Reads back the list that writeToParcel wrote, using Image.CREATOR. A null list written by
     * writeTypedList comes back as null.
     */
    protected ImagesData(Parcel in) {
        images = in.createTypedArrayList(Image.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(images);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ImagesData> CREATOR = new Creator<ImagesData>() {
        @Override
        public ImagesData createFromParcel(Parcel in) {
            return new ImagesData(in);
        }

        @Override
        public ImagesData[] newArray(int size) {
            return new ImagesData[size];
        }
    };
}
