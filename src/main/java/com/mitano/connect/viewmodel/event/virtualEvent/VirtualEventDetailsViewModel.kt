/*
 * Drives a virtual event details screen. It takes the event from the fragment arguments, or loads
 * it by id when absent, then publishes title, image, dates and description through LiveData and
 * fetches the event's teams and leaderboards. The team response sets joinedTeam, which decides the
 * labels, start button, padding and tab state in refreshViews and setupUIBasedOnSelectedTab. init
 * must run first: each later path checks that virtualEvent is set. Join and start actions are not
 * carried out here; they go out as one-shot SingleLiveEvent values for the view to handle.
 */
package com.mitano.connect.viewmodel.event.virtualEvent

import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.mitano.connect.extensions.isNotNull
import com.mitano.connect.extensions.isNull
import com.mitano.connect.extensions.orZero
import com.mitano.connect.model.alert.VirtualEventAlert
import com.mitano.connect.model.event.virtualEvent.VirtualEvent
import com.mitano.connect.model.event.virtualEvent.VirtualEventData
import com.mitano.connect.model.event.virtualEvent.VirtualEventTeam
import com.mitano.connect.model.event.virtualEvent.VirtualEventTeamsData
import com.mitano.connect.model.leaderboard.LeaderboarDetails
import com.mitano.connect.model.leaderboard.Leaderboard
import com.mitano.connect.model.leaderboard.LeaderboardWrapper
import com.mitano.connect.model.response.GeneralLeaderboardsResponse
import com.mitano.connect.networking.repository.VirtualEventRepository
import com.mitano.connect.utils.LeaderboardsWrapperUtils
import com.mitano.connect.utils.TimeUtils
import com.mitano.connect.utils.generators.VirtualEventAlertGenerator
import com.mitano.connect.viewmodel.base.BaseViewModel
import com.mitano.connect.viewmodel.base.SingleLiveEvent
import io.reactivex.schedulers.Schedulers

class VirtualEventDetailsViewModel : BaseViewModel() {

    private var virtualEvent: VirtualEvent? = null
    private var virtualEventId: Int? = null
    /**
     * Set only by onJoinToTeamClick, so that call must come before onConfirmJoinToTeamClick;
     * reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var selectedTeam: VirtualEventTeam
    /**
     * The first team in the latest teams response whose isBought is true; null until that response
     * arrives, or when no team is bought.
     */
    private var joinedTeam: VirtualEventTeam? = null
    /**
     * Kept so that setupUIBasedOnSelectedTab can reapply the chosen tab whenever it is called.
     */
    private var isLeaderboardsTabSelected = false

    private val _eventNameLD = MutableLiveData<String>()
    val eventNameLD: LiveData<String> get() = _eventNameLD

    private val _eventImageLD = MutableLiveData<String>()
    val eventImageLD: LiveData<String> get() = _eventImageLD

    private val _eventDateLD = MutableLiveData<String>()
    val eventDateLD: LiveData<String> get() = _eventDateLD

    private val _descriptionLD = MutableLiveData<String>()
    val descriptionLD: LiveData<String> get() = _descriptionLD

    /**
     * Teams and boards are sent as one-shot events, so a new observer does not get an old list
     * again.
     */
    private val _teamsLD = SingleLiveEvent<List<VirtualEventTeam>>()
    val teamsLD: LiveData<List<VirtualEventTeam>> get() = _teamsLD

    private val _boardLD = SingleLiveEvent<List<LeaderboardWrapper>>()
    val boardLD: LiveData<List<LeaderboardWrapper>> get() = _boardLD

    private val _joinToTeamClickedLD = SingleLiveEvent<VirtualEventAlert>()
    val joinToTeamClickedLD: LiveData<VirtualEventAlert> get() = _joinToTeamClickedLD

    private val _joinToTeamConfirmedLD = SingleLiveEvent<Pair<VirtualEvent, VirtualEventTeam>>()
    val joinToTeamConfirmedLD: LiveData<Pair<VirtualEvent, VirtualEventTeam>> get() = _joinToTeamConfirmedLD

