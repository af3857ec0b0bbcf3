/*
 * Connects a sign-in screen's layout to the fields and handlers of a SignInFragment and later
 * releases those links. The constructor looks up each required view in source by id, casts it to
 * the expected widget type and stores it in the target's field. Five views also get a click
 * listener that forwards to a handler method on the target. Those five views are kept in fields of
 * their own so that unbind can detach their listeners. unbind clears every reference and can run
 * only once per binding; a second call throws.
 */
package com.mitano.connect.view.fragment.auth;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.button.MaterialButton;
import com.mitano.connect.R;

public class SignInFragment_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and nulled by unbind; unbind uses a null value to detect that the
     * bindings are already cleared.
     */
    private SignInFragment target;

    /**
     * Each of the five View fields holds a view that had a listener attached, so unbind can remove
     * that listener.
     */
    private View view2131363534;

    private View view2131363528;

    private View view2131362077;

    private View view2131362073;

    private View view2131362072;

    public SignInFragment_ViewBinding(final SignInFragment target, View source) {
        this.target = target;

        target.tvBottom = Utils.findRequiredViewAsType(source, R.id.tvClickableBottom, "field 'tvBottom'", TextView.class);
        target.termsBtn = Utils.findRequiredViewAsType(source, R.id.tvTerms, "field 'termsBtn'", TextView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvSignUp, "field 'tvTitle'", TextView.class);
        view2131363534 = Utils.findRequiredView(source, R.id.tvTermsBottom, "field 'tvTermsBottom' and method 'onTermsBottomClicked'");
        target.tvTermsBottom = Utils.castView(view2131363534, R.id.tvTermsBottom, "field 'tvTermsBottom'", TextView.class);
        // DebouncingOnClickListener filters out rapid repeat taps, so a double tap calls the
        // handler once and does not, for example, start two flows.
        view2131363534.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTermsBottomClicked();
            }
        });
        view2131363528 = Utils.findRequiredView(source, R.id.tvSignUpEmail, "field 'tvSignInEmail' and method 'onSignInEmailClicked'");
        target.tvSignInEmail = Utils.castView(view2131363528, R.id.tvSignUpEmail, "field 'tvSignInEmail'", MaterialButton.class);
        view2131363528.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSignInEmailClicked();
            }
        });
        view2131362077 = Utils.findRequiredView(source, R.id.btnSignUpFb, "field 'btnFb' and method 'onFbSignInClicked'");
        target.btnFb = Utils.castView(view2131362077, R.id.btnSignUpFb, "field 'btnFb'", MaterialButton.class);
        view2131362077.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onFbSignInClicked();
            }
        });
        view2131362073 = Utils.findRequiredView(source, R.id.btnSignInWithTVFIT, "field 'btnTvFit' and method 'onSignViaTvFitClicked'");
        target.btnTvFit = Utils.castView(view2131362073, R.id.btnSignInWithTVFIT, "field 'btnTvFit'", MaterialButton.class);
        view2131362073.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSignViaTvFitClicked();
            }
        });
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.signInProgress, "field 'progressBar'", ProgressBar.class);
        // This button is stored as a field but gets no click listener here.
        target.btnSignInWithTruFusion = Utils.findRequiredViewAsType(source, R.id.btnSignInWithTruFusion, "field 'btnSignInWithTruFusion'", MaterialButton.class);
        // This view gets a listener but no target field, so only the view holder keeps it.
        view2131362072 = Utils.findRequiredView(source, R.id.btnSignInWithSmartProtein, "method 'onSignViaSmartProteinClicked'");
        view2131362072.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSignViaSmartProteinClicked();
            }
        });
    }

    @Override
    public void unbind() {
        SignInFragment target = this.target;
        // target is nulled right after this check, which makes any later call fail here rather
        // than touch released views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvBottom = null;
        target.termsBtn = null;
        target.tvTitle = null;
        target.tvTermsBottom = null;
        target.tvSignInEmail = null;
        target.btnFb = null;
        target.btnTvFit = null;
        target.progressBar = null;
        target.btnSignInWithTruFusion = null;

        // Removing each listener drops the anonymous class's reference to the fragment, so a view
        // that outlives the binding no longer reaches the fragment.
        view2131363534.setOnClickListener(null);
        view2131363534 = null;
        view2131363528.setOnClickListener(null);
        view2131363528 = null;
        view2131362077.setOnClickListener(null);
        view2131362077 = null;
        view2131362073.setOnClickListener(null);
        view2131362073 = null;
        view2131362072.setOnClickListener(null);
        view2131362072 = null;
    }
}
