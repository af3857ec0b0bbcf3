/*
 * Drives the live recording of one race event, from the event and optional team passed in an
 * Intent to a finished Activity result. init reads the extras and starts two Rx intervals: a
 * one-second tick that sets elapsed time and calories, and a 30-second poll of the user's place
 * from the server. Each location from newLocationReceived extends the route, the distance and the
 * speed, and the race ends once the total in km reaches the event distance. The end asks the view
 * for a map snapshot, and finishRecording turns it into the result. Several LiveData values are
 * also read back as inputs, so the time tick must run before speed, calories or the result can be
 * computed.
 */
package com.mitano.connect.viewmodel.event

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.google.type.LatLng
import com.mitano.connect.App
import com.mitano.connect.R
import com.mitano.connect.datasource.preferences.CorePreferencesImpl
import com.mitano.connect.extensions.execute
import com.mitano.connect.extensions.getExtraIfExist
import com.mitano.connect.extensions.orElseIfNull
import com.mitano.connect.extensions.orZero
import com.mitano.connect.extensions.postExecute
import com.mitano.connect.model.activity.Activity
import com.mitano.connect.model.event.Event
import com.mitano.connect.model.event.WrappedEvent
import com.mitano.connect.model.event.coolEvent.CoolEvent
import com.mitano.connect.model.event.virtualEvent.VirtualEvent
import com.mitano.connect.model.event.virtualEvent.VirtualEventTeam
import com.mitano.connect.model.response.EventUserPlaceResponse
import com.mitano.connect.model.response.RandomWorkoutImageResponse
import com.mitano.connect.networking.repository.CoolEventRepository
import com.mitano.connect.networking.repository.OtherRepository
import com.mitano.connect.networking.repository.VirtualEventRepository
import com.mitano.connect.utils.ConvertUtils
import com.mitano.connect.utils.ImageUtils
import com.mitano.connect.utils.LeaderboardUtils
import com.mitano.connect.utils.LocationDistanceCalculator
import com.mitano.connect.utils.SpeedCalculator
import com.mitano.connect.utils.TimeUtils
import com.mitano.connect.utils.WorkoutFiltersUtils
import com.mitano.connect.utils.WorkoutImageProvider
import com.mitano.connect.utils.WorkoutUtils
import com.mitano.connect.viewmodel.base.BaseViewModel
import com.mitano.connect.viewmodel.base.SingleLiveEvent

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit

class EventRecordingViewModel : BaseViewModel() {

    /**
     * Remembered so that later mode switches send the map flag to the empty-state LiveData instead
     * of the map LiveData.
     */
    private var isEmptyStateVisible: Boolean = false
    /**
     * Assigned only in init, so init must run before onCleared; disposed early when the race
     * finishes so elapsed time and calories stop growing.
     */
    private lateinit var recordingTimer: Disposable
    private lateinit var currentUserPlaceTimer: Disposable
    /**
     * Replaced on each startAfterBackgroundDelay call; cancelled there and in onCleared.
     */
    private var backgroundDelayTimer: Timer? = null

    private val _mapVisibilityLD = MutableLiveData<Boolean>()
    val mapVisibilityLD: LiveData<Boolean> = _mapVisibilityLD

    private val _eventContentVisibilityLD = MutableLiveData<Boolean>()
    val eventContentVisibilityLD: LiveData<Boolean> = _eventContentVisibilityLD

    private val _refreshRouteLD = MutableLiveData<List<LatLng>>()
    val refreshRouteLD: LiveData<List<LatLng>> = _refreshRouteLD

    private val _raceFinishedLD = MutableLiveData<Triple<Activity, Event, VirtualEventTeam?>>()
    val raceFinishedLD: LiveData<Triple<Activity, Event, VirtualEventTeam?>> = _raceFinishedLD

    private val _recordingTimeLD = MutableLiveData<Int>()
    val recordingTimeLD: LiveData<Int> = _recordingTimeLD

    private val _modeIconResIdLD = MutableLiveData<Int>()
    val modeIconResIdLD: LiveData<Int> = _modeIconResIdLD