    private val _teamStatusLabelVisibilityLD = MutableLiveData<Boolean>()
    val teamStatusLabelVisibilityLD: LiveData<Boolean> get() = _teamStatusLabelVisibilityLD

    private val _teamStatusLD = MutableLiveData<String?>()
    val teamStatusLD: LiveData<String?> get() = _teamStatusLD

    private val _choseTeamTitleLD = MutableLiveData<String>()
    val choseTeamTitleLD: LiveData<String> get() = _choseTeamTitleLD

    private val _raceStartBtnVisibilityLD = MutableLiveData<Boolean>()
    val raceStartBtnVisibilityLD: LiveData<Boolean> get() = _raceStartBtnVisibilityLD

    private val _raceStartBtnTextLD = MutableLiveData<String>()
    val raceStartBtnTextLD: LiveData<String> get() = _raceStartBtnTextLD

    private val _teamRVBottomPaddingLD = MutableLiveData<Int>()
    val teamRVBottomPaddingLD: LiveData<Int> get() = _teamRVBottomPaddingLD

    private val _startButtonIsEnabledLD = MutableLiveData<Boolean>()
    val startButtonIsEnabledLD: LiveData<Boolean> get() = _startButtonIsEnabledLD

    private val _startRaceBtnClickedLD = SingleLiveEvent<Pair<VirtualEvent, VirtualEventTeam?>>()
    val startRaceBtnClickedLD: LiveData<Pair<VirtualEvent, VirtualEventTeam?>> get() = _startRaceBtnClickedLD

    private val _leaderboardsTabVisibilityLD = MutableLiveData<Boolean>()
    val leaderboardsTabVisibilityLD: LiveData<Boolean> get() = _leaderboardsTabVisibilityLD

    private val _leaderboardsEmptyStateVisibilityLD = MutableLiveData<Boolean>()
    val leaderboardsEmptyStateVisibilityLD: LiveData<Boolean> get() = _leaderboardsEmptyStateVisibilityLD

    private val _teamTabIsSelectedLD = MutableLiveData<Boolean>()
    val teamTabIsSelectedLD: LiveData<Boolean> get() = _teamTabIsSelectedLD

    private val _leaderboardsTabIsSelectedLD = MutableLiveData<Boolean>()
    val leaderboardsTabIsSelectedLD: LiveData<Boolean> get() = _leaderboardsTabIsSelectedLD

    private val _teamsRVVisibilityLD = MutableLiveData<Boolean>()
    val teamsRVVisibilityLD: LiveData<Boolean> get() = _teamsRVVisibilityLD

    private val _leaderboardsRVVisibilityLD = MutableLiveData<Boolean>()
    val leaderboardsRVVisibilityLD: LiveData<Boolean> get() = _leaderboardsRVVisibilityLD

    /**
     * Replaced by each teams response; leaderboardsList below is cleared and refilled in place
     * instead.
     */
    private var teamList: List<VirtualEventTeam> = emptyList()
    private val leaderboardsList: MutableList<LeaderboardWrapper> = mutableListOf()

    /**
     * A missing or null bundle leaves virtualEvent null, so the event is fetched by id; a null id
     * becomes 0 through orZero.
     */
    fun init(arguments: Bundle?) {
        getDataFromBundle(arguments)
        if (virtualEvent.isNull()) {
            getEvent(virtualEventId.orZero())
        } else initData()
    }

    /**
     * Remembers the team so a later confirm can pair it with the event, then asks the view to show
     * the join alert.
     */
    fun onJoinToTeamClick(team: VirtualEventTeam) {
        selectedTeam = team
        _joinToTeamClickedLD.value = VirtualEventAlertGenerator.getJoinToTeamAlert(team)
    }

    fun onConfirmJoinToTeamClick() {
        virtualEvent?.let {
            _joinToTeamConfirmedLD.value = Pair(it, selectedTeam)
        }
    }

    fun onStartRaceBtnClick() {
        virtualEvent?.let {
            _startRaceBtnClickedLD.value = Pair(it, joinedTeam)
        }
    }

