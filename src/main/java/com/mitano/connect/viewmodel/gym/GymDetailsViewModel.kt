/*
 * Backs a gym detail screen. It reads a gym id and a clear-stack flag from SavedStateHandle, loads
 * the gym, then loads that gym's classes for the selected date, and publishes everything through
 * LiveData. A selector chooses between three lists: the day's classes, upcoming bookings and
 * history. Each response handler replaces classesList, the unfiltered cache that search filtering,
 * clearing the search and booking updates all read from and republish. That cache holds GymClass
 * items under ALL and UserClass items otherwise, so the casts in filterClass and
 * changeBookingState depend on selectorItem matching the loaded list.
 */
package com.mitano.connect.viewmodel.gym

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import com.mitano.connect.R
import com.mitano.connect.enums.ClassSelectorItem
import com.mitano.connect.extensions.clearAndAddAll
import com.mitano.connect.extensions.containsInLowerCase
import com.mitano.connect.extensions.execute
import com.mitano.connect.extensions.getValueIfExist
import com.mitano.connect.model.classes.Class
import com.mitano.connect.model.classes.GymClass
import com.mitano.connect.model.classes.UserClass
import com.mitano.connect.model.gym.Gym
import com.mitano.connect.model.response.base.DataList
import com.mitano.connect.model.response.base.DataObject
import com.mitano.connect.model.truFusion.TruFusionAlertData
import com.mitano.connect.networking.repository.TruFusionRepository
import com.mitano.connect.utils.TimeUtils
import com.mitano.connect.utils.alert.TruFusionDialog
import com.mitano.connect.viewmodel.base.SingleLiveEvent
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.Pair

