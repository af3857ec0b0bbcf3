/*
 * Loads the classes a user has booked at one gym and lets the user cancel them. Construction reads
 * the gym id from the saved state and starts a chain: gym details arrive first and are posted so
 * the view can set itself up, and only then are upcoming classes requested, filtered to future
 * ones and kept in classesList. A successful cancel removes the class from classesList and posts
 * just that class on removeClassLD, while a failed cancel re-posts the whole held list.
 */
package com.mitano.connect.viewmodel.classes

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle

import com.mitano.connect.extensions.clearAndAddAll
import com.mitano.connect.extensions.getValueIfExist
import com.mitano.connect.model.classes.Class
import com.mitano.connect.model.classes.UserClass
import com.mitano.connect.model.gym.Gym
import com.mitano.connect.model.response.base.DataList
import com.mitano.connect.model.response.base.DataObject
import com.mitano.connect.networking.repository.TruFusionRepository
import com.mitano.connect.viewmodel.base.BaseViewModel

/**
 * ViewModel that loads a gym and its upcoming booked classes and handles cancelling them.
 */
class ClassListViewModel(val savedStateHandle: SavedStateHandle) : BaseViewModel() {

    private val _classListLD = MutableLiveData<List<Class>>()
    private val _initClassListViewLD = MutableLiveData<Gym>()
    private val _removeClassLD = MutableLiveData<Class>()

    /**
     * gym is filled by the details response; gymId gates both requests, so without it nothing
     * loads and no loading state is shown.
     */
    private var gym: Gym? = null
    private var gymId: String? = null
    /**
     * Mirrors what the view shows; it is used to find a class by id on cancel and to redraw after
     * a failed cancel.
     */
    private val classesList = mutableListOf<Class>()

    init {
        savedStateHandle.getValueIfExist<String>("key.gym.id") { gymId = it }
        getGymDetails()
    }

    val classListLD: LiveData<List<Class>>
        get() = _classListLD

    val initClassListViewLD: LiveData<Gym>
        get() = _initClassListViewLD

    val removeClassLD: LiveData<Class>
        get() = _removeClassLD

    /** Called when user click on booked class in class list */
    fun onCancelClassClicked(classId: Int) = cancelClass(classId)

    private fun getGymDetails() {
        gymId?.also {
            apiExecutor.krxApiExecute(
                request = TruFusionRepository.getGymDetails(it),
                onSuccess = this::handleGymDetailsResponse,
                onError = this::handleAccountError
            )
        }
    }

    /**
     * A null response ends the chain quietly: no classes are requested and loading is never turned
     * on.
     */
    private fun handleGymDetailsResponse(response: DataObject<Gym>?) {
        response?.also {
            gym = it.data
            gym?.also { _initClassListViewLD.value = it }
            // Classes are still requested when data is null, as long as the response itself
            // arrived.
            getBookedClasses()
        }
    }

    private fun getBookedClasses() {
        loading(true)
        gymId?.also {
            apiExecutor.krxApiExecute(
                request = TruFusionRepository.getGymUpcomingClasses(it),
                onSuccess = this::handleClassesResponse,
                onError = { showMessage(it); loading(false); _classListLD.value = mutableListOf() }
            )
        }
    }

    private fun handleAccountError(error: String) {
        // Errors whose text contains IllegalState are not shown, but loading still ends and an
        // empty list is posted so the view leaves its loading state.
        if (!error.contains("IllegalState"))
            showMessage(error)
        loading(false)
        _classListLD.value = mutableListOf()
    }

    private fun handleClassesResponse(response: DataList<UserClass>?) {
        loading(false)
        response?.also {
            // Only classes whose isFutureClass is true are kept; three returned classes with one
            // in the past leave two.
            val classes = it.data.filter { userClass ->
                userClass.isFutureClass()
            }
            classesList.clearAndAddAll(classes)
            // A fresh copy is posted so later removals from classesList do not change the list the
            // view already holds.
            _classListLD.value = classes.toMutableList()
        }
    }

    private fun cancelClass(classId: Int) {
        apiExecutor.krxApiExecute(
            request = TruFusionRepository.cancelClass(classId),
            onSuccess = { handleCancelClassResponse(classId) },
            onError = { handleCancelError(it) }
        )
    }

    private fun handleCancelError(error: String) {
        // A copy of the held list is re-posted so the view redraws its current classes after the failed
        // cancel.
        _classListLD.value = classesList.toMutableList()
        showMessage(error)
    }

    private fun handleCancelClassResponse(classId: Int) {
        // first throws if no class with this id is left in classesList, so the id must belong to a
        // class still held.
        val cancelledClass = classesList.first { it.id == classId }
        classesList.remove(cancelledClass)
        // Only the removed class is posted; classListLD keeps its previous value.
        _removeClassLD.value = cancelledClass
    }
}
