package com.jalvozo.sdk.db;

import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewParent;

import androidx.cardview.widget.CardView;

/**
 * CardView color styler.
 */
public class ModelCardColorMap extends ModelSisterColour
{
    @Override
    public void applyStyle(View view, ViewParent parent)
    {
        // view must be a CardView; any other View throws ClassCastException.
        CardView card = (CardView) view;
        
        // Only the default colour of this state list is compared, not its per-state colours.
        ColorStateList background = card.getCardBackgroundColor();
        
        // Only set the color if the source colour is unset, or matches the current background
        if (getSourceColour().nullOrMatch(background.getDefaultColor()))
        {
            getDestinationColour().apply(card::setCardBackgroundColor);
        }
    }
}
