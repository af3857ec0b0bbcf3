/*
 * Shows one virtual event's details screen, with a teams list and a leaderboards list under two
 * tabs. Each LiveData of VirtualEventDetailsViewModel is bound to one view property, and user
 * actions go back to that view model, which answers through further LiveData. Joining a team takes
 * a round trip: the team click opens a confirmation dialog, and the dialog's confirm reaches the
 * activity-scoped MainActivityViewModel. Views and observers are set up before
 * viewModel.init(arguments), so the first emissions find adapters and views ready.
 */
package com.mitano.connect.view.fragment.event.virtualEvent

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckedTextView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.mitano.connect.R
import com.mitano.connect.extensions.putExtra
import com.mitano.connect.extensions.loadWithCache
import com.mitano.connect.extensions.obs
import com.mitano.connect.extensions.initVertical
import com.mitano.connect.extensions.openActivity
import com.mitano.connect.extensions.singleClickListener
import com.mitano.connect.model.event.Event
import com.mitano.connect.model.event.virtualEvent.VirtualEvent
import com.mitano.connect.model.event.virtualEvent.VirtualEventTeam
import com.mitano.connect.model.leaderboard.LeaderboardWrapper
import com.mitano.connect.utils.alert.VirtualEventConfirmationDialog
import com.mitano.connect.view.activity.event.PreRecordEventActivity
import com.mitano.connect.view.adapter.leaderboard.LeaderboardAdapter
import com.mitano.connect.view.adapter.team.VirtualEventTeamAdapter
import com.mitano.connect.view.decorator.VerticalItemDecorator
import com.mitano.connect.view.fragment.base.BaseLeaderboardListFragment
import com.mitano.connect.view.ui.TeamStatusTextView
import com.mitano.connect.view.ui.leaderboard.LeaderboardView
import com.mitano.connect.viewmodel.MainActivityViewModel
import com.mitano.connect.viewmodel.event.virtualEvent.VirtualEventDetailsViewModel
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * Acts as the listener for three callbacks: team rows, the confirmation dialog and leaderboard
 * views.
 */
