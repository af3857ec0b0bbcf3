/*
 * Shows a paged list of leaderboards, fetched through ProfileLeaderboardsViewModel and drawn with
 * the adapter and paging flags from BaseLeaderboardListFragment. When the view is created, the
 * progress bar and adapter are set up and the observers are attached before the first page is
 * requested. Further pages come from startPaginate, and star changes go back to the view model.
 */
package com.mitano.connect.view.fragment.leaderboard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.mitano.connect.R
import com.mitano.connect.extensions.isVisible
import com.mitano.connect.extensions.obs
import com.mitano.connect.extensions.putExtra
import com.mitano.connect.view.fragment.base.BaseLeaderboardListFragment
import com.mitano.connect.viewmodel.profile.ProfileLeaderboardsViewModel
import kotlinx.android.synthetic.main.layout_fragment_leaderboard_list.*

class LeaderboardListFragment : BaseLeaderboardListFragment() {
    private val viewModel by viewModels<ProfileLeaderboardsViewModel>()

    override
    fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?  =
        inflater.inflate(R.layout.layout_fragment_leaderboard_list, container, false)

    private
    fun initViews() {
        progressBar.start()
        initAdapter(rvLeaderboards)
    }

    override
    fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        initObservers()
        viewModel.getLeaderboards()
    }

    private
    fun initObservers() {
        // Each response is passed to the base class handler, which fills the list.
        viewModel.leaderboardsLD.obs(owner = viewLifecycleOwner) { response -> handleLeaderboardResponse(response) }
        // The base class reads isLastPage and isLoading to decide whether another page may be
        // requested.
        viewModel.isLastPageLD.obs(owner = viewLifecycleOwner) { isLastPage = it }
        viewModel.isLoadingLD.obs(owner = viewLifecycleOwner) { isLoading ->
            this.isLoading = isLoading
            progressBar.isVisible(isLoading)
        }
        viewModel.leaderboardToDeleteFromAdapter.obs(owner = viewLifecycleOwner) {
            // The entry is dropped from leaderboardList at its looked-up index, and the adapter
            // removes the same item, so the two stay in step.
            leaderboardList.removeAt(getLeaderboardIndex(it))
            adapterLeaderboards.deleteItem(it)
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(profileId: Int?): LeaderboardListFragment =
            LeaderboardListFragment().apply {
                putExtra {
                    // A null profileId leaves the key unset, so the arguments carry no profile id.
                    profileId?.let { putInt("key.profile.id", it) }
                }
            }
    }

    override fun startPaginate() {
        viewModel.getLeaderboards()
    }

    override fun addLeaderboardToFavorite(leaderboardId: Int) {
        viewModel.onStarClick(leaderboardId)
    }

    override fun deleteLeaderboardFromFavorite(leaderboardId: Int) {
        viewModel.onUnstarClick(leaderboardId, true)
    }
}
