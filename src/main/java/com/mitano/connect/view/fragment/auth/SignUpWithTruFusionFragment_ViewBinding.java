/*
 * Binds the sign-up fragment's views and click handlers with ButterKnife. The constructor looks up
 * each view in the given layout root, assigns it to a field on the target fragment, and attaches
 * debounced click listeners that call the fragment's handler methods. It keeps each clickable view
 * so that unbind() can later null the fragment's fields, detach the listeners and release the
 * views. unbind() may run only once per binding.
 */
package com.mitano.connect.view.fragment.auth;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.button.MaterialButton;
import com.mitano.connect.R;

public class SignUpWithTruFusionFragment_ViewBinding implements Unbinder {
    /**
     * Holds the fragment being bound; unbind() sets it to null, and that null is how a second
     * unbind is detected.
     */
    private SignUpWithTruFusionFragment target;

    /**
     * The four clickable views are kept here only so unbind() can remove their listeners.
     */
    private View backClickView;
    private View fbClickView;
    private View tvFitClickView;
    private View tvSignUpEmailClickView;

    public SignUpWithTruFusionFragment_ViewBinding(SignUpWithTruFusionFragment target, View source) {
        this.target = target;

        // The lookup throws if the id is missing from the layout or has another type, and the
        // quoted text names the field in that error.
        target.tvBottom = Utils.findRequiredViewAsType(source, R.id.tvClickableBottom, "field 'tvBottom'", TextView.class);
        target.tvTacPrivacyPolicy = Utils.findRequiredViewAsType(source, R.id.tvTacPrivacyPolicy, "field 'tvTacPrivacyPolicy'", TextView.class);
        // One lookup serves both the ivBack field and its click handler, so the listener is
        // attached to the same view the field holds.
        View view = Utils.findRequiredView(source, R.id.ivBack, "field 'ivBack' and method 'onBackClicked'");
        target.ivBack = Utils.castView(view, R.id.ivBack, "field 'ivBack'", ImageView.class);
        backClickView = view;
        // The debouncing listener ignores clicks that follow each other in quick succession, so a
        // double tap does not run onBackClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackClicked();
            }
        });
        target.tvMiddle = Utils.findRequiredViewAsType(source, R.id.tvMiddle, "field 'tvMiddle'", TextView.class);
        // The progressBar field is bound to the signInProgress id, not to an id named after the
        // field.
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.signInProgress, "field 'progressBar'", ProgressBar.class);
        view = Utils.findRequiredView(source, R.id.btnSignUpFb, "field 'btnFb' and method 'onFbSignInClicked'");
        target.btnFb = Utils.castView(view, R.id.btnSignUpFb, "field 'btnFb'", MaterialButton.class);
        fbClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onFbSignInClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.btnSignInWithTVFIT, "field 'btnTvFit' and method 'onSignViaTvFitClicked'");
        target.btnTvFit = Utils.castView(view, R.id.btnSignInWithTVFIT, "field 'btnTvFit'", MaterialButton.class);
        tvFitClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSignViaTvFitClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.tvSignUpEmail, "field 'tvSignUpEmail' and method 'onEmailSignUpClicked'");
        // Although the id and field start with tv, the view is cast to MaterialButton, so the
        // layout must hold a MaterialButton under this id.
        target.tvSignUpEmail = Utils.castView(view, R.id.tvSignUpEmail, "field 'tvSignUpEmail'", MaterialButton.class);
        tvSignUpEmailClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onEmailSignUpClicked();
            }
        });
    }

    @Override
    public void unbind() {
        // The target is copied to a local before the field is cleared, so the fragment's fields
        // can still be nulled below.
        SignUpWithTruFusionFragment target = this.target;
        if (target == null) {
            // A second call ends up here, because the first call already set target to null.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.tvBottom = null;
        target.tvTacPrivacyPolicy = null;
        target.ivBack = null;
        target.tvMiddle = null;
        target.progressBar = null;
        target.btnFb = null;
        target.btnTvFit = null;
        target.tvSignUpEmail = null;

        // Removing each listener drops the anonymous listener's reference to the fragment before
        // the view reference is released.
        backClickView.setOnClickListener(null);
        backClickView = null;
        fbClickView.setOnClickListener(null);
        fbClickView = null;
        tvFitClickView.setOnClickListener(null);
        tvFitClickView = null;
        tvSignUpEmailClickView.setOnClickListener(null);
        tvSignUpEmailClickView = null;
    }
}
