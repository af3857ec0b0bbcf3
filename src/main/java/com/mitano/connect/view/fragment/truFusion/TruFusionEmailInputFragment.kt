/*
 * Collects an email address and hands each edit and button press to a view model scoped to this
 * screen. It then turns that view model's LiveData events into toasts, a loading overlay,
 * visibility of the skip group, back navigation or opening the PIN validation screen. Skipping is
 * passed to the activity-scoped PostAuthTruFusionViewModel, so the surrounding post-auth flow
 * moves on. Listeners and observers are wired in onViewCreated, because both use the created view.
 */
package com.mitano.connect.view.fragment.truFusion

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.mitano.connect.R
import com.mitano.connect.extensions.addFragmentToParentManager
import com.mitano.connect.extensions.obs
import com.mitano.connect.extensions.onActionDone
import com.mitano.connect.extensions.toStringWithTrim
import com.mitano.connect.view.fragment.base.BaseFragment
import com.mitano.connect.view.ui.fullScreenProgressBar.FullScreenProgressBar
import com.mitano.connect.viewmodel.postAuth.PostAuthTruFusionViewModel
import com.mitano.connect.viewmodel.truFusion.TruFusionEmailInputViewModel
import org.jetbrains.anko.sdk27.coroutines.onClick

class TruFusionEmailInputFragment : BaseFragment() {

    /**
     * Scoped to this fragment, so the entered email and screen events live only as long as this
     * screen does.
     */
    private val viewModel by viewModels<TruFusionEmailInputViewModel>()
    /**
     * Shared across the activity, which lets a skip here advance a flow that outlives this
     * fragment.
     */
    private val postAuthTruFusionViewModel by activityViewModels<PostAuthTruFusionViewModel>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
            inflater.inflate(R.layout.layout_fragment_tru_fusion_email_input, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both helpers call requireView() or use viewLifecycleOwner, so they must run after the
        // view exists; observers stop when the view is destroyed.
        initListeners()
        initObservers()
    }

    private fun initListeners() {
        requireView().findViewById<ImageView>(R.id.backIV).onClick { viewModel.onBackPressBtnClicked() }
        requireView().findViewById<Button>(R.id.continueBtn).onClick { viewModel.onContinueClicked() }
        requireView().findViewById<TextView>(R.id.skipTV).onClick { viewModel.onSkipClicked() }
        val emailET = requireView().findViewById<EditText>(R.id.emailET)

        emailET.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Every edit sends the trimmed text, so leading or trailing spaces never reach the
                // view model's email handling.
                viewModel.emailAddressChanged(s.toStringWithTrim())
            }
        })

        // The keyboard's done action takes the same path as the continue button, so both trigger
        // identical validation.
        emailET.onActionDone { viewModel.onContinueClicked() }
    }

    private fun initObservers() {
        viewModel.hideKeyboardLD.obs(viewLifecycleOwner) { hideKeyboardFrom(context, view) }
        viewModel.messageLD.obs(viewLifecycleOwner) { Toast.makeText(requireActivity(), it, Toast.LENGTH_SHORT).show() }
        viewModel.messageResIdLD.obs(viewLifecycleOwner) { Toast.makeText(requireActivity(), it, Toast.LENGTH_SHORT).show() }
        viewModel.loadingLD.obs(viewLifecycleOwner) { requireView().findViewById<FullScreenProgressBar>(R.id.fullScreenProgressBar).visibility = if (it) View.VISIBLE else View.GONE }
        viewModel.backBtnClickLD.obs(viewLifecycleOwner) { requireActivity().onBackPressed() }
        // The next step opens TruFusionPinValidationFragment in R.id.container through the parent
        // fragment manager.
        viewModel.navigateToTheNextFlowLD.obs(viewLifecycleOwner) { addFragmentToParentManager(TruFusionPinValidationFragment(), R.id.container) }
        viewModel.skipGroupVisibilityLD.obs(viewLifecycleOwner) { requireView().findViewById<Group>(R.id.skipGroup).visibility = if (it) View.VISIBLE else View.GONE }
        // Skip does not navigate locally; the shared view model decides the next post-auth step.
        viewModel.skipTruFusionLinkingFlowLD.obs(viewLifecycleOwner) { postAuthTruFusionViewModel.navigateNextOnPostAuthFlow() }
    }

    override fun onPause() {
        // Hides the keyboard before pausing so it does not stay open over whatever screen comes
        // next.
        hideKeyboardFrom(context, view)
        super.onPause()
    }

    companion object {
        const val TAG_TRU_FUSION_EMAIL_INPUT_FRAGMENT = "TRU_FUSION_EMAIL_INPUT_FRAGMENT"
    }
}
