/*
 * Binds the sign-up choice fragment to its layout. Text, image, progress bar and button views are
 * looked up and assigned to the fragment's fields, and six views get debounced click listeners
 * that call the fragment's handlers. Two of them, the Smart Protein and TruFusion buttons, are
 * bound only for clicks and have no fragment field. Each clickable view is also stored here so
 * unbind() can remove its listener. unbind() may run once and throws on a second call.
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

public class SignUpFragment_ViewBinding implements Unbinder {
  /**
   * Receives the views and handlers. It is cleared by unbind(), which makes a repeated unbind
   * detectable.
   */
  private SignUpFragment target;

  /**
   * The six view fields below hold the clickable views so that their listeners can be detached
   * even after the fragment's fields are nulled.
   */
  private View view2131362651;

  private View view2131362077;

  private View view2131362073;

  private View view2131363528;

  private View view2131362072;

  private View view2131362074;

  /**
   * A view missing from source makes its lookup throw, so the layout must contain all ten views
   * looked up here.
   */
  public SignUpFragment_ViewBinding(final SignUpFragment target, View source) {
    this.target = target;

    View view;
    target.tvBottom = Utils.findRequiredViewAsType(source, R.id.tvClickableBottom, "field 'tvBottom'", TextView.class);
    target.tvTacPrivacyPolicy = Utils.findRequiredViewAsType(source, 2131363467, "field 'tvTacPrivacyPolicy'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ivBack, "field 'ivBack' and method 'onBackClicked'");
    target.ivBack = Utils.castView(view, R.id.ivBack, "field 'ivBack'", ImageView.class);
    view2131362651 = view;
    // The debouncing listener ignores a click that arrives while an earlier one is still pending,
    // which keeps a double tap from calling the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClicked();
      }
    });
    target.tvMiddle = Utils.findRequiredViewAsType(source, R.id.tvMiddle, "field 'tvMiddle'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.signInProgress, "field 'progressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.btnSignUpFb, "field 'btnFb' and method 'onFbSignInClicked'");
    target.btnFb = Utils.castView(view, R.id.btnSignUpFb, "field 'btnFb'", MaterialButton.class);
    view2131362077 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFbSignInClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSignInWithTVFIT, "field 'btnTvFit' and method 'onSignViaTvFitClicked'");
    target.btnTvFit = Utils.castView(view, R.id.btnSignInWithTVFIT, "field 'btnTvFit'", MaterialButton.class);
    view2131362073 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSignViaTvFitClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvSignUpEmail, "field 'tvSignUpEmail' and method 'onEmailSignUpClicked'");
    // Cast to MaterialButton to match the fragment's field type; a view of another type at this id
    // fails the cast here.
    target.tvSignUpEmail = Utils.castView(view, R.id.tvSignUpEmail, "field 'tvSignUpEmail'", MaterialButton.class);
    view2131363528 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEmailSignUpClicked();
      }
    });
    // Not assigned to the fragment, so the listener and view2131362072 are the only links to this
    // button.
    view = Utils.findRequiredView(source, R.id.btnSignInWithSmartProtein, "method 'onSignViaSmartProteinClicked'");
    view2131362072 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSignViaSmartProteinClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSignInWithTruFusion, "method 'onSignViaTruFusionClicked'");
    view2131362074 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSignViaTruFusionClicked();
      }
    });
  }

  @Override
  public void unbind() {
    SignUpFragment target = this.target;
    // target is null after the first call, so a second call throws instead of working on cleared
    // views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every fragment field set in the constructor so the fragment keeps no views after
    // unbind.
    target.tvBottom = null;
    target.tvTacPrivacyPolicy = null;
    target.ivBack = null;
    target.tvMiddle = null;
    target.progressBar = null;
    target.btnFb = null;
    target.btnTvFit = null;
    target.tvSignUpEmail = null;

    // Removes each click listener so the retained views stop calling into the fragment, then drops
    // this object's references to them.
    view2131362651.setOnClickListener(null);
    view2131362651 = null;
    view2131362077.setOnClickListener(null);
    view2131362077 = null;
    view2131362073.setOnClickListener(null);
    view2131362073 = null;
    view2131363528.setOnClickListener(null);
    view2131363528 = null;
    view2131362072.setOnClickListener(null);
    view2131362072 = null;
    view2131362074.setOnClickListener(null);
    view2131362074 = null;
  }
}
