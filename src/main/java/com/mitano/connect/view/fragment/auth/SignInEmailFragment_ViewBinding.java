/*
 * Wires a SignInEmailFragment to its inflated layout: the constructor looks up each required view,
 * assigns the fragment's fields and attaches listeners that forward events to the fragment's
 * handler methods. The two edit texts get a focus listener and a text watcher, and four views get
 * click listeners. Each view that received a listener, and each watcher, is kept in a field so
 * unbind can detach exactly those objects. unbind works once; a second call throws because the
 * target reference is already cleared.
 */
package com.mitano.connect.view.fragment.auth;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mitano.connect.R;

public class SignInEmailFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; its null state is what marks the bindings as cleared.
   */
  private SignInEmailFragment target;

  /**
   * Kept so unbind can remove the focus listener and text watcher from this same view.
   */
  private View view7f0b00a7;

  /**
   * Stored because removeTextChangedListener needs the very instance that was added.
   */
  private TextWatcher view7f0b00a7TextWatcher;

  private View view7f0b00a9;

  private TextWatcher view7f0b00a9TextWatcher;

  private View view7f0b03a3;

  private View view7f0b008f;

  private View view7f0b0234;

  private View view7f0b00ce;

  /**
   * Must be called with the fragment's inflated root, on the UI thread, before any handler can
   * fire.
   */
  @UiThread
  public SignInEmailFragment_ViewBinding(final SignInEmailFragment target, View source) {
    this.target = target;

    View view;
    // If the layout lacks this id, lookup fails with an exception whose message names the field
    // and methods listed here.
    view = Utils.findRequiredView(source, R.id.etSignUpEmail, "field 'etEmail', method 'onEmailFocusChanged', and method 'onTextChangedEmail'");
    target.etEmail = Utils.castView(view, R.id.etSignUpEmail, "field 'etEmail'", EditText.class);
    view7f0b00a7 = view;
    // Forwards only the hasFocus flag; the view argument is ignored.
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.onEmailFocusChanged(p1);
      }
    });
    // Only the during-change callback forwards, so the handler runs once per edit, before
    // afterTextChanged.
    view7f0b00a7TextWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onTextChangedEmail();
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(view7f0b00a7TextWatcher);
    view = Utils.findRequiredView(source, R.id.etSignUpPassword, "field 'etPassword', method 'onPasswordFocusChanged', and method 'onTextChangedPassword'");
    target.etPassword = Utils.castView(view, R.id.etSignUpPassword, "field 'etPassword'", EditText.class);
    view7f0b00a9 = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.onPasswordFocusChanged(p1);
      }
    });
    view7f0b00a9TextWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onTextChangedPassword();
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(view7f0b00a9TextWatcher);
    // Display-only views are assigned without listeners, so unbind only needs to null their
    // fields.
    target.tvSignUpEmail = Utils.findRequiredViewAsType(source, R.id.tvSignUpEmail, "field 'tvSignUpEmail'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tvTacPrivacyPolicy, "field 'tvTacPrivacyPolicy' and method 'onTermsBtnClick'");
    target.tvTacPrivacyPolicy = Utils.castView(view, R.id.tvTacPrivacyPolicy, "field 'tvTacPrivacyPolicy'", TextView.class);
    view7f0b03a3 = view;
    // ButterKnife's debouncing listener drops extra clicks that arrive in quick succession, so one
    // tap triggers one call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTermsBtnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSignInEmail, "field 'btnSignIn' and method 'onSignInClick'");
    target.btnSignIn = Utils.castView(view, R.id.btnSignInEmail, "field 'btnSignIn'", Button.class);
    view7f0b008f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSignInClick();
      }
    });
    target.ivApprovedEmail = Utils.findRequiredViewAsType(source, R.id.ivApprovedEmail, "field 'ivApprovedEmail'", ImageView.class);
    target.tvBottomSignIn = Utils.findRequiredViewAsType(source, R.id.tvClickableBottom, "field 'tvBottomSignIn'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    // This view and the back button are bound for clicks only; the fragment has no field for them.
    view = Utils.findRequiredView(source, R.id.forgotPasswordTV, "method 'onForgotPasswordClick'");
    view7f0b0234 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onForgotPasswordClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivBack, "method 'onBackPressed'");
    view7f0b00ce = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackPressed();
      }
    });
  }

  /**
   * Clears the fragment's view fields and detaches every listener added in the constructor,
   * dropping references between the views and the fragment.
   */
  @Override
  @CallSuper
  public void unbind() {
    SignInEmailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the rest so a repeat call hits the guard above instead of touching released
    // views.
    this.target = null;

    target.etEmail = null;
    target.etPassword = null;
    target.tvSignUpEmail = null;
    target.tvTacPrivacyPolicy = null;
    target.btnSignIn = null;
    target.ivApprovedEmail = null;
    target.tvBottomSignIn = null;
    target.progressBar = null;

    // Each edit text loses both its focus listener and its watcher before its field is nulled.
    view7f0b00a7.setOnFocusChangeListener(null);
    ((TextView) view7f0b00a7).removeTextChangedListener(view7f0b00a7TextWatcher);
    view7f0b00a7TextWatcher = null;
    view7f0b00a7 = null;
    view7f0b00a9.setOnFocusChangeListener(null);
    ((TextView) view7f0b00a9).removeTextChangedListener(view7f0b00a9TextWatcher);
    view7f0b00a9TextWatcher = null;
    view7f0b00a9 = null;
    view7f0b03a3.setOnClickListener(null);
    view7f0b03a3 = null;
    view7f0b008f.setOnClickListener(null);
    view7f0b008f = null;
    view7f0b0234.setOnClickListener(null);
    view7f0b0234 = null;
    view7f0b00ce.setOnClickListener(null);
    view7f0b00ce = null;
  }
}
