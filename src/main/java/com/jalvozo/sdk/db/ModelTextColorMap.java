package com.jalvozo.sdk.db;

import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewParent;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

/**
 * Recolours text views whose current text colour matches the source colour (or any, if no
 * source colour is set) with the destination colour, and sets the destination colour as the
 * normal tab text colour of tab layouts.
 */
public class ModelTextColorMap extends ModelSisterColour
{
	/**
	 * Other view types are left untouched.
	 */
	public void applyStyle(final View view, final ViewParent parent)
	{
		if(view instanceof TextView)
		{
			TextView textView = (TextView) view;

			// A missing source colour matches any text colour.
			if (getSourceColour().nullOrMatch(textView.getCurrentTextColor())) {
				getDestinationColour().apply(textView::setTextColor);
			}
		}
		else if ( view instanceof TabLayout )
		{
			getDestinationColour().apply( colour -> {
				final TabLayout tabLayout = (TabLayout) view;
				int[] states = new int[]{ android.R.attr.state_selected };

				// keep the current selected colour, replace only the normal one
				ColorStateList oldStates = tabLayout.getTabTextColors();
				// If the old colours hold no selected-state entry, the new colour is also used for
				// the selected state.
				tabLayout.setTabTextColors(colour, oldStates.getColorForState(states, colour));
			});
		}
	}
}
