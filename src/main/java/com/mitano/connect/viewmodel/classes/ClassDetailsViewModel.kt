/*
 * Drives a screen for one gym class: the gym and class taken from the saved state are turned into
 * display strings once, at construction, and a single action button then books or cancels the
 * class. Booking calls the repository directly when the stored account status is LINKED_WITH_GYM.
 * Cancelling first raises a confirmation alert and calls the repository only when that alert's
 * action comes back through onAlertActionClicked. Successful calls flip isBooked on the held
 * GymClass in place, and the screen is left through navigateBackWithRefresh. One-shot outcomes
 * such as alerts, navigation and refresh use SingleLiveEvent fields, while lasting display values
 * use MutableLiveData.
 */
package com.mitano.connect.viewmodel.classes

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle

import com.mitano.connect.datasource.preferences.CorePreferencesImpl
import com.mitano.connect.enums.TruFusionAccountStatus
import com.mitano.connect.extensions.execute
import com.mitano.connect.extensions.getValueIfExist
import com.mitano.connect.model.classes.GymClass
import com.mitano.connect.model.gym.Gym
import com.mitano.connect.model.truFusion.TruFusionAlertData
import com.mitano.connect.networking.repository.TruFusionRepository
import com.mitano.connect.utils.TimeUtils
import com.mitano.connect.utils.alert.TruFusionDialog
import com.mitano.connect.viewmodel.base.BaseViewModel
import com.mitano.connect.viewmodel.base.SingleLiveEvent

/**
 * ViewModel that exposes the details of a single gym class and handles booking and cancelling it.
 */
class ClassDetailsViewModel(val savedStateHandle: SavedStateHandle) : BaseViewModel() {

    private val _gymNameLD = MutableLiveData<String>()
    private val _classNameLD = MutableLiveData<String>()
    private val _gymAddressLD = MutableLiveData<String>()
    private val _coachNameLD = MutableLiveData<String>()
    private val _scheduleTimeLD = MutableLiveData<String>()
    private val _durationLD = MutableLiveData<String>()
    private val _categoryLD = MutableLiveData<String>()
    private val _programLD = MutableLiveData<String>()
    private val _descriptionLD = MutableLiveData<String>()

    /**
     * First is the class start time formatted with the false flag of getClassStartDateAndTime,
     * second is whether the class is currently booked, so the view can pick a book or cancel
     * label.
     */
    private val _bookBtnTextLD = MutableLiveData<Pair<String, Boolean>>()
    private val _showAlertLD = SingleLiveEvent<TruFusionAlertData>()
    private val _navigateBackLD = SingleLiveEvent<Unit>()
    private val _refreshClassesLD = SingleLiveEvent<Unit>()

    /**
     * Both stay null if the saved state lacks them, and every method guards with ?.also, so the
     * screen then shows nothing and the button does nothing.
     */
    private var gym: Gym? = null
    private var gymClass: GymClass? = null

    private val pref = CorePreferencesImpl.getPreferences()

    init {
        // These assignments must run before initViews, which reads gym and gymClass only once,
        // here in init, so values set later would never reach the view.
        savedStateHandle.getValueIfExist<Gym>("key.gym") { gym = it }
        savedStateHandle.getValueIfExist<GymClass>("class.key") { gymClass = it }
        initViews()
    }

    val gymNameLD: LiveData<String>
        get() = _gymNameLD

    val classNameLD: LiveData<String>
        get() = _classNameLD

    val gymAddressLD: LiveData<String>
        get() = _gymAddressLD

    val coachNameLD: LiveData<String>
        get() = _coachNameLD

    val scheduleTimeLD: LiveData<String>
        get() = _scheduleTimeLD

    val durationLD: LiveData<String>
        get() = _durationLD

    val categoryLD: LiveData<String>
        get() = _categoryLD

    val programLD: LiveData<String>
        get() = _programLD

    val descriptionLD: LiveData<String>
        get() = _descriptionLD

    val bookBtnTextLD: LiveData<Pair<String, Boolean>>
        get() = _bookBtnTextLD

