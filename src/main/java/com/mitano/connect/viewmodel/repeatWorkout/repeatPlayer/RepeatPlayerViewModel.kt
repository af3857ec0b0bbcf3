/*
 * Runs one replay of a recorded workout video: it reads the workout from the launching intent,
 * drives the player screen through one-shot LiveData events, and counts seconds of actual playback
 * on a background timer. Player time events, button clicks and seeks start, cancel or restart that
 * counter. When playback ends or is finished early, the counted seconds and an estimated calorie
 * total become a summary that is copied into the workout and handed to navigation. A second timer
 * hides the control views after five seconds of no interaction, and the photo layer gets a preview
 * file, a stock image and a shuffled colour.
 */
package com.mitano.connect.viewmodel.repeatWorkout.repeatPlayer

import android.content.Context
import android.content.Intent
import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.longtailvideo.jwplayer.events.TimeEvent
import com.mitano.connect.datasource.preferences.CorePreferencesImpl
import com.mitano.connect.extensions.isNull
import com.mitano.connect.extensions.loadToBitmap
import com.mitano.connect.extensions.getExtraIfExist
import com.mitano.connect.extensions.getDurationInMilliseconds
import com.mitano.connect.extensions.getPositionInMilliseconds
import com.mitano.connect.extensions.execute
import com.mitano.connect.extensions.orZero
import com.mitano.connect.model.activity.Activity
import com.mitano.connect.model.response.RandomWorkoutImageResponse
import com.mitano.connect.model.workout.WorkoutSummary
import com.mitano.connect.networking.repository.OtherRepository
import com.mitano.connect.utils.ConvertUtils
import com.mitano.connect.utils.FileUtils
import com.mitano.connect.utils.LeaderboardUtils
import com.mitano.connect.utils.TimeUtils
import com.mitano.connect.utils.WorkoutFiltersUtils
import com.mitano.connect.utils.WorkoutImageProvider
import com.mitano.connect.utils.WorkoutUtils
import com.mitano.connect.utils.consts.ApplicationConstants
import com.mitano.connect.viewmodel.base.BaseViewModel

import java.io.File
import java.util.Timer
import java.util.TimerTask
import kotlin.concurrent.schedule

class RepeatPlayerViewModel : BaseViewModel() {

    private val _videoDataLD = MutableLiveData<Pair<String, String>>()
    private val _navigateNextLD = MutableLiveData<Pair<Activity, WorkoutSummary>>()
    private val _playBtnClickLD = MutableLiveData<Unit>()
    private val _pauseBtnClickLD = MutableLiveData<Unit>()
    private val _rewindToLD = MutableLiveData<Double>()
    private val _muteSoundLD = MutableLiveData<Boolean>()
    private val _chromeCastBtnClickLD = MutableLiveData<Unit>()
    private val _currentTimeLD = MutableLiveData<Int>()
    private val _totalDurationLD = MutableLiveData<Int>()
    private val _videoFinishedLD = MutableLiveData<Unit>()
    private val _progressBarVisibilityLD = MutableLiveData<Boolean>()
    private val _controlViewsVisibilityLD = MutableLiveData<Boolean>()
    private val _showCloseAlertLD = MutableLiveData<Boolean>()
    private val _navigateBackLD = MutableLiveData<Unit>()
    private val _switchControllerPlayPauseBtnLD = MutableLiveData<Unit>()
    private val _defaultWorkoutImageLD = MutableLiveData<String>()
    private val _defaultWorkoutImageColorBackgroundLD = MutableLiveData<Int>()
    private val _chromeCastButtonVisibilityLD = MutableLiveData<Boolean>()

    val videoDataLD: LiveData<Pair<String, String>> = _videoDataLD
    val navigateNextLD: LiveData<Pair<Activity, WorkoutSummary>> = _navigateNextLD
    val playBtnClickLD: LiveData<Unit> = _playBtnClickLD
    val pauseBtnClickLD: LiveData<Unit> = _pauseBtnClickLD
    val rewindToLD: LiveData<Double> = _rewindToLD
    val muteSoundLD: LiveData<Boolean> = _muteSoundLD
    val chromeCastBtnClickLD: LiveData<Unit> = _chromeCastBtnClickLD
    val currentTimeLD: LiveData<Int> = _currentTimeLD
    val totalDurationLD: LiveData<Int> = _totalDurationLD
    val videoFinishedLD: LiveData<Unit> = _videoFinishedLD
    val progressBarVisibilityLD: LiveData<Boolean> = _progressBarVisibilityLD
    val controlViewsVisibilityLD: LiveData<Boolean> = _controlViewsVisibilityLD
    val showCloseAlertLD: LiveData<Boolean> = _showCloseAlertLD
    val navigateBackLD: LiveData<Unit> = _navigateBackLD
    val switchControllerPlayPauseBtnLD: LiveData<Unit> = _switchControllerPlayPauseBtnLD
    val defaultWorkoutImageLD: LiveData<String> = _defaultWorkoutImageLD
    val defaultWorkoutImageColorBackgroundLD: LiveData<Int> = _defaultWorkoutImageColorBackgroundLD
    val chromeCastButtonVisibilityLD: LiveData<Boolean> = _chromeCastButtonVisibilityLD

