/*
 * Shows a gym's classes in a vertical list and lets the user cancel one. The ViewModel drives the
 * screen through LiveData observed with the view's lifecycle. Loading toggles the progress bar,
 * messages become toasts, gym data and the class list feed the single adapter, and a removal event
 * drops one row. Cancel taps come back from the adapter and go to the ViewModel by class id, and
 * any change they cause returns through those same observers.
 */
package com.mitano.connect.view.fragment.classes

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.viewModels
import com.mitano.connect.R
import com.mitano.connect.extensions.initVertical
import com.mitano.connect.extensions.obs
import com.mitano.connect.extensions.putExtra
import com.mitano.connect.model.classes.Class
import com.mitano.connect.view.adapter.classes.ClassAdapter
import com.mitano.connect.view.fragment.base.BaseFragment
import com.mitano.connect.view.ui.SlowerRecyclerView
import com.mitano.connect.view.ui.progressbar.LoadingIndicatorView
import com.mitano.connect.viewmodel.classes.ClassListViewModel

class ClassListFragment : BaseFragment(), ClassAdapter.ClassListener {

    private val viewModel by viewModels<ClassListViewModel>()
    /**
     * Created once per fragment instance, so it outlives every view the fragment inflates; this is
     * why onDestroyView detaches it.
     */
    private val classesAdapter = ClassAdapter(this, true)

    companion object {
        // Stores the gym id under "key.gym.id"; whatever reads it back has to use exactly that
        // key.
        @JvmStatic
        fun newInstance(gymId: String) =
            ClassListFragment().apply {
                putExtra {
                    putString("key.gym.id", gymId)
                }
            }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? =
        inflater.inflate(R.layout.layout_fragment_class_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initObservers()
        requireView().findViewById<SlowerRecyclerView>(R.id.classRV).initVertical(classesAdapter)
    }

    override fun onDestroyView() {
        // Setting null before super unregisters the RecyclerView from the adapter, so the
        // long-lived adapter stops referencing the destroyed view.
        requireView().findViewById<SlowerRecyclerView>(R.id.classRV).adapter = null
        super.onDestroyView()
    }

    private fun initObservers() {
        // Passing viewLifecycleOwner, not the fragment, ties these observers to the current view,
        // which is rebuilt on each onViewCreated.
        viewModel.loadingLD.obs(viewLifecycleOwner) {
            requireView().findViewById<LoadingIndicatorView>(R.id.progressBar).visibility =
                if (it) View.VISIBLE else View.GONE
        }
        viewModel.messageLD.obs(viewLifecycleOwner) {
            Toast.makeText(requireActivity(), it, Toast.LENGTH_SHORT).show()
        }
        viewModel.initClassListViewLD.obs(viewLifecycleOwner) {
            classesAdapter.setGym(it)
        }
        viewModel.classListLD.obs(viewLifecycleOwner) {
            // toMutableList always makes a fresh copy, so whatever the adapter changes in its list
            // leaves the ViewModel's list untouched.
            classesAdapter.updateData(it.toMutableList())
        }

        viewModel.removeClassLD.obs(viewLifecycleOwner) {
            classesAdapter.removeItem(it)
        }
    }

    override fun onClassClick(clazz: Class) {
    }

    override fun cancelBtnClick(classId: Int) {
        // Nothing is removed here; a row leaves the list only when removeClassLD emits.
        viewModel.onCancelClassClicked(classId)
    }

    override fun bookBtnClick(classId: Int) {
    }
}
