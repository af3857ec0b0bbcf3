/*
 * Backs a profile screen that shows either the signed-in user or another user. Construction reads
 * the profile id from saved state, decides ownership by comparing it with the stored user id, and
 * sets body-scan and classes visibility from that. init() first publishes layout flags from local
 * state, then fetches the profile. The response is kept in profileData, saved to preferences for
 * one's own profile, and fanned out into the LiveData fields. Tab selection and follow changes
 * then emit navigation targets and updated counts based on profileData.
 */
package com.mitano.connect.viewmodel.profile

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import com.mitano.connect.datasource.preferences.CorePreferencesImpl
import com.mitano.connect.enums.ProfileTab
import com.mitano.connect.enums.TruFusionAccountStatus
import com.mitano.connect.extensions.execute
import com.mitano.connect.extensions.getValueIfExist
import com.mitano.connect.extensions.orZero
import com.mitano.connect.model.response.ProfileData
import com.mitano.connect.model.user.User
import com.mitano.connect.networking.repository.ProfileRepository
import com.mitano.connect.utils.DeviceUtils
import com.mitano.connect.viewmodel.base.BaseViewModel

class ProfileViewModel(savedStateHandle: SavedStateHandle) : BaseViewModel() {
    private val _userAvatarUrlLD = MutableLiveData<String>()
    val userAvatarUrlLD: LiveData<String> get() = _userAvatarUrlLD

    private val _coverUrlLD = MutableLiveData<String>()
    val coverUrlLD: LiveData<String> get() = _coverUrlLD

    private val _userNameLD = MutableLiveData<String>()
    val userNameLD: LiveData<String> get() = _userNameLD

    private val _isUserPremiumStatusLD = MutableLiveData<Boolean>()
    val isUserPremiumStatusLD: LiveData<Boolean> get() = _isUserPremiumStatusLD

    private val _levelLD = MutableLiveData<String>()
    val levelLD: LiveData<String> get() = _levelLD

    private val _cityLD = MutableLiveData<String>()
    val cityLD: LiveData<String> get() = _cityLD

    private val _followBtnVisibilityLD = MutableLiveData<Boolean>()
    val followBtnVisibilityLD: LiveData<Boolean> get() = _followBtnVisibilityLD

    private val _settingBtnVisibilityLD = MutableLiveData<Boolean>()
    val settingBtnVisibilityLD: LiveData<Boolean> get() = _settingBtnVisibilityLD

    private val _workoutsCountLD = MutableLiveData<Int>()
    val workoutsCountLD: LiveData<Int> get() = _workoutsCountLD

    private val _followedCountLD = MutableLiveData<Int>()
    val followedCountLD: LiveData<Int> get() = _followedCountLD

    private val _followingCountLD = MutableLiveData<Int>()
    val followingCountLD: LiveData<Int> get() = _followingCountLD

    private val _repeatsCountLD = MutableLiveData<Int>()
    val repeatsCountLD: LiveData<Int> get() = _repeatsCountLD

    private val _recordBtnVisibilityLD = MutableLiveData<Boolean>()
    val recordBtnVisibilityLD: LiveData<Boolean> get() = _recordBtnVisibilityLD

    private val _backBtnVisibilityLD = MutableLiveData<Boolean>()
    val backBtnVisibilityLD: LiveData<Boolean> get() = _backBtnVisibilityLD

    private val _showWorkoutCardListLD = MutableLiveData<Int?>()
    val showWorkoutCardListLD: LiveData<Int?> get() = _showWorkoutCardListLD

    private val _showClassesListLD = MutableLiveData<String>()
    val showClassesListLD: LiveData<String> get() = _showClassesListLD

    private val _showLeaderboardListLD = MutableLiveData<Int?>()
    val showLeaderboardListLD: LiveData<Int?> get() = _showLeaderboardListLD

    private val _showBodyScansListLD = MutableLiveData<Unit>()
    val showBodyScansListLD: LiveData<Unit> get() = _showBodyScansListLD

