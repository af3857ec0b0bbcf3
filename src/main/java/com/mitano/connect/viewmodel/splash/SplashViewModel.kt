/*
 * Decides where the splash screen sends the user, first by the Branch deep-link flow it is given
 * and otherwise by the user cached in preferences. A normal start enqueues background WorkManager
 * jobs and then either fetches the profile alone or fetches the profile together with the remote
 * config. The remote config values are copied into preferences before the trial and paywall check
 * runs. Deep-link handlers write the link's id, code or token into preferences before firing their
 * own LiveData, so the next screen can read the value from there. Most paths end by firing
 * navigateToCommonFlow, and the single preferences instance is the state they all share.
 */
package com.mitano.connect.viewmodel.splash

import android.content.Context
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.mitano.connect.datasource.preferences.CorePreferencesImpl
import com.mitano.connect.enums.BottomNavigationItem
import com.mitano.connect.extensions.execute
import com.mitano.connect.extensions.isNotNull
import com.mitano.connect.extensions.isNull
import com.mitano.connect.model.remoteConfig.RemoteConfig
import com.mitano.connect.model.response.ProfileData
import com.mitano.connect.model.user.User
import com.mitano.connect.modules.branchIo.BranchIoFlow
import com.mitano.connect.modules.branchIo.BranchIoSessionResult
import com.mitano.connect.networking.repository.OtherRepository
import com.mitano.connect.networking.repository.ProfileRepository
import com.mitano.connect.utils.VersionChecker
import com.mitano.connect.viewmodel.base.BaseViewModel
import com.mitano.connect.viewmodel.base.SingleLiveEvent
import com.mitano.connect.worker.InAppProductsWorker
import com.mitano.connect.worker.LocalWorkerManager
import com.mitano.connect.worker.PreferencesWorker
import com.mitano.connect.worker.RemoteConfigWorker
import io.reactivex.schedulers.Schedulers

class SplashViewModel : BaseViewModel() {

    private val _navigateToCommonFlow = MutableLiveData<Unit>()
    val navigateToCommonFlow: LiveData<Unit> = _navigateToCommonFlow

    private val _branchWorkoutDetailsLD = MutableLiveData<Unit>()
    val branchWorkoutDetailsLD: LiveData<Unit> = _branchWorkoutDetailsLD

    private val _branchInvitationLD = MutableLiveData<Unit>()
    val branchInvitationLD: LiveData<Unit> = _branchInvitationLD

    private val _branchProgramLD = MutableLiveData<Unit>()
    val branchProgramLD: LiveData<Unit> = _branchProgramLD

    private val _branchRNetworkLD = MutableLiveData<Unit>()
    val branchRNetworkLD: LiveData<Unit> = _branchRNetworkLD

    private val _openTrialScreenLD = SingleLiveEvent<Unit>()
    val openTrialScreenLD = _openTrialScreenLD

    private val _needAppUpdateLD = MutableLiveData<Unit>()
    val needAppUpdateLD: LiveData<Unit> = _needAppUpdateLD

    private val preferences = CorePreferencesImpl.getPreferences()

    /**
     * Any flow not matched below falls to the else branch and fires no navigation event.
     */
    fun handleBranchIoSession(branchIoResult: BranchIoSessionResult, context: Context) {

        with(branchIoResult) {

            when (flow) {
                BranchIoFlow.NOT_BRANCH_IO_FLOW -> fetchInitialData(context)
                BranchIoFlow.WORKOUT -> handleWorkoutFlow(paramsMap)
                BranchIoFlow.PROGRAM -> handleProgramFlow(paramsMap)
                BranchIoFlow.INVITATION -> handleInvitationFlow(paramsMap)
                BranchIoFlow.R_NETWORK -> handleRNetworkFlow(paramsMap)
                BranchIoFlow.MAIN_NAVIGATION_BY_TAB -> handleTabNavigationFlow(paramsMap)
                else -> Unit
            }

        }

    }

    /**
     * Wipes all stored preferences and blanks the saved token before routing to the common flow.
     */
    fun userNotFinishedAdditionInfoFlow() {
        preferences.clearPreferences()
        preferences.saveToken("")
        execute(_navigateToCommonFlow)
    }