class VirtualEventDetailsFragment : BaseLeaderboardListFragment(),
    VirtualEventTeamAdapter.VirtualEventTeamListener,
    VirtualEventConfirmationDialog.VirtualEventDialogClickListener,
    LeaderboardView.LeaderboardListener {

    /**
     * Fragment-scoped, so it holds this screen's state and is read by every observer below.
     */
    private lateinit var viewModel: VirtualEventDetailsViewModel
    private lateinit var teamAdapter: VirtualEventTeamAdapter

    private lateinit var leaderboardAdapter: LeaderboardAdapter

    private lateinit var confirmDialog: VirtualEventConfirmationDialog

    /**
     * Scoped to the host activity, so the confirmed team choice reaches whatever else uses that
     * activity's instance.
     */
    private lateinit var mainActivityViewModel: MainActivityViewModel

    /**
     * Both view models are fetched here, before onViewCreated runs, so the lateinit fields are set
     * by the time observers and listeners touch them.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        viewModel = ViewModelProviders.of(this).get(VirtualEventDetailsViewModel::class.java)
        mainActivityViewModel = ViewModelProviders.of(requireActivity()).get(MainActivityViewModel::class.java)
        return inflater.inflate(R.layout.fragment_virtual_event_details, container, false)
    }

    /**
     * The order matters: adapters must exist before observers push data into them, and observers
     * must be attached before init triggers the first emissions.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        initObservers()
        initListeners()
        viewModel.init(arguments)
    }

    /**
     * Left empty, so this screen caches no leaderboard data for the base class.
     */
    override fun saveLastData(leaderboardList: MutableList<LeaderboardWrapper>?) {
        // ignore
    }

    /**
     * Left empty, so no pagination starts for the leaderboards list.
     */
    override fun startPaginate() {
        // ignore
    }

    /**
     * The dialog is built once and reused for every join request, with new data set through
     * setDataAndShow.
     */
    private fun initViews() {
        teamAdapter = VirtualEventTeamAdapter(this)
        leaderboardAdapter = LeaderboardAdapter(this)
        confirmDialog = VirtualEventConfirmationDialog(requireContext(), this)
        initTeamsRV()
        initLeaderboardsRV()
    }

    private fun initObservers() {
        // Each observer is tied to viewLifecycleOwner, so updates stop when the view is destroyed
        // even if the fragment lives on.
        viewModel.teamsLD.obs(viewLifecycleOwner) {
            teamAdapter.updateData(it)
        }
        viewModel.boardLD.obs(viewLifecycleOwner) {
            leaderboardAdapter.updateData(it, false, true)
        }
        viewModel.eventNameLD.obs(viewLifecycleOwner) {
            requireView().findViewById<TextView>(R.id.eventNameTV).text = it
        }
        viewModel.eventDateLD.obs(viewLifecycleOwner) {
            requireView().findViewById<TextView>(R.id.eventDateTV).text = it
        }
        viewModel.eventImageLD.obs(viewLifecycleOwner) {
            Glide.with(this)
                .loadWithCache(it, requireView().findViewById<ImageView>(R.id.eventIV))
        }
        viewModel.teamStatusLD.obs(viewLifecycleOwner) {
            requireView().findViewById<TeamStatusTextView>(R.id.teamNameTV).setPremiumStatus(it)
        }
        viewModel.descriptionLD.obs(viewLifecycleOwner) {
            requireView().findViewById<TextView>(R.id.descriptionTV).text = it
        }
        viewModel.choseTeamTitleLD.obs(viewLifecycleOwner) {
            requireView().findViewById<AppCompatCheckedTextView>(R.id.chooseTeamTitleTV).text = it
        }
        viewModel.raceStartBtnTextLD.obs(viewLifecycleOwner) {
            requireView().findViewById<Button>(R.id.raceStartBtn).text = it
        }
        // The two tab titles are checked text views, and the checked one marks the active tab.
        viewModel.teamTabIsSelectedLD.obs(viewLifecycleOwner) {
            requireView().findViewById<AppCompatCheckedTextView>(R.id.chooseTeamTitleTV).isChecked = it
        }
        viewModel.teamsRVVisibilityLD.obs(viewLifecycleOwner) {
            requireView().findViewById<RecyclerView>(R.id.teamsRV).visibility =
                if (it) View.VISIBLE else View.GONE
        }
        // This is the first half of the join flow: a team row click goes through the view model
        // and comes back here to open the dialog.
        viewModel.joinToTeamClickedLD.obs(viewLifecycleOwner) {
            confirmDialog.setDataAndShow(it)
        }
        // This is the second half of the join flow. The Kotlin Pair is converted to
        // android.util.Pair because that is the type MainActivityViewModel's method is called
        // with.
        viewModel.joinToTeamConfirmedLD.obs(viewLifecycleOwner) {
            mainActivityViewModel.onVirtualEventTeamConfirmed(android.util.Pair(it.first, it.second))
        }
        viewModel.startRaceBtnClickedLD.obs(viewLifecycleOwner) {
            openPreRecordScreen(it)
        }
        viewModel.teamRVBottomPaddingLD.obs(viewLifecycleOwner) {
            // Only the bottom padding comes from the view model; the left, top and right padding
            // are reset to 0 on every update.
            requireView().findViewById<RecyclerView>(R.id.teamsRV).setPadding(0, 0, 0, it)
        }
        viewModel.startButtonIsEnabledLD.obs(viewLifecycleOwner) {
            requireView().findViewById<Button>(R.id.raceStartBtn).isEnabled = it
        }
        viewModel.raceStartBtnVisibilityLD.obs(viewLifecycleOwner) {
            requireView().findViewById<Button>(R.id.raceStartBtn).visibility =
                if (it) View.VISIBLE else View.GONE
        }
        viewModel.leaderboardsRVVisibilityLD.obs(viewLifecycleOwner) {
            requireView().findViewById<RecyclerView>(R.id.leaderboardsRV).visibility =
                if (it) View.VISIBLE else View.GONE
        }
        viewModel.teamStatusLabelVisibilityLD.obs(viewLifecycleOwner) {
            requireView().findViewById<TeamStatusTextView>(R.id.teamNameTV).visibility =
                if (it) View.VISIBLE else View.GONE
        }
        viewModel.leaderboardsTabIsSelectedLD.obs(viewLifecycleOwner) {
            requireView().findViewById<AppCompatCheckedTextView>(R.id.teamLeaderboardsTV).isChecked = it
        }
        viewModel.leaderboardsTabVisibilityLD.obs(viewLifecycleOwner) {
            requireView().findViewById<AppCompatCheckedTextView>(R.id.teamLeaderboardsTV).visibility =
                if (it) View.VISIBLE else View.GONE
        }
        viewModel.leaderboardsEmptyStateVisibilityLD.obs(viewLifecycleOwner) {
            requireView().findViewById<LinearLayout>(R.id.leaderboardsEmptyStateLayer).visibility =
                if (it) View.VISIBLE else View.GONE
        }
    }

    private fun initListeners() {
        // Back is routed through the activity, so its own back handling decides what to do.
        requireView().findViewById<ImageView>(R.id.ivBack).singleClickListener {
            requireActivity().onBackPressed()
        }
        // The button does not open the next screen directly: the view model decides, then emits
        // startRaceBtnClickedLD.
        requireView().findViewById<Button>(R.id.raceStartBtn).singleClickListener {
            viewModel.onStartRaceBtnClick()
        }
        // Passes false from the team title and true from the leaderboards title; the view model
        // then updates both tabs' checked and visibility state.
        requireView().findViewById<AppCompatCheckedTextView>(R.id.chooseTeamTitleTV).onClick {
            viewModel.activeTabChanged(false)
        }
        requireView().findViewById<AppCompatCheckedTextView>(R.id.teamLeaderboardsTV).onClick {
            viewModel.activeTabChanged(true)
        }
    }

    private fun initTeamsRV() {
        // Team rows are spaced by a VerticalItemDecorator built with the values 0 and 16.
        requireView().findViewById<RecyclerView>(R.id.teamsRV).initVertical(
            teamAdapter, VerticalItemDecorator(0, 16)
        )
    }

    private fun initLeaderboardsRV() {
        requireView().findViewById<RecyclerView>(R.id.leaderboardsRV).initVertical(
            leaderboardAdapter
        )
    }

    /**
     * The team may be null, and it is still put under "team.key", so PreRecordEventActivity must
     * accept a missing team.
     */
    private fun openPreRecordScreen(eventAndTeam: Pair<Event, VirtualEventTeam?>) {
        openActivity(PreRecordEventActivity()) {
            putParcelable("event.key", eventAndTeam.first)
            putParcelable("team.key", eventAndTeam.second)
        }
    }

    override fun onJoinToTeamClick(team: VirtualEventTeam) {
        viewModel.onJoinToTeamClick(team)
    }

    /**
     * The dialog type is ignored, so every confirmation is treated as a join-to-team confirmation.
     */
    override fun onConfirmClick(type: VirtualEventConfirmationDialog.ConfirmationDialogType) {
        viewModel.onConfirmJoinToTeamClick()
    }

    companion object {
        /**
         * Tag under which the host can add or find this fragment.
         */
        const val TAG_VIRTUAL_EVENT_DETAILS_FRAGMENT = "tag.virtual.event.details.fragment"

        /**
         * Passes the whole event as a Parcelable under "virtual.event.key", which viewModel.init
         * reads from the arguments.
         */
        @JvmStatic
        fun newInstance(virtualEvent: VirtualEvent): VirtualEventDetailsFragment =
            VirtualEventDetailsFragment().apply {
                putExtra {
                    putParcelable("virtual.event.key", virtualEvent)
                }
            }

        /**
         * Passes only the id, under a different key ("virtual.event.key.id"), so viewModel.init
         * must handle either kind of arguments bundle.
         */
        @JvmStatic
        fun newInstance(virtualEventId: Int): VirtualEventDetailsFragment =
            VirtualEventDetailsFragment().apply {
                putExtra {
                    putInt("virtual.event.key.id", virtualEventId)
                }
            }
    }
}
