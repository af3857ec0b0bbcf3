/*
 * Shows the user's own classes, switchable between upcoming and history, with a cancel action and
 * a back button. Views are set up before observers: the RecyclerView gets the fragment-scoped
 * adapter and the selector its two items. Each selector tap goes to the ViewModel, which answers
 * through LiveData. Those streams fill the list, drop a cancelled row, toggle the progress bar,
 * set gym data on the adapter and show toasts. Cancel taps from the adapter and button taps from
 * TruFusionDialog both go straight to the ViewModel.
 */
package com.mitano.connect.view.fragment.classes

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Toast
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import com.mitano.connect.R
import com.mitano.connect.enums.ClassSelectorItem
import com.mitano.connect.extensions.initVertical
import com.mitano.connect.extensions.obs
import com.mitano.connect.extensions.singleClickListener
import com.mitano.connect.model.classes.Class
import com.mitano.connect.model.truFusion.TruFusionAlertData
import com.mitano.connect.utils.alert.TruFusionDialog
import com.mitano.connect.view.adapter.classes.ClassAdapter
import com.mitano.connect.view.fragment.base.BaseFragment
import com.mitano.connect.view.ui.selector.SelectorView
import com.mitano.connect.viewmodel.classes.UserClassesViewModel

class UserClassesFragment : BaseFragment(),
    ClassAdapter.ClassListener,
    TruFusionDialog.TruFusionDialogClickListener {

    private val viewModel by viewModels<UserClassesViewModel>()
    /**
     * Lives as long as the fragment, not the view, which is why onDestroyView clears it from the
     * RecyclerView.
     */
    private val classesAdapter = ClassAdapter(this, true)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? =
        inflater.inflate(R.layout.fragment_user_classes, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The helpers call requireView, which only works because the view already exists once
        // onViewCreated runs.
        initViews()
        initObservers()
    }

    private fun initObservers() {
        viewModel.messageLD.obs(viewLifecycleOwner) {
            Toast.makeText(requireActivity(), it, Toast.LENGTH_SHORT).show()
        }
        viewModel.classesLD.obs(viewLifecycleOwner) {
            // A fresh mutable copy each time, so adapter-side changes never alter the list the
            // ViewModel emitted.
            classesAdapter.updateData(it.toMutableList())
        }
        viewModel.removeClassLD.obs(viewLifecycleOwner) {
            classesAdapter.removeItem(it)
        }
        viewModel.loadingLD.obs(viewLifecycleOwner) {
            // isVisible maps false to GONE, so the bar takes no space while hidden.
            requireView().findViewById<ProgressBar>(R.id.progressBar).isVisible = it
        }
        viewModel.classAdapterDataLD.obs(viewLifecycleOwner) {
            classesAdapter.setGym(it)
        }
    }

    override fun onDestroyView() {
        // Detached before super so the RecyclerView is unregistered from an adapter that survives
        // this view.
        requireView().findViewById<RecyclerView>(R.id.classesRV).adapter = null
        super.onDestroyView()
    }

    private fun initViews() {
        initListeners()
        requireView().findViewById<RecyclerView>(R.id.classesRV).initVertical(classesAdapter)
    }

    private fun initListeners() {
        requireView().findViewById<ImageView>(R.id.backBtn).singleClickListener {
            // Routes through the activity's back handling, the same path as the system back key.
            requireActivity().onBackPressed()
        }
        requireView().findViewById<SelectorView>(R.id.classesSelector).apply {
            // The upcoming classes show first, so their item, the first, is the selected one.
            setItems(
                arrayOf(
                    ClassSelectorItem.UPCOMING.displayName,
                    ClassSelectorItem.HISTORY.displayName
                ),
                0
            )
            // The selector's click value is passed unchanged to classesTypeChanged; the list
            // changes only when classesLD emits again.
            onItemClick = { viewModel.classesTypeChanged(it) }
        }
    }

    override fun onClassClick(clazz: Class) {
    }

    override fun cancelBtnClick(classId: Int) {
        // The row is not removed here; removal arrives only through removeClassLD.
        viewModel.onCancelClassClicked(classId)
    }

    override fun bookBtnClick(classId: Int) {
    }

    override fun truFusionAlertButtonClick(data: TruFusionAlertData) {
        // The dialog's data is forwarded as is; the fragment takes no action of its own on these
        // buttons.
        viewModel.onAlertActionClicked(data)
    }
}