    private val _eventLD = MutableLiveData<WrappedEvent>()
    val eventLD: LiveData<WrappedEvent> = _eventLD

    private val _caloriesLD = MutableLiveData<Double>()
    val caloriesLD: LiveData<Double> = _caloriesLD

    private val _distanceLD = MutableLiveData<Float>()
    val distanceLD: LiveData<Float> = _distanceLD

    private val _currentUserPlaceLD = MutableLiveData<Int>()
    val currentUserPlaceLD: LiveData<Int> = _currentUserPlaceLD

    private val _finishWorkoutLD = MutableLiveData<Unit>()
    val finishWorkoutLD: LiveData<Unit> = _finishWorkoutLD

    private val _snapshootMapLD = MutableLiveData<Unit>()
    val snapshootMapLD: LiveData<Unit> = _snapshootMapLD

    private val _currentPositionLD = SingleLiveEvent<LatLng>()
    val currentPositionLD: LiveData<LatLng> = _currentPositionLD

    private val _showConfirmExitDialogLD = MutableLiveData<Unit>()
    val showConfirmExitDialogLD: LiveData<Unit> = _showConfirmExitDialogLD

    private val _makeVibrateNoiseLD = MutableLiveData<Unit>()
    val makeVibrateNoiseLD: LiveData<Unit> = _makeVibrateNoiseLD

    private val _emptyStateVisibilityLD = MutableLiveData<Boolean>()
    val emptyStateVisibilityLD: LiveData<Boolean> = _emptyStateVisibilityLD

    private val _fullScreenProgressBarVisibilityLD = MutableLiveData<Boolean>()
    val fullScreenProgressBarVisibilityLD: LiveData<Boolean> = _fullScreenProgressBarVisibilityLD

    private val _locationSettingsLD = MutableLiveData<Unit>()
    val locationSettingsLD: LiveData<Unit> = _locationSettingsLD

    private val _checkPermissionsLD = MutableLiveData<Unit>()
    val checkPermissionsLD: LiveData<Unit> = _checkPermissionsLD

    private val _startLocationServiceLD = MutableLiveData<Unit>()
    val startLocationServiceLD: LiveData<Unit> = _startLocationServiceLD


    private var event: Event? = null
    private var team: VirtualEventTeam? = null
    /**
     * Route points in arrival order; the same list instance is set on refreshRouteLD after each
     * new point.
     */
    private val coordinatesList = mutableListOf<LatLng>()

    private val locationDistanceCalculator = LocationDistanceCalculator()
    private val speedCalculator = SpeedCalculator()

    /**
     * Starts as a running workout so the default-image request has a type, and is filled with
     * totals in buildResultData.
     */
    private var workout: Activity = Activity().apply {
        workoutType = WorkoutUtils.WorkoutType.running.id
    }
    private var defaultWorkoutImageUrl: String = ""

    private var isRaceFinished: Boolean = false
    private var isMapMode = true
    /**
     * Stays null until permissionDescriptionResult runs; while null, both permission checks do
     * nothing.
     */
    private var isPrePermissionsApproved: Boolean? = null

    /**
     * If an extra is missing, its field stays null; with no event, distance never finishes the
     * race and no place polling happens.
     */
    fun init(intent: Intent) {
        intent.getExtraIfExist<Event>("event.key") {
            this.event = it
        }

        intent.getExtraIfExist<VirtualEventTeam?>("team.key") {
            this.team = it
        }

        // Must be set before the tick starts, because calculateCalories returns early while this
        // LiveData has no value.
        _eventLD.value = WrappedEvent(event = event)

        // Resets the shared provider before the image request and finishRecording fill it again.
        WorkoutImageProvider.clear()
        getDefaultWorkoutImage()
        setupMapAndContentVisibility()
        setupModeIcon()
        initCurrentUserPlaceTimer()
        initRecordingTimer()
    }

