/*
 * Shows one leaderboard's details, either from a Leaderboard delivered in a details result or from
 * a LeaderboardWrapper passed in as a parcelable argument. onCreateView binds views, reads the
 * arguments and subscribes to LeaderboardDetailsViewModel; loadContent hands both wrapper and id
 * to checkArguments, and the view model decides which LiveData fires. A details result fills the
 * leaderboard field, builds top and neighbor adapters and renders both lists, while a leaderboard
 * emission renders the wrapper with a top list only. Star toggles go through the view model and
 * come back on a separate LiveData that updates the leaderboard field and the star icon.
 */
package com.mitano.connect.view.fragment.leaderboard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mitano.connect.R;
import com.mitano.connect.interfaces.BackPressedListener;
import com.mitano.connect.model.leaderboard.LeaderboarDetails;
import com.mitano.connect.model.leaderboard.Leaderboard;
import com.mitano.connect.model.leaderboard.LeaderboardWrapper;
import com.mitano.connect.model.user.User;
import com.mitano.connect.utils.CutoutsUtils;
import com.mitano.connect.utils.ImageUtils;
import com.mitano.connect.utils.LeaderboardFilterUtils;
import com.mitano.connect.utils.LeaderboardUtils;
import com.mitano.connect.utils.TimeUtils;
import com.mitano.connect.view.adapter.leaderboard.LeaderboardTopAdapter;
import com.mitano.connect.viewmodel.MainActivityViewModel;
import com.mitano.connect.viewmodel.leaderboard.LeaderboardDetailsViewModel;

import de.hdodenhof.circleimageview.CircleImageView;

public class LeaderboardDetailsFragment extends LeaderboardActionFragment implements BackPressedListener, LeaderboardTopAdapter.LeaderboardTopListener {
    public static final String TAG_LEADERBOARD_DETAILS_FRAGMENT = "TAG_LEADERBOARD_DETAILS_FRAGMENT";
    /**
     * The id path stores an int under KEY_LEADERBOARD_ID and the wrapper path a parcelable under
     * KEY_LEADERBOARD; getDataFromArguments checks each key on its own.
     */
    public static final String KEY_LEADERBOARD_ID = "key.leaderboard.id";
    public static final String KEY_LEADERBOARD = "key.leaderboard";
    @BindView(R.id.rootConstraintLayout)
    ConstraintLayout rootConstraintLayout;
    @BindView(R.id.leaderboardTopRV)
    RecyclerView leaderboardTopRV;
    @BindView(R.id.ivType)
    ImageView ivType;
    @BindView(R.id.tvLeaderboardName)
    TextView tvLeaderboardName;
    @BindView(R.id.tvFilter)
    TextView tvFilter;

    @BindView(R.id.eventDetailsLayer)
    LinearLayout eventDetailsLayer;
    @BindView(R.id.eventIconIV)
    CircleImageView eventIcon;
    @BindView(R.id.eventTitleTV)
    TextView eventTitle;
    @BindView(R.id.date)
    TextView eventDate;
    @BindView(R.id.metricType)
    TextView metricType;
    @BindView(R.id.totalCount)
    TextView totalCount;
    @BindView(R.id.neighborsRV)
    RecyclerView neighborsRV;
    @BindView(R.id.neighborsLayer)
    ConstraintLayout neighborsLayerRoot;
    @BindView(R.id.topBar)
    ConstraintLayout topBar;

    @BindView(R.id.favoriteTopBtn)
    ImageView favoriteBtn;

    /**
     * Both adapters are recreated in initAdapters on every details result; on the wrapper path the
     * neighbor adapter is never created.
     */
    private LeaderboardTopAdapter leaderboardTopAdapter;
    private LeaderboardTopAdapter leaderboardNeighborAdapter;
    private LeaderboardDetailsViewModel detailsViewModel;
    /**
     * Set only by handleLeaderboardsDetails, so it is null before that and on the wrapper path,
     * which onFavoriteClick uses to ignore clicks.
     */
    private Leaderboard leaderboard;
    /**
     * Read from the arguments; it is the only data source for initTeamsLeaderboardViews.
     */
    private LeaderboardWrapper wrapper;
    private MainActivityViewModel mainActivityViewModel;

