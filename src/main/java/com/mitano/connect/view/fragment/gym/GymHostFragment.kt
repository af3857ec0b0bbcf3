/*
 * Shows gym screens as child fragments inside R.id.gymHostFragment, swapping them in answer to
 * events from the activity-scoped GymHostViewModel. The show events add gym details or the gym
 * list without passing addToBackStack = true, while the navigate events add gym details, the gym
 * list or class details to the back stack. Two other events clear the child stack. Back presses
 * come through MainActivityViewModel: this fragment pops its own child stack and hands the press
 * back to the main view model once too few entries remain.
 */
package com.mitano.connect.view.fragment.gym

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import com.mitano.connect.R
import com.mitano.connect.extensions.clearStack
import com.mitano.connect.extensions.clearStackToLast
import com.mitano.connect.extensions.obs
import com.mitano.connect.extensions.realStackCount
import com.mitano.connect.extensions.addFragmentInChild
import com.mitano.connect.view.fragment.base.BaseFragment
import com.mitano.connect.view.fragment.classes.ClassDetailsFragment
import com.mitano.connect.viewmodel.MainActivityViewModel
import com.mitano.connect.viewmodel.gym.GymHostViewModel

class GymHostFragment : BaseFragment() {

	private val viewModel by activityViewModels<GymHostViewModel>()

	private val mainViewModel by activityViewModels<MainActivityViewModel>()

	// region lifecycle methods
	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		return inflater.inflate(R.layout.layout_fragment_gym_host, container, false)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		initObservers()
	}
	// endregion

	private fun initObservers() {
		obs(viewModel.showGymDetailsFragmentLD, viewLifecycleOwner) {
			addFragmentInChild(GymDetailsFragment.newInstance(it), R.id.gymHostFragment)
		}

		obs(viewModel.showGymListFragmentLD, viewLifecycleOwner) {
			addFragmentInChild(YourGymFragment(), R.id.gymHostFragment)
		}

		obs(viewModel.navigateToGymDetailsFragmentLD, viewLifecycleOwner) {
			addFragmentInChild(GymDetailsFragment.newInstance(it.first, it.second), R.id.gymHostFragment, addToBackStack = true)
		}

		obs(viewModel.navigateToGymListFragmentLD, viewLifecycleOwner) {
			addFragmentInChild(YourGymFragment(), R.id.gymHostFragment, addToBackStack = true)
		}

		obs(viewModel.navigateToClassDetailsLD, viewLifecycleOwner) {
			addFragmentInChild(ClassDetailsFragment.newInstance(it.first, it.second), R.id.gymHostFragment, addToBackStack = true)
		}

		obs(viewModel.clearStackToLastLD, viewLifecycleOwner) {
			childFragmentManager.clearStackToLast()
		}

		obs(viewModel.clearStackLD, viewLifecycleOwner) {
			childFragmentManager.clearStack()
		}

		// observed with the activity as owner so back presses are handled while this view is gone
		mainViewModel.handleBackPressedInGym.removeObservers(requireActivity())
		// The activity outlives this view, so each onViewCreated would add another observer; the
		// removeObservers call just above keeps one handler.
		obs(mainViewModel.handleBackPressedInGym, requireActivity()) {
			handleBackPress()
		}
	}

	private fun handleBackPress() {
		// With a realStackCount of 2 the press pops one entry. At 1 or 0 it goes to
		// handleBackPressedInMain, so the host is not left empty.
		if (childFragmentManager.realStackCount > 1) {
			childFragmentManager.popBackStack()
		} else {
			mainViewModel.handleBackPressedInMain()
		}
	}
}