    override fun onCleared() {
        super.onCleared()

        if (recordingTimer.isDisposed.not()) {
            recordingTimer.dispose()
        }

        if (currentUserPlaceTimer.isDisposed.not()) {
            currentUserPlaceTimer.dispose()
        }

        backgroundDelayTimer?.cancel()
    }

    /**
     * true asks the view to check system permissions, false shows the empty state, and null waits
     * for permissionDescriptionResult.
     */
    fun checkLocationTrackingPermissions() {
        isPrePermissionsApproved?.let { isApproved ->
            if (isApproved) {
                execute(_checkPermissionsLD)
            } else {
                changeEmptyStateVisibility(true)
            }
        }
    }

    /**
     * The stored answer is only tested for being non-null; the isApproved argument alone decides
     * whether the location service starts.
     */
    fun checkLocationTrackingPermissionsAfterBackground(isApproved: Boolean) {
        isPrePermissionsApproved?.let {
            if (isApproved) {
                execute(_startLocationServiceLD)
            }
        }
    }

    fun permissionDescriptionResult(state: Boolean) {
        isPrePermissionsApproved = state
        checkLocationTrackingPermissions()
    }

    fun onModeChangedClick() {
        isMapMode = !isMapMode
        setupModeIcon()
        setupMapAndContentVisibility()
    }

    /**
     * The flag is always stored, but LiveData changes only in map mode; in content mode
     * setupMapAndContentVisibility applies it at the next switch.
     */
    fun changeEmptyStateVisibility(show: Boolean) {
        isEmptyStateVisible = show
        if (isMapMode) {
            _emptyStateVisibilityLD.value = show
            _mapVisibilityLD.value = show.not()
        }
    }

    /**
     * Sends the same snapshot request as a finished race, so the view's answer reaches
     * finishRecording the usual way.
     */
    fun finishEarlier() {
        execute(_snapshootMapLD)
    }

    fun onCloseBtnClick() {
        execute(_showConfirmExitDialogLD)
    }

    fun exitConfirmed() {
        execute(_finishWorkoutLD)
    }

    /**
     * Bitmaps and their files go to the shared WorkoutImageProvider before the result is built, so
     * observers of raceFinishedLD can read them there.
     */
    fun finishRecording(mapBitmap: Bitmap?, routeBitmap: Bitmap?, context: Context) {
        WorkoutImageProvider.apply {
            this.mapBitmap = mapBitmap
            this.routeBitmap = routeBitmap

            this.mapFile = ImageUtils.convertBitmapToFile(context, mapBitmap)
            this.routeFile = ImageUtils.convertBitmapToFile(context, routeBitmap)
        }

        buildResultData()
    }

    /**
     * Only moves the position marker; unlike newLocationReceived, it adds nothing to the route or
     * distance.
     */
    fun onLocationChanged(latLng: LatLng) {
        _currentPositionLD.value = latLng
    }

    /**
     * After the finish, new points are ignored, so the route and distance stop at the finishing
     * point.
     */
    fun newLocationReceived(latLng: LatLng) {
        if (isRaceFinished.not()) {
            Log.d("EventRecording", "newLocationReceived")
            coordinatesList.add(latLng)
            _refreshRouteLD.value = coordinatesList
            calculateDistance(latLng)
            event?.let {
                // Set here as well as in checkIfRaceFinished, so any later point is skipped even
                // before that check runs.
                isRaceFinished =
                    locationDistanceCalculator.getTotalDistanceInKm() >= it.distance
            }
            // Speed uses the distance including this point, and is updated before the finish
            // check.
            calculateSpeed()
            checkIfRaceFinished()
        }
    }

