/*
 * Shows a searchable list of gyms and passes the user's actions to YourGymViewModel, which decides
 * what to show. The view model's observable outputs drive the list contents, the header, loading,
 * empty-state visibility, the keyboard and navigation. Gym taps, choose taps and search text come
 * back through the adapter and text-listener callbacks. Opening details, including after choosing
 * a home gym, is handed to the activity-scoped GymHostViewModel.
 */
package com.mitano.connect.view.fragment.gym

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mitano.connect.R
import com.mitano.connect.extensions.clearTextAndFocus
import com.mitano.connect.extensions.obs
import com.mitano.connect.model.gym.Gym
import com.mitano.connect.view.adapter.gym.GymAdapter
import com.mitano.connect.view.fragment.base.BaseFragment
import com.mitano.connect.view.ui.listener.SearchTextChangeListener
import com.mitano.connect.viewmodel.gym.GymHostViewModel
import com.mitano.connect.viewmodel.gym.YourGymViewModel
import kotlinx.android.synthetic.main.layout_fragment_your_gym.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class YourGymFragment : BaseFragment(),
    GymAdapter.GymAdapterListener, SearchTextChangeListener.SearchTextChangedListener {

    /**
     * Scoped to the activity, so it is the instance other screens in the same host share. Here it
     * is used only to request navigation to gym details.
     */
    private val hostViewModel by activityViewModels<GymHostViewModel>()
    private val viewModel by viewModels<YourGymViewModel>()

    /**
     * Built once per fragment instance, so it outlives each view created in onCreateView.
     */
    private val gymAdapter = GymAdapter(listener = this)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.layout_fragment_your_gym,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        initObservers()
        // Runs after the observers are registered, so they are already in place when init runs.
        viewModel.init()
    }

    private fun initViews() {
        initListeners()
        initGymRV()
    }

    private fun initListeners() {
        etSearch.addTextChangedListener(SearchTextChangeListener(listener = this))

        searchCloseBtn.onClick { viewModel.clearSearchQuery() }

        ivClose.onClick { viewModel.onBackPressedClicked() }
    }


    override fun onDestroyView() {
        // gymAdapter lives on after the view, so the old RecyclerView is detached from it before
        // the view goes.
        gymRV.adapter = null
        super.onDestroyView()
    }

    private fun initGymRV() {
        gymRV.adapter = gymAdapter
        gymRV.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
    }

    private fun initObservers() {
        // Every observer is bound to viewLifecycleOwner, so the synthetic view references are only
        // touched while the view exists.
        obs(viewModel.hideKeyboardLD, viewLifecycleOwner) { hideKeyboardFrom(requireContext(), root) }

        obs(viewModel.clearSearchEditTextLD, viewLifecycleOwner) { etSearch.clearTextAndFocus() }

        obs(viewModel.gymListLD, viewLifecycleOwner) { gymAdapter.updateData(it) }

        obs(viewModel.openGymDetailsLD, viewLifecycleOwner) {
            hostViewModel.navigateToGymDetails(it)
        }

        obs(viewModel.homeGymSelectedLD, viewLifecycleOwner) {
            // Passing true marks this navigation as following a home-gym choice rather than a
            // plain item tap.
            hostViewModel.navigateToGymDetails(it, true)
        }

        obs(viewModel.backBtnVisibilityLD, viewLifecycleOwner) { ivClose.visibility = if (it) View.VISIBLE else View.GONE }

        obs(viewModel.headerTitleVisibilityLD, viewLifecycleOwner) { tvTitle.visibility = if (it) View.VISIBLE else View.GONE }

        obs(viewModel.headerLogoVisibilityLD, viewLifecycleOwner) { headerLogoIV.visibility = if (it) View.VISIBLE else View.GONE }

        obs(viewModel.loadingLD, viewLifecycleOwner) { progressBar.visibility = if (it) View.VISIBLE else View.GONE }

        obs(viewModel.navigateBackLD, viewLifecycleOwner) { requireActivity().onBackPressed() }

        obs(viewModel.emptyStateVisibilityLD, viewLifecycleOwner) { emptyStateLayer.visibility = if (it) View.VISIBLE else View.GONE }
    }

    override fun onGymItemClicked(gym: Gym) {
        viewModel.onGymItemClicked(gym)
    }

    /**
     * Only the id goes to the view model, not the Gym object.
     */
    override fun onGymChooseClicked(gymId: String) {
        viewModel.onChooseGymClicked(gymId)
    }

    override fun searchTextChanged(searchQuery: String) {
        viewModel.searchQueryChanged(searchQuery)
    }


}
