/*
 * Backs the gym section's host screen: when it is built, it reads the stored account status and
 * emits one start signal, either the stored home gym id for a details screen or a signal to show
 * the gym list. After that, its public methods only turn navigation requests into LiveData values
 * for the host to observe. The start choice is made once, in the init block, from the preferences
 * as they are at that moment.
 */
package com.mitano.connect.viewmodel.gym

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import com.mitano.connect.datasource.preferences.CorePreferencesImpl
import com.mitano.connect.enums.TruFusionAccountStatus
import com.mitano.connect.extensions.execute
import com.mitano.connect.model.classes.GymClass
import com.mitano.connect.model.gym.Gym
import com.mitano.connect.viewmodel.base.BaseViewModel
import com.mitano.connect.viewmodel.base.SingleLiveEvent

class GymHostViewModel(val savedStateHandle: SavedStateHandle) : BaseViewModel() {

    private val _showGymListFragmentLD = MutableLiveData<Unit>()
    val showGymListFragmentLD: LiveData<Unit>
        get() = _showGymListFragmentLD

    private val _showGymDetailsFragmentLD = MutableLiveData<String?>()
    val showGymDetailsFragmentLD: LiveData<String?>
        get() = _showGymDetailsFragmentLD

    private val _navigateToGymListFragmentLD = MutableLiveData<Unit>()
    val navigateToGymListFragmentLD: LiveData<Unit>
        get() = _navigateToGymListFragmentLD

    private val _navigateToGymDetailsFragmentLD = MutableLiveData<Pair<String, Boolean>>()
    val navigateToGymDetailsFragmentLD: LiveData<Pair<String, Boolean>>
        get() = _navigateToGymDetailsFragmentLD

    private val _navigateToClassDetailsLD = MutableLiveData<Pair<Gym, GymClass>>()
    val navigateToClassDetailsLD: LiveData<Pair<Gym, GymClass>>
        get() = _navigateToClassDetailsLD

    private val _clearStackToLastLD = MutableLiveData<Unit?>()
    val clearStackToLastLD: LiveData<Unit?>
        get() = _clearStackToLastLD

    private val _clearStackLD = MutableLiveData<Unit?>()
    val clearStackLD: LiveData<Unit?>
        get() = _clearStackLD

    private val _refreshClassesLD = SingleLiveEvent<Unit?>()
    val refreshClassesLD: SingleLiveEvent<Unit?>
        get() = _refreshClassesLD

    /**
     * Must stay above the init block, because Kotlin runs property initializers and init blocks
     * top to bottom; moved below it, pref would still be unset when initStartedContent reads it.
     */
    private val pref = CorePreferencesImpl.getPreferences()

    private var isHomeGymAlreadySelected = false

    init {
        // Only the LINKED_WITH_GYM status counts as having a home gym; every other status sends
        // the host to the list.
        isHomeGymAlreadySelected = pref.truFusionAccountStatus == TruFusionAccountStatus.LINKED_WITH_GYM
        initStartedContent()
    }

    fun navigateToGymList() {
        _navigateToGymListFragmentLD.execute()
    }

    /**
     * The pair carries the gym id and whether the host should clear its back stack afterwards; for
     * example, navigateToGymDetails("12") emits ("12", false).
     */
    fun navigateToGymDetails(gymId: String, clearStackAfter: Boolean = false) {
        _navigateToGymDetailsFragmentLD.value = gymId to clearStackAfter
    }

    fun homeGymSelected() {
        _clearStackToLastLD.execute()
    }

    fun navigateToClassDetails(pair: Pair<Gym, GymClass>) {
        _navigateToClassDetailsLD.value = pair
    }

    fun refreshClasses() {
        _refreshClassesLD.execute()
    }

    /**
     * Emits exactly one of the two start signals. With a linked account, the details LiveData
     * receives the stored home gym id, which may be null as its String? type allows; otherwise the
     * list signal fires.
     */
    private fun initStartedContent() {
        if (isHomeGymAlreadySelected) {
            _showGymDetailsFragmentLD.value = pref.truFusionHomeGymId
        } else {
            _showGymListFragmentLD.execute()
        }
    }
}