    private val _truFusionAccountLinkedIVVisibilityLD = MutableLiveData<Boolean>()
    val truFusionAccountLinkedIVVisibilityLD: LiveData<Boolean> get() = _truFusionAccountLinkedIVVisibilityLD

    private val _proViewVisibilityLD = MutableLiveData<Boolean>()
    val proViewVisibilityLD: LiveData<Boolean> get() = _proViewVisibilityLD

    private val _classesListVisibilityLD = MutableLiveData<Boolean>()
    val classesListVisibilityLD: LiveData<Boolean> get() = _classesListVisibilityLD

    private val _scansListVisibilityLD = MutableLiveData<Boolean>()
    val scansListVisibilityLD: LiveData<Boolean> get() = _scansListVisibilityLD

    private val _followBtnClickLD = MutableLiveData<User>()
    val followBtnClickLD: LiveData<User> get() = _followBtnClickLD

    private val _followBtnTextLD = MutableLiveData<String>()
    val followBtnTextLD: LiveData<String> get() = _followBtnTextLD

    private val pref = CorePreferencesImpl.getPreferences()

    private var profileData: ProfileData? = null
    private var profileId: Int? = null
    /**
     * Read once at construction and not reassigned, so the CLASSES tab always sends this initial
     * value.
     */
    private var homeGymId: String = CorePreferencesImpl.getPreferences().truFusionHomeGymId
    /**
     * Defaults to true, so a screen opened without a profile id is treated as the user's own.
     */
    private var isOwnProfile: Boolean = true
    /**
     * Only updateViewBasedOnLocalData reads this back, to decide whether to emit the workout list.
     */
    private var selectedProfileTab: ProfileTab = ProfileTab.WORKOUT_LIST
    private var isBodyScanAvailable: Boolean = false

    init {
        savedStateHandle.getValueIfExist<Int>("key.profile.id") { profileId = it }
        profileId?.let {
            // E.g. a stored user id of 42 with profileId 42 gives an own profile, and profileId 7
            // gives another user's.
            isOwnProfile = (profileId == pref.userInfo.user.id)
        }
        // Depends on isOwnProfile, so it must come after the ownership check.
        isBodyScanAvailable = isOwnProfile && DeviceUtils.isAndroidOreoOrMore()
        _scansListVisibilityLD.value = isBodyScanAvailable

        // Runs after ownership is decided, because both values it sets depend on it.
        checkTruFusionAccountLinking()
    }

    /**
     * Local flags are published first so buttons and the workout list do not wait for the network
     * response.
     */
    fun init() {
        updateViewBasedOnLocalData()
        getProfileInfo()
    }

    /**
     * WORKOUT_LIST and any other tab emit nothing here. BODY_SCANS emits only when scans are
     * available, which needs an own profile on Android Oreo or later.
     */
    fun profileTabSelected(profileTab: ProfileTab) {
        selectedProfileTab = profileTab

        when (profileTab) {
            ProfileTab.WORKOUT_CARD -> _showWorkoutCardListLD.value = profileId
            ProfileTab.BODY_SCANS -> if (isBodyScanAvailable) _showBodyScansListLD.execute()
            ProfileTab.CLASSES -> _showClassesListLD.value = homeGymId
            ProfileTab.LEADERBOARDS -> _showLeaderboardListLD.value = profileId
            else -> {
            }
        }
    }

    /**
     * Does nothing until a profile response has been stored.
     */
    fun onFollowBtnClicked() {
        profileData?.let { _followBtnClickLD.value = it.user }
    }

    /**
     * profileId may be null when the user's own profile was opened without an id. Errors only show
     * a message and leave the current views as they are.
     */
    fun getProfileInfo() {
        apiExecutor.krxApiExecute(
                ProfileRepository.getProfile(profileId),
                ::handleProfileInfoResponse,
                { showMessage(it) }
        )
    }

