/*
 * Drives the details screen for one event passed in through the arguments bundle and exposes every
 * piece of screen state as LiveData. `init` reads the event, shows the fields it already carries,
 * then starts separate requests for fresh details and for leaderboards. The details response
 * replaces the shared `coolEvent` field and recomputes the join and interest controls. A join
 * click chooses between navigating on, joining for free, asking for confirmation or sending the
 * user to buy credits. A successful join saves the new balance to preferences, marks the event
 * bought, recomputes the controls and navigates.
 */
package com.mitano.connect.viewmodel.event.coolEvent

import android.os.Bundle

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.mitano.connect.datasource.preferences.CorePreferencesImpl
import com.mitano.connect.enums.TabSelectorSection
import com.mitano.connect.extensions.isNotNull
import com.mitano.connect.extensions.execute
import com.mitano.connect.model.event.coolEvent.CoolEvent
import com.mitano.connect.model.event.coolEvent.CoolEventData
import com.mitano.connect.model.leaderboard.Leaderboard
import com.mitano.connect.model.leaderboard.LeaderboardWrapper
import com.mitano.connect.model.response.BalanceResponse
import com.mitano.connect.model.response.GeneralLeaderboardsResponse
import com.mitano.connect.networking.repository.CoolEventRepository
import com.mitano.connect.utils.LeaderboardsWrapperUtils
import com.mitano.connect.utils.TimeUtils
import com.mitano.connect.viewmodel.base.BaseViewModel
import com.mitano.connect.viewmodel.base.SingleLiveEvent

import java.util.ArrayList

class CoolEventDetailsViewModel : BaseViewModel() {
    //Live Data
    private val _aboutVisibilityLD = MutableLiveData<Boolean>()
    val aboutVisibilityLD: LiveData<Boolean> get() = _aboutVisibilityLD

    private val _boardsVisibilityLD = MutableLiveData<Boolean>()
    val boardsVisibilityLD: LiveData<Boolean> get() = _boardsVisibilityLD

    private val _aboutLD = MutableLiveData<String>()
    val aboutLD: LiveData<String> get() = _aboutLD

    private val _difficultyTitleLD = MutableLiveData<String>()
    val difficultyTitleLD: LiveData<String> get() = _difficultyTitleLD

    private val _joinBtnTitleLD = MutableLiveData<String>()
    val joinBtnTitleLD: LiveData<String> get() = _joinBtnTitleLD

    private val _eventNameLD = MutableLiveData<String>()
    val eventNameLD: LiveData<String> get() = _eventNameLD

    private val _eventImageLD = MutableLiveData<String>()
    val eventImageLD: LiveData<String> get() = _eventImageLD

    private val _boardLD = MutableLiveData<List<LeaderboardWrapper>>()
    val boardLD: LiveData<List<LeaderboardWrapper>> get() = _boardLD

    private val _btnJoinAvailabilityLD = MutableLiveData<Boolean>()
    val btnJoinAvailabilityLD: LiveData<Boolean> get() = _btnJoinAvailabilityLD

    private val _btnJoinVisibilityLD = MutableLiveData<Boolean>()
    val btnJoinVisibilityLD: LiveData<Boolean> get() = _btnJoinVisibilityLD

    /**
     * One-shot events for screen actions, kept apart from the state values above; the two
     * navigation events carry the event, and `navigateToNext` picks which one fires.
     */
    private val _showBuyCreditsScreenLD = SingleLiveEvent<Unit>()
    val showBuyCreditsScreenLD: SingleLiveEvent<Unit> get() = _showBuyCreditsScreenLD

    private val _navigateToAddressScreenLD = SingleLiveEvent<CoolEvent?>()
    val navigateToAddressScreenLD: LiveData<CoolEvent?> get() = _navigateToAddressScreenLD

    private val _navigateToPreRecordScreenLD = SingleLiveEvent<CoolEvent?>()
    val navigateToPreRecordScreenLD: LiveData<CoolEvent?> get() = _navigateToPreRecordScreenLD

    private val _showConfirmationDialogLD = SingleLiveEvent<CoolEvent>()
    val showConfirmationDialogLD: SingleLiveEvent<CoolEvent> get() = _showConfirmationDialogLD

    private val _registerInterestBtnVisibilityLD = MutableLiveData<Boolean>()
    val registerInterestBtnVisibilityLD: LiveData<Boolean> get() = _registerInterestBtnVisibilityLD

