/*
 * Backs a program detail screen: the program passed in saved state fills the header fields at
 * once, then a server fetch replaces it and fills the workout list, follow button visibility and
 * product list. UI values and one-off events leave through private MutableLiveData backing fields,
 * mostly exposed as read-only LiveData, while taps come in through the public on...Clicked
 * methods. The shared state is the program, the workout picked via the more button and that
 * workout's share bitmap; the no-argument handlers act on the picked workout, so onMoreBtnClicked
 * must run first for them to do anything. Follow and unfollow calls disable the follow button
 * until their result updates the trainer's followed flag and the button text.
 */
package com.mitano.connect.viewmodel.program

import android.content.Context
import android.graphics.Bitmap

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle

import com.bumptech.glide.Glide
import com.mitano.connect.enums.FollowStatus
import com.mitano.connect.enums.ProgramDurationType
import com.mitano.connect.extensions.isNotNull
import com.mitano.connect.extensions.isNull
import com.mitano.connect.extensions.loadToBitmap
import com.mitano.connect.extensions.execute
import com.mitano.connect.extensions.toStringOrEmpty
import com.mitano.connect.extensions.getValueIfExist
import com.mitano.connect.model.activity.Activity
import com.mitano.connect.model.image.Image
import com.mitano.connect.model.product.Product
import com.mitano.connect.model.program.Program
import com.mitano.connect.networking.repository.FollowingRepository
import com.mitano.connect.networking.repository.ProgramRepository
import com.mitano.connect.utils.generators.BodyScanProductProvider
import com.mitano.connect.viewmodel.base.BaseViewModel
import com.mitano.connect.viewmodel.base.SingleLiveEvent