    /**
     * The in-app products job is enqueued on every path here. The checks run in order: a cached
     * user with a subscription, then one whose trial is used, then no cached user at all. The
     * first two branches do the same work.
     */
    private fun fetchInitialData(context: Context) {
        getInAppProductsInBackground(context)
        if (preferences.userInfo.isNotNull() && preferences.userInfo.user.hasSubscription()) {
            LocalWorkerManager.runOneTimeWorker(context, PreferencesWorker::class.java)
            getRemoteConfigsInBackground(context)
            getUserProfile()
        } else if (preferences.userInfo.isNotNull() && preferences.userInfo.user.isTrialUsed()) {
            LocalWorkerManager.runOneTimeWorker(context, PreferencesWorker::class.java)
            getRemoteConfigsInBackground(context)
            getUserProfile()
        } else if (preferences.userInfo.isNull()) {
            getRemoteConfigsInBackground(context)
            execute(_navigateToCommonFlow)
        } else {
            LocalWorkerManager.runOneTimeWorker(context, PreferencesWorker::class.java)
            getProfileDataWithRemote()
        }
    }

    private fun getRemoteConfigsInBackground(context: Context) {
        val remoteConfigWorker = OneTimeWorkRequest.Builder(RemoteConfigWorker::class.java)
                .build()
        WorkManager.getInstance(context).enqueue(remoteConfigWorker)
    }

    private fun getInAppProductsInBackground(context: Context) {
        val inAppProductsWorkerWork = OneTimeWorkRequest.Builder(InAppProductsWorker::class.java)
            .build()
        WorkManager.getInstance(context).enqueue(inAppProductsWorkerWork)
    }

    /**
     * When logged in, success and failure both route to the common flow; failure shows the error
     * message first.
     */
    private fun getUserProfile() {
        if (preferences.isUserLoggedIn()) {
            apiExecutor.krxApiExecute(
                ProfileRepository.getProfile(null),
                { handleUserProfileResponse(it) },
                { handleUserProfileFail(it) }
            )
        } else {
            Log.d("Splash Screen", " User is not logged in")
            execute(_navigateToCommonFlow)
        }

    }

    /**
     * Each source is subscribed on the io scheduler, so the two requests can run at the same time.
     * On failure the error is only logged, and no navigation event is fired from this path.
     */
    private fun getProfileDataWithRemote() {
        apiExecutor.krxZipDoubleExecute(
            ProfileRepository.getProfile(null).subscribeOn(Schedulers.io()),
            OtherRepository.getRemoteConfig().subscribeOn(Schedulers.io()),
            { handleZippedProfileAndRemoteData(it.first, it.second?.remoteConfig) },
            { Log.e("TAG", "TAG") }
        )
    }

    /**
     * The profile and the remote defaults are saved even when the other value is null. If either
     * one is null, no navigation event is fired, although the update event may still fire.
     */
    private fun handleZippedProfileAndRemoteData(profileData: ProfileData?, remoteConfig: RemoteConfig?) {
        preferences.saveUser(profileData)
        saveLocallyDefaultRecordingSettings(remoteConfig)

        remoteConfig?.let { config ->
            checkAppVersion(config.androidMinVersion)
            preferences.setTrialRequiredForNewUsersSince(config.trialRequiredForNewUsersSince)
            preferences.setTrialDuration(config.trialDurationForAvailableMobileService)
            preferences.setPostAuthPayWalRequired(config.postAuthPayWall)
        }

        if (profileData.isNotNull() && remoteConfig.isNotNull()) {

            // both checked above; the asserts allow smart casts
            profileData!!
            remoteConfig!!

            val trialRequiredUsersBefore = remoteConfig.trialRequiredForNewUsersSince

            val user = profileData.user
            // For example, with a cutoff of 100 and a createdAt of 150, the user counts as new. If
            // postAuthPayWall is also true, the trial check decides the next screen.
            val isAfterFirstRelease = trialRequiredUsersBefore < user.createdAt
            val postAuthPayWallRequired = remoteConfig.postAuthPayWall

            if (isAfterFirstRelease && postAuthPayWallRequired) {
                handleTrialState(profileData.user)
            } else {
                execute(_navigateToCommonFlow)
            }
        }
    }

    /**
     * Each default is written only while the matching changed-by-user flag is false, so a value
     * the user set survives a fresh config. The rest between sets is stored through
     * setCustomRestTimeApplied.
     */
    private fun saveLocallyDefaultRecordingSettings(remoteConfig: RemoteConfig?) {
        // update local values
        remoteConfig?.let { config ->
            preferences.setRemoteConfig(config)

            if (!preferences.isCustomSetDurationChangedByUser()) {
                preferences.setCustomSetDuration(config.defaultSetLength)
            }

            if (!preferences.isCustomRestBetweenRoundChangedByUser()) {
                preferences.setCustomRestBetweenRounds(config.defaultRestBetweenRounds)
            }

            if (!preferences.isCustomRestBetweenSetsChangedByUser()) {
                preferences.setCustomRestTimeApplied(config.defaultRestBetweenSets)
            }
        }
    }