    private val _interestInTitleVisibilityLD = MutableLiveData<Boolean>()
    val interestInTitleVisibilityLD: LiveData<Boolean> get() = _interestInTitleVisibilityLD

    private val _showRegisterInterestedDialogLD = MutableLiveData<CoolEvent>()
    val showRegisterInterestedDialogLD: LiveData<CoolEvent> get() = _showRegisterInterestedDialogLD

    //Local vars
    private var coolEvent: CoolEvent? = null

    // User info
    private var pref: CorePreferencesImpl = CorePreferencesImpl.getPreferences()

    //Initialization
    fun init(arguments: Bundle?) {
        // Order matters: every later step reads `coolEvent`, so with no bundle or no parcel the
        // other three calls do nothing.
        getDataFromBundle(arguments)
        initViewsData()
        getEventDetails()
        getEventLeaderboards()
    }

    // Interactions
    fun onTabSelected(selectorSection: TabSelectorSection) {
        // Both flags are derived from the same section, so at most one pane is visible at a time.
        _aboutVisibilityLD.value = selectorSection == TabSelectorSection.ABOUT
        _boardsVisibilityLD.value = selectorSection == TabSelectorSection.BOARDS
    }

    fun onJoinBtnClick() {
        val balance: Int = pref.userInfo.user.balance
        coolEvent?.let {
            // Branch order decides the outcome: a bought event navigates whatever its price, a
            // free one joins without looking at the balance, and otherwise price 50 with balance
            // 80 opens the confirmation dialog while balance 30 opens the buy-credits screen.
            when {
                it.isBought -> {
                    navigateToNext()
                }
                it.price == 0 -> {
                    joinToEvent()
                }
                balance >= it.price -> {
                    _showConfirmationDialogLD.value = coolEvent
                }
                else -> _showBuyCreditsScreenLD.execute()
            }
        }
    }

    fun onRegisterInterestClick() {
        coolEvent?.let {
            // On success only local state changes; the details are not fetched again.
            apiExecutor.krxApiExecute(
                request = CoolEventRepository.registerInterest(it.id),
                onSuccess = {
                    handleRegisterInterestResponse()
                },
                onError = { error: String ->
                    showMessage(error)
                }
            )
        }
    }

    /**
     * Called after the user accepts the dialog raised by the balance branch of `onJoinBtnClick`.
     */
    fun joiningConfirmed() {
        joinToEvent()
    }

    //Data
    private fun getDataFromBundle(arguments: Bundle?) {
        arguments?.let {
            // A bundle without this key sets `coolEvent` to null, so the screen stays empty.
            coolEvent = it.getParcelable("cool.event.key")
        }
    }

    private fun initViewsData() {
        coolEvent?.let {
            _eventNameLD.value = it.title
            _aboutLD.value = it.description
            // `orEmpty` turns a missing difficulty or image into an empty string instead of null.
            _difficultyTitleLD.value = it.difficulty?.title.orEmpty()
            _eventImageLD.value = it.image?.image?.mediumUrl.orEmpty()
        }
    }

    //Api calls
    private fun getEventDetails() {
        coolEvent?.let {
            apiExecutor.krxApiExecute(
                request = CoolEventRepository.getCoolEventDetails(it.id),
                onSuccess = { response ->
                    handleEventDetailsResponse(response?.coolEvent)
                },
                onError = { error: String ->
                    showMessage(error)
                }
            )
        }
    }

    private fun getEventLeaderboards() {
        coolEvent?.let {
            apiExecutor.krxApiExecute(
                request = CoolEventRepository.getCoolEventLeaderboards(it.id),
                onSuccess = { response: GeneralLeaderboardsResponse? ->
                    handleEventLeaderboardsResponse(response)
                },
                onError = { error ->
                    showMessage(error)
                }
            )
        }
    }

    // Handle responses

    private fun handleEventDetailsResponse(coolEvent: CoolEvent?) {
        // Assigned before the null check, so a response without an event clears `coolEvent` and
        // later clicks do nothing.
        this.coolEvent = coolEvent
        coolEvent?.let { event ->
            _joinBtnTitleLD.value = getJoinBtnTitle(event)
            _btnJoinAvailabilityLD.value = event.isJoinAvailable
            _interestInTitleVisibilityLD.value = event.isInterested
            // Being interested shows the button even when joining is unavailable; the availability
            // flag above decides whether it can be pressed.
            _btnJoinVisibilityLD.value = event.isInterested || event.isJoinAvailable
            // Register-interest shows only for an event that cannot be joined yet, is not already
            // of interest and is not in the past.
            _registerInterestBtnVisibilityLD.value = !event.isJoinAvailable && !event.isInterested && !event.isInPast
        }
    }

