/*
 * Callbacks an FMView reports to: when it is ready, when it fails with an exception, when play
 * starts and ends, and when an animation ends.
 */
package com.fenleto.appear2mee;

interface FMViewListener
{
    void onFMReady(FMView fmView);
    void onFMFailed(FMView fmView, Exception exception);
    void onFMWillPlay(FMView fmView);
    void onFMFinishedPlay(FMView fmView);
    void onFMFinishedAnimation(FMView fmView);
}
