/*
 * Defers loading a fragment's content until its enter transition has finished, calling the
 * abstract loadContent when that animation ends.
 */
package com.mitano.connect.view.fragment.base;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public abstract class BaseTransactionAnimationFragment extends BaseFragment {

    public abstract void loadContent();

    @Override
    public Animation onCreateAnimation(int transit, final boolean enter, int nextAnim) {
        // A value of 0 means no custom animation; in that case loadContent is not called from
        // here.
        if (nextAnim == 0)
            return super.onCreateAnimation(transit, enter, nextAnim);

        Animation anim = AnimationUtils.loadAnimation(getContext(), nextAnim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Exit animations also end here, but only an enter animation triggers loadContent.
                if (enter) {
                    loadContent();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        return anim;
    }
}