    /**
     * Ticks once a second while playback is being counted; replaced or cancelled by every play,
     * pause, seek, rewind and finish path.
     */
    private var calculationTimerTask: TimerTask? = null
    private var viewsVisibilityTimer: TimerTask? = null
    /**
     * Whole seconds of counted playback, written from the timer thread and later read as the
     * summary time.
     */
    private var totalWorkoutDuration: Int = 0
    /**
     * Last player position and duration in seconds, used by the rewind buttons to clamp their
     * targets.
     */
    private var currentTimeEvent: TimeEvent = TimeEvent(0.0, 0.0)
    private var workout: Activity? = null
    private var isControlViewsVisible = true
    private var isVideoPlaying = true
    private var workoutSummary: WorkoutSummary = WorkoutSummary()
    private var defaultWorkoutImageUrl: String = ""
    private var colorLayout: Int = 0
    private var previewFile: File? = null
    /**
     * Guards currentTimeChanged so that repeated time events start the counter only once; seek,
     * rewind and Cast paths clear it so the next time event restarts counting.
     */
    private var isTotalDurationTimerActivated = false

    /**
     * getDataFromIntent must run before loadVideoData and initPhotoLayerData, because both read
     * the workout it parses; without it they emit empty URLs and a null preview.
     */
    fun init(intent: Intent, context: Context) {
        _progressBarVisibilityLD.value = true
        updateControlViewsVisibility()
        restartControlViewsVisibilityTimer()
        getDataFromIntent(intent)
        loadVideoData()
        initPhotoLayerData(context)
    }

    fun onDiscardClicked() {
        _navigateBackLD.execute()
    }

    /**
     * The alert flag mirrors the playing state, so the screen can tell whether the close happened
     * during playback.
     */
    fun onCloseBtnClicked() {
        restartControlViewsVisibilityTimer()
        _showCloseAlertLD.value = isVideoPlaying
    }

    /**
     * Counting stops and the flag is cleared so that the next local time event starts a fresh
     * counter.
     */
    fun onChromeCastBtnClicked() {
        calculationTimerTask?.cancel()
        isTotalDurationTimerActivated = false
        _chromeCastBtnClickLD.execute()
    }

    fun onPlayBtnClicked() {
        restartControlViewsVisibilityTimer()
        isVideoPlaying = true
        _playBtnClickLD.execute()
        runCalculationTimer()
    }

    /**
     * The activation flag stays set, so later time events do not restart counting; only
     * onPlayBtnClicked does.
     */
    fun onPauseBtnClicked() {
        restartControlViewsVisibilityTimer()
        isVideoPlaying = false
        _pauseBtnClickLD.execute()
        calculationTimerTask?.cancel()
    }

    fun onResumeWorkoutClicked() {
        onPlayBtnClicked()
        _switchControllerPlayPauseBtnLD.execute()
    }

    fun onPauseWorkoutClicked() {
        onPauseBtnClicked()
        _switchControllerPlayPauseBtnLD.execute()
    }

    /**
     * Order matters: the summary must be built from the final counter before it is copied into the
     * workout and sent, and navigation fires only when a workout was parsed.
     */
    fun videoFinished() {
        _videoFinishedLD.execute()
        calculationTimerTask?.cancel()
        isVideoPlaying = false
        calculateWorkoutSummary()
        setWorkoutSummaryToTheWorkout()
        Log.d("REPEAT WORKOUT", "TOTAL Duration -> $totalWorkoutDuration")
        Log.d("REPEAT WORKOUT", "TOTAL Calories -> ${workoutSummary.calories}")
        workout?.let { _navigateNextLD.value = Pair(it, workoutSummary) }
    }

    /**
     * Unlike onPauseBtnClicked, this emits no pause event and leaves the hide timer alone, so it
     * only stops counting.
     */
    fun pauseVideo() {
        isVideoPlaying = false
        calculationTimerTask?.cancel()
    }

