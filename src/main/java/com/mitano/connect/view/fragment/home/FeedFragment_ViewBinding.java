/*
 * Connects FeedFragment's annotated fields and click handlers to views in the given layout. The
 * constructor looks up each required view by id and assigns it to the target's field. For each
 * clickable view it installs a DebouncingOnClickListener that calls the matching handler. unbind
 * reverses all of this and may run only once.
 */
package com.mitano.connect.view.fragment.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mitano.connect.R;
import com.mitano.connect.view.ui.RefreshLayout;

public class FeedFragment_ViewBinding implements Unbinder {

    /**
     * Reset to null in unbind; a null value means the bindings have already been cleared.
     */
    private FeedFragment target;

    /**
     * These six fields keep the clickable views so unbind can detach their listeners; their names
     * are used as they stand.
     */
    private View view7f0a0324;
    private View view7f0a0112;
    private View view7f0a054b;
    private View view7f0a010e;
    private View view7f0a018d;
    private View view7f0a02c0;

    @UiThread
    public FeedFragment_ViewBinding(FeedFragment target, View source) {
        this.target = target;

        View view;

        target.swipeRefreshActivity = Utils.findRequiredViewAsType(source, R.id.swipeRefreshActivity, "field 'swipeRefreshActivity'", RefreshLayout.class);
        target.rvActivity = Utils.findRequiredViewAsType(source, R.id.rvActivity, "field 'rvActivity'", RecyclerView.class);
        // This view is both a field and a click target, so it is found once and then cast to
        // ImageView.
        view = Utils.findRequiredView(source, R.id.iconFindFriends, "field 'iconFindFriends' and method 'onFindFriendsIconClick'");
        target.iconFindFriends = Utils.castView(view, R.id.iconFindFriends, "field 'iconFindFriends'", ImageView.class);
        view7f0a0324 = view;
        // ButterKnife's debouncing listener ignores a rapid repeat click, so the handler is not
        // run twice for one double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onFindFriendsIconClick();
            }
        });
        target.workoutUploadingContainer = Utils.findRequiredViewAsType(source, R.id.workoutUploadingContainer, "field 'workoutUploadingContainer'", ConstraintLayout.class);
        target.workoutUploadingFailedContainer = Utils.findRequiredViewAsType(source, R.id.workoutUploadingFailedContainer, "field 'workoutUploadingFailedContainer'", ConstraintLayout.class);
        target.emptyStateLayer = Utils.findRequiredViewAsType(source, R.id.emptyStateLayer, "field 'emptyStateLayer'", ConstraintLayout.class);
        // The follow layout is both a field and a click target, and it calls the same follow
        // handler as the second follow button below.
        view = Utils.findRequiredView(source, R.id.btnFollowTruTeam, "field 'btnFollowTruTeam' and method 'onFollowTruTeam'");
        target.btnFollowTruTeam = Utils.castView(view, R.id.btnFollowTruTeam, "field 'btnFollowTruTeam'", LinearLayout.class);
        view7f0a0112 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onFollowTruTeam();
            }
        });
        target.followAppTeamGroup = Utils.findRequiredViewAsType(source, R.id.followAppTeamGroup, "field 'followAppTeamGroup'", Group.class);
        target.followAppTeamEmptyStateGroup = Utils.findRequiredViewAsType(source, R.id.followAppTeamEmptyStateGroup, "field 'followAppTeamEmptyStateGroup'", Group.class);
        // The retry button has only a click handler, so no field is assigned.
        view = Utils.findRequiredView(source, R.id.retryBtn, "method 'onRetryWorkoutUploadClick'");
        view7f0a054b = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onRetryWorkoutUploadClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.btnFindFriends, "method 'onFindFriendsBtnClicked'");
        view7f0a010e = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onFindFriendsBtnClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.closeFollowBannerBtn, "method 'onSkipFollowAppTeamClick'");
        view7f0a018d = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSkipFollowAppTeamClick();
            }
        });
        // The second follow button shares the follow handler with the layout bound above.
        view = Utils.findRequiredView(source, R.id.followTruTeamBtn, "method 'onFollowTruTeam'");
        view7f0a02c0 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onFollowTruTeam();
            }
        });
    }

    @Override
    public void unbind() {
        FeedFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.swipeRefreshActivity = null;
        target.rvActivity = null;
        target.iconFindFriends = null;
        target.workoutUploadingContainer = null;
        target.workoutUploadingFailedContainer = null;
        target.emptyStateLayer = null;
        target.btnFollowTruTeam = null;
        target.followAppTeamGroup = null;
        target.followAppTeamEmptyStateGroup = null;

        // Removes each listener so the views stop referencing the fragment through their anonymous
        // listeners.
        view7f0a0324.setOnClickListener(null);
        view7f0a0324 = null;
        view7f0a0112.setOnClickListener(null);
        view7f0a0112 = null;
        view7f0a054b.setOnClickListener(null);
        view7f0a054b = null;
        view7f0a010e.setOnClickListener(null);
        view7f0a010e = null;
        view7f0a018d.setOnClickListener(null);
        view7f0a018d = null;
        view7f0a02c0.setOnClickListener(null);
        view7f0a02c0 = null;
    }
}
