package com.jalvozo.sdk.db;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewParent;
import android.widget.TextView;

/**
 * Font rule: targeted text views get the named font (fontName, a font file in the app's assets,
 * or a family name), and those whose text size is sourceSp get destSp instead. Empty values
 * leave the font or the size as they are.
 */
public class ModelOnDemandFont extends ModelOnDemand {

    @Persistent
    public String destSp = "";

    @Persistent
    public String fontName = "";

    @Persistent
    public String sourceSp = "";

    @Override
    public void applyStyle(View view, ViewParent parent) {
        if (!(view instanceof TextView)) {
            return;
        }
        TextView textView = (TextView) view;
        if (fontName != null && !fontName.isEmpty()) {
            Typeface typeface = loadTypeface(view);
            if (typeface != null) {
                textView.setTypeface(typeface);
            }
        }
        Float dest = parse(destSp);
        if (dest != null) {
            Float source = parse(sourceSp);
            float currentSp = textView.getTextSize() / view.getResources().getDisplayMetrics().scaledDensity;
            if (source == null || Math.abs(currentSp - source) < 0.5f) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, dest);
            }
        }
    }

    private Typeface loadTypeface(View view) {
        try {
            return Typeface.createFromAsset(view.getContext().getAssets(), fontName);
        } catch (RuntimeException e) {
            return Typeface.create(fontName, Typeface.NORMAL);
        }
    }

    private static Float parse(String sp) {
        if (sp == null || sp.isEmpty()) {
            return null;
        }
        try {
            return Float.parseFloat(sp);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