    /**
     * Called by the view on a tab switch; the UI only changes once a team is joined.
     */
    fun activeTabChanged(isLeaderboard: Boolean) {
        isLeaderboardsTabSelected = isLeaderboard
        setupUIBasedOnSelectedTab()
    }

    /**
     * Both requests run through apiExecutor, and their handlers set joinedTeam and the lists.
     * setupUIBasedOnSelectedTab only acts if joinedTeam is already non-null at this point.
     */
    private fun initData() {
        initViewsData()
        getEventTeams()
        getEventLeaderboards()
        setupUIBasedOnSelectedTab()
    }

    /**
     * Before a team is joined, none of the tab or list visibility values are written, so the view
     * keeps its defaults.
     */
    private fun setupUIBasedOnSelectedTab() {
        if (joinedTeam.isNotNull()) {
            _teamTabIsSelectedLD.value = !isLeaderboardsTabSelected
            _teamsRVVisibilityLD.value = !isLeaderboardsTabSelected
            _leaderboardsTabIsSelectedLD.value = isLeaderboardsTabSelected
            _leaderboardsRVVisibilityLD.value = isLeaderboardsTabSelected
        }
    }

    /**
     * Bundle.getInt returns 0 when the key is missing, so virtualEventId is 0 rather than null
     * whenever a bundle is given.
     */
    private fun getDataFromBundle(arguments: Bundle?) {
        arguments?.let {
            virtualEvent = it.getParcelable("virtual.event.key")
            virtualEventId = it.getInt("virtual.event.key.id")
        }
    }

    private fun initViewsData() {
        virtualEvent?.let {
            _eventNameLD.value = it.title
            // Falls back to an empty string when the image, its nested image or mediumUrl is null.
            _eventImageLD.value = it.image?.image?.mediumUrl.orEmpty()
            _eventDateLD.value = TimeUtils.getDateRange(it.start, it.end)
            _descriptionLD.value = it.description
            // The start button is enabled only while today lies between the event's start and end.
            _startButtonIsEnabledLD.value = TimeUtils.isTodayBetweenDates(it.start, it.end)
        }
    }

    //region Teams
    private fun getEventTeams() {
        virtualEvent?.let {
            apiExecutor.krxApiExecute(
                VirtualEventRepository.getVirtualEventTeams(it.id),
                { teamsData: VirtualEventTeamsData? -> handleTeamListResponse(teamsData) },
                { errorMsg: String -> showMessage(errorMsg) }
            )
        }
    }

    /**
     * A null response changes nothing. Example: teams A (not bought) and B (bought) set joinedTeam
     * to B and send [B]. With no bought team, the full list is sent so the user can choose one.
     */
    private fun handleTeamListResponse(virtualEventTeamsData: VirtualEventTeamsData?) {
        virtualEventTeamsData?.let {
            teamList = it.teams
            joinedTeam = teamList.firstOrNull { team -> team.isBought }
            _teamsLD.value = if (joinedTeam.isNotNull()) {
                mutableListOf<VirtualEventTeam>().apply {
                    add(joinedTeam!!)
                }
            } else teamList.toMutableList()
            refreshViews()
        }
    }
    //endregion

    private fun refreshViews() {
        // Both the label text and the title depend only on whether a team is joined; teamStatusLD
        // is null when none is.
        _teamStatusLD.value = if (joinedTeam.isNotNull()) "Team: ${joinedTeam?.name}" else null
        _choseTeamTitleLD.value = if (joinedTeam.isNotNull()) "Your team" else "Choose a team"
        _raceStartBtnVisibilityLD.value = joinedTeam.isNotNull()
        _teamStatusLabelVisibilityLD.value = true
        // The padding is 140 exactly when the start button is visible, since both follow
        // joinedTeam.
        _teamRVBottomPaddingLD.value = if (joinedTeam.isNotNull()) 140
        else 0

        virtualEvent?.let { event ->
            val isJoined = joinedTeam?.isBought == true
            val inDateRange = TimeUtils.isTodayBetweenDates(event.start, event.end)
            // "Start Race" needs both a bought team and today inside the event dates; otherwise
            // the text shows the start date, even for a joined team before the event.
            if (inDateRange && isJoined) {
                _raceStartBtnTextLD.value = "Start Race"
            } else {
                _raceStartBtnTextLD.value =
                    "Race starts ${TimeUtils.getDateAndMonthWithSuffixOrDayName(event.start)}"
            }
        }
        // Switches to the teams tab on each teams response, but does not reset
        // isLeaderboardsTabSelected or the list visibility values.
        if (joinedTeam.isNotNull()) {
            _leaderboardsTabVisibilityLD.value = true
            _teamTabIsSelectedLD.value = true
            _leaderboardsTabIsSelectedLD.value = false
        }
    }

