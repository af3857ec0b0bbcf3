/*
 * Wires AddExerciseFragment's eight view fields to their layout ids and attaches click listeners
 * to five views: add sets, skip, got it, back and search close. Each lookup fails at bind time if
 * the view is missing or of the wrong type. Each listener is a DebouncingOnClickListener, which
 * drops rapid repeated clicks before calling the fragment's handler. Unbind clears the fields and
 * detaches every listener, and because target is nulled first, a second unbind throws.
 */
package com.mitano.connect.view.fragment.exercise;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.mitano.connect.R;
import com.mitano.connect.view.ui.CustomViewPager;

public class AddExerciseFragment_ViewBinding implements Unbinder {
    private AddExerciseFragment target;

    /**
     * These hold the five clicked views, btnAddSets, tvSkip, btnGotIt, btnBack and ivSearchClose
     * in that order, so that unbind can detach their listeners; three of them have no field in the
     * fragment.
     */
    private View view2131362055;
    private View view2131363531;
    private View view2131362067;
    private View view2131362651;
    private View view2131363209;

    /**
     * Must be called on the UI thread, as annotated, because it sets fields and listeners on
     * views.
     */
    @UiThread
    public AddExerciseFragment_ViewBinding(final AddExerciseFragment target, View source) {
        this.target = target;

        View view;
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPagerExercises, "field 'viewPager'", CustomViewPager.class);
        target.etExerciseSearch = Utils.findRequiredViewAsType(source, R.id.etExercisesSearch, "field 'etExerciseSearch'", EditText.class);
        target.tabExercises = Utils.findRequiredViewAsType(source, R.id.tabExercises, "field 'tabExercises'", TabLayout.class);
        target.layoutExplanation = Utils.findRequiredViewAsType(source, R.id.layoutExplanation, "field 'layoutExplanation'", ConstraintLayout.class);
        // btnAddSets is both a field and a click target, so it is looked up once and then cast;
        // the message names both uses if the lookup fails.
        view = Utils.findRequiredView(source, R.id.btnAddSets, "field 'btnAddSets' and method 'onAddSetsClick'");
        target.btnAddSets = Utils.castView(view, R.id.btnAddSets, "field 'btnAddSets'", Button.class);
        view2131362055 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAddSetsClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.tvSkip, "field 'tvSkip' and method 'onSkipClick'");
        target.tvSkip = Utils.castView(view, R.id.tvSkip, "field 'tvSkip'", TextView.class);
        view2131363531 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSkipClick();
            }
        });
        target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", ProgressBar.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
        // btnGotIt, btnBack and ivSearchClose are only click targets, so each is looked up without
        // a cast.
        view = Utils.findRequiredView(source, R.id.btnGotIt, "method 'onGotItClick'");
        view2131362067 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onGotItClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.btnBack, "method 'onBackClick'");
        view2131362651 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.ivSearchClose, "method 'onClickCloseSearch'");
        view2131363209 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Only this handler passes on the clicked view, which onClickCloseSearch uses to
                // hide the keyboard.
                target.onClickCloseSearch(p0);
            }
        });
    }

    @Override
    public void unbind() {
        AddExerciseFragment target = this.target;
        // A second unbind fails here instead of clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.viewPager = null;
        target.etExerciseSearch = null;
        target.tabExercises = null;
        target.layoutExplanation = null;
        target.btnAddSets = null;
        target.tvSkip = null;
        target.loading = null;
        target.tvTitle = null;

        // Detaching the listeners drops their hold on the fragment, so the views no longer keep it
        // reachable.
        view2131362055.setOnClickListener(null);
        view2131362055 = null;
        view2131363531.setOnClickListener(null);
        view2131363531 = null;
        view2131362067.setOnClickListener(null);
        view2131362067 = null;
        view2131362651.setOnClickListener(null);
        view2131362651 = null;
        view2131363209.setOnClickListener(null);
        view2131363209 = null;
    }
}