    /**
     * Joinable events get an action title, for example price 20 and not bought gives "Join for 20
     * credits". Other events get a date title chosen by whether their end has passed.
     */
    private fun getJoinBtnTitle(coolEvent: CoolEvent?): String {
        coolEvent?.let {
            if (it.isJoinAvailable) {
                return if (it.isBought || it.price == 0) {
                    "Start Race"
                } else {
                    "Join for " + it.price + " credits"
                }
            }
            // `end` is multiplied into milliseconds for the past check, while the formatter below
            // receives the raw `end` or `start`.
            val isPastTime = TimeUtils.isPastTime(it.end * TimeUtils.MILLIS_IN_SECOND)
            return if (isPastTime)
                "Race ended " + TimeUtils.getDateAndMonthWithSuffixOrDayName(it.end)
            else "Race starts " + TimeUtils.getDateAndMonthWithSuffixOrDayName(it.start)
        }
        return ""
    }

    private fun handleEventLeaderboardsResponse(leaderboardResponse: GeneralLeaderboardsResponse?) {
        // A null or empty list leaves `boardLD` untouched, so any previously shown boards remain.
        if (leaderboardResponse.isNotNull()) {
            leaderboardResponse?.leaderboardList.let {
                if (!it.isNullOrEmpty()) {
                    _boardLD.value = getLeaderboardsWrapped(it)
                }
            }
        }
    }

    /**
     * Each leaderboard becomes one wrapper in input order; a null list gives an empty result.
     */
    private fun getLeaderboardsWrapped(leaderboards: List<Leaderboard>?): List<LeaderboardWrapper> {
        val result: MutableList<LeaderboardWrapper> = ArrayList()
        leaderboards?.forEach { leaderboard ->
            result.add(LeaderboardsWrapperUtils(leaderboard).getLeaderboardWrapped(leaderboard, true))
        }
        return result
    }

    private fun joinToEvent() {
        coolEvent?.let {
            apiExecutor.krxApiExecute(
                request = CoolEventRepository.joinToCoolEvent(it.id),
                onSuccess = this::handleJoinResponse,
                onError = this::showMessage
            )
        }
    }

    /**
     * A null response skips everything, including navigation.
     */
    private fun handleJoinResponse(balanceResponse: BalanceResponse?) {
        balanceResponse?.let { response ->
            updateLocalProfileData(response.balanceData.balance)
            coolEvent?.let {
                // Setting `isBought` before recomputing makes the title "Start Race", and makes a
                // later join click navigate directly instead of paying again.
                it.isBought = true
                handleEventDetailsResponse(CoolEventData(it).coolEvent)
            }
            // Runs after the UI refresh, using the same updated `coolEvent`.
            navigateToNext()
        }
    }

    private fun navigateToNext() {
        coolEvent?.let {
            // Events that need an address go to the address screen first; all others go straight
            // to pre-record.
            if (it.isAddressRequired) {
                _navigateToAddressScreenLD.value = it
            } else {
                _navigateToPreRecordScreenLD.value = it
            }
        }
    }

    /**
     * Read, modify and save of the stored user, so the next `onJoinBtnClick` compares prices
     * against the new balance.
     */
    private fun updateLocalProfileData(balance: Int) {
        val userInfoData = pref.userInfo
        userInfoData.user.apply {
            this.balance = balance
        }
        pref.saveUser(userInfoData)
    }

    private fun handleRegisterInterestResponse() {
        // The flag must be set before `handleEventDetailsResponse` runs, because that call
        // recomputes every control from it. That also makes the join button visible, even if
        // joining is still unavailable.
        coolEvent?.isInterested = true //switch local var and update ui
        _interestInTitleVisibilityLD.value = true
        _registerInterestBtnVisibilityLD.value = false
        _showRegisterInterestedDialogLD.value = coolEvent //dialog
        handleEventDetailsResponse(coolEvent) // buttons visibility
    }
}
