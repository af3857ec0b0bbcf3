/*
 * A PIN entry screen that leaves all decisions to TruFusionPinValidationViewModel. User actions
 * from the back icon, the Continue button and the code input are passed to the view model. The
 * fragment then reacts to its LiveData by showing toasts, toggling the progress bar, enabling
 * Continue, hiding the keyboard, going back, or opening TruFusionAuthSuccessFragment. Wiring
 * happens in onViewCreated because the synthetic view references need the inflated layout.
 */
package com.mitano.connect.view.fragment.truFusion

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.viewModels
import com.mitano.connect.R
import com.mitano.connect.extensions.addFragmentToParentManager
import com.mitano.connect.extensions.obs
import com.mitano.connect.extensions.onBackPressedWithKeyboardClosing
import com.mitano.connect.view.fragment.base.BaseFragment
import com.mitano.connect.viewmodel.truFusion.TruFusionPinValidationViewModel
import kotlinx.android.synthetic.main.layout_fragment_tru_fusion_pin_validation.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class TruFusionPinValidationFragment : BaseFragment() {

    //provide viewModel by lazy
    private val viewModel: TruFusionPinValidationViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.layout_fragment_tru_fusion_pin_validation, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both setup steps read synthetic view properties, so they must run after onCreateView has
        // inflated the layout.
        initListeners()
        initObservers()
    }

    private fun initListeners() {

        backIV.onClick {
            viewModel.onBackPressBtnClicked()
        }

        continueBtn.onClick {
            viewModel.onContinueClicked()
        }

        // The fragment keeps no PIN state: every edit and the all-filled flag go straight to the
        // view model.
        codeInputView.pinChanged = {
            viewModel.pinChanged(it)
        }

        codeInputView.isAllInputFilled = {  viewModel.isAllInputFilled(it) }

    }

    private fun initObservers() {

        // Every observer is bound to viewLifecycleOwner rather than to the fragment.
        viewModel.messageLD.obs(viewLifecycleOwner) {
            Toast.makeText(requireActivity(), it, Toast.LENGTH_SHORT).show()
        }

        viewModel.loadingLD.obs(viewLifecycleOwner) {
            fullScreenProgressBar.visibility = if (it) View.VISIBLE else View.GONE
        }

        viewModel.backBtnClickLD.obs(viewLifecycleOwner) {
            requireActivity().onBackPressedWithKeyboardClosing()
        }

        // This handles a string resource id, while messageLD carries ready text; both end in the
        // same short toast.
        viewModel.messageResIdLD.obs(viewLifecycleOwner) {
            Toast.makeText(requireActivity(), it, Toast.LENGTH_SHORT).show()
        }

        viewModel.navigateToTheNextFlowLD.obs(viewLifecycleOwner) {

            addFragmentToParentManager(TruFusionAuthSuccessFragment(), R.id.container)

        }

        viewModel.signInBtnAvailabilityLD.obs(viewLifecycleOwner) {
            continueBtn.isEnabled=it
        }
        viewModel.hideKeyboardLD.obs(viewLifecycleOwner) {
            // The view used here is the one passed to onViewCreated, captured by this lambda.
            hideKeyboardFrom(context,view)
        }
    }

}
