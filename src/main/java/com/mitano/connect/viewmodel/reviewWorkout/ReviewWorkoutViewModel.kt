/*
 * Backs the screen where a finished workout is reviewed before upload. It reads a workout as JSON
 * and an optional event team from the launching Intent, then builds a WorkoutSummary from them and
 * gathers image files from WorkoutImageProvider. It exposes screen state and one-shot click events
 * through LiveData pairs. init must run before anything else, because every later method reads the
 * workout parsed there. Title and layout edits change that held workout in place, and
 * saveWorkoutClicked turns it into an upload wrapper published through workoutUploadPrepareLD.
 */
package com.mitano.connect.viewmodel.reviewWorkout

import android.content.Intent

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson
import com.mitano.connect.R
import com.mitano.connect.datasource.preferences.CorePreferencesImpl
import com.mitano.connect.extensions.isNotNull
import com.mitano.connect.extensions.getExtraIfExist
import com.mitano.connect.extensions.execute
import com.mitano.connect.extensions.isNullOrZero
import com.mitano.connect.extensions.orZero
import com.mitano.connect.extensions.toStringOrEmpty
import com.mitano.connect.model.activity.Activity
import com.mitano.connect.model.event.virtualEvent.VirtualEventTeam
import com.mitano.connect.model.exercise.ExerciseSimplified
import com.mitano.connect.model.layoutFilter.ForceFilterSetupData
import com.mitano.connect.model.request.ActivityRequest
import com.mitano.connect.model.workout.WorkoutSummary
import com.mitano.connect.model.workout.WorkoutUploadWrapper
import com.mitano.connect.utils.TimeUtils
import com.mitano.connect.utils.WorkoutImageProvider
import com.mitano.connect.utils.WorkoutUtils
import com.mitano.connect.viewmodel.base.BaseViewModel
import com.mitano.connect.viewmodel.workout.WorkoutActivityViewModel

import java.io.File

class ReviewWorkoutViewModel : BaseViewModel() {

    private val _userAvatarLD = MutableLiveData<String>()
    val userAvatarLD: LiveData<String>
        get() = _userAvatarLD

    private val _selectGymClickedLD = MutableLiveData<Unit>()
    val selectGymClickedLD: LiveData<Unit>
        get() = _selectGymClickedLD

    private val _workoutImageLD = MutableLiveData<String>()
    val workoutImageLD: LiveData<String>
        get() = _workoutImageLD

    private val _workoutImageFileLD = MutableLiveData<File>()
    val workoutImageFileLD: LiveData<File>
        get() = _workoutImageFileLD

    private val _filterTitleLD = MutableLiveData<String>()
    val filterTitleLD: LiveData<String>
        get() = _filterTitleLD

    private val _titleEditTextLD = MutableLiveData<String>()
    val titleEditTextLD: LiveData<String>
        get() = _titleEditTextLD

    private val _closeGymFragmentLD = MutableLiveData<Unit>()
    val closeGymFragmentLD: LiveData<Unit>
        get() = _closeGymFragmentLD

    private val _gymAvatarLD = MutableLiveData<String>()
    val gymAvatarLD: LiveData<String>
        get() = _gymAvatarLD

    private val _gymNameLD = MutableLiveData<String>()
    val gymNameLD: LiveData<String>
        get() = _gymNameLD

    private val _gymCloseBtnStateLD = MutableLiveData<Boolean>()
    val gymCloseBtnStateLD: LiveData<Boolean>
        get() = _gymCloseBtnStateLD

    private val _discardBtnClickedLD = MutableLiveData<Unit>()
    val discardBtnClickedLD: LiveData<Unit>
        get() = _discardBtnClickedLD

    private val _workoutUploadPrepareLD = MutableLiveData<WorkoutUploadWrapper>()
    val workoutUploadPrepareLD: LiveData<WorkoutUploadWrapper>
        get() = _workoutUploadPrepareLD

    private val _dataForForceFilterSetup = MutableLiveData<ForceFilterSetupData>()
    val dataForForceFilterSetup: LiveData<ForceFilterSetupData>
        get() = _dataForForceFilterSetup

    private val _openFilterScreenLD = MutableLiveData<Unit>()
    val openFilterScreenLD: LiveData<Unit>
        get() = _openFilterScreenLD

    private val _saveBtnTextLD = MutableLiveData<Int>()
    val saveBtnTextLD: LiveData<Int>
        get() = _saveBtnTextLD

