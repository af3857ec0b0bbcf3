/*
 * Binds LeaderboardDetailsFragment's fields to views under a given root and wires its click
 * handlers, then undoes all of it in unbind. The constructor looks up each required view, assigns
 * the target's fields, and for clickable views installs a DebouncingOnClickListener that calls the
 * matching target method while keeping the view in a field. unbind is meant to run once: it nulls
 * the target's fields, detaches every stored listener, and throws on a second call.
 */
package com.mitano.connect.view.fragment.leaderboard;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mitano.connect.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class LeaderboardDetailsFragment_ViewBinding implements Unbinder {
    /**
     * Holds the target only between construction and unbind; a null target marks the bindings as
     * cleared.
     */
    private LeaderboardDetailsFragment target;

    /**
     * Each of these seven fields keeps one clicked view so unbind can remove its listener; the
     * favoriteTopBtn view is also the target's favoriteBtn.
     */
    private View view7f0a029e;
    private View view7f0a035b;
    private View view7f0a05b2;
    private View view7f0a05ad;
    private View view7f0a02a8;
    private View view7f0a02a6;
    private View view7f0a029d;

    /**
     * source must contain every bound id with the expected type; a missing or mistyped view makes
     * the lookup throw, naming the field or method in its message.
     */
    public LeaderboardDetailsFragment_ViewBinding(LeaderboardDetailsFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType both finds the view by id and casts it to the given class.
        target.rootConstraintLayout = Utils.findRequiredViewAsType(source, R.id.rootConstraintLayout, "field 'rootConstraintLayout'", ConstraintLayout.class);
        target.leaderboardTopRV = Utils.findRequiredViewAsType(source, R.id.leaderboardTopRV, "field 'leaderboardTopRV'", RecyclerView.class);
        target.ivType = Utils.findRequiredViewAsType(source, R.id.ivType, "field 'ivType'", ImageView.class);
        target.tvLeaderboardName = Utils.findRequiredViewAsType(source, R.id.tvLeaderboardName, "field 'tvLeaderboardName'", TextView.class);
        target.tvFilter = Utils.findRequiredViewAsType(source, R.id.tvFilter, "field 'tvFilter'", TextView.class);
        target.eventDetailsLayer = Utils.findRequiredViewAsType(source, R.id.eventDetailsLayer, "field 'eventDetailsLayer'", LinearLayout.class);
        target.eventIcon = Utils.findRequiredViewAsType(source, R.id.eventIconIV, "field 'eventIcon'", CircleImageView.class);
        target.eventTitle = Utils.findRequiredViewAsType(source, R.id.eventTitleTV, "field 'eventTitle'", TextView.class);
        target.eventDate = Utils.findRequiredViewAsType(source, R.id.date, "field 'eventDate'", TextView.class);
        target.metricType = Utils.findRequiredViewAsType(source, R.id.metricType, "field 'metricType'", TextView.class);
        target.totalCount = Utils.findRequiredViewAsType(source, R.id.totalCount, "field 'totalCount'", TextView.class);
        target.neighborsRV = Utils.findRequiredViewAsType(source, R.id.neighborsRV, "field 'neighborsRV'", RecyclerView.class);
        target.neighborsLayerRoot = Utils.findRequiredViewAsType(source, R.id.neighborsLayer, "field 'neighborsLayerRoot'", ConstraintLayout.class);
        target.topBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'topBar'", ConstraintLayout.class);

        View view;
        // favoriteTopBtn is both a field and a click source, so it is found once as a plain View,
        // cast for the field, and reused for the listener.
        view = Utils.findRequiredView(source, R.id.favoriteTopBtn, "field 'favoriteBtn' and method 'onFavoriteClick'");
        target.favoriteBtn = Utils.castView(view, R.id.favoriteTopBtn, "field 'favoriteBtn'", ImageView.class);
        view7f0a029e = view;
        // The debouncing listener drops clicks that arrive before the previous one has finished,
        // so a fast double tap reaches onFavoriteClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onFavoriteClick();
            }
        });

        // Click-only bindings: the view is kept just for unbind and no field on the target is set.
        view = Utils.findRequiredView(source, R.id.backBtn, "method 'onBackClick'");
        view7f0a035b = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onBackClick();
            }
        });

        view = Utils.findRequiredView(source, R.id.shareTopBtn, "method 'onShareClick'");
        view7f0a05b2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onShareClick();
            }
        });

        // Top and bottom share buttons both route to onShareClick; the filter and favorite pairs
        // below do the same with their own methods.
        view = Utils.findRequiredView(source, R.id.shareBottomBtn, "method 'onShareClick'");
        view7f0a05ad = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onShareClick();
            }
        });

        view = Utils.findRequiredView(source, R.id.filterTopBtn, "method 'onFilterClick'");
        view7f0a02a8 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onFilterClick();
            }
        });

        view = Utils.findRequiredView(source, R.id.filterBottomBtn, "method 'onFilterClick'");
        view7f0a02a6 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onFilterClick();
            }
        });

        // Only the top favorite button is exposed as a field; the bottom one is click-only.
        view = Utils.findRequiredView(source, R.id.favoriteBottomBtn, "method 'onFavoriteClick'");
        view7f0a029d = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onFavoriteClick();
            }
        });
    }

    /**
     * Clears the target first, so a second unbind fails fast instead of working on already-nulled
     * fields.
     */
    @Override
    public void unbind() {
        LeaderboardDetailsFragment target = this.target;
        // Calling unbind twice is an error, signalled with IllegalStateException.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Nulls every bound field so the fragment keeps no references into the destroyed view
        // hierarchy.
        target.rootConstraintLayout = null;
        target.leaderboardTopRV = null;
        target.ivType = null;
        target.tvLeaderboardName = null;
        target.tvFilter = null;
        target.eventDetailsLayer = null;
        target.eventIcon = null;
        target.eventTitle = null;
        target.eventDate = null;
        target.metricType = null;
        target.totalCount = null;
        target.neighborsRV = null;
        target.neighborsLayerRoot = null;
        target.topBar = null;
        target.favoriteBtn = null;

        // Removing each listener drops its reference to the target before the stored view itself
        // is released.
        view7f0a029e.setOnClickListener(null);
        view7f0a029e = null;
        view7f0a035b.setOnClickListener(null);
        view7f0a035b = null;
        view7f0a05b2.setOnClickListener(null);
        view7f0a05b2 = null;
        view7f0a05ad.setOnClickListener(null);
        view7f0a05ad = null;
        view7f0a02a8.setOnClickListener(null);
        view7f0a02a8 = null;
        view7f0a02a6.setOnClickListener(null);
        view7f0a02a6 = null;
        view7f0a029d.setOnClickListener(null);
        view7f0a029d = null;
    }
}