class ProgramViewModel(
    val savedStateHandle: SavedStateHandle
) : BaseViewModel() {
    /**
     * Starts as the saved-state program and is then replaced by whatever the detail request
     * returns, including null.
     */
    private var program: Program? = null
    /**
     * Set only by onMoreBtnClicked; read by the no-argument click, start and share handlers.
     */
    private var selectedWorkout: Activity? = null
    /**
     * Holds the share image of selectedWorkout once Glide finishes loading it; stays null until
     * then.
     */
    private var workoutBitmap: Bitmap? = null

    private val _backBtnClickedLD = MutableLiveData<Unit>()
    private val _trainerAvatarLD = MutableLiveData<String>()
    private val _programNameLD = MutableLiveData<String>()
    private val _completedLD = MutableLiveData<String>()
    private val _difficultyLD = MutableLiveData<String>()
    private val _durationLD = MutableLiveData<String>()
    private val _programImageLD = MutableLiveData<String>()
    private val _descriptionLD = MutableLiveData<String>()
    private val _workoutListLD = MutableLiveData<List<Activity>>()
    private val _navigateToWorkoutDetailsLD = MutableLiveData<Activity?>()
    private val _moreBtnClickedLD = MutableLiveData<Unit>()
    private val _shareWorkoutLD = MutableLiveData<Pair<Int, Bitmap>>()
    private val _shareProgramLD = MutableLiveData<Int>()
    private val _followBtnTextLD = MutableLiveData<String>()
    private val _followBtnAvailabilityLD = MutableLiveData<Boolean>()
    private val _followBtnVisibilityLD = MutableLiveData<Boolean>()
    private val _startWorkoutLD = MutableLiveData<Activity>()
    /**
     * Unlike the plain MutableLiveData around it, this and the scan intro event are
     * SingleLiveEvent and are exposed as that type rather than as LiveData.
     */
    private val _openWorkoutPlannerLD = SingleLiveEvent<Image?>()
    private val _workoutPlannerBtnVisibilityLD = MutableLiveData<Boolean>()
    private val _durationTypeLD = MutableLiveData<String?>()
    private val _ownerNameLD = MutableLiveData<String>()
    private val _recommendedProductsTitleVisibilityLD = MutableLiveData<Boolean>()
    private val _productListLD = MutableLiveData<List<Product>>()
    private val _openProductUrlAndTitleLD = MutableLiveData<Pair<String?, String?>>()
    private val _navigateToScanIntroScreenLD = SingleLiveEvent<Boolean>()
    private val _clearProductIndicatorLD = MutableLiveData<Unit>()

    val openWorkoutPlannerLD: SingleLiveEvent<Image?> get() = _openWorkoutPlannerLD

    val workoutPlannerBtnVisibilityLD: LiveData<Boolean> get() = _workoutPlannerBtnVisibilityLD

    val durationTypeLD: LiveData<String?> get() = _durationTypeLD

    val ownerNameLD: LiveData<String> get() = _ownerNameLD

    val recommendedProductsTitleVisibilityLD: LiveData<Boolean> get() = _recommendedProductsTitleVisibilityLD

    val productListLD: LiveData<List<Product>> get() = _productListLD

    val openProductUrlAndTitleLD: LiveData<Pair<String?, String?>> get() = _openProductUrlAndTitleLD

    val navigateToScanIntroScreenLD: SingleLiveEvent<Boolean> get() = _navigateToScanIntroScreenLD

    val clearProductIndicatorLD: LiveData<Unit> get() = _clearProductIndicatorLD

    val backBtnClickedLD: LiveData<Unit> get() = _backBtnClickedLD

    val trainerAvatarLD: LiveData<String> get() = _trainerAvatarLD

    val programNameLD: LiveData<String> get() = _programNameLD

    val completedLD: LiveData<String> get() = _completedLD

    val difficultyLD: LiveData<String> get() = _difficultyLD

    val durationLD: LiveData<String> get() = _durationLD

    val programImageLD: LiveData<String> get() = _programImageLD

    val descriptionLD: LiveData<String> get() = _descriptionLD

    val workoutListLD: LiveData<List<Activity>> get() = _workoutListLD

    val navigateToWorkoutDetailsLD: LiveData<Activity?> get() = _navigateToWorkoutDetailsLD

    val moreBtnClickedLD: LiveData<Unit> get() = _moreBtnClickedLD

    val shareWorkoutLD: LiveData<Pair<Int, Bitmap>> get() = _shareWorkoutLD

    val shareProgramLD: LiveData<Int> get() = _shareProgramLD

    val followBtnTextLD: LiveData<String> get() = _followBtnTextLD

    val followBtnAvailabilityLD: LiveData<Boolean> get() = _followBtnAvailabilityLD

    val followBtnVisibilityLD: LiveData<Boolean> get() = _followBtnVisibilityLD

    val startWorkoutLD: LiveData<Activity> get() = _startWorkoutLD

    /**
     * Order matters: program must be read from saved state before both calls below, since each
     * does nothing while program is null, so a missing "key.program" leaves the screen empty and
     * sends no request.
     */
    init {
        savedStateHandle.getValueIfExist<Program>("key.program") {
            program = it
        }
        initViewsData()
        getProgramDetails()
    }

    fun onBackBtnClicked() {
        _backBtnClickedLD.execute()
    }

    fun onWorkoutItemClicked(workout: Activity) {
        _navigateToWorkoutDetailsLD.value = workout
    }

    /**
     * Uses the workout picked by onMoreBtnClicked, so it emits null if no workout was picked; the
     * LiveData is nullable for this case.
     */
    fun onWorkoutItemClicked() {
        _navigateToWorkoutDetailsLD.value = selectedWorkout
    }

    fun onShareProgramClicked() {
        program?.let {
            _shareProgramLD.value = program?.id
        }

    }

    /**
     * Shares nothing until the bitmap has loaded, because checkEmptyShareBitmap resets it to null
     * on each new pick.
     */
    fun onShareWorkoutClicked() {
        if (selectedWorkout.isNotNull() && workoutBitmap.isNotNull()) {
            _shareWorkoutLD.value = Pair(selectedWorkout!!.id, workoutBitmap!!)
        }
    }

    fun onStartWorkoutClicked() {
        _startWorkoutLD.value = selectedWorkout
    }

    fun onStartWorkoutClicked(workout: Activity) {
        _startWorkoutLD.value = workout
    }

    /**
     * selectedWorkout must be assigned before checkEmptyShareBitmap, which reads it to choose the
     * image to load.
     */
    fun onMoreBtnClicked(workout: Activity, context: Context) {
        selectedWorkout = workout
        checkEmptyShareBitmap(context)
        _moreBtnClickedLD.execute()
    }

    fun onFollowBtnClicked() {
        // The button stays disabled while the request is in flight and is re-enabled only in
        // handleFollowingResponse, for success and failure alike.
        program?.trainerData?.trainer?.let { trainer ->
            _followBtnAvailabilityLD.value = false
            if (trainer.isFollowed) {
                unfollowProfile(trainer.id)
            } else if (!trainer.isFollowed) {
                followProfile(trainer.id)
            }
        }
    }

    fun onProductClicked(product: Product) {
        _openProductUrlAndTitleLD.value = Pair(product.url, product.company)
    }

    fun onScanProductClicked() {
        _navigateToScanIntroScreenLD.value = false
    }

    fun onWorkoutPlannerBtnClicked() {
        _openWorkoutPlannerLD.value = program?.workoutPlanner?.image
    }

    fun refreshProgramDetails() {
        getProgramDetails()
    }

    private fun followProfile(profileId: Int) {
        apiExecutor.krxApiExecute(
            FollowingRepository.followProfile(profileId),
            { handleFollowingResponse(FollowStatus.FOLLOW_DONE) },
            { handleFollowingResponse(FollowStatus.FOLLOW_FAILURE) }
        )
    }

    private fun unfollowProfile(profileId: Int) {
        apiExecutor.krxApiExecute(
            FollowingRepository.unfollowProfile(profileId),
            { handleFollowingResponse(FollowStatus.UNFOLLOW_DONE) },
            { handleFollowingResponse(FollowStatus.UNFOLLOW_FAILURE) }
        )
    }

    private fun handleFollowingResponse(status: FollowStatus) {
        _followBtnAvailabilityLD.value = true
        // A failed unfollow leaves the trainer followed
        val isFollowed = status == FollowStatus.FOLLOW_DONE || status == FollowStatus.UNFOLLOW_FAILURE
        // Mutates the trainer inside the cached program, so setFollowBtnText below reads the new
        // state.
        program?.trainerData?.trainer?.isFollowed = isFollowed
        setFollowBtnText()
    }

    /**
     * Fills header fields from the saved-state program only; it is not re-run after the server
     * response, so these values keep the passed-in data.
     */
    private fun initViewsData() {
        program?.let {
            _programImageLD.value = it.image?.image?.originalUrl.orEmpty()
            _trainerAvatarLD.value = it.trainerData?.trainer?.imageData?.image?.mediumUrl.orEmpty()
            _programNameLD.value = it.title
            // A progress of 40 gives "40%".
            _completedLD.value = it.progress.toStringOrEmpty() + "%"
            _difficultyLD.value = it.difficulty.title
            _durationLD.value = it.duration.toStringOrEmpty()
            _descriptionLD.value = it.description
            _ownerNameLD.value = it.trainerData?.trainer?.fullName.orEmpty()
            _workoutPlannerBtnVisibilityLD.value = it.hasWorkoutPlanner()
            setDurationType(it.durationType)
            setFollowBtnText()
        }
    }

    private fun setFollowBtnText() {
        _followBtnTextLD.value = program?.trainerData?.trainer?.getFollowStatusText().orEmpty()
    }

    private fun setDurationType(durationType: ProgramDurationType?) {
        // A null duration type falls back to WORKOUTS, so the label is never left unset for a
        // loaded program.
        val type = if (durationType.isNull()) {
            ProgramDurationType.WORKOUTS
        } else durationType
        _durationTypeLD.value = type?.title
    }

    private fun checkEmptyShareBitmap(context: Context) {
        selectedWorkout?.let { workout ->
            val shareImage = workout.previewWorkoutImage.orEmpty()
            // Cleared before loading so a share cannot pair the new workout with the previous
            // workout's image.
            workoutBitmap = null
            Glide.with(context).loadToBitmap(shareImage) {
                // The identity check drops a load that finishes after the user has picked another
                // workout, so its image never lands on the wrong selection.
                if (selectedWorkout === workout) workoutBitmap = it
            }
        }
    }

    private fun getProgramDetails() {
        if (program != null) {
            // On failure the error is shown and the cached program stays as it was; on success the
            // response's program replaces it.
            apiExecutor.krxApiExecute(
                ProgramRepository.getProgram(program!!.id),
                { response -> handleProgramResponse(response?.program) },
                { showMessage(it) }
            )
        }
    }

    private fun handleProgramResponse(program: Program?) {
        // Assigned even when null, which clears the cached program so later follow, share, planner
        // and refresh calls do nothing.
        this.program = program
        program?.let {
            _workoutListLD.value = it.workouts?.workoutList ?: listOf()
            _recommendedProductsTitleVisibilityLD.value = it.hasRecommendedProducts()
            // The follow button shows only when the response carries trainer data, whether or not
            // a trainer is inside it.
            _followBtnVisibilityLD.value = it.trainerData.isNotNull()
            val productList = mutableListOf<Product>()
            // Products are copied only when the program reports recommended products and the list
            // object is present; for example two recommended products give a list of three with
            // the body scan product last.
            if (it.hasRecommendedProducts() && it.products != null) {
                productList.addAll(it.products!!.data)
            }
            // The body scan product is always appended, so a single item means no recommended products
            productList.add(BodyScanProductProvider().getBodyScanProduct())
            // With no recommended products the list holds only the body scan product, and the
            // indicator clear event fires before the list is published.
            if (productList.size == 1) {
                _clearProductIndicatorLD.execute()
            }
            _productListLD.value = productList
        }
    }
}