    /**
     * The pending hide timer is cancelled first so it cannot flip the state back right after the
     * user toggles it; a new one starts only if the views are now visible.
     */
    fun onDisplayClicked() {
        viewsVisibilityTimer?.cancel()
        isControlViewsVisible = !isControlViewsVisible
        updateControlViewsVisibility()
        restartControlViewsVisibilityTimer()
    }

    /**
     * The progress is in milliseconds and is turned into seconds for the player; counting restarts
     * on the next time event.
     */
    fun onSeekProgressChanged(progress: Int) {
        restartControlViewsVisibilityTimer()
        calculationTimerTask?.cancel()
        isTotalDurationTimerActivated = false
        _rewindToLD.value = (progress / TimeUtils.MILLIS_IN_SECOND).toDouble()
    }

    fun onRewindBackBtnClicked() {
        restartControlViewsVisibilityTimer()
        calculationTimerTask?.cancel()
        isTotalDurationTimerActivated = false
        // Positions at or below 10.1 seconds jump to 0.01 instead of subtracting, which keeps the
        // target from going negative.
        if (currentTimeEvent.position > 10.1)
            _rewindToLD.value = currentTimeEvent.position - ApplicationConstants.JW_PLAYER_REWIND_STATIC_DURATION
        else _rewindToLD.value = 0.01
    }

    fun onRewindForwardBtnClicked() {
        restartControlViewsVisibilityTimer()
        calculationTimerTask?.cancel()
        isTotalDurationTimerActivated = false
        // The target is clamped to the duration, e.g. position 50 and duration 55 give 55 whenever
        // adding the step reaches or passes 55.
        val rewindToTime = currentTimeEvent.position + ApplicationConstants.JW_PLAYER_REWIND_STATIC_DURATION
        if (rewindToTime < currentTimeEvent.duration) {
            _rewindToLD.value = rewindToTime
        } else _rewindToLD.value = currentTimeEvent.duration
    }

    fun onSoundOnBtnClicked() {
        restartControlViewsVisibilityTimer()
        _muteSoundLD.value = false
    }

    fun onSoundMuteBtnClicked() {
        restartControlViewsVisibilityTimer()
        _muteSoundLD.value = true
    }

    fun onFinishWorkoutEarlyClicked() {
        videoFinished()
    }

    /**
     * Each time event hides the loading spinner once, makes sure the counter is running and
     * reports position and duration in milliseconds to the seek bar.
     */
    fun currentTimeChanged(timeEvent: TimeEvent) {
        changeProgressBarVisibility()
        startCalculating()
        setWorkoutSummaryToTheWorkout()
        currentTimeEvent = timeEvent
        _totalDurationLD.value = timeEvent.getDurationInMilliseconds()
        _currentTimeLD.value = timeEvent.getPositionInMilliseconds()
    }

    fun chromeCastDeviceListState(isDeviceListEmpty: Boolean) {
        _chromeCastButtonVisibilityLD.value = isDeviceListEmpty
    }

    /**
     * Copies the current summary into the parsed workout with fixed zero BPM and text layout; the
     * filter type comes from the colour chosen in initPhotoLayerData.
     */
    private fun setWorkoutSummaryToTheWorkout() {
        workout?.let {
            it.totalBPM = "0"
            it.totalTime = workoutSummary.time.toLong()
            it.totalCalories = workoutSummary.calories.toLong()
            it.totalKgLifted = workoutSummary.weight
            it.totalREPS = workoutSummary.reps
            it.filterLayout = WorkoutUtils.LayoutType.TEXT.id
            it.filterType =
                LeaderboardUtils.LeaderboardColorFilterType.getIdByBackground(colorLayout)
        }
    }

    private fun initPhotoLayerData(context: Context) {
        setVideoPreview(context)
        getDefaultWorkoutImage()
        colorLayout = WorkoutFiltersUtils.getShuffledColor()
        WorkoutImageProvider.workoutColorFilterResId = colorLayout
        _defaultWorkoutImageColorBackgroundLD.value = colorLayout
    }

    /**
     * Only the first link of the video is used; a missing workout or link yields empty strings.
     */
    private fun loadVideoData() {
        val videoData = workout?.videoData?.video
        val videoUrl = videoData?.linkList?.firstOrNull()?.fileUrl.orEmpty()
        val imageUrl = videoData?.previewUrl.orEmpty()
        _videoDataLD.value = Pair(videoUrl, imageUrl)
    }

