/*
 * Shows the settings screen: a profile header with avatar, name and email, a subscription prompt,
 * and a list of setting rows. Row clicks come back through onButtonClick and are routed by
 * handleBtnClick to child fragments, activities, email intents or the browser. User data, loading
 * state and errors come from the activity-scoped MainActivityViewModel as LiveData tied to the
 * view lifecycle, and a local broadcast refreshes the subscription prompt from preferences.
 * Changing the avatar runs in order: a permission check, a camera-or-gallery dialog, the activity
 * result, then bitmap decoding and rotation before the file goes to the view model for upload.
 * Back presses pop the child fragment back stack.
 */
package com.mitano.connect.view.fragment.settings;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mitano.connect.R;
import com.mitano.connect.datasource.preferences.CorePreferences;
import com.mitano.connect.datasource.preferences.CorePreferencesImpl;
import com.mitano.connect.enums.TruFusionAccountStatus;
import com.mitano.connect.interfaces.BackPressedListener;
import com.mitano.connect.model.response.ProfileData;
import com.mitano.connect.model.truFusion.TruFusionAlertData;
import com.mitano.connect.receiver.localBroadcast.LocalBroadcastEvent;
import com.mitano.connect.utils.CameraUtils;
import com.mitano.connect.utils.CutoutsUtils;
import com.mitano.connect.utils.ImageUtils;
import com.mitano.connect.utils.PathUtils;
import com.mitano.connect.utils.SettingUtils;
import com.mitano.connect.utils.alert.AlertDialogManager;
import com.mitano.connect.utils.alert.TruFusionDialog;
import com.mitano.connect.utils.intent.IntentActionUtils;
import com.mitano.connect.utils.intent.PhotoIntentAction;
import com.mitano.connect.view.activity.billing.buyCredits.BuyCreditsActivity;
import com.mitano.connect.view.activity.billing.subscription.SubscriptionActivity;
import com.mitano.connect.view.activity.billing.subscription.TrialSubscriptionActivity;
import com.mitano.connect.view.activity.bodyScan.BodyScanListActivity;
import com.mitano.connect.view.activity.downloadExercise.DownloadExerciseActivity;
import com.mitano.connect.view.adapter.SettingAdapter;
import com.mitano.connect.view.fragment.base.BaseTransactionAnimationFragment;
import com.mitano.connect.view.fragment.classes.UserClassesFragment;
import com.mitano.connect.view.fragment.dayNightMode.DayNightModeFragment;
import com.mitano.connect.view.fragment.truFusion.TruFusionAccountFragment;
import com.mitano.connect.view.fragment.truFusion.TruFusionAuthSuccessFragment;
import com.mitano.connect.view.fragment.truFusion.TruFusionEmailInputFragment;
import com.mitano.connect.view.fragment.webview.WebViewFragment;
import com.mitano.connect.viewmodel.MainActivityViewModel;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import kotlin.Unit;

/**
 * Implements the adapter, alert-dialog, back-press and TruFusion dialog listener interfaces, so
 * every callback from those components lands in a method of this fragment.
 */
