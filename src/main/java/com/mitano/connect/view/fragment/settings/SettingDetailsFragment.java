/*
 * Shows one of two settings pages, preferences or notifications, chosen by an int type passed in
 * the fragment arguments, and keeps its switches in step with the activity-scoped
 * MainActivityViewModel. onCreate reads the type. onCreateView binds the views, reveals the
 * matching layer and asks the view model for the current values. loadContent subscribes to the
 * view model's LiveData, so settings that arrive later set the switch states. Each switch click
 * writes the new value to CorePreferencesImpl and then pushes it through the view model, while the
 * back button just forwards to the activity's back handling.
 */
package com.mitano.connect.view.fragment.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mitano.connect.R;
import com.mitano.connect.datasource.preferences.CorePreferencesImpl;
import com.mitano.connect.model.setting.NotificationsSetting;
import com.mitano.connect.model.setting.PreferencesSetting;
import com.mitano.connect.utils.CutoutsUtils;
import com.mitano.connect.utils.NetworkUtils;
import com.mitano.connect.utils.SettingUtils;
import com.mitano.connect.view.fragment.base.BaseTransactionAnimationFragment;
import com.mitano.connect.viewmodel.MainActivityViewModel;

/**
 * The fragment is the click listener of its own four switches, so onClick receives only those
 * views; the back button is wired separately through ButterKnife.
 */
public class SettingDetailsFragment extends BaseTransactionAnimationFragment implements View.OnClickListener {

    public static final String TAG_SETTINGS_DETAILS_FRAGMENT = "SETTINGS_DETAILS_FRAGMENT";
    /**
     * handlePageType resolves the stored value through SettingUtils.getButtonTypeById. A value it
     * does not resolve to one of the two handled cases makes no layer visible and requests no
     * setting.
     */
    public static final int TYPE_PREFERENCES = 5;
    public static final int TYPE_NOTIFICATIONS = 6;
    public static final String KEY_SETTING_DETAILS_TYPE = "key.setting.details.type";

    @BindView(R.id.tvTitle) TextView tvTitle;
    @BindView(R.id.preferencesLayer) ConstraintLayout preferencesLayer;
    @BindView(R.id.notificationLayer) ConstraintLayout notificationLayer;

    @BindView(R.id.measurementUnit) SwitchCompat measurementUnitSW;
    @BindView(R.id.hypeSW) SwitchCompat hypeSW;
    @BindView(R.id.commentsSW) SwitchCompat commentsSW;
    @BindView(R.id.followsSW) SwitchCompat followsSW;

    @BindView(R.id.topBar) ConstraintLayout topBar;

    /**
     * Stays 0 when the fragment was created without arguments.
     */
    private int pageType;
    private MainActivityViewModel mainActivityViewModel;

    /**
     * The type travels in the arguments Bundle rather than a plain field, so the framework can
     * restore it when it recreates the fragment.
     */
    public static final SettingDetailsFragment newInstance(final int type) {
        SettingDetailsFragment fragment = new SettingDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_SETTING_DETAILS_TYPE, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getDataFromBundle();
        NetworkUtils.isConnectionAvailable(getContext());
    }

    private void getDataFromBundle() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            pageType = arguments.getInt(KEY_SETTING_DETAILS_TYPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_setting_details, container, false);
        ButterKnife.bind(this, view);