    //region Leaderboards
    private fun getEventLeaderboards() {
        // Both requests are subscribed on the io scheduler and combined, so one callback gets the
        // team rating board and the general boards as a pair.
        virtualEvent?.let { event ->
            apiExecutor.krxZipDoubleExecute(
                VirtualEventRepository.getEventTeamRatingLeaderboard(event.id)
                    .subscribeOn(Schedulers.io()),
                VirtualEventRepository.getEventLeaderboards(event.id)
                    .subscribeOn(Schedulers.io()),
                { responsePair: Pair<LeaderboarDetails?, GeneralLeaderboardsResponse?> ->
                    handleEventLeaderboardsResponse(
                        responsePair.first,
                        responsePair.second
                    )
                },
                { errorMsg: String -> showMessage(errorMsg) }
            )
        }
    }

    private fun handleEventLeaderboardsResponse(
        leaderboardDetails: LeaderboarDetails?,
        leaderboardResponse: GeneralLeaderboardsResponse?
    ) {
        // Cleared first so a repeated response replaces the previous boards instead of adding to
        // them.
        leaderboardsList.clear()
        if (leaderboardDetails.isNotNull()) {
            // The event's team rating board, when present, always goes first in the list.
            leaderboardsList.add(
                LeaderboardsWrapperUtils(leaderboardDetails!!.leaderboard)
                    .getLeaderboardWrapped(leaderboardDetails.leaderboard, isEvent = true)
            )
        }
        // A null or empty leaderboardList adds nothing.
        if (leaderboardResponse.isNotNull() && leaderboardResponse?.leaderboardList?.isNotEmpty() == true) {
            leaderboardsList.addAll(
                getLeaderboardsWrapped(
                    leaderboardResponse.leaderboardList
                )
            )
        }
        // An empty result shows the empty state and sends no list. A non-empty one sends the list
        // but never sets the empty state back to false.
        if (leaderboardsList.isEmpty()) {
            _leaderboardsEmptyStateVisibilityLD.value = true
        } else _boardLD.value = leaderboardsList
    }

    /**
     * Wraps each board in turn with isEvent = true, keeping their order; a null input gives an
     * empty list.
     */
    private fun getLeaderboardsWrapped(leaderboards: List<Leaderboard>?): List<LeaderboardWrapper> {
        return mutableListOf<LeaderboardWrapper>().apply {
            leaderboards?.forEach {
                add(
                    LeaderboardsWrapperUtils(it)
                        .getLeaderboardWrapped(it, isEvent = true)
                )
            }
        }
    }
    //endregion

    private fun getEvent(eventId: Int) {
        // Used only when the arguments carried no event; errors are shown as a message and leave
        // the screen empty.
        apiExecutor.krxApiExecute(
            VirtualEventRepository.getVirtualEventById(eventId),
            { virtualEventResponse: VirtualEventData? ->
                handleEventResponse(
                    virtualEventResponse
                )
            },
            { errorMsg: String -> showMessage(errorMsg) }
        )
    }

    private fun handleEventResponse(event: VirtualEventData?) {
        // A null response leaves the screen unfilled. If the response holds no event, initData
        // still runs, but each step that needs virtualEvent does nothing.
        if (event.isNotNull()) {
            virtualEvent = event?.virtualEvent
            initData()
        }
    }

}
