/*
 * Text helpers: a Cyrillic character test, span helpers that apply the bold or regular Rubic
 * typeface and an optional color to a range of a SpannableString, and string reversal. The span
 * helpers change the passed SpannableString in place and return nothing.
 */
package com.mitano.connect.utils;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;

import com.mitano.connect.model.typeface.CustomTypefaceSpan;

public class TextUtils {

    /**
     * Возвращает {@code true}, если символ относится к кириллице
     *
     * @param ch символ
     * @return флаг
     */
    public static boolean isCyrillicCharacter (final char ch) {
        // Before KitKat only the CYRILLIC and CYRILLIC_SUPPLEMENTARY blocks count. The extended A
        // and B blocks are checked only from KitKat on, and the && short-circuits, so they are
        // never compared on older versions.
        boolean cyrillicAvailable = true;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            cyrillicAvailable = false;
        }

        final Character.UnicodeBlock block = Character.UnicodeBlock.of(ch);
        return block.equals(Character.UnicodeBlock.CYRILLIC) || block.equals(Character.UnicodeBlock.CYRILLIC_SUPPLEMENTARY)
                || (cyrillicAvailable && (block.equals(Character.UnicodeBlock.CYRILLIC_EXTENDED_A) || block.equals(Character.UnicodeBlock.CYRILLIC_EXTENDED_B)));
    }

    /**
     * Applies bold, then color, over the range from startPosition up to endPosition. A bad range
     * throws on the first setSpan and is only logged, leaving the text unchanged. A color string
     * that Color.parseColor cannot read throws IllegalArgumentException, which is not caught,
     * after bold has already been applied.
     */
    public static void setBoldPart(final Context context, final SpannableString spannableString,
                                   final int startPosition, final int endPosition, final String foregroundColor) {
        try {
            spannableString.setSpan(
                    new CustomTypefaceSpan("", TypeFaceUtils.getRubicBoldTypeface(context)),
                    startPosition,
                    endPosition,
                    0);
            spannableString.setSpan(
                    new ForegroundColorSpan(Color.parseColor(foregroundColor)),
                    startPosition,
                    endPosition,
                    0);
        } catch (IndexOutOfBoundsException e) {
            Log.e("TextUtils","Error setBoldPart()");
        }
    }

    /**
     * Bold only, with the same caught and logged range errors as the colored overload.
     */
    public static void setBoldPart(final Context context, final SpannableString spannableString,
                                   final int startPosition, final int endPosition) {
        try {
            spannableString.setSpan(
                    new CustomTypefaceSpan("", TypeFaceUtils.getRubicBoldTypeface(context)),
                    startPosition,
                    endPosition,
                    0);
        } catch (IndexOutOfBoundsException e) {
            Log.e("TextUtils","Error setBoldPart()");
        }
    }

    /**
     * Unlike setBoldPart, range errors and unreadable colors here are not caught and reach the
     * caller.
     */
    public static void setRegularPart(final Context context, final SpannableString spannableString,
                                      final int startPosition, final int endPosition, final String foregroundColor) {
        spannableString.setSpan(
                new CustomTypefaceSpan("", TypeFaceUtils.getRubicRegularTypeface(context)),
                startPosition,
                endPosition,
                0);
        spannableString.setSpan(
                new ForegroundColorSpan(Color.parseColor(foregroundColor)),
                startPosition,
                endPosition,
                0);
    }

    public static void setRegularPart(final Context context, final SpannableString spannableString,
                                      final int startPosition, final int endPosition) {
        spannableString.setSpan(
                new CustomTypefaceSpan("", TypeFaceUtils.getRubicRegularTypeface(context)),
                startPosition,
                endPosition,
                0);
    }

    /**
     * StringBuffer.reverse keeps surrogate pairs together, so "abc" gives "cba"; a null text
     * throws at length().
     */
    public static String reverseText(String text){
        if(text.length() > 0){
            StringBuffer buf = new StringBuffer(text);
            return buf.reverse().toString();
        }else{
            return "";
        }
    }
}