    /**
     * Stays 0 when the arguments carry no id, as on the wrapper path.
     */
    private int leaderboardId;

    public LeaderboardDetailsFragment() {
    }

    /**
     * The Integer is unboxed by putInt, so a null id throws a NullPointerException here rather
     * than later.
     */
    public static LeaderboardDetailsFragment newInstance(Integer leaderboardId) {
        LeaderboardDetailsFragment instance = new LeaderboardDetailsFragment();

        Bundle bundle = new Bundle();
        bundle.putInt(KEY_LEADERBOARD_ID, leaderboardId);
        instance.setArguments(bundle);

        return instance;
    }

    /**
     * Stores the wrapper without an id, so leaderboardId stays 0 and the view model receives the
     * wrapper to work from.
     */
    public static LeaderboardDetailsFragment newInstance(LeaderboardWrapper wrapper) {
        LeaderboardDetailsFragment instance = new LeaderboardDetailsFragment();

        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_LEADERBOARD, wrapper);
        instance.setArguments(bundle);

        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Any view returned by the super call is ignored; this layout is inflated and returned
        // instead.
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.layout_activity_leaderboard_details, container, false);
        // Binding must happen before any observer or init method touches the view fields.
        ButterKnife.bind(this, view);

        // Scoped to the activity, so the same instance is shared with other fragments of that
        // activity; used here to open user profiles.
        mainActivityViewModel = ViewModelProviders.of(getActivity()).get(MainActivityViewModel.class);
        // Scoped to this fragment, so its state survives configuration changes but is not shared
        // with other screens.
        detailsViewModel = ViewModelProviders.of(this).get(LeaderboardDetailsViewModel.class);

        // Arguments must be read before loadContent passes wrapper and leaderboardId to the view
        // model.
        getDataFromArguments();
        initObservers();
        CutoutsUtils.getInstance().adaptiveForCutoutWithDif(topBar);

        return view;
    }

    /**
     * Passes both sources; the view model picks which one to use, and the answer arrives on one of
     * the LiveData streams observed in initObservers.
     */
    @Override
    public void loadContent() {
        detailsViewModel.checkArguments(wrapper, leaderboardId);
    }

    private void initObservers() {
        // Observers are tied to getViewLifecycleOwner, so they are dropped when this view is
        // destroyed and re-registered on the next onCreateView without piling up.
        detailsViewModel.getLeaderboarDetailsLiveData().observe(getViewLifecycleOwner(), this::handleLeaderboardsDetails);

        detailsViewModel.getLeaderboarDetailsErrorLiveData().observe(getViewLifecycleOwner(), error -> {

        });
        // The emitted value is ignored; the views are built from the wrapper field read from the
        // arguments.
        detailsViewModel.getLeaderboardLiveData().observe(getViewLifecycleOwner(), data -> initTeamsLeaderboardViews());

        // pair.second carries the new starred flag; the leaderboard field must already hold a
        // details result for this to work.
        detailsViewModel.getLeaderboardToUpdateStarred().observe(getViewLifecycleOwner(), pair ->{
            leaderboard.setStarred(pair.second);
            favoriteBtn.setImageResource(leaderboard.getStarred() ? R.mipmap.ic_star : R.mipmap.ic_star_disable);
        });
    }

    /**
     * Either key, both or neither may be present; an absent key leaves wrapper null or
     * leaderboardId at 0.
     */
    private void getDataFromArguments() {

        if (getArguments() == null) {
            return;
        }

        if (getArguments().containsKey(KEY_LEADERBOARD)) {
            wrapper = getArguments().getParcelable(KEY_LEADERBOARD);
        }

        if (getArguments().containsKey(KEY_LEADERBOARD_ID)) {
            leaderboardId = getArguments().getInt(KEY_LEADERBOARD_ID);
        }
    }

    /**
     * Requires leaderboard to be set; fills the header from it, then creates the adapters and
     * attaches them to the two lists.
     */
    private void initViews() {

        rootConstraintLayout.setBackgroundResource(LeaderboardUtils.LeaderboardColorFilterType.getBackgroundById(leaderboard.getColor()));
        ivType.setImageResource(LeaderboardUtils.LeadeboardIconType.getIconById(leaderboard.getType()));
        tvLeaderboardName.setText(leaderboard.getName());
        // For example, a count of 42 shows "42 in total".
        totalCount.setText(leaderboard.getCount() + " in total");
        metricType.setText(LeaderboardUtils.LeaderboardResultType.getResultTextById(leaderboard.getType()));
        favoriteBtn.setImageResource(leaderboard.getStarred() ? R.mipmap.ic_star : R.mipmap.ic_star_disable);

        // Event leaderboards show the event panel instead of a filter title, and tvFilter is not
        // set in that case.
        if (leaderboard.getCoolEventData() != null) {
            initCoolEventInfo();

        } else {
            tvFilter.setText(LeaderboardFilterUtils.getFilterTitle(leaderboard));
        }

        // Adapters must exist before they are attached; recreating them on each result replaces
        // whatever the lists showed before.
        initAdapters();
        initRVList(leaderboardTopAdapter, leaderboardTopRV);
        initRVList(leaderboardNeighborAdapter, neighborsRV);

    }

    /**
     * Assumes getCoolEvent and its getImage are non-null; only the inner image is checked before
     * its small URL is loaded.
     */
    private void initCoolEventInfo() {
        eventDetailsLayer.setVisibility(View.VISIBLE);
        if (leaderboard.getCoolEventData().getCoolEvent().getImage().getImage() != null) {
            ImageUtils.loadImageByUrlFromNetwork(leaderboard.getCoolEventData().getCoolEvent()
                .getImage().getImage().getSmallUrl(), eventIcon);
        }

        eventTitle.setText(leaderboard.getCoolEventData().getCoolEvent().getTitle());
        eventDate.setText(TimeUtils.getCoolEventDate(leaderboard.getCoolEventData().getCoolEvent().getStart()));

    }

    /**
     * Both adapters share the result type, the current user's place and this fragment as listener;
     * the second argument is false for the top list and true for the neighbor list.
     */
    private void initAdapters() {
        LeaderboardUtils.LeaderboardResultType resultType = LeaderboardUtils
                .LeaderboardResultType.getLeaderboardResultTypeById(leaderboard.getType());
        leaderboardTopAdapter = new LeaderboardTopAdapter(getContext(), false, leaderboard.getCurrentUserPlace(),
                resultType, this);

        leaderboardNeighborAdapter = new LeaderboardTopAdapter(getContext(), true, leaderboard.getCurrentUserPlace(),
                resultType, this);
    }

    /**
     * Gives either list a vertical, non-reversed linear layout before attaching its adapter.
     */
    private void initRVList(LeaderboardTopAdapter adapter, RecyclerView rv) {

        rv.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        rv.setAdapter(adapter);
    }

    /**
     * Runs for each details emission; initViews must come first because it creates the adapters
     * refreshed below.
     */
    private void handleLeaderboardsDetails(LeaderboarDetails leaderboarDetails) {
        leaderboard = leaderboarDetails.getLeaderboard();
        initViews();

        // Caps the top list at ten: with 15 users subList(0, 10) passes indexes 0 to 9 as a view
        // backed by the original list, while 10 or fewer pass whole.
        if (leaderboard.getLeaderboardTop().getUserList().size() > 10) {
            leaderboardTopAdapter.refresh(leaderboard.getLeaderboardTop().getUserList().subList(0, 10));
        } else {
            leaderboardTopAdapter.refresh(leaderboard.getLeaderboardTop().getUserList());
        }

        // Neighbors are handled after the top list and may hide their panel entirely.
        refreshNeighborsAdapter();
    }
    /**
     * Wrapper path: builds only the top adapter, with 0 as the current user's place, and leaves
     * the neighbor list and its panel untouched.
     */
    private void initTeamsLeaderboardViews() {
        LeaderboardUtils.LeaderboardResultType resultType = LeaderboardUtils
            .LeaderboardResultType.getLeaderboardResultTypeById(wrapper.getType());
        leaderboardTopAdapter = new LeaderboardTopAdapter(getContext(), false, 0,
            resultType, this);
        initRVList(leaderboardTopAdapter, leaderboardTopRV);


        rootConstraintLayout.setBackgroundResource(wrapper.getBackgroundResId());
        ivType.setImageResource(wrapper.getIconResId());
        tvLeaderboardName.setText(wrapper.getTitle());
        totalCount.setText(wrapper.getCountOfUsers() + " in total");
        metricType.setText(LeaderboardUtils.LeaderboardResultType.getResultTextById(wrapper.getType()));
        favoriteBtn.setImageResource(wrapper.isStarred() ? R.mipmap.ic_star : R.mipmap.ic_star_disable);
        // The subtitle goes into the event title view; eventDetailsLayer visibility is not changed
        // on this path.
        eventTitle.setText(wrapper.getSubtitle());

        // Same ten-user cap as in handleLeaderboardsDetails.
        if (wrapper.getUsersTop().getUserList().size() > 10) {
            leaderboardTopAdapter.refresh(wrapper.getUsersTop().getUserList().subList(0, 10));
        } else {
            leaderboardTopAdapter.refresh(wrapper.getUsersTop().getUserList());
        }
    }

    /**
     * Pops one child fragment when any is stacked and consumes the press; otherwise returns false
     * so the caller handles it.
     */
    @Override
    public boolean handleBackPressed() {

        if (getChildFragmentManager().getBackStackEntryCount() >= 1) {
            getChildFragmentManager().popBackStack();
            return true;
        }
        return false;
    }

    /**
     * Profile navigation is left to the activity-scoped view model.
     */
    @Override
    public void onUserProfileClick(User user) {
        mainActivityViewModel.openOtherUserProfile(user);
    }

    /**
     * Fills the neighbor list only when the leaderboard says to show it; when hidden, the adapter
     * keeps whatever it held and only the panel is set GONE.
     */
    private void refreshNeighborsAdapter() {
        boolean showAllNeighborsLayer = leaderboard.showAllNeighborsLayer();

        if (showAllNeighborsLayer) {
            leaderboardNeighborAdapter.refresh(leaderboard.getVisibleLeaderboardNeighbors());
        }

        neighborsLayerRoot.setVisibility(showAllNeighborsLayer ? View.VISIBLE : View.GONE);
    }

    /**
     * Delegates to the activity's back handling; getActivity is non-null only while the fragment
     * is attached.
     */
    @OnClick(R.id.backBtn)
    public void onBackClick() {
        getActivity().onBackPressed();
    }

    /**
     * Both share buttons call the inherited shareLeaderboard, which is empty in
     * LeaderboardActionFragment unless overridden.
     */
    @OnClick({R.id.shareTopBtn, R.id.shareBottomBtn})
    public void onShareClick() {
        shareLeaderboard();

    }

    /**
     * Both filter buttons call the inherited openFilters, likewise empty in
     * LeaderboardActionFragment.
     */
    @OnClick({R.id.filterTopBtn, R.id.filterBottomBtn})
    public void onFilterClick() {
        openFilters();

    }

    /**
     * Ignored until a details result has set leaderboard, so nothing happens on the wrapper path;
     * otherwise the view model is asked to toggle, and the icon changes only when the starred
     * LiveData answers.
     */
    @OnClick({R.id.favoriteTopBtn, R.id.favoriteBottomBtn})
    public void onFavoriteClick() {
        if (leaderboard == null)
            return;
        if(leaderboard.getStarred())
            detailsViewModel.onUnstarClick(leaderboard.getId(), false);
        else
            detailsViewModel.onStarClick(leaderboard.getId());

    }
}