    val showAlertLD: SingleLiveEvent<TruFusionAlertData>
        get() = _showAlertLD

    val navigateBackLD: SingleLiveEvent<Unit>
        get() = _navigateBackLD

    val refreshClassesLD: SingleLiveEvent<Unit>
        get() = _refreshClassesLD

    /** Called when user click book/cancel button */
    fun onClassBookingActionClicked() {
        gymClass?.also {
            // A booked class is not cancelled here; the cancel alert carries the class id, and the
            // request is sent only when its CANCEL_BOOKING action reaches onAlertActionClicked.
            if (it.isBooked) _showAlertLD.value = TruFusionAlertData.buildForCancel(it.id)
            else bookClass()
        }
    }

    /** Called when user click on the action button of the [TruFusionDialog] */
    fun onAlertActionClicked(alertData: TruFusionAlertData) {
        // Home-gym-required only leaves the screen, since nothing changed; a confirmed booking
        // leaves with a refresh; any other alert type does nothing on its action.
        when (alertData.type) {
            TruFusionDialog.TruFusionDialogType.HOME_GYM_REQUIRED -> _navigateBackLD.execute()
            TruFusionDialog.TruFusionDialogType.CLASS_BOOKED -> navigateBackWithRefresh()
            TruFusionDialog.TruFusionDialogType.CANCEL_BOOKING -> cancelClass()
            else -> Unit
        }
    }

    /** Called when alert dialog is dismissed */
    fun onAlertDismissed() = navigateBackWithRefresh()

    /**
     * Reached only from the confirmed cancel alert; on error showMessage is called and isBooked
     * stays as it was.
     */
    private fun cancelClass() {
        gymClass?.also {
            loading(true)
            apiExecutor.krxApiExecute(
                request = TruFusionRepository.cancelClass(it.id),
                onSuccess = { handleCancelResponse() },
                onError = this::showMessage
            )
        }
    }


    private fun initViews() {
        gym?.also {
            _gymNameLD.value = it.locationName
            _gymAddressLD.value = it.locationAddress
        }
        gymClass?.also {
            _classNameLD.value = it.description.name
            _coachNameLD.value = it.staff
            // The true flag here and the false flag for the button give two renderings of the same
            // start time.
            _scheduleTimeLD.value = TimeUtils.getClassStartDateAndTime(it.startTime, true)
            _durationLD.value = TimeUtils.getClassDuration(it.startTime, it.endTime)
            _categoryLD.value = it.description.category
            _programLD.value = it.description.program
            _descriptionLD.value = it.description.description
            _bookBtnTextLD.value = Pair(
                TimeUtils.getClassStartDateAndTime(it.startTime, false), it.isBooked
            )
        }
    }

    private fun bookClass() {
        // Any status other than LINKED_WITH_GYM gets the home-gym-required alert instead of a
        // request; === on an enum entry compares the single instance.
        if (pref.truFusionAccountStatus === TruFusionAccountStatus.LINKED_WITH_GYM) {
            gymClass?.also {
                loading(true)
                apiExecutor.krxApiExecute(
                    request = TruFusionRepository.bookClass(it.id),
                    onSuccess = { handleBookClassResponse() },
                    onError = this::showMessage
                )
            }
        } else _showAlertLD.value = TruFusionAlertData.buildForHomeGymRequired()
    }

    private fun navigateBackWithRefresh() {
        // Refresh is posted before navigation, so the list screen's reload signal is out before
        // this screen closes.
        _refreshClassesLD.execute()
        _navigateBackLD.execute()
    }

    private fun handleCancelResponse() {
        // Toggled rather than set to false; the cancel path starts only from a booked class, so
        // true becomes false.
        gymClass?.also { it.isBooked = !it.isBooked }
        navigateBackWithRefresh()
    }

    private fun handleBookClassResponse() {
        loading(false)
        gymClass?.also { it.isBooked = !it.isBooked }
        // The booked alert is built from the class after its flag was flipped, and either its
        // action or a dismissal then navigates back with a refresh.
        _showAlertLD.value = TruFusionAlertData.buildForBooked(gymClass, gym)
    }
}
