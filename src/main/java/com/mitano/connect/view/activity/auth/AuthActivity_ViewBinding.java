/*
 * Binds AuthActivity's container and full-screen progress FrameLayouts from a view tree and clears
 * them again on unbind.
 */
package com.mitano.connect.view.activity.auth;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mitano.connect.R;

public class AuthActivity_ViewBinding implements Unbinder {
    private AuthActivity target;

    public AuthActivity_ViewBinding(AuthActivity target) {
        // With no source view given, the views are looked up under the activity window's decor
        // view.
        this(target, target.getWindow().getDecorView());
    }

    public AuthActivity_ViewBinding(AuthActivity target, View source) {
        this.target = target;

        target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", FrameLayout.class);
        target.fullProgressBar = Utils.findRequiredViewAsType(source, R.id.fullProgressBar, "field 'fullProgressBar'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        AuthActivity target = this.target;
        // unbind can run only once; a second call throws because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.container = null;
        target.fullProgressBar = null;
    }
}
