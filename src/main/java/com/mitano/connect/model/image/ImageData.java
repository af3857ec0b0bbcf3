package com.mitano.connect.model.image;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Unwraps the "data" envelope around a single image. A missing envelope body leaves image null.
 */
public class ImageData implements Parcelable {

    @SerializedName("data")
    private Image image;

    public ImageData(Image image) {
        this.image = image;
    }

    /**
     * writeParcelable records whether an image is present, so a null image comes back null.
     */
    protected ImageData(Parcel in) {
        image = in.readParcelable(Image.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(image, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ImageData> CREATOR = new Creator<ImageData>() {
        @Override
        public ImageData createFromParcel(Parcel in) {
            return new ImageData(in);
        }

        @Override
        public ImageData[] newArray(int size) {
            return new ImageData[size];
        }
    };

    public Image getImage() {
        return image;
    }

    public void setImage(Image image) {
        this.image = image;
    }
}
