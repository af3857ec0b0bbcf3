/*
 * Backs the gym picker screen. init sets the header controls from the stored account status and
 * loads the gym list from the network, keeping a full copy in gymList that searches then filter
 * into gymListLD. Picking a gym goes through the base class request. Item taps, back presses and a
 * finished choice reach the screen as LiveData events, and the keyboard is hidden first.
 */
package com.mitano.connect.viewmodel.gym

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.mitano.connect.enums.TruFusionAccountStatus
import com.mitano.connect.extensions.clearAndAddAll
import com.mitano.connect.extensions.containsInLowerCase
import com.mitano.connect.extensions.execute
import com.mitano.connect.model.gym.Gym
import com.mitano.connect.networking.repository.TruFusionRepository

class YourGymViewModel : GymViewModel() {

    // Live data
    private val _homeGymSelectedLD = MutableLiveData<String>()
    val homeGymSelectedLD: LiveData<String> get() = _homeGymSelectedLD

    private val _gymListLD = MutableLiveData<List<Gym>>()
    val gymListLD: LiveData<List<Gym>> get() = _gymListLD

    private val _emptyStateVisibilityLD = MutableLiveData<Boolean>()
    val emptyStateVisibilityLD: LiveData<Boolean> get() = _emptyStateVisibilityLD

    private val _openGymDetailsLD = MutableLiveData<String>()
    val openGymDetailsLD: LiveData<String> get() = _openGymDetailsLD

    private val _clearSearchEditTextLD = MutableLiveData<Unit>()
    val clearSearchEditTextLD: LiveData<Unit> get() = _clearSearchEditTextLD

    private val _backBtnVisibilityLD = MutableLiveData<Boolean>()
    val backBtnVisibilityLD: LiveData<Boolean> get() = _backBtnVisibilityLD

    private val _headerTitleVisibilityLD = MutableLiveData<Boolean>()
    val headerTitleVisibilityLD: LiveData<Boolean> get() = _headerTitleVisibilityLD

    private val _headerLogoVisibilityLD = MutableLiveData<Boolean>()
    val headerLogoVisibilityLD: LiveData<Boolean> get() = _headerLogoVisibilityLD

    // Other
    private val gymList = mutableListOf<Gym>()

    private val _navigateBackLD = MutableLiveData<Unit>()
    val navigateBackLD: LiveData<Unit> get() = _navigateBackLD

    /**
     * Computed once at construction, so it keeps its value even after a home gym is chosen on this
     * screen.
     */
    private val isHomeGymAlreadySelected = pref.truFusionAccountStatus == TruFusionAccountStatus.LINKED_WITH_GYM

    /**
     * Entry point
     */
    fun init() {
        initViews()
        getGyms()
    }

    fun searchQueryChanged(query: String) {
        // A gym is kept when either its name or its city matches the query. For example, three
        // gyms with no match give an empty list and set the empty state to true.
        val updatedList = gymList.filter { gym ->
            gym.locationName.containsInLowerCase(query)
                    || gym.locationCity.containsInLowerCase(query)
        }
        // postValue queues the update onto the main thread, so this method can be called off the
        // main thread, but the new values arrive after any update already pending.
        _gymListLD.postValue(updatedList)
        _emptyStateVisibilityLD.postValue(updatedList.isEmpty())
    }

    fun onChooseGymClicked(gymId: String) {
        chooseHomeGym(gymId)
    }

    fun clearSearchQuery() {
        keyboardVisibility(false)
        _clearSearchEditTextLD.execute()
        // Restores the full stored list without filtering.
        _gymListLD.value = gymList
    }

    fun onBackPressedClicked() {
        keyboardVisibility(false)
        _navigateBackLD.execute()
    }

    fun onGymItemClicked(gym: Gym) {
        keyboardVisibility(false)
        _openGymDetailsLD.value = gym.studioID
    }

    override fun homeGymSelected(gymId: String) {
        keyboardVisibility(false)
        _homeGymSelectedLD.value = gymId
    }

    private fun initViews() {
        // With a linked account, the back button and the title show and the logo is hidden;
        // without one, it is the other way round.
        _backBtnVisibilityLD.value = isHomeGymAlreadySelected
        _headerTitleVisibilityLD.value = isHomeGymAlreadySelected
        _headerLogoVisibilityLD.value = !isHomeGymAlreadySelected
    }

    private fun getGyms() {
        loading(true)
        apiExecutor.krxApiExecute(
            request = TruFusionRepository.getTruFusionGyms(),
            onSuccess = { response -> handleGymListResponse(response?.gymList) },
            onError = { error -> showMessage(error) }
        )
    }

    private fun handleGymListResponse(gymList: List<Gym>?) {
        // A null list in the response leaves the previous list and empty state as they were, but
        // loading is still turned off below.
        gymList?.let {
            this.gymList.clearAndAddAll(gymList)
            _gymListLD.value = gymList
            _emptyStateVisibilityLD.value = gymList.isEmpty()
        }
        loading(false)
    }

}
