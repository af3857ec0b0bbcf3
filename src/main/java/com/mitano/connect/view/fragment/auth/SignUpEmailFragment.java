/*
 * Runs the sign-up-by-email screen: name, email and password inputs with per-field feedback, an
 * optional profile photo, and submission to an AuthViewModel shared at activity scope.
 * onCreateView binds the views, gets the view model and sets up the clickable bottom texts;
 * loadContent then registers observers that follow the view model's loading and success state.
 * Focus changes validate a single field and show its message and icon, while text changes enable
 * or disable the sign-up button. A profile tap checks three permissions and then opens a
 * camera-or-gallery choice. The chosen image is shown in ivProfileIcon and its file is handed to
 * the view model.
 */
package com.mitano.connect.view.fragment.auth;

import static android.app.Activity.RESULT_OK;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;

import com.mitano.connect.R;
import com.mitano.connect.utils.CameraUtils;
import com.mitano.connect.utils.ImageUtils;
import com.mitano.connect.utils.ValidationUtils;
import com.mitano.connect.utils.alert.AlertDialogManager;
import com.mitano.connect.utils.intent.PhotoIntentAction;
import com.mitano.connect.view.activity.postAuth.PostAuthPermissionActivity;
import com.mitano.connect.view.fragment.base.BaseTransactionAnimationFragment;
import com.mitano.connect.view.ui.progressbar.ProgressDialogKt;
import com.mitano.connect.viewmodel.auth.AuthViewModel;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class SignUpEmailFragment extends BaseTransactionAnimationFragment implements AlertDialogManager.TakePhotoListener {

    /**
     * Each request code must differ from the others this fragment uses, because onActivityResult
     * and onRequestPermissionsResult route results by code alone.
     */
    public static final int OPEN_GALLERY_CODE = 313;
    public static final int PERMISSIONS_READ_WRITE = 414;

    @BindView(R.id.etSignUpName)
    EditText etName;
    @BindView(R.id.etSignUpEmail)
    EditText etEmail;
    @BindView(R.id.etSignUpPassword)
    EditText etPassword;

    @BindView(R.id.tvSignUpName)
    TextView tvSignUpName;
    @BindView(R.id.tvSignUpEmail)
    TextView tvSignUpEmail;
    @BindView(R.id.tvSignUpPassword)
    TextView tvSignUpPassword;

    @BindView(R.id.ivApprovedName)
    ImageView ivApprovedName;
    @BindView(R.id.ivApprovedEmail)
    ImageView ivApprovedEmail;
    @BindView(R.id.ivApprovedPassword)
    ImageView ivApprovedPassword;

    @BindView(R.id.ivProfileIcon)
    ImageView ivProfileIcon;

    @BindView(R.id.tvClickableBottom)
    TextView tvBottomSignIn;

    @BindView(R.id.tvTerms)
    TextView tvBottom;

    @BindView(R.id.btnSignUp)
    Button btnSignUp;

    private AuthViewModel authViewModel;

    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    /**
     * At most one dialog is held here; showProgressDialog dismisses any current one before it
     * stores a new one.
     */
    private AlertDialog progressDialog;

    /**
     * Holds the gallery decode subscription so onDestroyView can cancel it.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * The same instance must serve both launching the camera and handling its result, because
     * handleResultFromCamera reads currentPhotoPath from it.
     */
    private PhotoIntentAction photoIntentAction = new PhotoIntentAction();

    public SignUpEmailFragment() {
    }

    public static SignUpEmailFragment newInstance() {
        return new SignUpEmailFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_fragment_sign_up_email, container, false);
        ButterKnife.bind(this, view);
        // Scoped to the activity, so this fragment shares one AuthViewModel instance with the
        // other fragments of that activity.
        authViewModel = ViewModelProviders.of(getActivity()).get(AuthViewModel.class);
        setupViews();

        return view;
    }

    public void setText() {

    }

    @Override
    public void loadContent() {
        // initObservers uses getViewLifecycleOwner, so this must run only after onCreateView has
        // created the view.
        initObservers();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSIONS_READ_WRITE) {
            // Indices 0 to 2 follow the order of the array in requestPermissions. If any of the
            // three permissions is denied, nothing is shown and the user must tap the profile icon
            // again.
            if (permissions.length != 0 && permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (permissions[1].equals(Manifest.permission.READ_EXTERNAL_STORAGE) && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    if (permissions[2].equals(Manifest.permission.CAMERA) && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                        new AlertDialogManager().showTakePhotoAlert(getContext(), this);
                    }
                }
            }
        }
    }

    /**
     * Makes subStr inside str bold and clickable. subStr must occur in str, because indexOf
     * returns -1 otherwise. spanEnd is the end index: "Sign in" within "Already have an
     * account? Sign in" gives 25..32.
     */
    public static void setupBottomClickableText(TextView textView, String str, String subStr, ClickableSpan span) {
        // indexOf finds the first match only; if subStr appears twice, only the first occurrence
        // is styled and clickable.
        int spanStart = str.indexOf(subStr);
        int spanEnd = spanStart + subStr.length();

        SpannableString spannable = new SpannableString(str);

        spannable.setSpan(span, spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(
                new StyleSpan(Typeface.BOLD),
                spanStart,
                spanEnd,
                0
        );

        textView.setText(spannable);
        // A transparent highlight stops a coloured box from appearing over the text while the span
        // is pressed.
        textView.setHighlightColor(Color.TRANSPARENT);
        // LinkMovementMethod passes touches on to the ClickableSpan; without it the span's onClick
        // never runs.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void setupViews() {
        setupBottomClickableText(tvBottomSignIn, "Already have an account? Sign in", "Sign in", new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                authViewModel.onSignInClicked();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // The link is drawn white and without an underline, overriding the default link
                // styling that super applies.
                ds.setUnderlineText(false);
                ds.setColor(Color.WHITE);
            }
        });

        // The view model fills the terms and privacy text itself, so this fragment owns no link
        // text for it.
        authViewModel.setupTacAndPrivacyPolicy(tvBottom);
    }

    private void initObservers() {
        // The UI block and the dialog both follow the loading flag. The fragment's view is the
        // lifecycle owner, so updates stop when the view is destroyed.
        authViewModel.isShowLoadingSignUpEmail().observe(getViewLifecycleOwner(), isLoading -> {
            blockUi(isLoading);
            if (isLoading) {
                showProgressDialog();
            } else {
                hideProgressDialog();
            }
        });

        authViewModel.isSignUpEmailSuccess().observe(getViewLifecycleOwner(), emailSignUpResult -> {
            // finishAffinity closes this activity and the ones below it in the same task, so Back
            // after sign-up does not return to the auth screens.
            startActivity(new Intent(getActivity(), PostAuthPermissionActivity.class));
            getActivity().finishAffinity();
        });
    }

    /**
     * An empty field only toggles visibility: the hint is shown on focus and hidden on blur. A
     * non-empty field gets a pass or fail message and an icon whatever the focus state.
     */
    private void validateName(boolean hasFocus) {
        String name = etName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            handleEmptyTextFocusChanged(hasFocus, tvSignUpName, ivApprovedName);
        } else {
            updateViews(ValidationUtils.isNameValid(name), "Name looks great!", "Please enter your name", tvSignUpName, ivApprovedName);
        }
    }

    private void validateEmail(boolean hasFocus) {
        String email = etEmail.getText().toString().trim();
        if (TextUtils.isEmpty(email)) {
            handleEmptyTextFocusChanged(hasFocus, tvSignUpEmail, ivApprovedEmail);
        } else {
            updateViews(ValidationUtils.isEmailValid(email), "We’ll email you sign up confirmation email", "Please enter a valid email", tvSignUpEmail, ivApprovedEmail);
        }
    }

    private void validatePassword(boolean hasFocus) {
        // Trimming means leading and trailing spaces count toward neither the emptiness check nor
        // validity.
        String password = etPassword.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            handleEmptyTextFocusChanged(hasFocus, tvSignUpPassword, ivApprovedPassword);
        } else {
            updateViews(ValidationUtils.isPasswordValid(password), "Password is good!", "Password must be longer than 6 characters", tvSignUpPassword, ivApprovedPassword);
        }
    }

    /**
     * Runs while typing. The icon is hidden and the neutral hint restored. A full check of all
     * fields runs only once the trimmed length reaches minLength; below that the button is
     * disabled.
     */
    private void updateOnTextChanged(ImageView ivApproved, TextView tv, EditText et, int minLength, String validMessage) {
        ivApproved.setVisibility(View.INVISIBLE);
        tv.setText(validMessage);
        String text = et.getText().toString().trim();
        if (text.length() >= minLength) {
            checkIsAllFieldsValid();
        } else {
            updateSignUpButton(btnSignUp, getContext(), false);
        }
    }

    /**
     * Gaining focus shows the hint text. Losing focus with an empty field hides both the hint and
     * any leftover pass or fail icon.
     */
    public static void handleEmptyTextFocusChanged(boolean hasFocus, TextView textView, ImageView imageView) {
        if (hasFocus) {
            textView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.INVISIBLE);
            textView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The same icon view switches between the approved and error images, and it is always made
     * visible, even if typing hid it earlier.
     */
    public static void updateViews(boolean isValid, String validTitle, String notValidTitle, TextView tv, ImageView img) {
        tv.setText(isValid ? validTitle : notValidTitle);
        img.setImageResource(isValid ? R.mipmap.img_approved : R.mipmap.img_error);
        img.setVisibility(View.VISIBLE);
    }

    /**
     * Rereads all three fields, so a valid field alone never enables the button while another
     * field is still invalid.
     */
    private void checkIsAllFieldsValid() {
        String name = etName.getText().toString().trim();
        String email = etEmail.getText().toString().trim();
        String password = etPassword.getText().toString().trim();
        updateSignUpButton(btnSignUp, getContext(), isAllFieldsValid(name, email, password));
    }

    private boolean isAllFieldsValid(String name, String email, String password) {
        if (ValidationUtils.isNameValid(name) && ValidationUtils.isEmailValid(email) && ValidationUtils.isPasswordValid(password)) {
            return true;
        }
        return false;
    }

    /**
     * Setting both enabled and clickable stops the button from reacting to taps at all when it is
     * off.
     */
    public static void updateSignUpButton(Button btnSignUp, Context context, boolean isEnabled) {
        btnSignUp.setEnabled(isEnabled);
        btnSignUp.setClickable(isEnabled);
        btnSignUp.setTextColor(ContextCompat.getColor(context, R.color.colorWhite));
    }

    private boolean isGetImagePermissionGranted() {

        // All three permissions must be granted. One missing permission leads to a request for all
        // three.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) ==
                        PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) ==
                        PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    private void requestPermissions() {
        // The result arrives in onRequestPermissionsResult with PERMISSIONS_READ_WRITE, which
        // reads the answers by position in this array.
        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                PERMISSIONS_READ_WRITE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(resultCode, requestCode, data);
        // A cancelled picker or camera returns another result code and is ignored, so the current
        // profile image stays.
        if (resultCode == RESULT_OK) {
            if (requestCode == PhotoIntentAction.REQUEST_PHOTO_FROM_CAMERA) {
                handleResultFromCamera();
            } else if (requestCode == PhotoIntentAction.REQUEST_PHOTO_FROM_GALLERY) {
                handleResultFromGallery(data);
            }
        }
    }

    private void handleResultFromCamera() {
        try {
            File imageFile = new File(photoIntentAction.currentPhotoPath);
            // The camera writes the full image to currentPhotoPath, so the photo is read back from
            // that file and not from the result intent.
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), Uri.fromFile(imageFile));
            // rotateImageIfRequired is given the file path so it can decide the turn from the
            // photo file itself; the rotated bitmap is used for both the preview and the uploaded
            // file.
            Bitmap rotatedBitmap = ImageUtils.rotateImageIfRequired(bitmap, photoIntentAction.currentPhotoPath);
            File scaledImageFile = CameraUtils.createUploadImageFile(getContext(), rotatedBitmap, "avatar");
            ivProfileIcon.setImageBitmap(rotatedBitmap);
            authViewModel.saveImageFile(scaledImageFile);
        } catch (IOException | NullPointerException ex) {
            ex.printStackTrace();
        }
    }

    private void handleResultFromGallery(Intent data) {
        // Reading and decoding run on the io scheduler and the result is delivered on the main
        // thread, so the UI stays responsive and ivProfileIcon is touched only from the main
        // thread.
        Single.fromCallable(() -> getBitmapFromGallery(data))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Bitmap>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Keeping the Disposable lets onDestroyView cancel a decode still in
                        // flight, so onSuccess does not write to a view that was destroyed.
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        ivProfileIcon.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }
                });
    }

    private Bitmap getBitmapFromGallery(Intent data) {
        // If opening or reading the stream throws IOException, the bitmap from this line is what
        // gets returned and shown.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.id.avatar);
        try {
            Uri selectedImage = data.getData();
            // try-with-resources closes the stream before the upload file is created, including
            // when decoding throws.
            try (InputStream inputStream = getActivity().getContentResolver().openInputStream(selectedImage)) {
                bitmap = BitmapFactory.decodeStream(inputStream);
            }
            File file = CameraUtils.createUploadImageFile(getContext(), bitmap, "avatar");
            // The file is saved to the view model from the io thread, before onSuccess shows the
            // bitmap.
            authViewModel.saveImageFile(file);
        } catch (IOException e) {
            e.printStackTrace();
            // This method runs on an io thread, and a Toast has to be shown from the UI thread.
            getActivity().runOnUiThread(() -> Toast.makeText(getContext(), "Error load selected avatar", Toast.LENGTH_LONG).show());
        }
        return bitmap;
    }

    private void showProgressDialog() {
        // Dismissing first means repeated true values from the loading flag leave a single dialog,
        // not a stack of them.
        hideProgressDialog();
        progressDialog = ProgressDialogKt.showProgressDialog(requireContext());
    }

    private void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // The reference is cleared even when the dialog was not showing, so the next show starts
        // fresh.
        progressDialog = null;
    }

    @Override
    public void onDestroyView() {
        // clear, unlike dispose, leaves the container usable, which matters if the view is created
        // again for the same fragment.
        compositeDisposable.clear();
        super.onDestroyView();
    }

    @OnFocusChange(R.id.etSignUpName)
    public void onNameFocusChanged(boolean hasFocus) {
        validateName(hasFocus);
    }

    @OnFocusChange(R.id.etSignUpEmail)
    public void onEmailFocusChanged(boolean hasFocus) {
        validateEmail(hasFocus);
    }

    @OnFocusChange(R.id.etSignUpPassword)
    public void onPasswordFocusChanged(boolean hasFocus) {
        validatePassword(hasFocus);
    }

    /**
     * The three text-change handlers pass each field's minimum length and its neutral hint to
     * updateOnTextChanged: 2 for the name, 4 for the email and 7 for the password.
     */
    public void onNameChanged() {
        updateOnTextChanged(ivApprovedName, tvSignUpName, etName, 2, "So friends can find you");
    }

    public void onTextChangedEmail() {
        updateOnTextChanged(ivApprovedEmail, tvSignUpEmail, etEmail, 4, "So we can email you your workout summaries");
    }

    public void onTextChangedPassword() {
        updateOnTextChanged(ivApprovedPassword, tvSignUpPassword, etPassword, 7, "Must be more than 6 characters");
    }

    @OnClick(R.id.ivBack)
    public void onBackPressed() {
        // The keyboard is hidden before the back navigation, so it does not stay open over the
        // previous screen.
        hideKeyboardFrom(getContext(), etEmail);
        getActivity().onBackPressed();
    }

    @OnClick(R.id.ivProfileIcon)
    public void onProfileClicked() {
        if (isGetImagePermissionGranted()) {
            new AlertDialogManager().showTakePhotoAlert(getContext(), this);
        } else {
            requestPermissions();
        }
    }

    @OnClick(R.id.btnSignUp)
    public void onSignUpClicked() {
        // Passing false shows pass or fail feedback on every non-empty field and hides the hints
        // of empty ones, as if focus had left each field.
        validateName(false);
        validateEmail(false);
        validatePassword(false);
        String name = etName.getText().toString().trim();
        String email = etEmail.getText().toString().trim();
        String password = etPassword.getText().toString().trim();
        // The fields are checked again here; a tap goes to the view model only when all three
        // pass, and the view model's arguments are ordered email, password, name.
        if (isAllFieldsValid(name, email, password)) {
            authViewModel.handleSignUpClicked(email, password, name);
        }
    }

    @Override
    public void onTakePhotoFromCamera() {
        startActivityForResult(photoIntentAction.getImageFromCamera(getContext()), PhotoIntentAction.REQUEST_PHOTO_FROM_CAMERA);
    }

    @Override
    public void onTakePhotoFromGallery() {
        startActivityForResult(photoIntentAction.getImageFromGallery(), PhotoIntentAction.REQUEST_PHOTO_FROM_GALLERY);
    }
}