    private fun getDataFromIntent(intent: Intent) {
        intent.getExtraIfExist<String>("REPEAT_WORKOUT") {
            workout = Gson().fromJson(it, Activity::class.java)
        }
    }

    private fun changeProgressBarVisibility() {
        if (_progressBarVisibilityLD.value == true) {
            _progressBarVisibilityLD.value = false
        }
    }

    private fun startCalculating() {
        if (!isTotalDurationTimerActivated) {
            isTotalDurationTimerActivated = true
            runCalculationTimer()
        }
    }

    private fun runCalculationTimer() {
        calculationTimerTask?.cancel()
        // The first tick comes after one second, so stopping within that second adds nothing; the
        // counter only approximates playing time in whole seconds.
        calculationTimerTask = Timer("Calculation timer", false).schedule(1000, 1000) {
            totalWorkoutDuration += 1
            Log.d("TOTAL Duration", "->$totalWorkoutDuration")
        }
    }

    private fun updateControlViewsVisibility() {
        // postValue is used because the hide timer calls this from its own thread.
        _controlViewsVisibilityLD.postValue(isControlViewsVisible)
    }

    /**
     * A timer starts only while the views are visible; after 5000 ms it flips the flag, which
     * hides them, and the next interaction restarts the wait.
     */
    private fun restartControlViewsVisibilityTimer() {
        if (isControlViewsVisible) {
            viewsVisibilityTimer?.cancel()
            viewsVisibilityTimer = Timer("Hide control views", false).schedule(5000) {
                isControlViewsVisible = !isControlViewsVisible
                updateControlViewsVisibility()
            }
        }
    }


    /**
     * Reps and weight are fixed at zero; only time and calories come from this replay.
     */
    private fun calculateWorkoutSummary() {
        val workoutType = workout?.let { WorkoutUtils.WorkoutType.getWorkoutById(it.workoutType) }
        workoutSummary = WorkoutSummary(
            workoutType = workoutType,
            calories = getCaloriesSum(),
            time = totalWorkoutDuration,
            reps = 0,
            weight = 0.0
        )
    }

    /**
     * Stored weight is converted from pounds to kilograms and scaled by the workout type's
     * multiplier, which counts as zero when absent. Example: 1800 s, 80 kg, multiplier 8 gives 0.5
     * × 640 = 320, truncated to an Int.
     */
    private fun getCaloriesSum(): Int {
        val corePreferences = CorePreferencesImpl.getPreferences()
        val userWeightKg = ConvertUtils.convertLbToKg(corePreferences.userWeight.toDouble())
        val workoutMultiplier = WorkoutUtils.WorkoutType.getCaloriesMultiplier(workout?.workoutTypeEnum)
        val caloriesMultiplier = userWeightKg * (if (workoutMultiplier.isNull()) 0.0 else workoutMultiplier.orZero())
        return (totalWorkoutDuration / 3600.0 * caloriesMultiplier).toInt()
    }

    /**
     * The request is asynchronous; its result arrives later through the handlers below.
     */
    private fun getDefaultWorkoutImage() {
        apiExecutor.krxApiExecute(
            OtherRepository.getDefaultWorkoutImage(workout?.workoutType),
            { handleDefaultWorkoutImageResponse(it) },
            { handleError(it) })
    }

    /**
     * A null response or missing URL stores an empty string, which is both shared through
     * WorkoutImageProvider and emitted.
     */
    private fun handleDefaultWorkoutImageResponse(randomWorkoutImageResponse: RandomWorkoutImageResponse?) {
        defaultWorkoutImageUrl = randomWorkoutImageResponse?.randomWorkoutImage?.url.orEmpty()
        WorkoutImageProvider.workoutStockImageUrl = defaultWorkoutImageUrl
        _defaultWorkoutImageLD.value = defaultWorkoutImageUrl
    }

    /**
     * Failures are only logged, so the screen keeps working without a stock image.
     */
    private fun handleError(errorMessage: String) {
        //no image
        Log.e("Random image", "ERROR: $errorMessage")
    }

    /**
     * The timestamp in the name gives each call its own cache file; the provider receives it only
     * after the bitmap has been written, inside the load callback.
     */
    private fun setVideoPreview(context: Context) {
        previewFile =
            File(context.cacheDir, "workout_video_preview_img" + System.currentTimeMillis().toString())
        previewFile?.createNewFile()
        Glide.with(context).loadToBitmap(workout?.videoPreview) { bitmap ->
            FileUtils.bitmapToFile(bitmap,previewFile)
            WorkoutImageProvider.workoutVideoPreviewFile = previewFile
        }
    }
}
