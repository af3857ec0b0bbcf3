/*
 * Shows a paged list of body scans and turns the user's actions on it into screen changes driven
 * by BodyScanListViewModel. Once the view exists, the RecyclerView is wired first and then the
 * LiveData observers. From then on, taps from BodyScanAdapter and scroll events go to the view
 * model, and the fragment reacts only to the LiveData it emits. These cover loading, empty state,
 * new rows and navigation. A refresh signal from the activity-scoped MainActivityViewModel also
 * reloads the list.
 */
package com.mitano.connect.view.fragment.bodyScan

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mitano.connect.R
import com.mitano.connect.extensions.obs
import com.mitano.connect.extensions.openActivity
import com.mitano.connect.model.bodyScan.BodyScan
import com.mitano.connect.view.activity.bodyScan.BodyScanIntroVideoActivity
import com.mitano.connect.view.activity.bodyScan.BodyScanResultDetailsActivity
import com.mitano.connect.view.adapter.bodyScan.BodyScanAdapter
import com.mitano.connect.view.fragment.base.BaseFragment
import com.mitano.connect.view.ui.listener.SimpleEndlessRecyclerViewListener
import com.mitano.connect.viewmodel.MainActivityViewModel
import com.mitano.connect.viewmodel.bodyScan.BodyScanListViewModel

class BodyScanListFragment : BaseFragment(), BodyScanAdapter.BodyScanItemListener {
    /**
     * Scoped to this fragment, while mainActivityViewModel is shared with the host activity and
     * whatever else observes it there.
     */
    private val viewModel: BodyScanListViewModel by viewModels()
    private val mainActivityViewModel : MainActivityViewModel by activityViewModels()

    /**
     * Built once per fragment instance with the fragment as its item listener, so it outlives any
     * single view; initScansRV attaches it to each newly created RecyclerView.
     */
    private val adapter = BodyScanAdapter(this)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.layout_fragment_body_scan_list, container, false)

    /**
     * requireView() in the helpers is valid here because onCreateView has already returned the
     * inflated layout.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        initObservers()
    }

    private fun initObservers() = with(viewModel) {
        loadingLD.obs(viewLifecycleOwner) {
            requireView().findViewById<ProgressBar>(R.id.progressBar).visibility =
                if (it) View.VISIBLE else View.GONE
        }
        navigateToIntoScreenLD.obs(viewLifecycleOwner) {
            // The navigation LiveData carries a Boolean that is forwarded under the same
            // "is.from.profile" key used by openResultScreen and newInstance.
            openActivity(BodyScanIntroVideoActivity()) {
                putBoolean("is.from.profile", it)
            }
        }
        navigateToDetailsScreenLD.obs(viewLifecycleOwner) {
            openResultScreen(it.first, it.second)
        }
        scansListLD.obs(viewLifecycleOwner) {
            // Each emission is handed to addNewData rather than replacing the adapter.
            adapter.addNewData(it)
        }
        emptyStateVisibilityLD.obs(viewLifecycleOwner) {
            requireView().findViewById<LinearLayout>(R.id.emptyStateLayer).visibility =
                if (it) View.VISIBLE else View.GONE
        }
        // This observer is tied to the view's lifecycle, so it is removed with the view while the
        // refresh signal stays shared through activityViewModels.
        mainActivityViewModel.refreshProfileBodyScansLD.obs(viewLifecycleOwner) {
            refreshBodyScans()
        }
    }

    private fun initViews() {
        initScansRV()
    }

    private fun initScansRV() {
        val scansRV = requireView().findViewById<RecyclerView>(R.id.bodyScansRV)
        scansRV.adapter = adapter
        val linearLayoutManager =
            LinearLayoutManager(scansRV.context, RecyclerView.VERTICAL, false)
        scansRV.layoutManager = linearLayoutManager
        // The listener is given the layout manager and 4, and its callback asks the view model for
        // the next page of scans.
        scansRV.addOnScrollListener(
            SimpleEndlessRecyclerViewListener(
                linearLayoutManager,
                4
            ) {
                viewModel.loadMoreBodyScans()
            }
        )
    }

    private fun openResultScreen(bodyScan: BodyScan, isFromProfile: Boolean) =
        openActivity(BodyScanResultDetailsActivity()) {
            putParcelable("key.body.params", bodyScan)
            putBoolean("is.from.profile", isFromProfile)
        }

    /**
     * The adapter callbacks below only forward to the view model, which answers through the
     * observers above.
     */
    override fun addNewScanAction() = viewModel.onAddScanBtnClicked()

    override fun onResultItemClick(bodyScan: BodyScan) = viewModel.onResultItemClicked(bodyScan)

    override fun onDeleteItemClick(bodyScan: BodyScan) = viewModel.onDeleteItemClicked(bodyScan)

    /**
     * Public entry point for the host to pass an incoming Intent, which may be null.
     */
    fun onNewIntentData(intent: Intent?) = viewModel.onNewIntentDetected(intent)

    companion object {
        // The flag is stored in the fragment arguments under the "is.from.profile" key.
        fun newInstance(isFromProfile: Boolean) = BodyScanListFragment().apply {
            arguments = Bundle().apply {
                putBoolean("is.from.profile", isFromProfile)
            }
        }
    }
}
