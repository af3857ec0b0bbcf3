/*
 * Connects EditExerciseFragment's annotated fields and click methods to the views under a given
 * root. Each field is looked up by id and cast to its declared type. Each clickable view gets a
 * DebouncingOnClickListener that forwards to the matching fragment method. The constructor fills
 * everything at once, and unbind reverses it by clearing the fields and listeners; the six click
 * views are kept in fields so unbind can detach their listeners.
 */
package com.mitano.connect.view.fragment.exercise;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mitano.connect.R;

public class EditExerciseFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a repeated unbind call is detected.
     */
    private EditExerciseFragment target;

    private View tvMeasurementClick;
    private View btnSaveChangesClick;
    private View tvSaveClick;
    private View ivDeleteClick;
    private View backClick;
    private View searchClearClick;

    public EditExerciseFragment_ViewBinding(EditExerciseFragment target, View source) {
        this.target = target;

        // A missing id or a view of the wrong type makes the lookup throw with a message naming
        // the field, so layout mismatches surface when binding.
        target.layoutFirst = Utils.findRequiredViewAsType(source, R.id.layoutFirst, "field 'layoutFirst'", ConstraintLayout.class);
        target.layoutSecond = Utils.findRequiredViewAsType(source, R.id.layoutSecond, "field 'layoutSecond'", ConstraintLayout.class);
        target.layoutThird = Utils.findRequiredViewAsType(source, R.id.layoutThird, "field 'layoutThird'", ConstraintLayout.class);
        target.etChangeExercise = Utils.findRequiredViewAsType(source, R.id.etEditWorkoutChangeExercise, "field 'etChangeExercise'", TextView.class);
        target.ivWorkoutType = Utils.findRequiredViewAsType(source, R.id.ivExerciseThumbnail, "field 'ivWorkoutType'", ImageView.class);
        target.tvExerciseName = Utils.findRequiredViewAsType(source, R.id.tvWorkoutTitle, "field 'tvExerciseName'", TextView.class);
        // Views with both a field and a click method are found once, then cast and given a
        // listener; the description string names both for the error message.
        View view = Utils.findRequiredView(source, R.id.tvEditWorkoutUnitsValue, "field 'tvMeasurement' and method 'onChangeMeasurement'");
        target.tvMeasurement = Utils.castView(view, R.id.tvEditWorkoutUnitsValue, "field 'tvMeasurement'", TextView.class);
        tvMeasurementClick = view;
        // Debouncing drops a further click that arrives before the previous one has been handled,
        // so a quick double tap does not fire the handler twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onChangeMeasurement();
            }
        });

        view = Utils.findRequiredView(source, R.id.btnSaveChanges, "field 'btnSaveChanges' and method 'onBtnSaveChangesClick'");
        target.btnSaveChanges = Utils.castView(view, R.id.btnSaveChanges, "field 'btnSaveChanges'", Button.class);
        btnSaveChangesClick = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnSaveChangesClick();
            }
        });

        view = Utils.findRequiredView(source, R.id.tvSave, "field 'tvSave' and method 'onTvSaveClick'");
        target.tvSave = Utils.castView(view, R.id.tvSave, "field 'tvSave'", TextView.class);
        tvSaveClick = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTvSaveClick();
            }
        });

        target.switchUpdateAllStats = Utils.findRequiredViewAsType(source, R.id.switchEditWorkoutUpdateAllSets, "field 'switchUpdateAllStats'", SwitchCompat.class);

        view = Utils.findRequiredView(source, R.id.ivEditWorkoutDelete, "field 'ivDelete' and method 'onDeleteClick'");
        target.ivDelete = Utils.castView(view, R.id.ivEditWorkoutDelete, "field 'ivDelete'", ImageView.class);
        ivDeleteClick = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onDeleteClick();
            }
        });

        // The back button and clear-search icon have no field in the fragment, only a click
        // method.
        view = Utils.findRequiredView(source, R.id.btnEditWorkoutBack, "method 'onBackClicked'");
        backClick = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackClicked();
            }
        });

        view = Utils.findRequiredView(source, R.id.ivClearSearch, "method 'onClickSearchClear'");
        searchClearClick = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Only this handler passes the clicked view on, because onClickSearchClear uses it
                // to hide the keyboard.
                target.onClickSearchClear(p0);
            }
        });
    }

    @Override
    public void unbind() {
        EditExerciseFragment target = this.target;
        // A second call throws, so each binding can be released only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.layoutFirst = null;
        target.layoutSecond = null;
        target.layoutThird = null;
        target.etChangeExercise = null;
        target.ivWorkoutType = null;
        target.tvExerciseName = null;
        target.tvMeasurement = null;
        target.btnSaveChanges = null;
        target.tvSave = null;
        target.switchUpdateAllStats = null;
        target.ivDelete = null;

        // Removing the listeners stops the views from holding the fragment through the anonymous
        // listener classes.
        tvMeasurementClick.setOnClickListener(null);
        tvMeasurementClick = null;
        btnSaveChangesClick.setOnClickListener(null);
        btnSaveChangesClick = null;
        tvSaveClick.setOnClickListener(null);
        tvSaveClick = null;
        ivDeleteClick.setOnClickListener(null);
        ivDeleteClick = null;
        backClick.setOnClickListener(null);
        backClick = null;
        searchClearClick.setOnClickListener(null);
        searchClearClick = null;
    }
}
