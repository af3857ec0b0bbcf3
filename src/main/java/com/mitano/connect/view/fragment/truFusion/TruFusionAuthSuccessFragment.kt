package com.mitano.connect.view.fragment.truFusion

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.mitano.connect.R
import com.mitano.connect.extensions.obs
import com.mitano.connect.receiver.localBroadcast.LocalBroadcastManager
import com.mitano.connect.view.activity.postAuth.PostAuthTruFusionActivity
import com.mitano.connect.view.fragment.base.BaseFragment
import com.mitano.connect.viewmodel.MainActivityViewModel
import com.mitano.connect.viewmodel.postAuth.PostAuthTruFusionViewModel
import com.mitano.connect.viewmodel.truFusion.TruFusionAuthSuccessViewModel
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * Last step of linking a TruFusion account, shown once the PIN was accepted. It is hosted either by
 * PostAuthTruFusionActivity (right after a TruFusion sign-in) or by the settings screen's
 * container in MainActivity, and Continue leaves the linking flow in the way of its host.
 */
class TruFusionAuthSuccessFragment : BaseFragment() {

    /**
     * Created with this fragment, which marks the account as linked and raises the linking
     * broadcast at once.
     */
    private val viewModel: TruFusionAuthSuccessViewModel by viewModels()

    /**
     * Read only when hosted by PostAuthTruFusionActivity: the same instance that activity observes.
     */
    private val postAuthTruFusionViewModel: PostAuthTruFusionViewModel by activityViewModels()

    /**
     * Read only when hosted by MainActivity: the instance that switches its bottom tabs.
     */
    private val mainActivityViewModel: MainActivityViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.layout_fragment_tru_fusion_auth_success, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initListeners()
        initObservers()
    }

    private fun initListeners() {
        requireView().findViewById<Button>(R.id.continueBtn).onClick { viewModel.onContinueClicked() }
    }

    private fun initObservers() {
        viewModel.hideKeyboardLD.obs(viewLifecycleOwner) { hideKeyboardFrom(context, view) }
        // MainActivity shows the gym tab and the profile refreshes its TruFusion state on it.
        viewModel.getSendBroadcastAboutLinkingLD().obs(viewLifecycleOwner) {
            LocalBroadcastManager.sendTruFusionAccountLinked(requireContext())
        }
        viewModel.getFinishForPostAuthFlowLD().obs(viewLifecycleOwner) { leaveLinkingFlow() }
        viewModel.getNavigateToTheNextFlowLD().obs(viewLifecycleOwner) { leaveLinkingFlow() }
    }

    /**
     * After a TruFusion sign-in the post-auth flow goes on (paywall, library download or home).
     * From the settings the linked account's gym tab opens and the linking screens, from the
     * e-mail input on, leave the settings' back stack.
     */
    private fun leaveLinkingFlow() {
        if (requireActivity() is PostAuthTruFusionActivity) {
            postAuthTruFusionViewModel.navigateNextOnPostAuthFlow()
        } else {
            mainActivityViewModel.openYourGymTab()
            parentFragmentManager.popBackStack(
                TruFusionEmailInputFragment.TAG_TRU_FUSION_EMAIL_INPUT_FRAGMENT,
                FragmentManager.POP_BACK_STACK_INCLUSIVE
            )
        }
    }
}
