/*
 * Declares one accessor that exposes a list of click listeners.
 */
package com.jalvozo.sdk.adapters;

import android.view.View;

import java.util.List;

public interface RecyclerManagerInterface {
    List<View.OnClickListener> getItemSelectListeners();
}
