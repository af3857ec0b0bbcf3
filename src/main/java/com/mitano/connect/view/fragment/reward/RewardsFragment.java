/*
 * Shows the rewards earned for a workout over a blurred background with a confetti stream, and
 * lets the user close the screen, open a reward's leaderboard or share the workout. The workout id
 * and manual-open flag travel in the arguments bundle and are sent to the activity-scoped
 * RewardsViewModel when the view is created. The view model's rewards LiveData then fills the
 * adapter after STREAK entries are removed. Both bitmaps come from setBitmaps: the blur one must
 * be set before onCreateView to be drawn, while the share one is read only when the share link
 * comes back.
 */
package com.mitano.connect.view.fragment.reward;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mitano.connect.R;
import com.mitano.connect.enums.RewardType;
import com.mitano.connect.model.reward.Reward;
import com.mitano.connect.modules.branchIo.BranchIoLinkGenerator;
import com.mitano.connect.utils.TimeUtils;
import com.mitano.connect.utils.intent.IntentActionUtils;
import com.mitano.connect.view.adapter.RewardAdapter;
import com.mitano.connect.view.fragment.base.BaseTransactionAnimationFragment;
import com.mitano.connect.viewmodel.reward.RewardsViewModel;

import java.util.List;

import jp.wasabeef.blurry.Blurry;

import nl.dionsegijn.konfetti.KonfettiView;
import nl.dionsegijn.konfetti.models.Shape;
import nl.dionsegijn.konfetti.models.Size;

public class RewardsFragment extends BaseTransactionAnimationFragment implements RewardAdapter.RewardClickListener, BranchIoLinkGenerator.SharingAction {

    @BindView(R.id.rootLayout)
    ConstraintLayout rootLayout;
    @BindView(R.id.konfettiView)
    KonfettiView konfettiView;
    @BindView(R.id.rewardsRV)
    RecyclerView rewardsRV;
    @BindView(R.id.dateTv)
    TextView dateTv;
    @BindView(R.id.blurView)
    ImageView blurView;

    /**
     * Argument keys. A missing workout id reads back as -1.
     */
    private static final String EXTRA_WORKOUT_ID = "workout_id";
    private static final String EXTRA_IS_MANUAL_OPEN = "is_manual_open";
    public static final String TAG_REWARDS_FRAGMENT = "TAG_REWARDS_FRAGMENT";

    private RewardsViewModel rewardsViewModel;
    private RewardAdapter rewardAdapter;
    private Bitmap blurBitmap;
    private Bitmap shareBitmap;

    /**
     * putInt unboxes workoutId, so passing null throws NullPointerException.
     */
    public static RewardsFragment newInstance(Integer workoutId, boolean isManualOpen) {
        RewardsFragment rewardsFragment = new RewardsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_WORKOUT_ID, workoutId);
        bundle.putBoolean(EXTRA_IS_MANUAL_OPEN, isManualOpen);
        rewardsFragment.setArguments(bundle);
        return rewardsFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Scoped to the activity, so the same instance is shared with other users of that
        // activity.
        rewardsViewModel = ViewModelProviders.of(getActivity()).get(RewardsViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rewards, container, false);
        ButterKnife.bind(this, view);

        // Views and the adapter are set up and observers attached before the request is sent.
        initViews();
        initObservers();

        // Relies on the arguments bundle set in newInstance.
        rewardsViewModel.getRewardsLeaderboards(getArguments().getInt(EXTRA_WORKOUT_ID, -1), getArguments().getBoolean(EXTRA_IS_MANUAL_OPEN, false));