    /**
     * Parsed from the "key.activity" extra and left null when that extra is absent;
     * titleTextChanged and workoutLayoutTypeChanged mutate it directly.
     */
    private var workout: Activity? = null
    private var team: VirtualEventTeam? = null
    private var workoutSummary = WorkoutSummary()
    /**
     * True when the workout is not a video workout; it only selects the save button label.
     */
    private var isEvent = false
    /**
     * Rebuilt by refreshImageList. Its first entry becomes the preview file, and the whole list
     * goes into the upload wrapper.
     */
    private val images = mutableListOf<File>()

    /**
     * Order matters: the intent is parsed first, and images are gathered before refreshViews reads
     * images.firstOrNull(). The filter setup step requires the activity extra, since it
     * dereferences workout with !!.
     */
    fun init(intent: Intent) {
        getDataFromIntent(intent)
        refreshImageList()
        refreshViews()
        initDataForForceFilterSetup()
        updateViews()
    }

    fun onSelectGymClicked() {
        _selectGymClickedLD.execute()
    }

    fun onDiscardBtnClicked() {
        _discardBtnClickedLD.execute()
    }

    fun onBackBtnClicked() {
        _closeGymFragmentLD.execute()
    }

    /**
     * With no workout held, the title is dropped and the filter title LiveData receives null.
     */
    fun titleTextChanged(titleText:String){
        workout?.title =titleText
        _filterTitleLD.value= workout?.title
    }

    fun onEditImageClicked() {
        // Opens the filter screen only for event workouts, meaning either event id is non-null and
        // non-zero; for example, coolEventId 0 with virtualEventId 12 still opens it.
        if(workout.isNotNull() && (workout!!.coolEventId.isNullOrZero().not()||workout!!.virtualEventId.isNullOrZero().not())){
            _openFilterScreenLD.execute()
        }
    }

    /**
     * Re-reads files from the provider and republishes the preview; the summary and filter setup
     * data stay as they were.
     */
    fun refreshImagesData() {
        refreshImageList()
        refreshViews()
    }

    fun workoutLayoutTypeChanged(type: WorkoutUtils.LayoutType?){
        // A null type is ignored, so the previous filterLayout is kept; otherwise the type's id is
        // stored.
        if(type != null) {
            workout?.filterLayout = type.id
        }
    }

    /**
     * Needs a held workout, since workoutType is read with !!. Missing numeric totals fall back to
     * zero through orZero.
     */
    fun saveWorkoutClicked() {
        val request = ActivityRequest()
        request.title = workout?.title
        request.description = ""
        request.workoutType = workout?.workoutType!!
        request.totalBPM = 0
        request.totalREPS = workout?.totalREPS.orZero()
        request.totalKgLifted = workout?.totalKgLifted.orZero()
        request.filterLayout = workout?.filterLayout.orZero()
        request.filterType = workout?.filterType.orZero()
        request.totalTime = workout?.totalTime.orZero()
        request.isPrivate = false
        request.totalCalories = workout?.totalCalories.orZero()
        request.totalDistance = workout?.totalDistance.orZero()
        request.location = ""
        request.planned = false
        request.platform = "android"
        request.createdAt = TimeUtils.getCurrentFormattedTime()

        // Uses the reviewed workout's own id, or 0 when it has none.
        request.repeatWorkoutId = workout?.id.orZero()
        request.isRepeatWorkoutChanged = false

        // Event ids are copied as strings only when non-zero; for example, coolEventId 7 becomes
        // "7", and otherwise the request field is left untouched.
        if(workout?.coolEventId.isNullOrZero().not()){
            request.coolEventId=workout?.coolEventId.toStringOrEmpty()
        }

        if(workout?.virtualEventId.isNullOrZero().not()){
            request.virtualEventId=workout?.virtualEventId.toStringOrEmpty()
        }

        // The provider is cleared before the wrapper is built, so workoutOriginalFile is read
        // after clear(); the images list was gathered earlier into this ViewModel's own list.
        WorkoutImageProvider.clear()

        _workoutUploadPrepareLD.value =
            buildWorkoutUploadWrapper(request)

    }

    /**
     * Pairs the request with the exercise list, the provider's original file, the repeat id taken
     * from the request and a fixed repeatWorkoutType of 0.
     */
    private fun buildWorkoutUploadWrapper(activityRequest: ActivityRequest) =
        WorkoutUploadWrapper(
            activityRequest,
            getExercisesList(),
            WorkoutImageProvider.workoutOriginalFile,
            activityRequest.repeatWorkoutId,
            repeatWorkoutType = 0,
            images = images)