    /**
     * Example: a call at 0 ms checks the finish at 2000 ms; if finished, it vibrates and shows the
     * progress bar, then asks for the snapshot at 5000 ms, otherwise it only ends the timer. A
     * newer call cancels any pending timer.
     */
    fun startAfterBackgroundDelay() {
        backgroundDelayTimer?.cancel()
        val timer = Timer()
        backgroundDelayTimer = timer
        timer.schedule(object : TimerTask() {
            override fun run() {
                if (isRaceFinished) {
                    postExecute(_makeVibrateNoiseLD)
                    // postValue is used because TimerTask runs on the Timer's own thread, not the
                    // main thread.
                    _fullScreenProgressBarVisibilityLD.postValue(true)

                    try {
                        timer.schedule(object : TimerTask() {
                            override fun run() {
                                postExecute(_snapshootMapLD)
                                timer.cancel()
                            }
                        }, 3000)
                    } catch (e: IllegalStateException) {
                        // The timer was cancelled by a newer call or by onCleared.
                    }
                } else {
                    // Ends the timer's background thread when the race is still running.
                    timer.cancel()
                }
            }
        }, 2000)
    }

    fun openLocationSettings() {
        execute(_locationSettingsLD)
    }

    /**
     * Example: with the empty state shown and isMapMode false, the empty state is hidden and the
     * event content is shown, while map visibility is left unchanged.
     */
    private fun setupMapAndContentVisibility() {
        (if (isEmptyStateVisible) _emptyStateVisibilityLD else _mapVisibilityLD).value = isMapMode

        _eventContentVisibilityLD.value = isMapMode.not()
    }

    private fun setupModeIcon() {
        // The icon shows the mode the user would switch to, not the current one.
        _modeIconResIdLD.value = if (isMapMode) R.drawable.ic_workout_mode else R.drawable.ic_map_mode
    }

    private fun initCurrentUserPlaceTimer() {
        // interval waits one full period before its first tick, so the first place request goes
        // out 30 seconds after init.
        currentUserPlaceTimer = Observable.interval(30, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    getCurrentUserPositionInEvent()
                }
    }

