/*
 * Shows one gym's class timetable and lets the user search it, filter it by class type, switch the
 * date, book or cancel classes and set the gym as home gym. The fragment only forwards input to
 * GymDetailsViewModel and renders what that view model's LiveData emits; loading and decisions
 * stay in the view model. Navigation and cross-screen refresh go through the activity-scoped
 * GymHostViewModel, shared with other fragments of the host activity. In onViewCreated, listeners
 * and the list are wired first, then the observers.
 */
package com.mitano.connect.view.fragment.gym

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.mitano.connect.R
import com.mitano.connect.enums.ClassSelectorItem
import com.mitano.connect.extensions.putExtra
import com.mitano.connect.extensions.obs
import com.mitano.connect.extensions.onActionSearch
import com.mitano.connect.extensions.clearTextAndFocus
import com.mitano.connect.extensions.initVertical
import com.mitano.connect.extensions.toStringWithTrim
import com.mitano.connect.model.classes.Class
import com.mitano.connect.model.truFusion.TruFusionAlertData
import com.mitano.connect.utils.alert.TruFusionDialog
import com.mitano.connect.view.adapter.classes.ClassAdapter
import com.mitano.connect.view.fragment.base.BaseFragment
import com.mitano.connect.viewmodel.gym.GymDetailsViewModel
import com.mitano.connect.viewmodel.gym.GymHostViewModel
import kotlinx.android.synthetic.main.layout_fragment_gym_details.view.*
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.toast

class GymDetailsFragment : BaseFragment(), ClassAdapter.ClassListener, TruFusionDialog.TruFusionDialogClickListener {

    companion object {
        @JvmStatic
        fun newInstance(gymId: String?, clearStackAfterInit: Boolean = false) =
            GymDetailsFragment().apply {
                // The gym id may be null and is stored as given; clearStackAfterInit is false
                // unless the caller passes true.
                putExtra {
                    putString("key.gym.id", gymId)
                    putBoolean("key.clear.stack.after.init.id", clearStackAfterInit)
                }
            }
    }

    /**
     * Scoped to the activity, so this instance is the one other fragments of the same activity
     * see.
     */
    private val hostViewModel: GymHostViewModel by activityViewModels()
    /**
     * Scoped to this fragment, so it outlives view recreation while the fragment exists.
     */
    private val viewModel: GymDetailsViewModel by viewModels()

    /**
     * Created once per fragment instance, so it lives longer than any single view hierarchy.
     */
    private val classesAdapter = ClassAdapter(this)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.layout_fragment_gym_details, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        initObservers()
    }

    override fun onDestroyView() {
        // Detaching the adapter stops the longer-lived adapter from holding the destroyed
        // RecyclerView; it must run before super while the view is still available.
        requireView().classesRV.adapter = null
        super.onDestroyView()
    }

    private fun initViews() {
        initListeners()
        // Labels appear in the enum's declaration order, and the selector's click value is passed
        // to the view model unchanged.
        requireView().classSelectorView.setItems(ClassSelectorItem.values().map { it.displayName }.toTypedArray())
        requireView().classSelectorView.onItemClick = { viewModel.onClassTypeItemSelected(it) }

        requireView().classesRV.initVertical(classesAdapter)
    }

    private fun initListeners() {
        requireView().ivClose.onClick { viewModel.onBackPressClicked() }
        requireView().searchCloseBtn.onClick { viewModel.onClearSearchClicked() }
        requireView().homeGymActionBtn.onClick { viewModel.onHomeGymActionClicked() }
        // The search action only hides the keyboard, because the query is already sent on every
        // text change below.
        requireView().etSearch.onActionSearch {
            hideKeyboardFrom(requireContext(), view)
        }

        requireView().etSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Trimmed, so "yoga " and "yoga" give the same query; each edit sends a query with
                // no delay here.
                viewModel.searchQueryChanged(s.toStringWithTrim())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { /*empty*/
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { /*empty*/
            }
        })

        requireView().dateSwitcherView.onDateChanged = { viewModel.onSelectedDateChanged(it) }
    }

    private fun initObservers() {
        with(viewModel) {
            // Every observer uses viewLifecycleOwner, so they are removed with the view and a
            // recreated view does not add duplicates.
            messageLD.obs(viewLifecycleOwner) { requireActivity().toast(it) }
            gymNameLD.obs(viewLifecycleOwner) { requireView().gymNameTV.text = it }
            loadingLD.obs(viewLifecycleOwner) { requireView().progressBar.isVisible = it }
            // A new dialog is built per emission with this fragment as listener, so its button
            // taps come back through truFusionAlertButtonClick.
            showAlertLD.obs(viewLifecycleOwner) { TruFusionDialog(requireContext(), this@GymDetailsFragment).createAndShow(it) }
            gymClassListLD.obs(viewLifecycleOwner) { classesAdapter.updateData(it.toMutableList()) }
            navigateBackLD.obs(viewLifecycleOwner) { requireActivity().onBackPressed() }
            hideKeyboardLD.obs(viewLifecycleOwner) { hideKeyboardFrom(requireContext(), view) }
            chooseBtnTextLD.obs(viewLifecycleOwner) { requireView().homeGymActionBtn.setText(it) }
            // Home-gym and navigation events are relayed to the host view model rather than
            // handled here.
            homeGymSelectedLD.obs(viewLifecycleOwner) { hostViewModel.homeGymSelected() }
            classAdapterDataLD.obs(viewLifecycleOwner) { classesAdapter.setGym(it) }
            clearClassesListLD.obs(viewLifecycleOwner) { classesAdapter.clearData() }
            backBtnVisibilityLD.obs(viewLifecycleOwner) { requireView().ivClose.isVisible = it }
            navigateToYourGymLD.obs(viewLifecycleOwner) { hostViewModel.navigateToGymList() }
            clearSearchTextViewLD.obs(viewLifecycleOwner) { requireView().etSearch.clearTextAndFocus() }
            datePickerVisibilityLD.obs(viewLifecycleOwner){requireView().dateSwitcherView.isVisible = it}
            navigateToClassDetailsLD.obs(viewLifecycleOwner) { hostViewModel.navigateToClassDetails(it) }
            listDateHeaderVisibilityLD.obs(viewLifecycleOwner) { classesAdapter.changeShowDateHeader(it) }
        }
        // Tied to the view's lifecycle, so only the page on show refreshes; a refresh requested
        // while this fragment has no view waits in the event until its view is back.
        hostViewModel.refreshClassesLD.obs(viewLifecycleOwner) { viewModel.refreshClasses() }
    }

    /**
     * Adapter callbacks do nothing themselves; each goes straight to the matching view model
     * handler.
     */
    override fun onClassClick(clazz: Class) = viewModel.onClassClicked(clazz)

    override fun cancelBtnClick(classId: Int) = viewModel.onCancelClassClicked(classId)

    override fun bookBtnClick(classId: Int) = viewModel.onBookClassClicked(classId)

    /**
     * The alert's data is handed back whole, so the view model can tell which action was chosen.
     */
    override fun truFusionAlertButtonClick(data: TruFusionAlertData) = viewModel.onAlertActionClicked(data)

}