    private fun getExercisesList(): ArrayList<ExerciseSimplified> {
        val list = ArrayList<ExerciseSimplified>()
        // A workout with neither event id yields an empty list.
        if(workout?.coolEventId.isNullOrZero() && workout?.virtualEventId.isNullOrZero()) return list // no events - no need in exercise

        // create objects for event activity simplified
        val workoutType = workout?.workoutType!!
        // The generic exercise comes from the workout type looked up by id.
        val genericExerciseId =
            WorkoutUtils.WorkoutType.getWorkoutById(
                workoutType
            ).genericExerciseId

        // Distance and weight are rounded to two decimals, so 3.14159 becomes round(314.159) =
        // 314, then 3.14. Calories and time are truncated with toInt. The last argument is true
        // only when the generic id equals REST_ID_IN_DB.
        val exercise = ExerciseSimplified(
            genericExerciseId,
            Math.round(workout?.totalDistance.orZero() * 100.0) / 100.0,
            Math.round(workout?.totalKgLifted.orZero() * 100.0) / 100.0,
            workout?.totalREPS.orZero(),
            true,
            workout?.totalCalories?.toInt().orZero(),
            workout?.totalTime?.toInt().orZero(),
            1,
            genericExerciseId == WorkoutActivityViewModel.REST_ID_IN_DB
        )
        list.add(exercise)
        return list
    }


    /**
     * Both extras are optional, and a missing one leaves its field null.
     */
    private fun getDataFromIntent(intent: Intent) {
        // receive workout and event objects
        intent.getExtraIfExist("key.activity") { json: String ->
            workout = Gson().fromJson(json, Activity::class.java)
        }
        intent.getExtraIfExist("team.key") { eventTeam: VirtualEventTeam? ->
            team = eventTeam
        }


        // Totals default to zero when no workout is held; workoutType and isEvent are set only
        // when a workout exists.
        workoutSummary.also { summary ->
            workout?.let {
                summary.workoutType = WorkoutUtils.WorkoutType.getWorkoutById(it.workoutType)
                isEvent = !it.isVideoWorkout
            }
            summary.calories = workout?.totalCalories?.toInt().orZero()
            summary.time = workout?.totalTime?.toInt().orZero()
            summary.reps = workout?.totalREPS.orZero()
            summary.weight = workout?.totalKgLifted.orZero()
            summary.distance = workout?.totalDistance.orZero()
            summary.eventName = getEventTitle()
            // The route bitmap and the team layout URL come from outside the workout: the provider
            // and the team extra, each possibly null.
            summary.routeBitmap = WorkoutImageProvider.routeBitmap
            summary.teamFilterUrl =
                team?.layoutData?.layout?.originalUrl
        }

    }

    /**
     * Chooses the cool event title when isCoolEvent is set, otherwise the virtual event title. The
     * inner return "" exits getEventTitle when the nested chain is null, and the outer ?: covers a
     * null workout.
     */
    private fun getEventTitle(): String = workout?.run {
        if (isCoolEvent) {
            coolEventData?.coolEvent?.title ?: return ""
        } else {
            virtualEventData?.virtualEvent?.title ?: return ""
        }
    } ?: ""

    /**
     * Publishes nothing when no workout is held.
     */
    private fun refreshViews() {
        workout?.also { activity ->
            if (activity.videoData.isNotNull()) {
                _workoutImageLD.value = workout?.previewWorkoutImage
            } else {
                _workoutImageFileLD.value = images.firstOrNull()
            }
            // The avatar comes from the stored user info in preferences rather than from the
            // workout.
            _userAvatarLD.value =
                CorePreferencesImpl.getPreferences().getUserInfo().getUser().imageData.image.smallUrl
            _filterTitleLD.value = workout?.title
            _titleEditTextLD.value = workout?.title
        }
    }

    private fun refreshImageList() {
        // Clearing first keeps repeated calls from duplicating files. Files are added in order:
        // merged image, video preview, then map.
        images.clear()
        if (WorkoutImageProvider.workoutImageMergedFile.isNotNull()) {
            images.add(WorkoutImageProvider.workoutImageMergedFile!!)
        }
        if (WorkoutImageProvider.workoutVideoPreviewFile.isNotNull()) {
            images.add(
                WorkoutImageProvider.workoutVideoPreviewFile!!
            )
        }
        if (WorkoutImageProvider.mapFile.isNotNull()) {
            images.add(
                WorkoutImageProvider.mapFile!!
            )
        }
    }

    private fun initDataForForceFilterSetup() {
        // Throws if the intent carried no workout.
        _dataForForceFilterSetup.value = ForceFilterSetupData(workout!!.getWorkoutTypeEnum(),workoutSummary)
    }

    private fun updateViews(){
        // isEvent is set only in getDataFromIntent, and its default of false gives the workout
        // label.
        _saveBtnTextLD.value = if(isEvent)R.string.ac_review_workout_save_race else R.string.ac_review_workout_save_workout
    }

}