    private fun initRecordingTimer() {
        // Values count from 0 at the first tick, one second after init, so after n seconds the
        // elapsed time reads n − 1.
        recordingTimer = Observable.interval(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { time ->
                    Log.d("Recording Timer", "time: ${time.toInt()}")
                    _recordingTimeLD.value = time.toInt()
                    calculateCalories()
                }
    }

    private fun calculateDistance(latLng: LatLng) {
        // The calculator adds the segment from its previous point to this one and keeps the
        // running total.
        locationDistanceCalculator.calculateDistanceBetween(latLng.latitude, latLng.longitude)
        // The display uses the metric-based total, while the finish test compares the km total
        // with the event distance.
        _distanceLD.value = locationDistanceCalculator.getTotalDistanceBaseOnMetric()
    }

    private fun calculateSpeed() {
        // Skipped until the first timer tick has set the elapsed time.
        _recordingTimeLD.value?.let { time ->
            speedCalculator.calculateSpeed(locationDistanceCalculator.getTotalDistanceInMeters(), time)
        }
    }

    private fun calculateCalories() {
        // Calories are hours × weight in kg × the workout's multiplier: for 1800 s, 70 kg and a
        // multiplier of 8, that is 0.5 × 70 × 8 = 280.
        val time = _recordingTimeLD.value?.toDouble() ?: return
        val wrappedEvent = _eventLD.value ?: return

        val weight: Double = ConvertUtils.convertLbToKg(CorePreferencesImpl.getPreferences().userWeight.toDouble())
        val multiplier: Double = WorkoutUtils.WorkoutType.getCaloriesMultiplier(wrappedEvent.workoutType)

        _caloriesLD.value = ((time / TimeUtils.SECONDS_IN_HOUR) * weight * multiplier)
    }

    /**
     * Runs after each accepted point; since later points are skipped once finished, the finish is
     * signalled once.
     */
    private fun checkIfRaceFinished() {
        Log.d("Race completed distance", "${locationDistanceCalculator.getTotalDistanceInKm()} from ${event?.distance}")
        event?.let {
            if (locationDistanceCalculator.getTotalDistanceInKm() >= it.distance) {
                // Stopping the tick freezes elapsed time and calories at their finishing values
                // for buildResultData.
                recordingTimer.dispose()

                isRaceFinished = true

                Log.d("Race completed distance", "Completed!!!")

                // In the background nothing is signalled here; startAfterBackgroundDelay later
                // sees isRaceFinished and sends the vibration and snapshot.
                if (App.isInBackground.not()) {
                    execute(_makeVibrateNoiseLD)
                    execute(_snapshootMapLD)
                }
            }
        }
    }

    /**
     * Only CoolEvent and VirtualEvent are polled; any other event type, or no event, sends no
     * request.
     */
    private fun getCurrentUserPositionInEvent() {
        val currentEvent = event ?: return
        if (currentEvent is CoolEvent) {
            getCurrentPositionInCoolEvent(currentEvent)
        } else if (currentEvent is VirtualEvent) {
            getCurrentPositionInVirtualEvent(currentEvent)
        }
    }

    /**
     * The current speed goes with the request, and errors are shown as a message instead of
     * stopping the poll.
     */
    private fun getCurrentPositionInCoolEvent(event: CoolEvent) {
        apiExecutor.krxApiExecute(
                request = CoolEventRepository.getCurrentPlaceInEvent(
                        eventId = event.id,
                        speed = speedCalculator.currentSpeedInMetersPerSeconds
                ),
                onSuccess = this::handleCurrentUserPlaceResponse,
                onError = this::showMessage
        )
    }

    private fun getCurrentPositionInVirtualEvent(event: VirtualEvent) {
        apiExecutor.krxApiExecute(
                request = VirtualEventRepository.getCurrentPlaceInEvent(
                        eventId = event.id,
                        speed = speedCalculator.currentSpeedInMetersPerSeconds
                ),
                onSuccess = this::handleCurrentUserPlaceResponse,
                onError = this::showMessage
        )
    }

    private fun handleCurrentUserPlaceResponse(response: EventUserPlaceResponse?) {
        // A null response leaves the last known place on screen.
        response?.let { _currentUserPlaceLD.value = response.data.place }
    }

    private fun getDefaultWorkoutImage() {
        apiExecutor.krxApiExecute(
                request = OtherRepository.getDefaultWorkoutImage(workout.workoutType),
                onSuccess = this::handleDefaultWorkoutImageResponse,
                onError = this::handleError
        )
    }

    private fun handleDefaultWorkoutImageResponse(randomWorkoutImageResponse: RandomWorkoutImageResponse?) {
        // With no image in the response, the URL becomes an empty string, and a shuffled color
        // filter is still picked.
        defaultWorkoutImageUrl = randomWorkoutImageResponse?.getRandomWorkoutImage()?.url.orEmpty()
        WorkoutImageProvider.apply {
            workoutStockImageUrl = defaultWorkoutImageUrl
            workoutColorFilterResId = WorkoutFiltersUtils.getShuffledColor()
        }
    }

    private fun handleError(errorMessage: String) {
        Log.e("Random image", "ERROR: $errorMessage")
    }

    /**
     * Returns with no result if no tick has run yet, because calories and time are then unset, or
     * if there is no event.
     */
    private fun buildResultData() {
        val calories = _caloriesLD.value ?: return
        val time = _recordingTimeLD.value ?: return
        val event = event ?: return

        workout.apply {
            title = event.title
            // Only the id for the matching event type is set and the other is 0; the id must not
            // be null here.
            coolEventId = if (event is CoolEvent) event.id!! else 0
            virtualEventId = if (event is VirtualEvent) event.id!! else 0
            totalBPM = "0"
            totalTime = time.toLong()
            totalCalories = calories.toLong()
            totalKgLifted = 0.0
            totalREPS = 0
            totalDistance = locationDistanceCalculator.getTotalDistanceInKm().toDouble()
            filterLayout = WorkoutUtils.LayoutType.TEXT.id
            // Falls back to 14 when no color filter was picked, which happens when the image
            // request never succeeded.
            filterType = LeaderboardUtils
                    .LeaderboardColorFilterType
                    .getIdByBackground(WorkoutImageProvider.workoutColorFilterResId.orElseIfNull(14))
        }

        // this.event is the field shadowed by the local event; it is non-null here because the
        // local copy was checked above.
        _raceFinishedLD.value = Triple(workout, this.event!!, team)
    }
}
