/*
 * Shows a paginated list of workout cards and routes taps on them to navigation. The list view
 * model fetches pages, and observers tied to the view lifecycle feed results to the card adapter,
 * toggle the loader, show messages and forward profile requests. The first fetch starts in
 * onViewCreated after the list and observers are set up, and a scroll listener asks for later
 * pages. Card taps go to the activity-scoped view model, except profile taps, which go through the
 * list view model first.
 */
package com.mitano.connect.view.fragment.workout

import android.graphics.Bitmap
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mitano.connect.R
import com.mitano.connect.extensions.isVisible
import com.mitano.connect.extensions.obs
import com.mitano.connect.extensions.putExtra
import com.mitano.connect.model.activity.Activity
import com.mitano.connect.view.adapter.workout.workoutCard.WorkoutCardAdapter
import com.mitano.connect.view.adapter.workout.workoutCard.viewHolder.WorkoutCardErrorViewHolder
import com.mitano.connect.view.ui.SlowerRecyclerView
import com.mitano.connect.view.ui.listener.SimpleEndlessRecyclerViewListener
import com.mitano.connect.view.ui.progressbar.LoadingIndicatorView
import com.mitano.connect.viewmodel.MainActivityViewModel
import com.mitano.connect.viewmodel.profile.ProfileWorkoutListViewModel

class WorkoutListFragment: WorkoutActionFragment(), WorkoutCardErrorViewHolder.WorkoutEmptyListListener {

    /**
     * Scoped to this fragment, while mainActivityViewModel is shared with the host activity and
     * carries navigation requests.
     */
    private val profileWorkoutListViewModel: ProfileWorkoutListViewModel by viewModels()

    private val mainActivityViewModel: MainActivityViewModel by activityViewModels()

    /**
     * Takes the fragment as both of its listeners and lives past view recreation. initAdapter
     * attaches it again to each new RecyclerView.
     */
    private var adapterActivity = WorkoutCardAdapter(this, this)

    companion object {

        @JvmStatic
        fun newInstance(profileId: Int?) : WorkoutListFragment {
            return WorkoutListFragment().also { fragment ->
                fragment.putExtra {
                    // A null profile id leaves the key out of the arguments entirely.
                    profileId?.let {
                        putInt("key.profile.id", it)
                    }
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.layout_fragment_workout_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        initObservers()
        // This same call loads the first page here and each further page from the scroll listener.
        profileWorkoutListViewModel.performGetActivity()
    }

    /**
     * Loading starts in onViewCreated instead, so nothing happens here.
     */
    override fun loadContent() { }

    override fun onDestroyView() {
        // Detaching the adapter, which outlives the view in a field, unregisters the destroyed
        // RecyclerView from it.
        view?.findViewById<SlowerRecyclerView>(R.id.rvActivity)?.adapter = null
        super.onDestroyView()
    }

    private fun initObservers () {
        // Using viewLifecycleOwner removes these observers with the view and adds them again when
        // the view is recreated.
        obs(profileWorkoutListViewModel.workoutResponseLD, viewLifecycleOwner) {
            adapterActivity.updateAdapter(it, false)
        }

        obs(profileWorkoutListViewModel.loadingLD, viewLifecycleOwner) {
            requireView().findViewById<LoadingIndicatorView>(R.id.progressBar).isVisible(it)
        }

        obs(profileWorkoutListViewModel.messageLD, viewLifecycleOwner) {
            Toast.makeText(requireActivity(), it, Toast.LENGTH_SHORT).show()
        }

        // Profile taps make a round trip. openProfile passes the activity to the list view model,
        // that view model emits here, and only then is the activity view model asked to open the
        // profile.
        obs(profileWorkoutListViewModel.openProfileScreenLD, viewLifecycleOwner) {
            mainActivityViewModel.openProfileClicked(it)
        }
    }

    private fun initViews() {
        requireView().findViewById<LoadingIndicatorView>(R.id.progressBar).start()
        initAdapter()
    }

    private fun initAdapter() {
        val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        requireView().findViewById<SlowerRecyclerView>(R.id.rvActivity).let {
            it.layoutManager = layoutManager
            it.adapter = adapterActivity
            it.setHasFixedSize(true)
            // Keeps up to 20 off-screen card views so that scrolling back shows them without
            // rebinding.
            it.setItemViewCacheSize(20)
            it.isDrawingCacheEnabled = true
            it.drawingCacheQuality = View.DRAWING_CACHE_QUALITY_HIGH
            // Each time this callback runs, the list requests another page and logs the attempt.
            it.addOnScrollListener(SimpleEndlessRecyclerViewListener(layoutManager, 3) {
                Log.d("Workout List Pagination", " Try to load more data")
                profileWorkoutListViewModel.performGetActivity()
            })
        }
    }

    override fun openWorkoutDetails(activity: Activity?, workoutShareBitmap: Bitmap?) {
        mainActivityViewModel.openWorkoutDetails(activity, workoutShareBitmap)
    }

    override fun openProfile(activity: Activity?) {
        profileWorkoutListViewModel.openProfileClicked(activity)
    }

    override fun openWorkoutDetailsOnComments(activity: Activity?, workoutShareBitmap: Bitmap?) {
        mainActivityViewModel.openWorkoutDetailsOnComments(activity, workoutShareBitmap)
    }

    override fun onEmptyBtnClick() {
        // The empty-list button sends the user to the explore tab.
        mainActivityViewModel.openExploreTab()
    }

}