        // The view model is scoped to the activity, so this fragment shares one instance with
        // other users of that activity. It must be set before handlePageType runs, because that
        // method calls into it.
        mainActivityViewModel = ViewModelProviders.of(getActivity()).get(MainActivityViewModel.class);
        CutoutsUtils.getInstance().adaptiveForCutoutWithDif(topBar);
        // Runs after ButterKnife.bind because setupView writes to the bound views.
        handlePageType();
        setupSwitches();
        return view;
    }

    /**
     * Observers are attached only here, not in onCreateView, so settings reach the switches only
     * once loadContent has been called. getViewLifecycleOwner also requires that the view already
     * exists.
     */
    @Override
    public void loadContent() {
        initObservers();
    }

    private void initObservers() {
        mainActivityViewModel.getPreferencesSettingsLiveData().observe(getViewLifecycleOwner(), settings -> handlePreferencesSetting(settings));
        mainActivityViewModel.getNotificationsSettingLiveData().observe(getViewLifecycleOwner(), notificationsSetting -> handleNotificationsSetting(notificationsSetting));
        // Every emission of getNeedRefreshLeaderboards is answered with
        // userMeasurementMetricChanged, whatever the emitted value.
        mainActivityViewModel.getNeedRefreshLeaderboards().observe(getViewLifecycleOwner(), needToRefresh -> mainActivityViewModel.userMeasurementMetricChanged());
    }

    private void handlePageType() {
        SettingUtils.SettingButtonType type = SettingUtils.getButtonTypeById(pageType);
        // When the lookup gives null, or a type other than these two, the title stays as the
        // layout sets it and nothing is requested.
        if (type != null) {
            switch (type) {
                case PREFERENCES:
                    setupView(getResources().getString(R.string.setting_details_preferences), preferencesLayer);
                    mainActivityViewModel.getPreferencesSetting();
                    break;
                case NOTIFICATIONS:
                    setupView(getResources().getString(R.string.setting_details_notifications), notificationLayer);
                    mainActivityViewModel.getNotificationsSetting();
                    break;
            }
        }
    }

    /**
     * Only makes the given layer visible; it does not hide the other one.
     */
    private void setupView(String title, ConstraintLayout layout) {
        tvTitle.setText(title);
        layout.setVisibility(View.VISIBLE);
    }

    /**
     * These are plain click listeners, not checked-change listeners, so the setChecked calls made
     * by the observers do not trigger a save.
     */
    private void setupSwitches() {
        measurementUnitSW.setOnClickListener(this);
        hypeSW.setOnClickListener(this);
        commentsSW.setOnClickListener(this);
        followsSW.setOnClickListener(this);
    }

    /**
     * A metric type of 1 checks the switch and labels it "Metric". Any other value, for example 0,
     * unchecks it and shows "Imperial".
     */
    private void handlePreferencesSetting(PreferencesSetting settings) {
        measurementUnitSW.setChecked(settings.getMetricType() == 1);
        measurementUnitSW.setText(settings.getMetricType() == 1 ? "Metric" : "Imperial");
    }

    private void handleNotificationsSetting(NotificationsSetting notificationsSetting) {
        hypeSW.setChecked(notificationsSetting.getHype());
        commentsSW.setChecked(notificationsSetting.getComments());
        followsSW.setChecked(notificationsSetting.getNewFollows());
    }

    /**
     * Sends all three notification flags together, read from the switches' current states, so a
     * click on one switch still submits the full set.
     */
    private void prepareSetNotificationsRequest() {
        mainActivityViewModel.setNotificationsSetting(hypeSW.isChecked(), commentsSW.isChecked(), followsSW.isChecked());
    }

    @OnClick(R.id.backBtn)
    public void onBackClick() {
        getActivity().onBackPressed();
    }

    /**
     * A switch has already toggled by the time its click listener runs, so isChecked is the new
     * state.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.measurementUnit:
                // Example: tapping an unchecked unit switch gives true. That stores metric in
                // preferences and sets the label to the setting_metric string.
                boolean isChecked = measurementUnitSW.isChecked();
                CorePreferencesImpl.getPreferences().setMeasurementMetric(isChecked);
                measurementUnitSW.setText(isChecked ? getResources().getString(R.string.setting_metric) :
                                                      getResources().getString(R.string.setting_imperial));
                // Tells the view model about the unit change before asking it to save the
                // preferences setting.
                mainActivityViewModel.userMeasurementMetricChanged();
                mainActivityViewModel.setPreferencesSetting();
                break;
            case R.id.hypeSW:
                // Each notification case stores only its own flag locally, then the shared request
                // sends all three.
                CorePreferencesImpl.getPreferences().setIsHypeNotificationsEnable(hypeSW.isChecked());
                prepareSetNotificationsRequest();
                break;
            case R.id.commentsSW:
                CorePreferencesImpl.getPreferences().setIsCommentsNotificationsEnable(commentsSW.isChecked());
                prepareSetNotificationsRequest();
                break;
            case R.id.followsSW:
                CorePreferencesImpl.getPreferences().setIsNewFollowsNotificationsEnable(followsSW.isChecked());
                prepareSetNotificationsRequest();
        }
    }
}
