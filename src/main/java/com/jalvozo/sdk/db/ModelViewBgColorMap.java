package com.jalvozo.sdk.db;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewParent;

/**
 * Background colour rule: a targeted view with a plain colour background (or with none) whose
 * colour matches the source colour gets the destination colour as its background.
 */
public class ModelViewBgColorMap extends ModelSisterColour {

    @Override
    public void applyStyle(View view, ViewParent parent) {
        Drawable background = view.getBackground();
        if (background == null) {
            if (getSourceColour().isNull()) {
                getDestinationColour().apply(view::setBackgroundColor);
            }
        } else if (background instanceof ColorDrawable) {
            if (getSourceColour().nullOrMatch(((ColorDrawable) background).getColor())) {
                getDestinationColour().apply(view::setBackgroundColor);
            }
        }
    }
}
