/*
 * Runs an event workout recording screen that shows a map, timers, distance, calories and the
 * user's place in the event. The screen passes location fixes to EventRecordingViewModel, and the
 * view model drives almost every UI change back through observed LiveData. This includes asking
 * for permissions, starting the tracker service, taking the map snapshot and opening the result or
 * home screen. Location fixes arrive as local broadcasts carrying lat and lng doubles. They are
 * turned into LatLng values before reaching the view model. The tracker service started once
 * permissions are granted is stopped in onDestroy.
 */
package com.mitano.connect.view.activity.event

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.lifecycle.ViewModelProviders
import com.google.type.LatLng
import com.mitano.connect.BuildConfig
import com.mitano.connect.R
import com.mitano.connect.extensions.build
import com.mitano.connect.extensions.isAllPermissionsGranted
import com.mitano.connect.extensions.isForTesting
import com.mitano.connect.extensions.isNull
import com.mitano.connect.extensions.obs
import com.mitano.connect.extensions.openActivityWithFinish
import com.mitano.connect.extensions.openActivityWithFinishAffinity
import com.mitano.connect.extensions.checkPermissions
import com.mitano.connect.extensions.startService
import com.mitano.connect.extensions.stopService
import com.mitano.connect.model.activity.Activity
import com.mitano.connect.model.event.Event
import com.mitano.connect.model.event.virtualEvent.VirtualEventTeam
import com.mitano.connect.modules.locationTracker.LocationTrackerServiceProvider
import com.mitano.connect.modules.map.MapManagerContract
import com.mitano.connect.modules.map.MapManagerProvider
import com.mitano.connect.receiver.localBroadcast.LocalBroadcastEvent
import com.mitano.connect.utils.VibrateUtils
import com.mitano.connect.utils.alert.AlertDialogManager
import com.mitano.connect.utils.consts.ApplicationConstants
import com.mitano.connect.utils.consts.ApplicationPermissions
import com.mitano.connect.utils.intent.IntentActionUtils
import com.mitano.connect.view.activity.base.BaseActivity
import com.mitano.connect.view.activity.home.MainActivity
import com.mitano.connect.view.ui.workoutplayer.WorkoutPlayerTimerView
import com.mitano.connect.viewmodel.event.EventRecordingViewModel
import kotlinx.android.synthetic.main.activity_event_recording.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class EventRecordingActivity : BaseActivity(), WorkoutPlayerTimerView.WorkoutPlayerTimerViewListener {

    private lateinit var viewModel: EventRecordingViewModel

    /**
     * Obtained at construction. initMap in initViews must run before any route, camera or snapshot
     * call reaches it.
     */
    private var mapManager: MapManagerContract = MapManagerProvider.getMapManager()

    /**
     * The same class is used to check for, start and stop the tracking service, so these three
     * steps always refer to one service.
     */
    private val locationTrackerServiceClass: Class<*> = LocationTrackerServiceProvider.getLocationTrackerServiceClass()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_event_recording)
        viewModel = ViewModelProviders.of(this).get(EventRecordingViewModel::class.java)
        initViews()
        initObservers()
        initListeners()
        initLocationTracking()
        // Runs after observers, listeners and location tracking are set up, so the view model's
        // first updates already find the screen wired.
        viewModel.init(intent)
    }

    private fun initViews() {
        mapManager.initMap(R.id.mapContainer, supportFragmentManager)
        initHeader()
        // The early finish control is visible only when BuildConfig().isForTesting() is true.
        // Clicking it calls finishEarlier.
        finishTestTV.visibility = if (BuildConfig().isForTesting()) View.VISIBLE else View.GONE
    }

    private fun initObservers() {
        viewModel.eventLD.obs(this) {
            viewEventContent.setEvent(it)
        }
        viewModel.distanceLD.obs(this) {
            it.setupDistance()
        }
        viewModel.caloriesLD.obs(this) {
            it.setupCalories()
        }
        viewModel.raceFinishedLD.obs(this) {
            openResultScreen(it)
        }
        viewModel.refreshRouteLD.obs(this) {
            mapManager.updateRoute(it, this@EventRecordingActivity)
        }
        // A snapshot request starts makeMapSnapshot. Its callback ends the recording, so the
        // result screen depends on this path.
        viewModel.snapshootMapLD.obs(this) {
            makeMapSnapshot()
        }
        viewModel.mapVisibilityLD.obs(this) {
            mapContainer.visibility = if (it) View.VISIBLE else View.GONE
        }
        viewModel.recordingTimeLD.obs(this) {
            it.setupTimers()
        }
        viewModel.modeIconResIdLD.obs(this) {
            viewModeIV.setImageResource(it)
        }
        viewModel.finishWorkoutLD.obs(this) {
            openActivityWithFinishAffinity(MainActivity())
        }
        viewModel.currentPositionLD.obs(this) {
            mapManager.animateCameraTo(it)
        }
        viewModel.currentUserPlaceLD.obs(this) {
            // The place is both the plural selector and the format argument. For example, place 1
            // picks the "one" plural form and shows 1.
            currentPlaceTV.text = resources.getQuantityString(R.plurals.user_position_in_cool_event, it, it)
        }
        viewModel.eventContentVisibilityLD.obs(this) {
            viewEventContent.visibility = if (it) View.VISIBLE else View.GONE
        }
        viewModel.showConfirmExitDialogLD.obs(this) {
            showDiscardWorkoutAlert()
        }
        viewModel.makeVibrateNoiseLD.obs(this) {
            VibrateUtils.vibrate(this@EventRecordingActivity, true)
        }
        viewModel.emptyStateVisibilityLD.obs(this) {
            emptyStateLayer.visibility = if (it) View.VISIBLE else View.GONE
        }
        viewModel.fullScreenProgressBarVisibilityLD.obs(this) {
            fullScreenProgressBar.visibility = if (it) View.VISIBLE else View.GONE
        }
        // This event opens the app's settings through IntentActionUtils, not a location settings
        // screen.
        viewModel.locationSettingsLD.obs(this) {
            openAppSettings()
        }
        viewModel.checkPermissionsLD.obs(this) {
            checkLocationTrackingPermissions()
        }
        viewModel.startLocationServiceLD.obs(this) {
            locationPermissionsGranted()
        }
    }

    private fun initListeners() {
        viewModeIV.onClick { viewModel.onModeChangedClick() }
        finishTestTV.onClick { viewModel.finishEarlier() }
        locationSettingsBtn.onClick { viewModel.openLocationSettings() }
    }

    /**
     * Maps the Triple to bundle keys in order: activity, event, team. The team may be null. The
     * current screen finishes as the result screen opens.
     */
    private fun openResultScreen(data: Triple<Activity, Event, VirtualEventTeam?>) =
        openActivityWithFinish(ResultEventActivity()) {
            putParcelable("key.activity", data.first)
            putParcelable("event.key", data.second)
            putParcelable("team.key", data.third)
        }

    private fun initHeader() {
        headerView.apply {
            setupViews()
            showDistance()
            setMoreBtnVisibility(false)
            setRepsLayerVisibility(false)
            setLiftedLayerVisibility(false)
            setWorkoutPlayerTimeViewListener(this@EventRecordingActivity)
        }
    }

    /**
     * Written as extensions so observers can call it.setupTimers(). The header and the event
     * content get the same seconds value and stay in step. The calories and distance helpers below
     * follow the same pattern.
     */
    private fun Int.setupTimers() {
        headerView.updateTimer(this)
        viewEventContent.updateTimer(this)
    }


    private fun Double.setupCalories() {
        viewEventContent.updateCalories(this)
        headerView.updateCalories(this)
    }

    private fun Float.setupDistance() {
        viewEventContent.updateDistance(this)
        headerView.updateDistance(this)
    }

    /**
     * Does nothing without every location permission. When granted, the last known map location
     * seeds the view model before tracker broadcasts arrive.
     */
    private fun enableMyLocationTracking() {
        if (isAllPermissionsGranted(ApplicationPermissions.LOCATION_PERMISSIONS)) {
            mapManager.enableMyLocationTracking()
            mapManager.getLastLocation { viewModel.onLocationChanged(it) }
        }
    }

    private fun initLocationTracking() {
        initPermissionsFlow()
        // Only the new-location key is subscribed, so the else branch is empty. A null bundle is
        // skipped. A missing lat or lng falls back to 0.0, so a bundle without them yields the
        // point (0.0, 0.0).
        localBroadcastManager.subscribeKeys(arrayOf(LocalBroadcastEvent.BR_NEW_LOCATION_RECEIVER_KEY)) { event, bundle ->
            when (event) {
                LocalBroadcastEvent.BR_NEW_LOCATION_RECEIVER_KEY ->
                    bundle?.also {
                        viewModel.newLocationReceived(
                            LatLng.newBuilder().build(
                                it.getDouble("lat", 0.0),
                                it.getDouble("lng", 0.0)
                            ))
                    }
                else -> {
                }
            }
        }
        // The map's location provider is set up after the broadcast subscription exists.
        mapManager.initLocationProvider(this)
    }

    private fun initPermissionsFlow() {
        // If permissions are already granted, true goes straight to the view model with no dialog.
        // Otherwise the user's answer to the explanation alert is forwarded, and the view model
        // picks the next step.
        if (isAllPermissionsGranted(ApplicationPermissions.LOCATION_PERMISSIONS))
            viewModel.permissionDescriptionResult(true)
        else
            AlertDialogManager.showPermissionInfoAlert(
                this, getString(R.string.alert_location_description),
                object : AlertDialogManager.PermissionResultListener {

                    override fun onResult(result: Boolean) {
                        viewModel.permissionDescriptionResult(result)
                    }
                })
    }

    private fun showDiscardWorkoutAlert() =
        AlertDialogManager().showDiscardWorkoutAlert(this, object : AlertDialogManager.PositiveClickListener {
            override fun onPositiveClick() {
                viewModel.exitConfirmed()
            }
        })

    /**
     * Uses PER_LOCATION_REQUEST_CODE, the same code onRequestPermissionsResult filters on. The
     * callback starts the tracking service.
     */
    private fun checkLocationTrackingPermissions() =
        checkPermissions(ApplicationPermissions.LOCATION_PERMISSIONS, ApplicationConstants.PER_LOCATION_REQUEST_CODE) {
            locationPermissionsGranted()
        }

    private fun makeMapSnapshot() = mapManager.getSnapshot {
        // The snapshot bitmap, the route bitmap drawn by the map manager and this context all go
        // to finishRecording together.
        viewModel.finishRecording(it, mapManager.getRouteBitmap(this), this)
    }

    /**
     * Starts the service and hides the empty state only when getSystemService returns null for the
     * tracker class. When it is non-null, neither happens.
     */
    private fun locationPermissionsGranted() {
        if (getSystemService(locationTrackerServiceClass).isNull()) {
            startService(locationTrackerServiceClass)
            viewModel.changeEmptyStateVisibility(false)
        }
    }

    private fun openAppSettings() {
        IntentActionUtils.startSettingsIntent(this)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == ApplicationConstants.PER_LOCATION_REQUEST_CODE) {
            // On grant, this starts the service and then turns on map location tracking. On
            // decline, it shows the empty state layer, which holds the location settings button.
            // Other request codes are ignored.
            if (isAllPermissionsGranted(permissions)) {
                Log.d("Location permissions", "Was allowed by the user")
                locationPermissionsGranted()
                enableMyLocationTracking()
            } else {
                Log.d("Location permissions", "Was declined by the user")
                viewModel.changeEmptyStateVisibility(true)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the first one after onCreate. The current permission
        // state is re-checked because it may have changed while the app was in the background.
        viewModel.checkLocationTrackingPermissionsAfterBackground(
            isAllPermissionsGranted(ApplicationPermissions.LOCATION_PERMISSIONS))
        viewModel.startAfterBackgroundDelay()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the tracker whenever the screen is destroyed, whether it finished normally or was
        // closed.
        stopService(locationTrackerServiceClass)
    }

    override fun onCloseBtnClick() {
        viewModel.onCloseBtnClick()
    }

    /**
     * super is not called, so back does not close the screen directly. It follows the same view
     * model close flow as the header close button, and that flow can request the discard
     * confirmation dialog.
     */
    override fun onBackPressed() {
        viewModel.onCloseBtnClick()
    }

}
