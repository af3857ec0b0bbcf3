/*
 * Holds the state of a workout-photo filter flow as pairs of a writable LiveData, kept protected
 * or private so only this class or subclasses set it, and a read-only view that screens observe.
 * forceSetup seeds the workout type, summary and team filter image, creates an empty
 * selected-image wrapper, then requests a random default image. That order matters:
 * changeRandomImage reads the workout type with !!, and the image response is stored only if the
 * wrapper exists. Saving an image publishes the files, copies them into WorkoutImageProvider,
 * publishes the remembered layout type and opens the review screen.
 */
package com.mitano.connect.viewmodel

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import androidx.core.util.Pair
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.mitano.connect.model.layoutFilter.ForceFilterSetupData
import com.mitano.connect.model.layoutFilter.LayoutFilterWrapper
import com.mitano.connect.model.response.RandomWorkoutImageResponse
import com.mitano.connect.model.workout.WorkoutSelectedImageWrapper
import com.mitano.connect.model.workout.WorkoutSummary
import com.mitano.connect.model.wrapers.FilterContentData
import com.mitano.connect.networking.repository.OtherRepository
import com.mitano.connect.utils.TimeUtils
import com.mitano.connect.utils.WorkoutImageProvider
import com.mitano.connect.utils.WorkoutUtils
import com.mitano.connect.viewmodel.base.BaseViewModel
import java.io.File

open class FilterCommunicatorViewModel : BaseViewModel() {

    protected val _selectedWorkoutType = MutableLiveData<WorkoutUtils.WorkoutType>()

    val selectedWorkoutType: LiveData<WorkoutUtils.WorkoutType> = _selectedWorkoutType

    protected val _randomOfflineFilterImg = MutableLiveData<Boolean>()

    val randomOfflineFilterImg: LiveData<Boolean> = _randomOfflineFilterImg

    protected val _workoutSummaryData = MutableLiveData<WorkoutSummary>()

    val workoutSummaryData: LiveData<WorkoutSummary> = _workoutSummaryData

    protected val _selectedImage = MutableLiveData<WorkoutSelectedImageWrapper>()

    val selectedImage: LiveData<WorkoutSelectedImageWrapper> = _selectedImage

    protected val _isTakeCameraPhoto = MutableLiveData<Boolean>()

    val isTakeCameraPhoto: LiveData<Boolean> = _isTakeCameraPhoto

    protected val _isShowReviewScreen = MutableLiveData<Boolean>()

    val isShowReviewScreen: LiveData<Boolean> = _isShowReviewScreen

    protected val _isSHowFilterWorkout = MutableLiveData<Boolean>()

    val isSHowFilterWorkout: LiveData<Boolean> = _isSHowFilterWorkout

    protected val _filterSelectedSummaryLayout =
        MutableLiveData<Pair<LayoutFilterWrapper, WorkoutSummary>>()

    val filterSelectedSummaryLayout: LiveData<Pair<LayoutFilterWrapper, WorkoutSummary>> =
        _filterSelectedSummaryLayout

    protected val _filterContentDataMutableLiveData = MutableLiveData<FilterContentData>()

    val filterContentDataMutableLiveData: LiveData<FilterContentData> =
        _filterContentDataMutableLiveData

    protected val _workoutFileImage = MutableLiveData<File>()

    val workoutFileImage: LiveData<File> = _workoutFileImage

    protected val _originalWorkoutFileImage = MutableLiveData<File>()

    val originalWorkoutFileImage: LiveData<File> = _originalWorkoutFileImage


    /**
     * Kept private and copied to selectedLayoutTypeLD only when saveWorkoutImage runs, so layout
     * picks made before a save never reach observers.
     */
    private var selectedWorkoutLayoutType: WorkoutUtils.LayoutType? = null

    protected val _isStockWorkoutImage = MutableLiveData<Boolean>()

    val isStockWorkoutImage: LiveData<Boolean> = _isStockWorkoutImage

    private val _teamFilterImage = MutableLiveData<String>()

    val teamFilterImage: LiveData<String> = _teamFilterImage

    protected val _filterColorSelected = MutableLiveData<Pair<Int, Bitmap?>>()

    val filterColorSelected: LiveData<Pair<Int, Bitmap?>> = _filterColorSelected


    fun forceSetup(forceFilterSetupData: ForceFilterSetupData) {
        _selectedWorkoutType.value = forceFilterSetupData.selectedWorkoutType
        _workoutSummaryData.value = forceFilterSetupData.workoutSummary
        // A null teamFilterUrl leaves any earlier team filter image in place.
        forceFilterSetupData.workoutSummary.teamFilterUrl?.let { path ->
            _teamFilterImage.value = path
        }
        // The fresh wrapper must exist before the image request below, because the response
        // handler and the photo callbacks only fill an existing wrapper.
        _selectedImage.value = WorkoutSelectedImageWrapper()
        changeRandomImage()
    }