    private fun checkAppVersion(appMinVersion: String) {
        // Compares the literal "1.2.80" against the remote minimum. The result is persisted, and
        // the update event fires alongside whatever navigation follows.
        val isNeedForceUpdate = VersionChecker().isCurrentVersionLessMin("1.2.80", appMinVersion)
        preferences.setIsNeedForceUpdateAnApp(isNeedForceUpdate)

        if (isNeedForceUpdate) {
            execute(_needAppUpdateLD)
        }

        Log.d("App Version Check", "Need update: $isNeedForceUpdate")
    }

    private fun handleUserProfileResponse(profileData: ProfileData?) {
        preferences.saveUser(profileData)
        execute(_navigateToCommonFlow)
    }

    private fun handleUserProfileFail(error: String) {
        showMessage(error)
        execute(_navigateToCommonFlow)
    }

    /**
     * The trial screen opens only when the user has neither a subscription nor a used trial;
     * otherwise the common flow follows.
     */
    private fun handleTrialState(user: User) {
        if (user.isNotNull() && (user.hasSubscription() || user.isTrialUsed())) {
            Log.d("Splash Screen", " Trial used or user already have subscription")
            execute(_navigateToCommonFlow)
        } else {
            Log.d("Splash Screen", " Trial not used")
            execute(_openTrialScreenLD)
        }
    }

    /**
     * Workout links need a logged-in user. A link without an id goes to the common flow. Otherwise
     * the flag and the id are stored before the event fires, so the next screen can read them.
     */
    private fun handleWorkoutFlow(paramsMap: Map<String, String>) {
        if (isUserLoggedIn().not()) {
            execute(_navigateToCommonFlow)
            return
        }
        val workoutId = paramsMap["id"]?.toInt()

        workoutId?.let { id ->
            preferences.setIsNeedToOpenWorkoutFromDeepLink(true)
            preferences.setWorkoutIdToOpenFromDeepLink(id)

            execute(_branchWorkoutDetailsLD)
        } ?: run {
            execute(_navigateToCommonFlow)
        }
    }

    /**
     * Mirrors the workout flow: it requires login, reads the numeric "id", and stores the flag and
     * the id before firing the program event.
     */
    private fun handleProgramFlow(paramsMap: Map<String, String>) {
        if (isUserLoggedIn().not()) {
            execute(_navigateToCommonFlow)
            return
        }
        val programId = paramsMap["id"]?.toInt()

        programId?.let { id ->
            preferences.setIsNeedToOpenProgramFromDeepLink(true)
            preferences.setProgramIdToOpenFromDeepLink(id)

            execute(_branchProgramLD)
        } ?: run {
            execute(_navigateToCommonFlow)
        }
    }

    /**
     * Invitation links are the reverse of workout links: they are handled only for logged-out
     * users, and a logged-in user goes straight to the common flow.
     */
    private fun handleInvitationFlow(paramsMap: Map<String, String>) {
        if (isUserLoggedIn()) {
            execute(_navigateToCommonFlow)
            return
        }

        val invitationCode = paramsMap["code"]

        invitationCode?.let { code ->
            preferences.setInvitationCode(code)
            execute(_branchInvitationLD)
        } ?: run {
            execute(_navigateToCommonFlow)
        }
    }

    /**
     * Like the invitation flow, this runs only for logged-out users. It stores the
     * "referral_value" parameter as the auth token before firing the event, and a missing value
     * falls back to the common flow.
     */
    private fun handleRNetworkFlow(paramsMap: Map<String, String>) {
        if (isUserLoggedIn()) {
            execute(_navigateToCommonFlow)
            return
        }

        val referralToken = paramsMap["referral_value"]

        referralToken?.let { token ->
            preferences.setRNetworkAuthToken(token)
            execute(_branchRNetworkLD)
        } ?: run {
            execute(_navigateToCommonFlow)
        }
    }

    /**
     * There is no login check up front. The tab is matched on its key and is saved only for a
     * logged-in user. Both branches route to the common flow, so an unknown tab only skips the
     * saving.
     */
    private fun handleTabNavigationFlow(paramsMap: Map<String, String>) {
        val tabName = paramsMap["tab"]

        val tab: BottomNavigationItem? = BottomNavigationItem.values().firstOrNull { it.key == tabName }

        tab?.let {
            if (preferences.isUserLoggedIn()) {
                preferences.setNavigateBottomTabTo(it)
                preferences.setCustomNavigation(true)
            }
            execute(_navigateToCommonFlow)
        } ?: run {
            execute(_navigateToCommonFlow)
        }
    }

    private fun isUserLoggedIn(): Boolean {
        return preferences.isUserLoggedIn()
    }
}