        return view;
    }

    private void initObservers() {
        // The view lifecycle is the owner, so these observers are removed when the view is destroyed.
        rewardsViewModel.getRewardsLiveData().observe(getViewLifecycleOwner(), this::handleRewardsResponse);
        rewardsViewModel.getRewardsErrorLiveData().observe(getViewLifecycleOwner(), throwable -> {
        });
    }

    /**
     * Only stores the bitmaps. The blur bitmap takes effect in the next onCreateView, and the
     * share bitmap is used at share time.
     */
    public void setBitmaps(Bitmap blurBitmap, Bitmap shareBitmap) {
        this.blurBitmap = blurBitmap;
        this.shareBitmap = shareBitmap;
    }

    @Override
    public void loadContent() {

    }

    private void initViews() {
        initBlur();

        dateTv.setText(TimeUtils.getDateWithSuffix());

        setupRewardsList();

        setupConfettiView();
    }

    private void initBlur() {
        try {
            if (blurBitmap != null && blurView != null) {
                // Blurs the supplied bitmap with radius 70 into blurView. This step is skipped
                // when no bitmap was set.
                Blurry.with(getContext())
                        .radius(70)
                        .from(blurBitmap)
                        .into(blurView);
            }
        } catch (OutOfMemoryError error) {
            // An out-of-memory failure while blurring is logged, and the screen shows without the
            // blur.
            error.printStackTrace();
        }
    }

    private void setupRewardsList() {
        rewardAdapter = new RewardAdapter(getContext(), this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);

        rewardsRV.setLayoutManager(layoutManager);
        rewardsRV.setAdapter(rewardAdapter);

        rewardAdapter.clearData();
    }

    private void handleRewardsResponse(List<Reward> rewards) {
        // This check covers values delivered before setupRewardsList created the adapter.
        if (rewardAdapter != null) {
            rewardAdapter.updateRewards(removeStreak(rewards));
        }

    }

    /**
     * Removes entries in place and returns the same list. For types [STREAK, STREAK, other]: at
     * i=0 the first is removed, i drops to -1 and the loop's i++ brings it back to 0, so the
     * second STREAK, now at 0, is removed too, leaving [other].
     */
    private List<Reward> removeStreak(List<Reward> rewards) {
        for (int i = 0; i < rewards.size(); i++) {
            if (rewards.get(i).getType() == RewardType.STREAK.getTypeId()) {
                rewards.remove(i);
                // Re-check the element that shifted into this index
                i--;
            }
        }
        return rewards;
    }

    private void setupConfettiView() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Screen width is read so the emitter sits at the horizontal centre, 125 px above the top
        // edge.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // Particles of size 8 with mass 22 move at speeds from 0 to 18 in directions from 0 to 359
        // degrees. Each lives 6 s with fade-out, and they stream at 50 per second for 50 s.
        konfettiView.build()
                .addColors(Color.YELLOW, Color.GREEN, Color.MAGENTA)
                .setSpeed(0f, 18f)
                .setFadeOutEnabled(true)
                .setTimeToLive(6000L)
                .addShapes(Shape.RECT, Shape.CIRCLE)
                .addSizes(new Size(8, 22f))
                .setDirection(0.0, 359.0)
                .setPosition(((float) displayMetrics.widthPixels) / 2, -125f)
                .streamFor(50, 50000L);
    }

    @OnClick({R.id.backBtn, R.id.closeTxtBtn})
    public void clickBackBtn() {
        rewardsViewModel.closeRewardFragment();
    }

    @OnClick(R.id.shareWorkoutBtn)
    public void clickShareBtn() {
        // Link creation reports back through onShareWorkoutLinkGenerated on this fragment.
        BranchIoLinkGenerator.INSTANCE.generateSharedWorkoutLink(requireContext(),
                getArguments().getInt(EXTRA_WORKOUT_ID, -1), this);
    }

    @Override
    public void onClickRewardLeaderboardItem(int leaderboardId) {
        // An id of 0 only closes the screen. Any other id also opens that leaderboard.
        if (leaderboardId == 0) {
            rewardsViewModel.closeRewardFragment();
        } else {
            rewardsViewModel.closeRewardAndOpenLeaderboard(leaderboardId);
        }
    }

    @Override
    public void onShareWorkoutLinkGenerated(@Nullable String sharedWorkoutLink) {
        // The link may be null. It is passed as it is, together with the share bitmap from
        // setBitmaps.
        IntentActionUtils.shareImageFromBitmap(getContext(), shareBitmap, sharedWorkoutLink);
    }
}
