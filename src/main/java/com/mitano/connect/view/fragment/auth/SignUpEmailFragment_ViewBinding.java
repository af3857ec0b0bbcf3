/*
 * Connects the email sign-up fragment to its inflated layout. The constructor looks up each
 * required view in source and stores it in the fragment's fields. It wires the name, email and
 * password inputs so that focus changes and every text edit call back into the fragment, and it
 * makes the sign-up button, profile icon and back arrow forward clicks to the fragment. Views that
 * carry listeners are also kept in this object's own fields, so unbind() can detach exactly those
 * listeners later. unbind() may run once; after it, target is null and a second call throws.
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

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mitano.connect.R;

public class SignUpEmailFragment_ViewBinding implements Unbinder {
  /**
   * Fragment that receives the bound views and callbacks. unbind() sets it to null, and that null
   * is how a repeated unbind is detected.
   */
  private SignUpEmailFragment target;

  /**
   * Name input, held apart from target.etName so that unbind() can still reach it to remove its
   * focus listener and watcher after the fragment's fields are cleared.
   */
  private View view2131362406;

  /**
   * Kept as a field because removeTextChangedListener needs the same watcher instance that was
   * added.
   */
  private TextWatcher view2131362406TextWatcher;

  private View view2131362405;

  private TextWatcher view2131362405TextWatcher;

  private View view2131362407;

  private TextWatcher view2131362407TextWatcher;

  /**
   * Sign-up button, profile icon and back arrow, the click-only views. The back arrow has no
   * matching fragment field, so this reference is the only one to it.
   */
  private View view2131362076;

  private View view2131362700;

  private View view2131362651;

  /**
   * Each findRequiredView call throws if its id is absent from source, so a layout without any of
   * these views fails here rather than at first use. The description string appears only in that
   * error message.
   */
  public SignUpEmailFragment_ViewBinding(final SignUpEmailFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.etSignUpName, "field 'etName', method 'onNameFocusChanged', and method 'onNameChanged'");
    target.etName = Utils.castView(view, R.id.etSignUpName, "field 'etName'", EditText.class);
    view2131362406 = view;
    // Passes only the new focus state on. The view argument is ignored because each listener
    // belongs to a single input.
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.onNameFocusChanged(p1);
      }
    });
    view2131362406TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onNameChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(view2131362406TextWatcher);
    // Email input, wired like the name input: focus goes to onEmailFocusChanged and each edit to
    // onTextChangedEmail.
    view = Utils.findRequiredView(source, R.id.etSignUpEmail, "field 'etEmail', method 'onEmailFocusChanged', and method 'onTextChangedEmail'");
    target.etEmail = Utils.castView(view, R.id.etSignUpEmail, "field 'etEmail'", EditText.class);
    view2131362405 = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.onEmailFocusChanged(p1);
      }
    });
    view2131362405TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onTextChangedEmail();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(view2131362405TextWatcher);
    // Password input, wired the same way, with its own stored watcher for later removal.
    view = Utils.findRequiredView(source, R.id.etSignUpPassword, "field 'etPassword', method 'onPasswordFocusChanged', and method 'onTextChangedPassword'");
    target.etPassword = Utils.castView(view, R.id.etSignUpPassword, "field 'etPassword'", EditText.class);
    view2131362407 = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.onPasswordFocusChanged(p1);
      }
    });
    view2131362407TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onTextChangedPassword();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(view2131362407TextWatcher);
    // Labels and icons get no listener, so they are not kept in this object; unbind() only clears
    // the fragment's fields for them.
    target.tvSignUpEmail = Utils.findRequiredViewAsType(source, R.id.tvSignUpEmail, "field 'tvSignUpEmail'", TextView.class);
    target.tvSignUpName = Utils.findRequiredViewAsType(source, R.id.tvSignUpName, "field 'tvSignUpName'", TextView.class);
    target.tvBottom = Utils.findRequiredViewAsType(source, 2131363467, "field 'tvBottom'", TextView.class);
    target.tvSignUpPassword = Utils.findRequiredViewAsType(source, R.id.tvSignUpPassword, "field 'tvSignUpPassword'", TextView.class);
    view = Utils.findRequiredView(source, 2131362076, "field 'btnSignUp' and method 'onSignUpClicked'");
    target.btnSignUp = Utils.castView(view, 2131362076, "field 'btnSignUp'", Button.class);
    view2131362076 = view;
    // The debouncing listener drops a click that arrives while an earlier one is still pending, so
    // a quick double tap calls onSignUpClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSignUpClicked();
      }
    });
    target.ivApprovedName = Utils.findRequiredViewAsType(source, R.id.ivApprovedName, "field 'ivApprovedName'", ImageView.class);
    target.ivApprovedEmail = Utils.findRequiredViewAsType(source, R.id.ivApprovedEmail, "field 'ivApprovedEmail'", ImageView.class);
    target.ivApprovedPassword = Utils.findRequiredViewAsType(source, R.id.ivApprovedPassword, "field 'ivApprovedPassword'", ImageView.class);
    target.tvBottomSignIn = Utils.findRequiredViewAsType(source, R.id.tvClickableBottom, "field 'tvBottomSignIn'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ivProfileIcon, "field 'ivProfileIcon' and method 'onProfileClicked'");
    target.ivProfileIcon = Utils.castView(view, R.id.ivProfileIcon, "field 'ivProfileIcon'", ImageView.class);
    view2131362700 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onProfileClicked();
      }
    });
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    // The back arrow is looked up only for its click handler and is never cast or assigned to the
    // fragment.
    view = Utils.findRequiredView(source, R.id.ivBack, "method 'onBackPressed'");
    view2131362651 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackPressed();
      }
    });
  }

  @Override
  public void unbind() {
    SignUpEmailFragment target = this.target;
    // The first call clears target, so a repeat throws here instead of working on views that are
    // already gone.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the fragment's view fields so it keeps no views after unbind. Fragment code that
    // touches them later will see null.
    target.etName = null;
    target.etEmail = null;
    target.etPassword = null;
    target.tvSignUpEmail = null;
    target.tvSignUpName = null;
    target.tvBottom = null;
    target.tvSignUpPassword = null;
    target.btnSignUp = null;
    target.ivApprovedName = null;
    target.ivApprovedEmail = null;
    target.ivApprovedPassword = null;
    target.tvBottomSignIn = null;
    target.ivProfileIcon = null;
    target.progressBar = null;

    // Detaches the listeners from the retained views so they stop calling the fragment. Removing a
    // watcher requires the instance stored at bind time.
    view2131362406.setOnFocusChangeListener(null);
    ((TextView) view2131362406).removeTextChangedListener(view2131362406TextWatcher);
    view2131362406TextWatcher = null;
    view2131362406 = null;
    view2131362405.setOnFocusChangeListener(null);
    ((TextView) view2131362405).removeTextChangedListener(view2131362405TextWatcher);
    view2131362405TextWatcher = null;
    view2131362405 = null;
    view2131362407.setOnFocusChangeListener(null);
    ((TextView) view2131362407).removeTextChangedListener(view2131362407TextWatcher);
    view2131362407TextWatcher = null;
    view2131362407 = null;
    view2131362076.setOnClickListener(null);
    view2131362076 = null;
    view2131362700.setOnClickListener(null);
    view2131362700 = null;
    view2131362651.setOnClickListener(null);
    view2131362651 = null;
  }
}
