/*
 * Callback that receives the MultiPlayer whose touch button was clicked.
 */
package com.fenleto.appear2mee;

interface MultiPlayerTouchListener {

    public void onPressImage(MultiPlayer mp);
}