    /**
     * For another user's profile the linked-icon LiveData is never set, while classes visibility
     * is always set, to false in that case. Public so it can be re-run after the link status in
     * preferences changes.
     */
    fun checkTruFusionAccountLinking() {
        if (isOwnProfile)
            _truFusionAccountLinkedIVVisibilityLD.value = pref.truFusionAccountStatus != TruFusionAccountStatus.NOT_LINKED
        _classesListVisibilityLD.value = isOwnProfile && pref.truFusionAccountStatus != TruFusionAccountStatus.NOT_LINKED
    }

    /**
     * Reads the stored user from preferences rather than profileData, so it reflects the local
     * subscription state.
     */
    fun refreshProStatus(){
        val user = pref.userInfo.user
        _proViewVisibilityLD.value = user.hasSubscription()
        _isUserPremiumStatusLD.value = user.hasSubscription()

    }

    /**
     * Updates the in-memory profileData without fetching again; the follower count emitted is the
     * one left after userMeta's changeFollowersCount.
     */
    fun onFollowBtnStateChanged(isFollowed: Boolean) {
        profileData?.user?.let { user ->
            user.isFollowed = isFollowed
            _followBtnTextLD.value = getFollowBtnText(isFollowed)
        }

        profileData?.userMeta?.let { userMeta ->
            userMeta.changeFollowersCount(isFollowed)
            _followedCountLD.value = userMeta.followersCount
        }
    }

    /**
     * A null response is stored too; saveLocalProfileData and updateViews then skip their work for
     * it.
     */
    private fun handleProfileInfoResponse(profileData: ProfileData?) {
        this.profileData = profileData
        if (isOwnProfile)
            saveLocalProfileData()
        updateViews()
    }

    private fun saveLocalProfileData() {
        profileData?.let { profileData ->
            pref.saveUser(profileData)
            // A missing bodyweight is stored as 0f.
            pref.userWeight = profileData.user.bodyweight.orZero().toFloat()
            pref.setIsAppTeamFollowed(profileData.user.isAppTeamFollowed)
        }
    }

    private fun updateViewBasedOnLocalData() {
        // Only the initial tab, or a later return to WORKOUT_LIST, triggers this emission.
        if (selectedProfileTab == ProfileTab.WORKOUT_LIST)
            _showWorkoutCardListLD.value = profileId

        _recordBtnVisibilityLD.value = isOwnProfile
        _followBtnVisibilityLD.value = isOwnProfile.not()
        _backBtnVisibilityLD.value = isOwnProfile.not()
        _settingBtnVisibilityLD.value = isOwnProfile
    }

    /**
     * Each block is skipped when its part of profileData is null, and null counts are published as
     * 0.
     */
    private fun updateViews() {
        profileData?.user?.let {
            _userAvatarUrlLD.value = it.imageData.image.originalUrl
            _coverUrlLD.value = it.coverImageOrAvatar.orEmpty()
            _userNameLD.value = it.fullname.orEmpty()
            _isUserPremiumStatusLD.value = it.hasSubscription()
            _cityLD.value = it.city.orEmpty()
            _proViewVisibilityLD.value = it.hasSubscription()
            _followBtnTextLD.value = getFollowBtnText(it.isFollowed)
        }

        profileData?.userMeta?.let {
            // E.g. a level of 5 gives "Level 5".
            _levelLD.value = "Level ${it.level}"
            _workoutsCountLD.value = it.workoutsCount.orZero()
            _followedCountLD.value = it.followersCount.orZero()
            _followingCountLD.value = it.followingCount.orZero()
            _repeatsCountLD.value = it.repeatsCount.orZero()
        }
    }

    /**
     * Shared by the initial render and by onFollowBtnStateChanged, so both show the same labels.
     */
    private fun getFollowBtnText(isFollowed: Boolean): String {
        return if (isFollowed) "Following"
        else "Follow"
    }
}
