/*
 * Connects SettingDetailsFragment to its inflated layout. The constructor looks up each view by id
 * in the source view, assigns it to the matching fragment field and puts a debounced click
 * listener on the back button that calls onBackClick. unbind reverses this by clearing the fields
 * and that listener, and it may be called only once per binding.
 */
package com.mitano.connect.view.fragment.settings;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mitano.connect.R;

public class SettingDetailsFragment_ViewBinding implements Unbinder {

    /**
     * Set to null by unbind; that null is how a second unbind is detected.
     */
    private SettingDetailsFragment target;

    /**
     * Kept so that unbind can remove the back button's listener.
     */
    private View view2131362651;

    /**
     * Every lookup is required: ButterKnife's Utils throws an exception naming the field or method
     * when an id is missing or the view has another type, so the layout must contain all of these
     * ids.
     */
    public SettingDetailsFragment_ViewBinding(final SettingDetailsFragment target, View source) {
        this.target = target;

        View view;
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'",
                                                      TextView.class);
        target.preferencesLayer = Utils.findRequiredViewAsType(source, R.id.preferencesLayer,
                                                               "field 'preferencesLayer'",
                                                               ConstraintLayout.class);
        target.notificationLayer = Utils.findRequiredViewAsType(source, R.id.notificationLayer,
                                                                "field 'notificationLayer'",
                                                                ConstraintLayout.class);
        target.measurementUnitSW = Utils.findRequiredViewAsType(source, R.id.measurementUnit,
                                                                "field 'measurementUnitSW'",
                                                                SwitchCompat.class);
        target.hypeSW = Utils.findRequiredViewAsType(source, R.id.hypeSW, "field 'hypeSW'",
                                                     SwitchCompat.class);
        target.commentsSW = Utils.findRequiredViewAsType(source, R.id.commentsSW, "field 'commentsSW'",
                                                         SwitchCompat.class);
        target.followsSW = Utils.findRequiredViewAsType(source, R.id.followsSW, "field 'followsSW'",
                                                        SwitchCompat.class);
        target.topBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'topBar'",
                                                     ConstraintLayout.class);
        view = Utils.findRequiredView(source, R.id.backBtn, "method 'onBackClick'");
        view2131362651 = view;
        // DebouncingOnClickListener drops rapid repeat clicks, so a quick double tap on back calls
        // onBackClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onBackClick();
            }
        });
    }

    /**
     * Clears the target reference first, then the fragment's view fields, so the fragment no
     * longer holds views after its layout is released.
     */
    @Override
    public void unbind() {
        SettingDetailsFragment target = this.target;
        // A second unbind throws instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.preferencesLayer = null;
        target.notificationLayer = null;
        target.measurementUnitSW = null;
        target.hypeSW = null;
        target.commentsSW = null;
        target.followsSW = null;
        target.topBar = null;

        // Removing the listener also drops the anonymous listener's captured reference to the
        // fragment.
        view2131362651.setOnClickListener(null);
        view2131362651 = null;
    }
}