    fun layoutTypeSelected(workoutLayoutType: WorkoutUtils.LayoutType?) {
        selectedWorkoutLayoutType = workoutLayoutType
    }

    open fun onTakePhotoClick(isFromFragment: Boolean, context: Context) {
        _isTakeCameraPhoto.value = true
    }

    open fun onBackPressedInWorkoutFilter() {
        _isSHowFilterWorkout.value = false
    }

    open fun isShowReviewScreen(isShow: Boolean) {
        _isShowReviewScreen.value = isShow
    }

    open fun onPhotoAdded(photoUri: Uri?) {
        // If no wrapper has been set yet, these safe calls do nothing and the URI is dropped.
        _selectedImage.value?.galleryFile = null
        _selectedImage.value?.cameraPhotoUri = photoUri
        // Setting the value to the same mutated object is what makes LiveData notify observers,
        // since changing a field alone does not.
        _selectedImage.value = _selectedImage.value
    }

    open fun onGalleryImageAdded(file: File?) {
        // Requires the wrapper created in forceSetup; the !! throws when it is absent.
        _selectedImage.value = _selectedImage.value!!
            .apply {
                cameraPhotoUri = null
                galleryFile = file
            }
    }


    open fun updateFilterSelectedSummaryLayout(summaryPair: Pair<LayoutFilterWrapper, WorkoutSummary>) {
        // Published before the content data is built, so observers get the pair even when that
        // build fails below.
        _filterSelectedSummaryLayout.value = summaryPair
        val summary = summaryPair.second
        try {
            // The title joins the time-of-day text, the workout type's string form and one emoji
            // code point built with Character.toChars; the last field is always null here.
            _filterContentDataMutableLiveData.value = FilterContentData(
                summary!!.calories,
                summary.time,
                summary.reps,
                summary.weight,
                summary.distance,
                summary.routeBitmap,
                _selectedWorkoutType.value,
                summaryPair.first!!.type,
                TimeUtils.getTimeOfDayText() + " ${selectedWorkoutType.value}" + String(Character.toChars(0x1F4AA)),
                null
            )
        } catch (e: NullPointerException) {
            // A null summary or null layout wrapper hits a !! above; the exception is caught, so
            // the content data keeps its previous value and the error is reported to Crashlytics.
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
            FirebaseCrashlytics.getInstance().log("${e.message} LM ${e.localizedMessage}")
        }

    }

    open fun saveWorkoutImage(file: File?, original: File?) {
        _workoutFileImage.value = file
        _originalWorkoutFileImage.value = original
        // The shared provider copies let code that lacks this view model read the saved files.
        WorkoutImageProvider.workoutImageMergedFile = file
        WorkoutImageProvider.workoutOriginalFile = original
        _selectedLayoutTypeLD.value = selectedWorkoutLayoutType
        // The review screen opens only after the files and the layout type are published, so it
        // sees current values.
        isShowReviewScreen(true)

    }


    open fun setIsStockWorkoutImage(isStockImage: Boolean) {
        _isStockWorkoutImage.value = isStockImage
    }


    open fun updateFilterColorSelected(pair: Pair<Int, Bitmap?>) {
        _filterColorSelected.value = pair
    }

    /**
     * Though declared after saveWorkoutImage, it is set up during construction, before any method
     * can run.
     */
    private val _selectedLayoutTypeLD = MutableLiveData<WorkoutUtils.LayoutType?>()


    val selectedLayoutTypeLD: LiveData<WorkoutUtils.LayoutType?> = _selectedLayoutTypeLD

    open fun changeRandomImage() {
        // Throws if no workout type has been set, so forceSetup must run first.
        getDefaultWorkoutImage(_selectedWorkoutType.value!!.id)
    }

    open fun getDefaultWorkoutImage(id: Int) {
        // On failure the offline flag goes true; nothing in this class sets it back to false.
        apiExecutor.krxApiExecute(
            OtherRepository.getDefaultWorkoutImage(id),
            onSuccess = { response ->
                handleDefaultImageResponse(response)
            },
            onError = {
                //error getting image, set the flag to true so the offline image is used
                _randomOfflineFilterImg.value = true
            }
        )
    }

    private fun handleDefaultImageResponse(response: RandomWorkoutImageResponse?) {
        // A null response is ignored, and without a selected-image wrapper the URL is dropped.
        response?.apply {
            _selectedImage.value?.let { value ->
                value.randomImageUrl = randomWorkoutImage.url
                // Reassigned to notify observers of the changed URL.
                _selectedImage.value = value
            }
        }
    }
}
