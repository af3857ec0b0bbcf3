/*
 * Loads the bold, regular and medium Rubik fonts from app resources through ResourcesCompat, which
 * needs a Context to reach those resources.
 */
package com.mitano.connect.utils;

import android.content.Context;
import android.graphics.Typeface;

import androidx.core.content.res.ResourcesCompat;

import com.mitano.connect.R;

public class TypeFaceUtils {
    public static Typeface getRubicBoldTypeface(Context context) {
        return ResourcesCompat.getFont(context, R.font.rubik_bold);
    }

    public static Typeface getRubicRegularTypeface(Context context) {
        return ResourcesCompat.getFont(context, R.font.rubik_regular);
    }

    public static Typeface getRubicMediumTypeface(Context context) {
        return ResourcesCompat.getFont(context, R.font.rubik_medium);
    }
}
