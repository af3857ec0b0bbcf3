package com.mitano.connect.interfaces;

/**
 * Callbacks for the top toast's two buttons, one method per button.
 */
public interface TopToastActionListener {
    /**
     * Method will be triggered after click action button in top toast
     */
    void onClickActionBtn();

    /**
     * Method will be triggered after click close button in top toast
     */
    void onClickCloseBtn();
}
