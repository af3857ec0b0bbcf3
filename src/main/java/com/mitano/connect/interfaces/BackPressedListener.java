/*
 * Lets a component say whether it consumed a back press itself.
 */
package com.mitano.connect.interfaces;

public interface BackPressedListener {
    boolean handleBackPressed();
}