class GymDetailsViewModel(
    val savedStateHandle: SavedStateHandle
) : GymViewModel() {

    /**
     * When this is absent, every gymId?.let block is skipped, so no gym details, class lists or
     * home-gym state are ever produced.
     */
    private var gymId: String? = null
    /**
     * Read from "key.clear.stack.after.init.id". When it is true, init emits homeGymSelectedLD
     * once.
     */
    private var clearAfterInit: Boolean = false

    private val _gymNameLD = MutableLiveData<String>()
    val gymNameLD: LiveData<String> get() = _gymNameLD

    private val _gymClassListLD = MutableLiveData<List<Class>>()
    val gymClassListLD: LiveData<List<Class>> get() = _gymClassListLD

    private var gym: Gym? = null

    private var isHomeGym = false

    private val _backBtnVisibilityLD = MutableLiveData<Boolean>()
    val backBtnVisibilityLD: LiveData<Boolean> get() = _backBtnVisibilityLD

    private val _chooseBtnTextLD = MutableLiveData<Int>()
    val chooseBtnTextLD: LiveData<Int> get() = _chooseBtnTextLD

    private val _navigateToYourGymLD = MutableLiveData<Unit>()
    val navigateToYourGymLD: LiveData<Unit> get() = _navigateToYourGymLD

    private val _homeGymSelectedLD = MutableLiveData<Unit>()
    val homeGymSelectedLD: LiveData<Unit> get() = _homeGymSelectedLD

    private val _clearClassesListLD = MutableLiveData<Unit>()
    val clearClassesListLD: LiveData<Unit> get() = _clearClassesListLD

    private val _datePickerVisibilityLD = MutableLiveData<Boolean>()
    val datePickerVisibilityLD: LiveData<Boolean> get() = _datePickerVisibilityLD

    private val _clearSearchTextViewLD = MutableLiveData<Unit>()
    val clearSearchTextViewLD: LiveData<Unit> get() = _clearSearchTextViewLD

    private val _navigateToClassDetailsLD = MutableLiveData<Pair<Gym, GymClass>>()
    val navigateToClassDetailsLD: LiveData<Pair<Gym, GymClass>> get() = _navigateToClassDetailsLD

    private val _classAdapterDataLD = MutableLiveData<Gym>()
    val classAdapterDataLD: LiveData<Gym> get() = _classAdapterDataLD

    private val _listDateHeaderVisibilityLD = MutableLiveData<Boolean>()
    val listDateHeaderVisibilityLD: LiveData<Boolean> get() = _listDateHeaderVisibilityLD

    private val _showAlertLD = SingleLiveEvent<TruFusionAlertData>()
    val showAlertLD: SingleLiveEvent<TruFusionAlertData> get() = _showAlertLD

    private val _navigateBackLD = SingleLiveEvent<Unit>()
    val navigateBackLD: SingleLiveEvent<Unit> get() = _navigateBackLD

    /**
     * Defaults to now. Only the ALL list depends on it, formatted by TimeUtils.parseDateForServer.
     */
    private var selectedDate = Calendar.getInstance().time
    /**
     * Stored lowercased with the default locale, and applied to the cache by filterClass.
     */
    private var searchQuery = ""

    private var selectorItem = ClassSelectorItem.ALL
    /**
     * Last unfiltered server list, after the future or past filtering. Published copies go out
     * through toMutableList so observers receive a new list instance each time.
     */
    private val classesList = mutableListOf<Class>()


    /**
     * The saved-state keys are read first because checkHomeGym and getGymDetails both do nothing
     * without gymId.
     */
    init {
        savedStateHandle.getValueIfExist<String>("key.gym.id") {
            gymId = it
        }
        savedStateHandle.getValueIfExist<Boolean>("key.clear.stack.after.init.id") {
            clearAfterInit = it
        }
        loading(true)
        checkIfNeedClearStack()
        checkHomeGym()
        getGymDetails()
    }

    /**
     * An active search is cleared first, so the list for the new date is not shown under an old
     * filter.
     */
    fun onSelectedDateChanged(date: Date) {
        if (searchQuery.isNotEmpty()) {
            onClearSearchClicked()
        }
        selectedDate = date
        loading(true)
        getAllGymClasses()
    }

    /**
     * The display string is mapped back to the enum. Unknown strings and re-selecting the current
     * item return early, so nothing is refetched. The date picker is shown only for ALL, the one
     * list that depends on selectedDate.
     */
    fun onClassTypeItemSelected(itemStr: String) {
        val selector = ClassSelectorItem.values().find { it.displayName == itemStr }

        if (selector == null || selectorItem == selector) return
        execute(_clearClassesListLD)
        loading(true)
        _datePickerVisibilityLD.value = selector == ClassSelectorItem.ALL

        selectorItem = selector
        fetchClassesBasedAtType()
    }

    fun searchQueryChanged(searchQuery: String) {
        this.searchQuery = searchQuery.lowercase(Locale.getDefault())
        filterClass()
    }

    /**
     * For the home gym this opens the user's gym screen. For any other gym it asks the base class
     * to make this gym the home gym.
     */
    fun onHomeGymActionClicked() {
        if (isHomeGym) {
            keyboardVisibility(false)
            execute(_navigateToYourGymLD)
        } else {
            gymId?.let { chooseHomeGym(it) }
        }
    }

    fun onClearSearchClicked() {
        searchQuery = ""
        execute(_clearSearchTextViewLD)
        // Restores the full cached list with no filter applied.
        _gymClassListLD.value = classesList.toMutableList()
        keyboardVisibility(false)
    }

    fun onBackPressClicked() {
        keyboardVisibility(false)
        execute(_navigateBackLD)
    }


    /**
     * Only GymClass items, which come from the ALL list, open details. UserClass items are
     * ignored, and nothing happens before the gym has loaded.
     */
    fun onClassClicked(clazz: Class) {
        gym?.let {
            if (clazz is GymClass) {
                keyboardVisibility(false)
                _navigateToClassDetailsLD.value = Pair(it, clazz)
            }
        }
    }

    fun onBookClassClicked(classId: Int) {
        bookClass(classId)
    }

    fun onCancelClassClicked(classId: Int) {
        cancelClass(classId)
    }

    /**
     * Only CANCEL_BOOKING alerts that carry a target class id trigger a cancellation. Every other
     * alert type is ignored.
     */
    fun onAlertActionClicked(alertData: TruFusionAlertData) {
        when (alertData.type) {
            TruFusionDialog.TruFusionDialogType.CANCEL_BOOKING -> alertData.targetClassId?.let {
                cancelClass(it)
            }

            else -> {}
        }
    }

    fun refreshClasses() {
        fetchClassesBasedAtType()
    }

    /**
     * Recomputes isHomeGym from the stored home gym id, so the button text and back-button
     * visibility follow the new choice.
     */
    override fun homeGymSelected(gymId: String) {
        checkHomeGym()
        execute(_homeGymSelectedLD)
    }

    /**
     * Any selector value other than these three fetches nothing.
     */
    private fun fetchClassesBasedAtType() {
        when (selectorItem) {
            ClassSelectorItem.ALL -> {
                getAllGymClasses()
            }

            ClassSelectorItem.UPCOMING -> {
                getBookedClasses()
            }

            ClassSelectorItem.HISTORY -> {
                getHistoryClasses()
            }
            else -> {}
        }
    }


    //region private methods
    private fun filterClass() {
        // Under ALL the match is on the gym class description name; otherwise it is on the user
        // class name. If a cast fails because the cache holds the other item type, the exception
        // is logged and the displayed list stays as it was.
        try {
            when (selectorItem) {
                ClassSelectorItem.ALL -> _gymClassListLD.value =
                    classesList.filter { (it as GymClass).description.name.containsInLowerCase(searchQuery) }
                        .toMutableList()
                else -> _gymClassListLD.value =
                    classesList.filter { (it as UserClass).className.containsInLowerCase(searchQuery) }
                        .toMutableList()
            }
        } catch (e: ClassCastException) {
            e.printStackTrace()
            Log.e("GymDetails", "filterClass ${Unit}")
        }

    }

    private fun checkIfNeedClearStack() {
        // Emits the same event that homeGymSelected sends after a home gym is chosen.
        if (clearAfterInit) execute(_homeGymSelectedLD)
    }

    private fun getGymDetails() {
        gymId?.let {
            apiExecutor.krxApiExecute(
                TruFusionRepository.getGymDetails(it),
                { response -> handleGymDetailsResponse(response) },
                { error -> showMessage(error) })
        }
    }

    /**
     * A null response is ignored. Classes are requested only after gym is set, so the class click
     * and booked-alert code can pair each class with this gym.
     */
    private fun handleGymDetailsResponse(response: DataObject<Gym>?) {
        if (response != null) {
            gym = response.data
            initViews()
            getAllGymClasses()
        }
    }

    private fun handleGymClassesResponse(response: DataList<GymClass>?) {
        loading(false)
        if (response != null) {
            // Only classes for which isFutureClass holds are kept, and the date header stays
            // hidden because this list covers a single chosen day.
            val gymClasses: List<GymClass> = response.data.filter { it.isFutureClass() }
            _listDateHeaderVisibilityLD.value = false
            classesList.clearAndAddAll(gymClasses)
            _gymClassListLD.value = gymClasses.toMutableList()
        }
    }

    private fun handleUpcomingClassesResponse(response: DataList<UserClass>?) {
        loading(false)
        if (response != null) {
            val gymClasses: List<UserClass> = response.data.filter { it.isFutureClass() }
            // This handler is reached through the UPCOMING selector, so the header is normally
            // shown.
            _listDateHeaderVisibilityLD.value = selectorItem != ClassSelectorItem.ALL
            classesList.clearAndAddAll(gymClasses)
            _gymClassListLD.value = gymClasses.toMutableList()
        }
    }

    private fun handleHistoryClassesResponse(response: DataList<UserClass>?) {
        loading(false)
        if (response != null) {
            // History keeps only past classes, the opposite filter from the upcoming list.
            val gymClasses: List<UserClass> = response.data.filter { it.isPastClass() }
            _listDateHeaderVisibilityLD.value = selectorItem != ClassSelectorItem.ALL
            classesList.clearAndAddAll(gymClasses)
            _gymClassListLD.value = gymClasses.toMutableList()
        }
    }

    private fun initViews() {
        gym?.let {
            _classAdapterDataLD.value = it
            _gymNameLD.value = it.locationName
        }
    }

    private fun getAllGymClasses() {
        // The shared CompositeDisposable is cleared before each list request. If the executor
        // registers its subscriptions there, an older list request for a previous date or selector
        // is disposed and cannot overwrite the newer list. getBookedClasses and getHistoryClasses
        // do the same.
        compositeDisposable.clear()
        gymId?.let { gymId ->
            apiExecutor.krxApiExecute(
                TruFusionRepository.getGymAllClasses(gymId, TimeUtils.parseDateForServer(selectedDate.time)),
                { responseList -> handleGymClassesResponse(responseList) },
                { message -> showMessage(message) })
        }

    }

    /**
     * The back button is visible only when this is not the home gym, and the action button reads
     * "change home gym" or "choose" to match.
     */
    private fun checkHomeGym() {
        gymId?.let { id ->
            isHomeGym = id == pref.truFusionHomeGymId
            _backBtnVisibilityLD.value = !isHomeGym
            _chooseBtnTextLD.value =
                if (isHomeGym) R.string.gym_details_change_home_gym else R.string.gym_details_choose
        }
    }

    private fun getBookedClasses() {
        compositeDisposable.clear()
        gymId?.let {
            apiExecutor.krxApiExecute(
                TruFusionRepository.getGymUpcomingClasses(it),
                { response -> handleUpcomingClassesResponse(response) },
                { error -> showMessage(error) })
        }
    }

    private fun getHistoryClasses() {
        compositeDisposable.clear()
        gymId?.let { id ->
            apiExecutor.krxApiExecute(
                TruFusionRepository.getGymHistoryClasses(id),
                { userClasses ->
                    handleHistoryClassesResponse(userClasses)
                }, { error ->
                    showMessage(error)
                },
            )
        }
    }

    /**
     * The UI is updated only after the server succeeds. On failure the cache is republished
     * unchanged.
     */
    private fun bookClass(classId: Int) {
        apiExecutor.krxApiExecute(
            TruFusionRepository.bookClass(classId),
            {
                changeBookingState(classId, true)
            }, { error ->
                handleBookingStateError(error)
            })
    }

    private fun cancelClass(classId: Int) {
        apiExecutor.krxApiExecute(
            TruFusionRepository.cancelClass(classId),
            {
                changeBookingState(classId, false)
            },
            { error ->
                handleBookingStateError(error)
            }
        )

    }

    /**
     * Under ALL, the cached GymClass with this id gets its isBooked flag set; first throws
     * NoSuchElementException if the id is not cached. A successful booking also shows an alert. In
     * the other lists only a cancel changes the cache: for example, cancelling id 42 in UPCOMING
     * removes that entry, while a booking leaves the list as it is. The result is always
     * republished as a fresh copy.
     */
    private fun changeBookingState(classId: Int, state: Boolean) {
        if (selectorItem == ClassSelectorItem.ALL) {
            (classesList.first { it.id == classId } as GymClass).also {
                it.isBooked = state
                if (state) showBookedAlert(it)
            }
        } else {
            if (state.not()) classesList.removeIf { it.id == classId }
        }

        _gymClassListLD.value = classesList.toMutableList()
    }

    private fun showBookedAlert(gymClass: GymClass) {
        _showAlertLD.value = TruFusionAlertData.buildForBooked(gymClass, gym)
    }

    private fun showRequiredHomeGymAlert() {
        _showAlertLD.value = TruFusionAlertData.buildForHomeGymRequired()
    }

    /**
     * Republishes the unchanged cache, so rows redraw with the stored booking states after the
     * failed request.
     */
    private fun handleBookingStateError(error: String) {
        showMessage(error)
        _gymClassListLD.value = classesList.toMutableList()
    }
    //endregion
}
