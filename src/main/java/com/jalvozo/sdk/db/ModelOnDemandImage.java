package com.jalvozo.sdk.db;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Image rule: targeted image views (by tag or class) show imageData, an image encoded as
 * imageFormat says ("b64" for Base64 of the image file).
 */
public class ModelOnDemandImage extends Model {

    @Persistent
    public String imageData = "";

    @Persistent
    public String imageFormat = "";

    @Persistent
    public ArrayList<String> viewTags = new ArrayList<>();

    @Persistent
    public ArrayList<String> viewTypeClass = new ArrayList<>();

    /** The decoded image, or null when there is none or it cannot be decoded. */
    public Bitmap getBitmap() {
        if (imageData == null || imageData.isEmpty()) {
            return null;
        }
        try {
            byte[] bytes = "b64".contentEquals(imageFormat) || imageFormat.isEmpty()
                    ? Base64.decode(imageData, Base64.DEFAULT)
                    : imageData.getBytes();
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public void applyStyle(View view, ViewParent parent) {
        if (!(view instanceof ImageView)) {
            return;
        }
        boolean tagged = viewTags == null || viewTags.isEmpty()
                || (view.getTag() != null && viewTags.contains(view.getTag().toString()));
        boolean typed = viewTypeClass == null || viewTypeClass.isEmpty()
                || viewTypeClass.contains(view.getClass().getName())
                || viewTypeClass.contains(view.getClass().getSimpleName());
        if (tagged && typed) {
            Bitmap bitmap = getBitmap();
            if (bitmap != null) {
                ((ImageView) view).setImageBitmap(bitmap);
            }
        }
    }
}
