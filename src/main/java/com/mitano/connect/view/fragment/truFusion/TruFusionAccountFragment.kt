/*
 * Shows a membership account screen that is driven entirely by TruFusionAccountViewModel. When the
 * view is created, click listeners pass taps on to the view model, observers apply its LiveData
 * values to the views, and the membership list is bound to a single adapter. User actions go to
 * the view model, and its LiveData emissions come back as text, visibility, animation and list
 * updates. The fragment keeps no screen state of its own beyond the adapter.
 */
package com.mitano.connect.view.fragment.truFusion

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mitano.connect.R
import com.mitano.connect.extensions.obs
import com.mitano.connect.extensions.setTextWithChangeTextAnimation
import com.mitano.connect.utils.AnimUtils
import com.mitano.connect.view.adapter.membership.MembershipAdapter
import com.mitano.connect.view.fragment.base.BaseFragment
import com.mitano.connect.viewmodel.truFusion.TruFusionAccountViewModel
import kotlinx.android.synthetic.main.layout_fragment_tru_fusion_account.view.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class TruFusionAccountFragment : BaseFragment() {
    /**
     * The view model is scoped to this fragment, so it survives when the view is recreated.
     */
    private val viewModel by viewModels<TruFusionAccountViewModel>()

    /**
     * The adapter is created once per fragment instance and outlives each view. It is filled only
     * through the membershipsLD observer.
     */
    private val membershipAdapter = MembershipAdapter()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.layout_fragment_tru_fusion_account, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initListeners()
        initObservers()
        initMembershipRV()
    }

    private fun initMembershipRV() {
        requireView().membershipsRV.layoutManager =
            LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        requireView().membershipsRV.adapter = membershipAdapter
    }

    /**
     * Detaching the adapter here stops it from keeping the RecyclerView of a destroyed view
     * registered, since the adapter stays alive with the fragment.
     */
    override fun onDestroyView() {
        requireView().membershipsRV.adapter = null
        super.onDestroyView()
    }

    private fun initListeners() {
        requireView().backIV.onClick { viewModel.onBackBtnClicked() }
        // All three membership views trigger the same view model action, which toggles the list.
        requireView().activeMembershipsTV.onClick { viewModel.onActiveMembershipClicked() }
        requireView().membershipsArrowIV.onClick { viewModel.onActiveMembershipClicked() }
        requireView().activeMembershipsTitleTV.onClick { viewModel.onActiveMembershipClicked() }
    }

    private fun initObservers() {
        // Every observer is bound to viewLifecycleOwner, so updates stop once the view is
        // destroyed and resume with the new view.
        viewModel.navigateBackLD.obs(viewLifecycleOwner) {
            requireActivity().onBackPressed()
        }

        viewModel.activeMembershipListVisibilityLD.obs(viewLifecycleOwner) {
            requireView().membershipsRV.visibility = if (it) View.VISIBLE else View.GONE
        }

        // The emitted value is ignored, and each emission turns the arrow 180 degrees. Its
        // direction therefore depends on how many emissions there have been, not on whether the
        // list is showing.
        viewModel.rotateArrowLD.obs(viewLifecycleOwner) {
            AnimUtils.rotateView180(requireView().membershipsArrowIV)
        }

        viewModel.fullNameLD.obs(viewLifecycleOwner) {
            requireView().nameTV.setTextWithChangeTextAnimation(it)
        }

        viewModel.emailLD.obs(viewLifecycleOwner) {
            requireView().emailTV.setTextWithChangeTextAnimation(it)
        }

        viewModel.membershipTypeLD.obs(viewLifecycleOwner) {
            requireView().membershipTypeTV.setTextWithChangeTextAnimation(it)
        }

        viewModel.memberStartDateLD.obs(viewLifecycleOwner) {
            requireView().membershipSinceTV.setTextWithChangeTextAnimation(it)
        }

        viewModel.membershipCountLD.obs(viewLifecycleOwner) {
            requireView().activeMembershipsTV.setTextWithChangeTextAnimation(it)
        }

        viewModel.loadingLD.obs(viewLifecycleOwner) {
            requireView().progressBar.visibility = if (it) View.VISIBLE else View.GONE
        }

        viewModel.membershipsLD.obs(viewLifecycleOwner) {
            membershipAdapter.updateData(it)
        }
    }
}
