/*
 * Builds the app's modal dialogs: unit, height and weight pickers, a comment box, workout menus,
 * delete and permission prompts, and a date picker. Each method wraps the caller's context in a
 * ContextThemeWrapper with one of two dark dialog styles, fills an AlertDialog.Builder, and
 * reports the user's choice through the small listener interface declared just above it. Some
 * methods show the dialog at once; others hand it back created but not shown, so the caller must
 * call show(). The unit, height and weight dialogs read the stored measurement preference to pick
 * metric or imperial and to preselect the user's stored values. No state is kept between calls, so
 * every dialog stands alone.
 */
package com.mitano.connect.utils.alert;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.mitano.connect.R;
import com.mitano.connect.datasource.preferences.CorePreferencesImpl;
import com.mitano.connect.enums.GenderType;
import com.mitano.connect.enums.WorkoutActionType;
import com.mitano.connect.utils.ConvertUtils;
import com.mitano.connect.utils.helper.DayNightManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The class describes showing method for appropriate dialog.
 */

public class AlertDialogManager {

    /**
     * Gets true when the meters-and-kilograms row is chosen and false for the feet-and-pounds row.
     */
    public interface MetricPickerListener {
        void onMetricSelected(boolean isMetric);
    }

    /**
     * Single-choice list with no confirm button: tapping a row reports it and closes the dialog at
     * once, while Cancel closes it without calling the listener.
     */
    public void showMetricPickAlert(final Context context, final MetricPickerListener listener) {
        final boolean isMeasurementMetric = CorePreferencesImpl.getPreferences().getIsMeasurementMetric();

        // Row order matters: position 0 is imperial and position 1 is metric, and both the
        // preselection and the which == 1 test below rely on it.
        List<String> unitNames = new ArrayList<>();
        unitNames.add("Feet & Pounds");
        unitNames.add("Meters and Kilograms");
        final CharSequence[] items = unitNames.toArray(new CharSequence[unitNames.size()]);

        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AppTheme_BlackRadioDialog));
        builder.setTitle("Select units of measurement");
        // The stored preference picks the checked row, so a metric user sees row 1 already
        // checked.
        builder.setSingleChoiceItems(items, isMeasurementMetric ? 1 : 0, (dialog, which) -> {
            listener.onMetricSelected(which == 1);
            dialog.dismiss();
        });
        builder.setNegativeButton("Cancel", (dialog, id) -> {
            dialog.dismiss();
        });

        builder.create().show();
    }

    /**
     * Gets the chosen height in whole centimeters, whichever unit system the pickers showed.
     */
    public interface HeightPickerListener {
        void onValueSet(int height);
    }

    /**
     * Two pickers side by side. In metric mode they are meters (0–2) and centimeters (0–99); in
     * imperial mode they are feet (1–8) and inches (0–11). The stored height is read as
     * centimeters and split to preselect both wheels, and Done joins them back into centimeters.
     */
    public void showHeightPickerAlert(final Activity activity, final HeightPickerListener listener) {
        final boolean isMeasurementMetric = CorePreferencesImpl.getPreferences().getIsMeasurementMetric();

        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.AppTheme_BlackDialog));
        builder.setTitle("Select Height");

        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.alert_number_picker, null);

        final NumberPicker numberPicker = dialogView.findViewById(R.id.numberPicker);
        numberPicker.setMinValue(isMeasurementMetric ? 0 : 1);
        numberPicker.setMaxValue(isMeasurementMetric ? 2 : 8);

        final NumberPicker numberPickerSecond = dialogView.findViewById(R.id.numberPickerSecond);
        numberPickerSecond.setMinValue(0);
        numberPickerSecond.setMaxValue(isMeasurementMetric ? 99 : 11);

        // Caps the inches wheel from the feet value, so imperial input spans 1'0'' to 8'4''. For
        // example, 1 foot allows up to 8 inches, 8 feet allows up to 4, and every other foot value
        // allows the full 0–11. In metric mode the centimeter wheel always keeps 99 as its
        // maximum.
        final NumberPicker.OnValueChangeListener inchesLimit = (picker, oldValue, value) -> {
            if (isMeasurementMetric) {
                numberPickerSecond.setMaxValue(99);
            } else {
                if (value == 1) {
                    numberPickerSecond.setMaxValue(8);
                } else if (value == 8) {
                    numberPickerSecond.setMaxValue(4);
                } else {
                    numberPickerSecond.setMaxValue(11);
                }
            }
        };
        numberPicker.setOnValueChangedListener(inchesLimit);
        // Only the labels change. For example, 5 shows as 5' in imperial mode and as 5 m in metric
        // mode.
        numberPicker.setFormatter(value -> isMeasurementMetric ? (value + " m") : (value + "'"));

        // In metric mode, centimeters 1–9 get a leading zero so 1 m 5 cm reads "05 cm". Zero stays
        // "0 cm", and imperial inches get a double-apostrophe suffix.
        numberPickerSecond.setFormatter(value -> isMeasurementMetric ? (value > 0 && value < 10) ? ("0" + value + " cm") : (value + " cm") : (value + "''"));

        final double currentHeight = CorePreferencesImpl.getPreferences().getUserHeight();
        // The metric meter part is cast to int, so a stored 175.0 cm preselects 1 m. The remainder
        // goes to the second wheel below.
        numberPicker.setValue(isMeasurementMetric ? (int) ConvertUtils.getMeterFromCm(currentHeight) : ConvertUtils.getFootFromCmRoundedInches(currentHeight));
        // NumberPicker.setValue does not notify the change listener, so the cap is applied by hand
        // here. It has to run before the second wheel gets its value, so that the inches bound
        // matches the preselected feet.
        inchesLimit.onValueChange(numberPicker, numberPicker.getValue(), numberPicker.getValue());
        numberPickerSecond.setValue(isMeasurementMetric ? ConvertUtils.getRestOfCm(currentHeight) : (int) ConvertUtils.getInchesFromCmRounded(currentHeight));

        builder.setView(dialogView);

        builder.setPositiveButton("Done", (dialog, which) -> {
            int value;
            if (isMeasurementMetric) {
                // Metric result is meters × 100 plus centimeters. For example, 1 m and 75 cm gives
                // 175.
                value = numberPicker.getValue() * 100 + numberPickerSecond.getValue();
            } else {
                // Feet and inches are each converted to centimeters, added, and then truncated to
                // int, so any fraction of a centimeter is dropped.
                value = (int) (ConvertUtils.getCmFromFoot(numberPicker.getValue()) + ConvertUtils.getCmFromInches(numberPickerSecond.getValue()));
            }

            listener.onValueSet(value);
            dialog.dismiss();
        });

        builder.create().show();
    }

    /**
     * Gets the weight in pounds. The metric branch converts the chosen kilograms back before
     * calling the listener.
     */
    public interface WeightPickerListener {
        void onValueSet(float weight);
    }

    /**
     * One picker only, with the second wheel hidden: 25–300 kg in metric mode or 56–660 lb in
     * imperial mode.
     */
    public void showWeightPickerAlert(final Activity activity, final WeightPickerListener listener) {
        final boolean isMeasurementMetric = CorePreferencesImpl.getPreferences().getIsMeasurementMetric();

        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.AppTheme_BlackDialog));
        builder.setTitle("Select Weight");

        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.alert_number_picker, null);

        final NumberPicker numberPicker = dialogView.findViewById(R.id.numberPicker);
        numberPicker.setMinValue(isMeasurementMetric ? 25 : 56);
        numberPicker.setMaxValue(isMeasurementMetric ? 300 : 660);

        NumberPicker numberPickerSecond = dialogView.findViewById(R.id.numberPickerSecond);
        numberPickerSecond.setVisibility(View.GONE);

        numberPicker.setFormatter(value -> isMeasurementMetric ? (value + " kg") : (value + " lb"));

        // The stored weight is treated as pounds. It is truncated to int, then converted to
        // kilograms for metric display, or used as is for imperial.
        final float currentWeight = CorePreferencesImpl.getPreferences().getUserWeight();
        int rightWeight = isMeasurementMetric ? (int) ConvertUtils.getKgFromLbRounded((int)currentWeight) : (int) currentWeight;
        numberPicker.setValue(rightWeight);
        builder.setView(dialogView);

        builder.setPositiveButton("Done", (dialog, which) -> {
            // Converting back here means the listener always gets pounds, so a caller can store
            // the value without checking the unit setting.
            float value = isMeasurementMetric ? ConvertUtils.getLbFromKg(numberPicker.getValue()) : numberPicker.getValue();

            listener.onValueSet(value);
            dialog.dismiss();
        });

        builder.create().show();
    }

    /**
     * Gets the typed comment text as entered.
     */
    public interface AddCommentClickListener {
        void onAddComment(String comment);
    }

    /**
     * Free-text input dialog. Post passes the text on only when the field is not empty.
     */
    public void showAddCommentDialog(final Activity activity, final AddCommentClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.AppTheme_BlackDialog));
        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.alert_add_comment, null);
        final EditText editText = dialogView.findViewById(R.id.editText);

        builder.setTitle("Add Comment");
        builder.setView(dialogView);

        builder.setPositiveButton("Post", (dialog, which) -> {
            // Only zero length is rejected, so a comment made only of spaces still reaches the
            // listener.
            if (editText.getText().toString().length() == 0) {
                Toast.makeText(activity, "Please, enter your comment...", Toast.LENGTH_SHORT).show();
            } else {
                // The soft keyboard is hidden before dismissal, while the EditText still has a
                // window token to pass.
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);

                listener.onAddComment(editText.getText().toString());
                dialog.dismiss();

            }
        });

        builder.setNegativeButton("Cancel", (dialog, id) -> {
            dialog.dismiss();
        });

        builder.create().show();
    }

    public interface SelectedNumberPickerListener {
        void onValueSet(int value);
    }

    /**
     * Single picker from 0 to 100, where 0 is labelled "N/A". The dialog is returned without being
     * shown, so the caller must call show(). The listener gets the raw wheel value, which means 0
     * stands for the "N/A" choice.
     */
    public AlertDialog getSimpleWorkoutConfigAlertPicker(final Activity activity, int currentValue, final SelectedNumberPickerListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.AppTheme_BlackDialog));

        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.alert_simple_number_picker_workout_config, null);

        final NumberPicker numberPicker = dialogView.findViewById(R.id.numberPicker);
        numberPicker.setMinValue(0);
        numberPicker.setMaxValue(100);

        numberPicker.setFormatter(value -> (value == 0) ? "N/A" : String.valueOf(value));

        // currentValue is set directly and is expected to fall within 0–100.
        numberPicker.setValue(currentValue);

        builder.setView(dialogView);

        builder.setPositiveButton("Done", (dialog, which) -> {
            listener.onValueSet(numberPicker.getValue());
            dialog.dismiss();
        });

        return builder.create();
    }

    public interface TimeSelectionNumberPickerListener {
        void onTimeSet(int hours, int minutes, int seconds);
    }

    /**
     * Duration picker with hours 0–23, minutes 0–59 and seconds 0–59. It is preset from a total in
     * seconds, and the dialog is returned unshown.
     */
    public AlertDialog getTimeWorkoutConfigAlertPicker(final Activity activity, int currentValue, final TimeSelectionNumberPickerListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.AppTheme_BlackDialog));

        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.alert_time_number_picker_workout_config, null);

        final NumberPicker hoursNumberPicker = dialogView.findViewById(R.id.hoursNumberPicker);
        hoursNumberPicker.setMinValue(0);
        hoursNumberPicker.setMaxValue(23);
        hoursNumberPicker.setFormatter(value -> value + " hours");

        final NumberPicker minutesNumberPicker = dialogView.findViewById(R.id.minutesNumberPicker);
        minutesNumberPicker.setMinValue(0);
        minutesNumberPicker.setMaxValue(59);
        minutesNumberPicker.setFormatter(value -> value + " min");

        final NumberPicker secondsNumberPicker = dialogView.findViewById(R.id.secondsNumberPicker);
        secondsNumberPicker.setMinValue(0);
        secondsNumberPicker.setMaxValue(59);
        secondsNumberPicker.setFormatter(value -> value + " sec");

        // Splits the total seconds into wheel values. For example, 3725 gives 1 hour, 2 minutes
        // and 5 seconds (3725 / 3600 = 1, 125 / 60 = 2, 3725 % 60 = 5).
        int hours = currentValue / 3600;
        int minutes = (currentValue % 3600) / 60;
        int seconds = currentValue % 60;

        hoursNumberPicker.setValue(hours);
        minutesNumberPicker.setValue(minutes);
        secondsNumberPicker.setValue(seconds);

        builder.setView(dialogView);

        builder.setPositiveButton("Done", (dialog, which) -> {
            // The three parts go to the listener separately and are not added back into seconds.
            listener.onTimeSet(hoursNumberPicker.getValue(), minutesNumberPicker.getValue(), secondsNumberPicker.getValue());
            dialog.dismiss();
        });

        return builder.create();
    }

    public interface PositiveClickListener {
        void onPositiveClick();
    }

    /**
     * Yes/No confirmation. Only Yes calls the listener, and No cancels the dialog.
     */
    public void showLogOutAlert(final Context context, final PositiveClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AppTheme_BlackDialog));
        Resources res = context.getResources();
        builder.setMessage(res.getString(R.string.logout_dialog_title));

        builder.setPositiveButton(res.getString(R.string.logout_dialog_Yes), (dialog, id) -> listener.onPositiveClick());

        builder.setNegativeButton(res.getString(R.string.logout_dialog_No), (dialog, id) -> {
            dialog.cancel();
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Separate callbacks for the update button and the close-app button.
     */
    public interface TwoButtonClickListener {
        void onPositiveClicked();
        void onNegativeClicked();
    }

    /**
     * Update prompt that the user cannot leave by back press or outside tap. The dialog is shown
     * and returned, so the caller can dismiss it once handled.
     */
    public AlertDialog showAppUpdateAlert(final Context context, final TwoButtonClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AppTheme_BlackDialog));

        Resources res = context.getResources();
        builder.setCancelable(false);
        builder.setOnDismissListener(null);
        builder.setMessage(res.getString(R.string.alert_app_update));
        // Builder listeners are left null here and replaced below, after show().
        builder.setPositiveButton(res.getString(R.string.dialog_update), null);
        builder.setNegativeButton(res.getString(R.string.dialog_close_app), null);

        final AlertDialog dialog = builder.create();
        dialog.show();

        // getButton only returns the buttons once the dialog is shown, which is why this comes
        // after show(). Setting the view's own click listener bypasses the dialog's automatic
        // dismiss on button press, so the dialog stays open after either button.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(view -> listener.onPositiveClicked());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(view -> listener.onNegativeClicked());

        return dialog;
    }

    /**
     * Gets a list position, or a DialogInterface button constant when used as a button handler.
     */
    public interface AlertActionCallback {
        void onClick(int position);
    }

    /**
     * The first row reads Resume or Pause depending on isPaused, but the callback gets only the
     * position: 0 for resume/pause, 1 for finish, 2 for discard. The dialog is returned unshown.
     */
    public AlertDialog showWorkoutMenu(Context context, boolean isPaused, final AlertActionCallback callback) {
        String[] items = new String[]{isPaused ? "Resume workout" : "Pause workout", "Finish workout", "Discard workout"};

        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AppTheme_BlackDialog));
        builder.setItems(items, (dialog, which) -> {
            callback.onClick(which);
            dialog.dismiss();
        });

        builder.setNegativeButton("Cancel", (dialog, id) -> {
            dialog.dismiss();
        });

        return builder.create();
    }

    public interface VideoRepeatCloseDialogListener {
        void onPauseWorkoutClicked();

        void onResumeWorkoutClicked();

        void onFinishWorkoutEarlyClicked();

        void onDiscardClicked();
    }

    /**
     * Same three-row layout as showWorkoutMenu, but shown at once, with each row sent to its own
     * listener method.
     */
    public void showVideoRepeatCloseDialog(final Context context, final VideoRepeatCloseDialogListener listener, boolean isVideoPlaying) {
        String[] items = new String[]{isVideoPlaying ? "Pause workout" : "Resume workout", "Finish workout early", "Discard"};

        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AppTheme_BlackDialog));


        builder.setItems(items, (dialog, which) -> {
            switch (which) {
                case 0:
                    // isVideoPlaying is captured when the dialog is built. Row 0 therefore calls
                    // pause or resume based on the state at that moment, not at tap time.
                    if (isVideoPlaying)
                        listener.onPauseWorkoutClicked();
                    else
                        listener.onResumeWorkoutClicked();
                    break;
                case 1:
                    listener.onFinishWorkoutEarlyClicked();
                    break;
                case 2:
                    listener.onDiscardClicked();
                    break;
            }

            dialog.dismiss();

        });

        builder.setNegativeButton("Cancel",
                (dialog, id) -> dialog.dismiss());

        builder.create().show();
    }

    /**
     * Gets the action matched from the tapped row's title.
     */
    public interface WorkoutActionListener {
        void onClick(WorkoutActionType workoutActionType);
    }

    /**
     * The row list changes with isOwned and hideRepeat, so a tap is mapped back to an action by
     * its title and not by its position. The dialog is returned unshown.
     */
    public AlertDialog showWorkoutMoreBtnMenu(Context context, boolean isOwned, boolean hideRepeat, final WorkoutActionListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AppTheme_BlackDialog));
        CharSequence[] listWithWorkoutMoreItems = getListWithWorkoutMoreItems(isOwned, hideRepeat);
        builder.setItems(listWithWorkoutMoreItems, (dialog, which) -> {
            // Positions shift as rows are left out. For example, with hideRepeat and isOwned both
            // true the rows are like, comment, share, delete, so position 2 is share, not repeat.
            listener.onClick(WorkoutActionType.Companion.getWorkoutActionBasedOnTitle(listWithWorkoutMoreItems[which].toString()));
            dialog.dismiss();
        });

        builder.setNegativeButton("Cancel", (dialog, id) -> {
            dialog.dismiss();
        });

        return builder.create();
    }

    /**
     * Fixed order: like, comment, then repeat unless hidden, then share, then delete only for
     * owned workouts. That gives three to five rows.
     */
    private CharSequence[] getListWithWorkoutMoreItems(boolean isOwned, boolean hideRepeat) {
        List<String> listWithWorkoutMoreItems = new ArrayList<>();
        listWithWorkoutMoreItems.add((WorkoutActionType.LIKE_DISLIKE.getTitle()));
        listWithWorkoutMoreItems.add((WorkoutActionType.COMMENT.getTitle()));

        if (!hideRepeat)
            listWithWorkoutMoreItems.add((WorkoutActionType.REPEAT.getTitle()));

        listWithWorkoutMoreItems.add((WorkoutActionType.SHARE.getTitle()));

        if (isOwned)
            listWithWorkoutMoreItems.add((WorkoutActionType.DELETE.getTitle()));

        return listWithWorkoutMoreItems.toArray(new CharSequence[listWithWorkoutMoreItems.size()]);
    }

    /**
     * Returned unshown. The positive handler passes the DialogInterface button constant as which,
     * not a list position.
     */
    public AlertDialog showDeleteDialog(Context context, final AlertActionCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AppTheme_BlackDialog));
        builder.setTitle("Delete");
        builder.setMessage("Delete this activity?");

        builder.setPositiveButton("Delete", (dialog, which) -> callback.onClick(which));

        builder.setNegativeButton("Cancel", (dialog, id) -> {
            dialog.dismiss();
        });

        return builder.create();
    }

    /**
     * Confirmation for deleting a workout. Only the delete button calls the listener.
     */
    public void showDiscardWorkoutAlert(final Context context, final PositiveClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AppTheme_BlackDialog));
        Resources res = context.getResources();
        builder.setMessage("Are you sure you want to delete this workout?");

        builder.setPositiveButton(res.getString(R.string.dialog_delete), (dialog, id) -> listener.onPositiveClick());
        builder.setNegativeButton(res.getString(R.string.dialog_cancel), (dialog, id) -> {
            dialog.cancel();
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Confirmation for deleting scan results. Only the delete button calls the listener, and
     * Cancel just cancels the dialog.
     */
    public void showDeleteBodyScanAlert(final Context context, final PositiveClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AppTheme_BlackDialog));
        Resources res = context.getResources();
        builder.setTitle("Delete Scan Results?");
        builder.setMessage("You will not be able to recover them after deletion.");

        builder.setPositiveButton(res.getString(R.string.dialog_delete), (dialog, id) -> listener.onPositiveClick());
        builder.setNegativeButton(res.getString(R.string.dialog_cancel), (dialog, id) -> {
            dialog.cancel();
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * titleId and messageId are string resource ids given to the builder's resource overloads. The
     * single Close button cancels the dialog.
     */
    public void showInfoScanMeasurementsAlert(final Context context, int titleId, int messageId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AppTheme_BlackDialog));

        builder.setTitle(titleId);
        builder.setMessage(messageId);

        builder.setPositiveButton("Close", (dialog, id) -> {
            dialog.cancel();
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    public interface SkipClickListener {
        void onSkipDownloading();
    }

    /**
     * Asks the user to confirm skipping a download. Only "Yes, Skip" calls the listener.
     */
    public void showSkipDownloadingDialog(final Context context, final SkipClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AppTheme_BlackDialog));
        Resources res = context.getResources();
        builder.setTitle("Are you sure?");
        builder.setMessage(res.getString(R.string.down_exe_dialog_message));
        builder.setPositiveButton("Yes, Skip", (dialog, id) -> listener.onSkipDownloading());
        builder.setNegativeButton("Cancel", (dialog, id) -> dialog.cancel());

        AlertDialog alert = builder.create();
        alert.show();
    }

    public interface GoToSystemSettingsClickListener {
        void navigationApproved();
    }

    /**
     * isActivation only changes one word in the message (enable or disable). The listener is
     * called only when Settings is pressed.
     */
    public void showGoToSystemSettingsDialog(final Context context, boolean isActivation, final GoToSystemSettingsClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AppTheme_BlackDialog));
        String message = "To " + (isActivation ? "enable" : "disable") + " access to location, please switch it in the app system permissions settings";
        builder.setTitle("Location permissions settings");
        builder.setMessage(message);

        builder.setPositiveButton("Settings", (dialog, id) -> listener.navigationApproved());

        builder.setNegativeButton("Cancel", (dialog, id) -> {
            dialog.cancel();
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    public interface TakePhotoListener {
        void onTakePhotoFromCamera();
        void onTakePhotoFromGallery();
    }

    /**
     * Static, unlike the methods above, so it can be called without an instance.
     */
    public static void showTakePhotoAlert(final Context context, final TakePhotoListener listener) {
        final CharSequence[] items = new CharSequence[]{"Camera", "Gallery"};

        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AppTheme_BlackDialog));
        builder.setTitle("Select method for getting photo");
        builder.setItems(items, (dialog, item) -> {
            // Picks by comparing the row label, so any row that is not "Camera" goes to the
            // gallery callback.
            if (items[item].equals("Camera")) {
                listener.onTakePhotoFromCamera();
            } else {
                listener.onTakePhotoFromGallery();
            }
            dialog.dismiss();
        });

        builder.setNegativeButton("Cancel", (dialog, id) -> {
            dialog.dismiss();
        });

        builder.create().show();
    }

    public interface ProgramWorkoutListener {
        void shareWorkout();
        void startWorkout();
        void viewWorkoutDetails();
    }

    /**
     * Fixed rows, each with its own callback: 0 starts, 1 shows details, 2 shares.
     */
    public static void showProgramWorkoutAlert(final Context context, final ProgramWorkoutListener listener) {
        final CharSequence[] items = new CharSequence[]{"Start Workout", "View workout details", "Share"};

        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AppTheme_BlackDialog));
        builder.setNegativeButton("Cancel", (dialog, id) -> {
            dialog.cancel();
        });
        builder.setItems(items, (dialog, item) -> {
            switch (item) {
                case 0:
                    listener.startWorkout();
                    break;
                case 1:
                    listener.viewWorkoutDetails();
                    break;
                case 2:
                    listener.shareWorkout();
                    break;
            }
            dialog.dismiss();
        });

        builder.create().show();
    }

    public interface GenderSelectionListener {
        void onGenderSelected(GenderType gender);
    }

    /**
     * Rows come from the gender display names, and the NOT_SET ordinal is checked first.
     */
    public static void showGenderSelectionAlert(final Context context, final GenderSelectionListener listener) {
        List<String> genderNames = GenderType.Companion.getGenderDisplayNames();
        final CharSequence[] items = genderNames.toArray(new CharSequence[genderNames.size()]);

        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AppTheme_BlackRadioDialog));
        builder.setTitle("Select gender");
        builder.setSingleChoiceItems(items, GenderType.NOT_SET.ordinal(), (dialog, which) -> {
            // The tapped position is read as an enum ordinal, so the display-name list must follow
            // the enum's declaration order.
            listener.onGenderSelected(GenderType.Companion.getGenderByOrdinal(which));
            dialog.dismiss();
        });

        builder.setNegativeButton("Cancel", (dialog, id) -> {
            dialog.dismiss();
        });

        builder.create().show();
    }

    public interface PermissionResultListener {
        void onResult(boolean settingChanged);
    }

    /**
     * Ok reports true and Cancel reports false. Closing by back press or an outside tap calls
     * neither, because that cancels without pressing a button.
     */
    public static void showPermissionInfoAlert(final Context context, String message, final PermissionResultListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AppTheme_BlackDialog));
        builder.setTitle("Background Location Access");
        builder.setMessage(message);

        builder.setPositiveButton("Ok", (dialog, which) -> {
            listener.onResult(true);
            dialog.dismiss();
        });

        builder.setNegativeButton("Cancel", (dialog, id) -> {
            listener.onResult(false);
            dialog.dismiss();
        });

        builder.create().show();
    }

    public interface DataPickerListener {
        void onDateSelected(long timeMillis);
    }

    /**
     * Opens with today's date and reports the chosen date as epoch milliseconds.
     */
    public static void showDatePickerDialog(final Context context, final DataPickerListener listener) {
        // Calendar months are zero-based, so January is 0 both here and in the monthOfYear value
        // passed back.
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        // Holo light theme in day mode, holo dark otherwise
        DatePickerDialog datePickerDialog = new DatePickerDialog(context, DayNightManager.isDayMode(context.getResources()) ? android.app.AlertDialog.THEME_HOLO_LIGHT : android.app.AlertDialog.THEME_HOLO_DARK, (view, year1, monthOfYear, dayOfMonth) -> {
            Calendar selectedCalendarTime = Calendar.getInstance();
            // Only year, month and day are set on a fresh Calendar. Its time of day stays at the
            // moment of selection, so the reported milliseconds are not midnight.
            selectedCalendarTime.set(year1, monthOfYear, dayOfMonth);
            listener.onDateSelected(selectedCalendarTime.getTimeInMillis());
        }, year, month, day);
        // The dialog window exists once the dialog is constructed, so its background can be
        // cleared before show().
        datePickerDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        datePickerDialog.show();
    }

}
