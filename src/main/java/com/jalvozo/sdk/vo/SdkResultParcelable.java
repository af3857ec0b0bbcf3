/*
 * Carries a scan's result code and message between components through Android parcels. The public
 * constructor turns null into ERROR and an empty string. The parcel constructor reads back what
 * writeToParcel wrote: the code as an int, then the message. Both fields are therefore never null
 * after construction.
 */
package com.jalvozo.sdk.vo;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvozo.sdk.enums.SdkResultCode;

/**
 * Result of a scan as it is handed between components: a result code and a message (for body
 * scans on success, the scan's result as JSON).
 */
public class SdkResultParcelable implements Parcelable {

    private final SdkResultCode resultCode;
    private final String message;

    public SdkResultParcelable(SdkResultCode resultCode, String message) {
        this.resultCode = resultCode == null ? SdkResultCode.ERROR : resultCode;
        this.message = message == null ? "" : message;
    }

    protected SdkResultParcelable(Parcel in) {
        // The int must be read before the string because writeToParcel writes them in that order.
        this.resultCode = SdkResultCode.fromCode(in.readInt());
        String read = in.readString();
        // A null read becomes an empty string, as in the public constructor.
        this.message = read == null ? "" : read;
    }

    public SdkResultCode getResultCode() {
        return resultCode;
    }

    public String getMessage() {
        return message;
    }

    public boolean isOk() {
        return resultCode.isOk();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(resultCode.getCode());
        dest.writeString(message);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    public static final Creator<SdkResultParcelable> CREATOR = new Creator<SdkResultParcelable>() {
        @Override
        public SdkResultParcelable createFromParcel(Parcel in) {
            return new SdkResultParcelable(in);
        }

        @Override
        public SdkResultParcelable[] newArray(int size) {
            return new SdkResultParcelable[size];
        }
    };

    @Override
    public String toString() {
        return resultCode + ": " + message;
    }
}