public class SettingFragment extends BaseTransactionAnimationFragment implements SettingAdapter.OnSettingClickListener,
        AlertDialogManager.PositiveClickListener, BackPressedListener, AlertDialogManager.TakePhotoListener,
        TruFusionDialog.TruFusionDialogClickListener {

    /**
     * View fields filled by ButterKnife.bind in onCreateView; they point into the current view
     * hierarchy, so they only mean something while that view exists.
     */
    @BindView(R.id.settingsRV)
    RecyclerView recyclerView;
    @BindView(R.id.ivEditProfile)
    CircleImageView avatarImg;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    @BindView(R.id.userName)
    TextView userNameTxt;
    @BindView(R.id.userEmail)
    TextView userEmail;
    @BindView(R.id.version)
    TextView versionTv;
    @BindView(R.id.topBar)
    ConstraintLayout topBar;
    @BindView(R.id.subscriptionView)
    ConstraintLayout subscriptionView;
    @BindView(R.id.poweredByIV)
    ImageView poweredByIV;

    /**
     * Created anew in setupSettingRV each time the view is built.
     */
    private SettingAdapter settingAdapter;
    private MainActivityViewModel mainActivityViewModel;
    /**
     * Holds the gallery-decoding subscription. It is cleared in onDestroyView; clear() rather than
     * dispose() leaves it usable for the next view of the same fragment instance.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * One instance for the fragment's lifetime, because handleResultFromCamera reads the
     * currentPhotoPath recorded when onTakePhotoFromCamera built the camera intent.
     */
    private PhotoIntentAction photoIntentAction = new PhotoIntentAction();
    /**
     * Read for the user's subscription state, both at setup and on each subscription broadcast.
     */
    private CorePreferences pref = CorePreferencesImpl.getPreferences();

    /**
     * Request code that onRequestPermissionsResult matches before checking the three grants.
     */
    private static final int PERMISSIONS_READ_WRITE = 414;
    public static final String TAG_SETTINGS_FRAGMENT = "TAG_SETTINGS_FRAGMENT";


    public static final SettingFragment newInstance() {
        return new SettingFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.layout_activity_setting, container, false);
        ButterKnife.bind(this, view);

        // Scoped to the activity, so this fragment shares the same view model instance and its
        // LiveData with the activity's other fragments. initUserData runs on every view creation.
        mainActivityViewModel = ViewModelProviders.of(requireActivity()).get(MainActivityViewModel.class);
        mainActivityViewModel.initUserData();

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setupViews runs before initObservers so the adapter and bound views exist before any
        // LiveData value is delivered to them.
        setupViews();
        initObservers();
    }

    @Override
    public void onDestroyView() {
        // Cancels a gallery decode still in flight, so its onSuccess cannot write to an avatar
        // view that is gone.
        compositeDisposable.clear();
        super.onDestroyView();
    }

    @Override
    public void loadContent() {
    }

    @Override
    protected void setupReceivers() {
        super.setupReceivers();
        // Listens only for the subscription status key. The callback returns Unit.INSTANCE because
        // it is a Kotlin function type returning Unit.
        localBroadcastManager.subscribeKeys(new LocalBroadcastEvent[]{LocalBroadcastEvent.BR_SUBSCRIPTION_STATUS_KEY}, (key, data) -> {
            if (LocalBroadcastEvent.BR_SUBSCRIPTION_STATUS_KEY.equals(key)) {
                // Same rule as in setupViews: the prompt is hidden when the user has a
                // subscription and shown otherwise.
                subscriptionView.setVisibility(pref.getUserInfo().getUser().hasSubscription() ? View.GONE : View.VISIBLE);
            }
            return Unit.INSTANCE;
        });
    }

    private void setupViews() {
        // Sets a fixed label; the text is not read from the build.
        versionTv.setText("Version Number: 1.2.80");
        subscriptionView.setVisibility(pref.getUserInfo().getUser().hasSubscription() ? View.GONE : View.VISIBLE);
        // Adjusts the top bar for display cutouts.
        CutoutsUtils.getInstance().adaptiveForCutoutWithDif(topBar);
        setupProfileAvatar();
        setupSettingRV();
        changingTruFusionStatusForTesting();
    }

    private void changingTruFusionStatusForTesting() {
        // Long press does nothing and does not consume the event
        poweredByIV.setOnLongClickListener(view -> false);
    }

    private void initObservers() {
        // These observers follow this fragment's view lifecycle.
        mainActivityViewModel.getIsProfileLoading().observe(getViewLifecycleOwner(), isLoading -> {
            if (!isLoading) {
                progressBar.setVisibility(View.INVISIBLE);
            }
        });
        // Any emission, whatever its value, hides the spinner and shows the avatar-update error
        // toast.
        mainActivityViewModel.getUpdateAvatarErrorLiveData().observe(getViewLifecycleOwner(), aBoolean -> {
            progressBar.setVisibility(View.INVISIBLE);
            Toast.makeText(getContext(), getResources().getString(R.string.toast_error_update_avatar), Toast.LENGTH_SHORT).show();
        });
        // Each profile update rewrites the name and email labels.
        mainActivityViewModel.getProfileMetaInfo().observe(getViewLifecycleOwner(), profileData -> {
            setupUserData(profileData);
        });
        // URLs pushed by the view model open in the same in-app web view screen used by the Help,
        // Terms and Privacy rows.
        mainActivityViewModel.getOpenWebViewFragmentLiveData().observe(getViewLifecycleOwner(), url -> openWebViewFragment(url));
    }

    private void setupUserData(ProfileData profileData) {
        // Expects profileData and its user to be non-null, since both are dereferenced with no
        // check.
        userNameTxt.setText(profileData.getUser().getFullname());
        userEmail.setText(profileData.getUser().getEmail());
    }

    private void setupProfileAvatar() {
        // The avatar is loaded by ImageUtils at setup, separately from the profile LiveData that
        // fills name and email.
        ImageUtils.setupUserAvatarToView(getContext(), avatarImg);
    }

    private void setupSettingRV() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        // Passes this fragment as the click listener, so row taps arrive in onButtonClick.
        settingAdapter = new SettingAdapter(this, getContext());
        recyclerView.setAdapter(settingAdapter);
    }


    /**
     * The order of the three permissions matters: onRequestPermissionsResult checks indexes 0, 1
     * and 2 against exactly this order.
     */
    private void requestPermissions() {
        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                PERMISSIONS_READ_WRITE);
    }

    /**
     * True only when all three permissions are granted; if any one is missing, onClickEditAvatar
     * asks for all three again.
     */
    private boolean isGetImagePermissionGranted() {
        return ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) ==
                PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(resultCode, requestCode, data);
        // Only RESULT_OK is acted on, so a cancelled camera or gallery pick changes nothing.
        // Unknown request codes are ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == PhotoIntentAction.REQUEST_PHOTO_FROM_CAMERA) {
                handleResultFromCamera();
            } else if (requestCode == PhotoIntentAction.REQUEST_PHOTO_FROM_GALLERY) {
                handleResultFromGallery(data);
            }
        }
    }

    /**
     * Runs on the main thread. It reads the photo the camera wrote to currentPhotoPath, fixes its
     * rotation, writes an upload copy, shows it and asks the view model to upload it. An
     * IOException at any step is only logged, and the avatar and upload are skipped.
     */
    private void handleResultFromCamera() {
        Bitmap bitmapImg;
        File fileToUpload = null;
        try {
            File file = new File(photoIntentAction.currentPhotoPath);
            bitmapImg = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(),
                    Uri.fromFile(file));
            bitmapImg = ImageUtils.rotateImageIfRequired(bitmapImg, photoIntentAction.currentPhotoPath);
            // The upload copy is created with the name "avatar" and passed to updateUserAvatar; an
            // upload failure comes back through the error LiveData observer.
            fileToUpload = CameraUtils.createUploadImageFile(getContext(), bitmapImg, "avatar");
            avatarImg.setImageBitmap(bitmapImg);

            mainActivityViewModel.updateUserAvatar(fileToUpload);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes on the io scheduler and delivers on the main thread. onSuccess only displays the
     * bitmap, because the upload request was already made inside getBitmapFromGallery on the
     * background thread.
     */
    private void handleResultFromGallery(Intent data) {
        Single.fromCallable(() -> {
            return getBitmapFromGallery(data);
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<Bitmap>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Registered so onDestroyView can cancel the decode.
                compositeDisposable.add(d);
            }

            @Override
            public void onSuccess(Bitmap bitmap) {
                avatarImg.setImageBitmap(bitmap);
            }

            @Override
            public void onError(Throwable e) {
                // Errors, including an IOException thrown by getBitmapFromGallery, are only
                // logged. No toast is shown and the avatar is left as it was.
                e.printStackTrace();
            }
        });
    }

    /**
     * Runs on an io thread. If opening the picked URI throws FileNotFoundException, the method
     * returns the initial bitmap and no upload is requested.
     */
    private Bitmap getBitmapFromGallery(Intent data) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.id.avatar);
        try {
            Uri imageUri = data.getData();
            // try-with-resources closes the stream right after decoding, before the path lookup
            // and rotation.
            try (InputStream inputStream = getActivity().getContentResolver().openInputStream(imageUri)) {
                bitmap = BitmapFactory.decodeStream(inputStream);
            }
            // The file path resolved from the content URI is what rotateImageIfRequired reads the
            // orientation from.
            String realPath = PathUtils.getRealPathFromUri(getContext(), imageUri);
            bitmap = ImageUtils.rotateImageIfRequired(bitmap, realPath);

            File file = CameraUtils.createUploadImageFile(getContext(), bitmap, "avatar");
            // The upload is requested from this background thread, before the bitmap reaches
            // onSuccess.
            mainActivityViewModel.updateUserAvatar(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            final Activity activity = getActivity();
            // The toast goes through runOnUiThread because this method runs on the io scheduler,
            // not the main thread.
            activity.runOnUiThread(() -> Toast.makeText(activity, "Error load selected avatar", Toast.LENGTH_LONG).show());
        }
        return bitmap;
    }

    /**
     * Button types not listed in the switch fall through and do nothing.
     */
    private void handleBtnClick(SettingUtils.SettingButtonType type) {
        switch (type) {
            case PERMISSIONS:
                openPermissionsSettings();
                break;
            // PREFERENCES and NOTIFICATIONS share one details screen, which tells them apart by
            // the type's id.
            case PREFERENCES:
            case NOTIFICATIONS:
                openSettingsDetails(type.getId());
                break;
            case FEATURE_REQUEST:
                sendMessageToEmail(getResources().getString(R.string.setting_feature_email));
                break;
            case REPORT_BUG:
                sendMessageToEmail(getResources().getString(R.string.setting_report_bug_email));
                break;
            case HELP:
                // Help, Terms and Privacy open in the in-app web view; the social rows below go to
                // an external browser through the view model.
                openWebViewFragment("https://app.example/" + "faq");
                break;
            case DOWNLOAD_EXERCISE:
                openDownloadLibrary();
                break;
            case TERMS:
                openWebViewFragment("https://app.example/" + "tc");
                break;
            case PRIVACY:
                openWebViewFragment("https://app.example/" + "privacy-policy");
                break;
            case FOLLOW_INSTAGRAM:
                mainActivityViewModel.openUrlInBrowser("https://instagram.com/example_account");
                break;
            case FOLLOW_TWITTER:
                mainActivityViewModel.openUrlInBrowser("https://twitter.com/example_account");
                break;
            case FOLLOW_FACEBOOK:
                mainActivityViewModel.openUrlInBrowser("https://www.facebook.com/example.account");
                break;
            case THEME_MODE:
                openThemeModeSettings();
                break;
            case RATE_AN_APP:
                startActivity(IntentActionUtils.openGooglePlayStorePage(getContext()));
                break;
            case CREDITS:
                openBuyCreditsScreen();
                break;
            case TRU_FUSION:
                openTruFusionAuth();
                break;
            case CLASS_HISTORY:
                openClassHistory();
                break;
            case SHARE:
                IntentActionUtils.shareMessage(getContext(), "https://fitness-app.example/");
                break;
            case BODY_SCAN:
                openBodyScans();
                break;
        }
    }

    private void openBuyCreditsScreen() {
        startActivity(requireContext(), BuyCreditsActivity.class);
        // overridePendingTransition comes right after startActivity so the new screen slides in
        // from the top.
        requireActivity().overridePendingTransition(R.anim.swipe_top_enter, R.anim.no_animate);
    }

    private void openDownloadLibrary() {
        final Intent intent = new Intent(getContext(), DownloadExerciseActivity.class);
        // Boolean extra that tells DownloadExerciseActivity it was opened from settings.
        intent.putExtra("key.opened.from.settings", true);
        startActivity(intent);
    }

    private void openSettingsDetails(Integer id) {
        // Added to the back stack so handleBackPressed can pop it.
        replaceFragmentInBackStackWithAnimation(R.id.container, SettingDetailsFragment.newInstance(id), "SETTINGS_DETAILS_FRAGMENT",
                true);
    }

    private void openPermissionsSettings() {
        replaceFragmentInBackStackWithAnimation(R.id.container, new SettingPermissionsFragment(), "SETTINGS_PERMISSIONS_FRAGMENT",
                true);
    }

    private void openClassHistory() {
        // Class history depends on the TruFusion link state. NOT_LINKED shows the account-required
        // dialog, LINKED_WITHOUT_GYM shows the home-gym dialog, and any other state opens the
        // class list.
        if (CorePreferencesImpl.getPreferences().getTruFusionAccountStatus() == TruFusionAccountStatus.NOT_LINKED) {
            new TruFusionDialog(requireContext(), this).createAndShow(TruFusionAlertData.buildForTruFusionAccountRequired());
        } else if (CorePreferencesImpl.getPreferences().getTruFusionAccountStatus() == TruFusionAccountStatus.LINKED_WITHOUT_GYM) {
            new TruFusionDialog(requireContext(), this).createAndShow(TruFusionAlertData.buildForHomeGymRequired());
        } else {
            final UserClassesFragment fragment = new UserClassesFragment();
            // The fragment's canonical class name serves as its transaction tag.
            replaceFragmentInBackStackWithAnimation(R.id.container, fragment, fragment.getClass().getCanonicalName(), true);
        }
    }

    private void openTruFusionAuth() {
        final CorePreferencesImpl preferences = CorePreferencesImpl.getPreferences();
        // NOT_LINKED opens email input, LINKED_WITHOUT_GYM shows the home-gym dialog, and
        // LINKED_WITH_GYM opens the account screen. Any other status does nothing.
        switch (preferences.getTruFusionAccountStatus()) {
            case NOT_LINKED: {
                replaceFragmentInBackStackWithAnimation(R.id.container, new TruFusionEmailInputFragment(), "TRU_FUSION_EMAIL_INPUT_FRAGMENT", true);
                break;
            }
            case LINKED_WITHOUT_GYM: {
                new TruFusionDialog(requireContext(), this).createAndShow(TruFusionAlertData.buildForHomeGymRequired());
                break;
            }
            case LINKED_WITH_GYM: {
                final TruFusionAccountFragment fragment = new TruFusionAccountFragment();
                replaceFragmentInBackStackWithAnimation(R.id.container, fragment, fragment.getClass().getCanonicalName(), true);
                break;
            }
        }
    }

    private void openThemeModeSettings() {
        replaceFragmentInBackStackWithAnimation(R.id.container, new DayNightModeFragment(), "tag.theme.mode.fragment", true);
    }

    private void sendMessageToEmail(String messageTitle) {
        // The recipient comes from a string resource; the caller supplies only the message title.
        String toEmail = getResources().getString(R.string.truconnect_email);
        startActivity(IntentActionUtils.sendMessageToEmail(messageTitle, toEmail));
    }

    private void openWebViewFragment(String url) {
        // The tag is the class name, so every web view opened from here carries the same tag.
        replaceFragmentInBackStackWithAnimation(R.id.container, WebViewFragment.newInstance(url),
                WebViewFragment.class.getCanonicalName(), true);
    }

    private void openBodyScans() {
        startActivity(this.getActivity(), BodyScanListActivity.class);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The dialog opens only when all three grants are present, in the order they were
        // requested. For example, results [GRANTED, GRANTED, DENIED] fail at index 2, so nothing
        // is shown and no message explains why.
        if (requestCode == PERMISSIONS_READ_WRITE &&
                permissions.length >= 3 && grantResults.length >= 3 &&
                permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                permissions[1].equals(Manifest.permission.READ_EXTERNAL_STORAGE) && grantResults[1] == PackageManager.PERMISSION_GRANTED &&
                permissions[2].equals(Manifest.permission.CAMERA) && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
            // The same dialog onClickEditAvatar shows when the permissions were already granted.
            AlertDialogManager.showTakePhotoAlert(getContext(), this);
        }
    }

    @Override
    public void onButtonClick(SettingUtils.SettingButtonType btnType) {
        handleBtnClick(btnType);
    }

    @OnClick(R.id.logout)
    public void onClickLogoutBtn() {
        // Opens a confirmation dialog; its positive button calls onPositiveClick, which logs out.
        new AlertDialogManager().showLogOutAlert(getContext(), SettingFragment.this);
    }

    @OnClick(R.id.ivBackArrow)
    public void onBackClick() {
        getActivity().onBackPressed();
    }

    @OnClick(R.id.rlProfileIcon)
    public void onClickEditAvatar() {
        // With permissions, the photo-source dialog opens at once. Without them, the request is
        // made and the flow continues in onRequestPermissionsResult.
        if (isGetImagePermissionGranted()) {
            AlertDialogManager.showTakePhotoAlert(getContext(), this);
        } else {
            requestPermissions();
        }
    }

    @OnClick(R.id.learnSubscriptionBtn)
    public void onLearnSubscriptionClick() {
        // Users who have already used their trial go to the full subscription screen; others go to
        // the trial screen.
        if (CorePreferencesImpl.getPreferences().getUserInfo().getUser().isTrialUsed()) {
            startActivity(getActivity(), SubscriptionActivity.class);
        } else {
            startActivity(this.getActivity(), TrialSubscriptionActivity.class);
        }
        requireActivity().overridePendingTransition(R.anim.swipe_top_enter, R.anim.no_animate);
    }

    @Override
    public void onPositiveClick() {
        // Called by the log-out alert's positive button.
        mainActivityViewModel.logout();
    }

    @Override
    public boolean handleBackPressed() {
        // Inspects whatever fragment currently sits in R.id.container of the child fragment
        // manager.
        final Fragment currentFragment = getChildFragmentManager().findFragmentById(R.id.container);
        // After a successful TruFusion link, back switches to the gym tab and pops immediately. It
        // then returns false, the same value as when nothing was popped.
        if (currentFragment instanceof TruFusionAuthSuccessFragment) {
            mainActivityViewModel.openYourGymTab();
            getChildFragmentManager().popBackStackImmediate();
            return false;
        } else {
            // If there is at least one entry, one is popped and true is returned; an empty stack
            // returns false.
            if (getChildFragmentManager().getBackStackEntryCount() >= 1) {
                getChildFragmentManager().popBackStack();
                return true;
            } else {
                return false;
            }
        }
    }

    @Override
    public void onTakePhotoFromCamera() {
        // Building the camera intent records currentPhotoPath in photoIntentAction, which
        // handleResultFromCamera reads later.
        startActivityForResult(photoIntentAction.getImageFromCamera(getContext()), PhotoIntentAction.REQUEST_PHOTO_FROM_CAMERA);
    }

    @Override
    public void onTakePhotoFromGallery() {
        startActivityForResult(photoIntentAction.getImageFromGallery(), PhotoIntentAction.REQUEST_PHOTO_FROM_GALLERY);
    }

    @Override
    public void truFusionAlertButtonClick(@NonNull TruFusionAlertData data) {
        // Only the HOME_GYM_REQUIRED dialog's button does something here; clicks from other dialog
        // types are ignored.
        if (data.getType() == TruFusionDialog.TruFusionDialogType.HOME_GYM_REQUIRED) {
            mainActivityViewModel.openYourGymTab();
        }
    }
}
