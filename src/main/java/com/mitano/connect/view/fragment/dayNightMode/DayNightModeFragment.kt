/*
 * Shows a screen for choosing between dark and light themes, forwarding taps to
 * DayNightModeViewModel and drawing the selection state it publishes through LiveData. The view
 * model is obtained in onCreateView. onViewCreated then attaches click listeners and observers
 * before seeding the view model with the mode DayNightManager reports as active. A mode change is
 * applied through DayNightManager.switchTo. The resulting configuration change is passed back to
 * the view model, which may ask for the activity to be recreated.
 */
package com.mitano.connect.view.fragment.dayNightMode

import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProviders
import butterknife.ButterKnife
import com.mitano.connect.R
import com.mitano.connect.extensions.obs
import com.mitano.connect.utils.helper.DayNightManager
import com.mitano.connect.view.fragment.base.BaseFragment
import com.mitano.connect.viewmodel.dayNightMode.DayNightModeViewModel
import kotlinx.android.synthetic.main.layout_fragment_theme_mode.view.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class DayNightModeFragment : BaseFragment() {

    companion object {
        const val TAG_THEME_MODE_FRAGMENT = "tag.theme.mode.fragment"
    }

    private lateinit var viewModel: DayNightModeViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.layout_fragment_theme_mode, container, false)
        ButterKnife.bind(this, view)
        // Scoped to this fragment, so the same instance is returned while the fragment's owner
        // keeps it, rather than one shared with the activity.
        viewModel = ViewModelProviders.of(this).get(DayNightModeViewModel::class.java)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initListeners()
        initObservers()
        // Called last so every observer above is already registered when the view model starts
        // publishing state for the current mode.
        viewModel.init(DayNightManager.getActiveMode(resources))
    }


    private fun initObservers() {
        // Observing with viewLifecycleOwner stops delivery once the view is destroyed, so the
        // requireView() calls below only run while a view exists.
        viewModel.changeModeToLD.obs(viewLifecycleOwner) {
            DayNightManager.switchTo(it)
        }
        viewModel.closeScreenLD.obs(viewLifecycleOwner) {
            requireActivity().onBackPressed()
        }
        viewModel.isDarkModeLabelSelectedLD.obs(viewLifecycleOwner) {
            // INVISIBLE rather than GONE keeps the label's space, so toggling selection does not
            // shift the layout.
            requireView().darkModeSelectedTV.visibility = if (it) View.VISIBLE else View.INVISIBLE
        }

        viewModel.isDarkModeImageSelectedLD.obs(viewLifecycleOwner) {
            updateDarkModeImageState(it)
        }
        viewModel.isLightModeImageSelectedLD.obs(viewLifecycleOwner) {
            updateLightModeImageState(it)
        }

        viewModel.isLightModeLabelSelectedLD.obs(viewLifecycleOwner) {
            requireView().lightModeSelectedTV.visibility = if (it) View.VISIBLE else View.INVISIBLE
        }
        viewModel.refreshScreenFullyViaActivityLD.obs(viewLifecycleOwner) {
            refreshActivityView()
        }
    }

    private fun initListeners() {
        requireView().darkIV.onClick { viewModel.onDarkModeClicked() }
        requireView().lightIV.onClick { viewModel.onLightModeClicked() }
        // activity?. makes this a no-op when detached, unlike the requireActivity() path used for
        // closeScreenLD, which throws in that case.
        requireView().ivClose.onClick { activity?.onBackPressed() }
        // Both the text link and the button start the same continue action.
        requireView().tvNext.onClick { viewModel.continueWithMode() }
        requireView().continueBtn.onClick { viewModel.continueWithMode() }
    }

    private fun updateDarkModeImageState(isSelected: Boolean) {
        requireView().darkIV.setImageResource(
            if (isSelected)
                R.drawable.dark_mode_selected_example
            else R.drawable.dark_mode_unselected_example
        )
    }

    private fun updateLightModeImageState(isSelected: Boolean) {
        requireView().lightIV.setImageResource(
            if (isSelected)
                R.drawable.light_mode_selected_example
            else R.drawable.light_mode_unselected_example
        )
    }

    private fun refreshActivityView(){
        activity?.recreate()
        // A zero animation pair suppresses the transition, so the recreation after a theme switch
        // appears instant.
        activity?.overridePendingTransition(0,0)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        Log.e("CONFIG CHANGED", "Day-night mode: ${DayNightManager.getActiveMode(resources).name}")
        // Logs at error level with the mode name that is active after the change, then lets the
        // view model react.
        viewModel.onConfigurationChanged()
    }

}
