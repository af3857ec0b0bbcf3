/*
 * Tints a view's drawable with the destination colour, choosing which drawable by the view's type.
 */
package com.jalvozo.sdk.db;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewParent;
import android.widget.ProgressBar;

import com.jalvozo.sdk.views.TintableImageView;

/**
 * Sister colour map that tints a view's progress, image or background drawable.
 */
public class ModelViewBgTintColorMap extends ModelSisterColour  {

    /**
     * The checks run in order, so a ProgressBar or TintableImageView never has its background
     * tinted. When a source colour is set, only a ColorDrawable background whose colour is
     * accepted by getSourceColour().nullOrMatch gets tinted; other background types are left
     * alone.
     */
    @Override
    public void applyStyle(View view, ViewParent parent) {
        if (view instanceof ProgressBar) {
            getDestinationColour().apply(it -> ((ProgressBar)view).getIndeterminateDrawable().setTint(it) );
        }
        else
        if (view instanceof TintableImageView) {

            Drawable drawable = ((TintableImageView) view).getDrawable();
            // A view with no drawable is skipped.
            if (drawable != null) {
                getDestinationColour().apply(drawable::setTint);
            }
        } else
        if (getSourceColour().isNull()) {

            Drawable drawable = view.getBackground();
            if (drawable != null) {
                getDestinationColour().apply(drawable::setTint);
            }
        }
        else {
            Drawable background=view.getBackground();
            if (background instanceof ColorDrawable) {
                ColorDrawable drawable = (ColorDrawable) background;
                if (getSourceColour().nullOrMatch(drawable.getColor())) {
                        getDestinationColour().apply(background::setTint);
                }
            }
        }
    }
}
