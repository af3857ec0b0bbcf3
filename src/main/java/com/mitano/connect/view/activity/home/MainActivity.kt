/*
 * Hosts the main screen's bottom-navigation tabs, keeping one fragment per tab under a tag equal
 * to that tab's ordinal, and shows a reward overlay in a separate container above them. Most
 * navigation requests arrive as LiveData events from MainActivityViewModel and RewardsViewModel,
 * and the activity sends each one back to the view model call for the tab recorded in
 * selectedFragmentTag. A workout upload prepared through EventBus stores its first image as the
 * share bitmap, starts the upload and moves to the feed tab. When the upload finishes, rewards are
 * checked, and the overlay may open with that bitmap and a snapshot of the screen. Back presses go
 * to the reward overlay first, then to the current tab's handler in the view model, which can
 * route back here through handleBackPressedInMain.
 */
package com.mitano.connect.view.activity.home

import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.Log
import android.util.Pair
import android.view.Gravity
import android.view.View

import androidx.activity.viewModels

import com.transitionseverywhere.Slide
import com.transitionseverywhere.TransitionManager
import com.mitano.connect.R
import com.mitano.connect.datasource.preferences.CorePreferencesImpl
import com.mitano.connect.enums.AppReviewType
import com.mitano.connect.enums.BottomNavigationItem
import com.mitano.connect.enums.TruFusionAccountStatus
import com.mitano.connect.extensions.hideKeyboard
import com.mitano.connect.extensions.obs
import com.mitano.connect.model.event.coolEvent.CoolEvent
import com.mitano.connect.model.event.virtualEvent.VirtualEvent
import com.mitano.connect.model.event.virtualEvent.VirtualEventTeam
import com.mitano.connect.model.program.Program
import com.mitano.connect.model.user.User
import com.mitano.connect.model.workout.WorkoutDetailsParams
import com.mitano.connect.model.workout.WorkoutUploadWrapper
import com.mitano.connect.receiver.localBroadcast.LocalBroadcastEvent
import com.mitano.connect.utils.ImageUtils
import com.mitano.connect.utils.NotificationUtils
import com.mitano.connect.utils.alert.AppReviewAlertDialog
import com.mitano.connect.utils.intent.IntentActionUtils
import com.mitano.connect.view.activity.auth.AuthActivity
import com.mitano.connect.view.activity.base.BaseActivity
import com.mitano.connect.view.fragment.explore.ExploreFragment
import com.mitano.connect.view.fragment.gym.GymHostFragment
import com.mitano.connect.view.fragment.home.HomeFragment
import com.mitano.connect.view.fragment.leaderboard.LeaderboardDetailsFragment
import com.mitano.connect.view.fragment.notification.NotificationsFragment
import com.mitano.connect.view.fragment.profile.ProfileFragment
import com.mitano.connect.view.fragment.reward.RewardsFragment
import com.mitano.connect.viewmodel.MainActivityViewModel
import com.mitano.connect.viewmodel.reward.RewardsViewModel

import kotlinx.android.synthetic.main.layout_activity_main.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainActivity : BaseActivity(), AppReviewAlertDialog.AppReviewDialogClickListener {

    /**
     * Read once in themeChangedState; when true, every default tab choice in
     * setupBottomNavigationBar becomes PROFILE instead of FEED.
     */
    private var themeWasChanged = false
    /**
     * Replaced by a new instance on every openRewardScreen call.
     */
    private var rewardsFragment: RewardsFragment? = null
    /**
     * Set either from an uploaded workout's first image or from the workoutShareBitmap event, and
     * handed to each new RewardsFragment; it may stay null if neither has happened.
     */
    private var shareRewardBitmap: Bitmap? = null

    // ViewModel
    private val mainActivityViewModel by viewModels<MainActivityViewModel>()
    private val rewardsViewModel by viewModels<RewardsViewModel>()

    private val pref = CorePreferencesImpl.getPreferences()

    /**
     * Ordinal of the tab whose fragment is shown, and also that fragment's tag as a string, so the
     * FEED ordinal maps to the tag "0" under the usual enum order.
     */
    private var selectedFragmentTag = BottomNavigationItem.FEED.ordinal
    /**
     * Lets the first selection add a fragment even though the tab recorded here already matches
     * the navigation view's current item.
     */
    private var firstStart = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_activity_main)

        enableFullScreenActivity()

        // Runs before EventBus registration so an event delivered while setup continues finds the
        // view model ready.
        mainActivityViewModel.init(this)
        EventBus.getDefault().register(this)
        // Must precede setupViews, because setupBottomNavigationBar reads themeWasChanged to
        // choose the default tab.
        themeChangedState()
        setupViews()
        initObservers()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onBackPressed() {
        // With no visible fragment, the press falls straight through to the default handling.
        if (getVisibleFragment() != null) {
            // The reward screen is popped first. The current tab's handler does not run for the same
            // press because of the return here.
            if (rewardContainer.childCount > 0) {
                closeRewardScreen()
                return
            }
            // Each tab branch returns without calling super; the view model decides, and can emit
            // handleBackPressedInMain to finish the default handling. Tabs not listed fall through
            // to super.
            when (BottomNavigationItem.values()[selectedFragmentTag]) {
                BottomNavigationItem.FEED -> {
                    mainActivityViewModel.handleBackPressedInHomeFragment();return
                }
                BottomNavigationItem.WORKOUTS -> {
                    mainActivityViewModel.handleBackPressedInExploreFragment();return
                }
                BottomNavigationItem.YOUR_GYM -> {
                    mainActivityViewModel.handleBackPressedInGymFragment();return
                }
                BottomNavigationItem.PROFILE -> {
                    mainActivityViewModel.handleBackPressedInProfileFragment();return
                }
                BottomNavigationItem.ACTIVITY -> {
                    mainActivityViewModel.handleBackPressedInActivityFragment();return
                }
                else -> {}
            }
        }
        super.onBackPressed()
    }

    /**EventBus subscriber*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Synchronized
    fun onUploadWorkoutPrepared(workout: WorkoutUploadWrapper) {
        // Marked as synchronized and delivered on the main thread, so two prepared uploads are
        // handled one at a time.
        Log.d(" UPLOADING", " onUploadWorkoutPrepared in MainActivity")
        //prepare to open rewards screen
        shareRewardBitmap = BitmapFactory.decodeFile(workout.images!![0]!!.path)
        //upload workout and open home tab
        mainActivityViewModel.uploadWorkout(workout)
        // Leaves the current tab's back stack popped and the feed selected, so the uploaded
        // workout is seen from the feed root.
        performOpenFeedTab()
    }

    /** save share bitmap for rewards*/
    private fun setShareRewardBitmap(bitmap: Bitmap) {
        shareRewardBitmap = bitmap
    }

    override fun setupReceivers() {
        super.setupReceivers()
        // The subscription status key is subscribed, but it falls into the empty else branch here.
        localBroadcastManager.subscribeKeys(arrayOf(
                LocalBroadcastEvent.BR_FB_MESSAGE_RECEIVER_KEY,
                LocalBroadcastEvent.BR_SUBSCRIPTION_STATUS_KEY,
                LocalBroadcastEvent.BR_TRU_FUSION_ACCOUNT_LINKED)) { key, bundle ->
            when (key) {
                LocalBroadcastEvent.BR_FB_MESSAGE_RECEIVER_KEY -> {
                    // A push message arrived, so the Activity tab badge is recounted.
                    mainActivityViewModel.checkNotificationCount(this)
                }
                LocalBroadcastEvent.BR_TRU_FUSION_ACCOUNT_LINKED -> {
                    // Reveals the gym tab that setupBottomNavigationBar hides while the account is
                    // not linked.
                    navigationView.showItem(BottomNavigationItem.YOUR_GYM)
                }
                else -> {}
            }
        }
    }

    private fun themeChangedState() {
        // Copies the view model's theme mode, then passes false to themeModeChanged;
        // onConfigurationChanged passes true, so the flag covers one start after a configuration
        // change.
        themeWasChanged = mainActivityViewModel.themeMode
        mainActivityViewModel.themeModeChanged(false)
    }

    private fun setupViews() {
        // Must run first so the notification tab exists to be selected below.
        setupBottomNavigationBar()
        // A tapped event-start push opens its event, as onNewIntent does for a running screen.
        if (intent.hasExtra("virtual_event_id")) mainActivityViewModel.openVirtualEventDetails(intent.getIntExtra("virtual_event_id", 0))
        else openNotificationTabIfWaiting(intent)
    }

    private fun initObservers() {
        // Starts the auth screen and finishes this task's activities, so back cannot return to the
        // logged-in tabs.
        mainActivityViewModel.logoutLiveData.obs(this) { startActivityWithFinishAffinity(AuthActivity::class.java) }

        mainActivityViewModel.openRewardManual.obs(this, this::openRewardScreen)

        mainActivityViewModel.workoutShareBitmap.obs(this, this::setShareRewardBitmap)

        mainActivityViewModel.showReviewDialogLD.obs(this, this::showReviewDialog)

        mainActivityViewModel.openGooglePlayStore.obs(this) { openPlayStore() }

        mainActivityViewModel.notificationCountLD.obs(this) { count ->
            navigationView.showNotificationBadge(BottomNavigationItem.ACTIVITY, count)
        }
        //show rewards dialog if needed
        mainActivityViewModel.workoutUploadFinished.obs(this) { rewardsViewModel.checkIfRewardAvailable(it) }
        //open profile
        mainActivityViewModel.openOtherProfileEvent.obs(this, this::openProfileBasedOnTab)

        mainActivityViewModel.workoutDetailsLiveData.obs(this) { openDetailsBasedOnTab(WorkoutDetailsParams(it)) }

        // Calls the superclass directly, bypassing this class's onBackPressed, so the tab handlers
        // are not asked again and no loop forms.
        mainActivityViewModel.handleBackPressedInMain.obs(this) { super.onBackPressed() }

        mainActivityViewModel.clearNotificationBadgeLD.obs(this) { navigationView.clearBadges(BottomNavigationItem.ACTIVITY) }
        //everything related to navigation
        mainActivityViewModel.openUrlInBrowserLiveData.obs(this) { startActivity(IntentActionUtils.openLinkInBrowser(it)) }
        mainActivityViewModel.openProgramBasedOnCurrentTab.obs(this, this::openProgramBaseOnTab)
        mainActivityViewModel.openLeaderboardDetailsLiveData.obs(this, this::openLeaderboardBasedOnTab)
        mainActivityViewModel.openCoolEventBasedOnCurrentTab.obs(this, this::openCoolEventBaseOnTab)
        mainActivityViewModel.openWorkoutDetailsBasedOnCurrentTab.obs(this, this::openDetailsBasedOnTab)
        mainActivityViewModel.openVirtualEventTeamBasedOnCurrentTab.obs(this, this::openVirtualEventDetailsBasedOnTab)

        mainActivityViewModel.selectCurrentProfileTabLiveData.obs(this) { navigationView.selectItemAndNavigate(BottomNavigationItem.PROFILE) }

        mainActivityViewModel.openExploreTabLiveData.obs(this) { navigationView.selectItemAndNavigate(BottomNavigationItem.WORKOUTS) }

        mainActivityViewModel.openYourGymTabLD.obs(this) { navigationView.selectItemAndNavigate(BottomNavigationItem.YOUR_GYM) }

        mainActivityViewModel.gymTabVisibilityLD.obs(this) { navigationView.changeItemVisibility(BottomNavigationItem.YOUR_GYM, it)}

        // Passes the available value on unchanged, wrapped between the two flags shown.
        rewardsViewModel.rewardsAvailableLiveData.obs(this) { rewardsViewModel.openRewardsFragment(true, it, false) }

        rewardsViewModel.leaderboardAvailableLD.obs(this, this::openLeaderboardBasedOnTab)

        rewardsViewModel.openRewardsFragmentLiveData.obs(this, this::openRewardScreen)
        rewardsViewModel.closeRewardsFragmentLiveData.obs(this) { closeRewardScreen() }
        rewardsViewModel.closeRewardsAndOpenLeaderboardLiveData.obs(this, this::handleOpenRewardLeaderboard)

        rewardsViewModel.bottomNavigationVisibilityLD.obs(this, this::changeNavigationVisibility)
    }

    private fun setupBottomNavigationBar() {
        // Every enum value is given to the bar before any item is hidden below.
        navigationView.init(BottomNavigationItem.values())
        navigationView.selectItem(BottomNavigationItem.values()[selectedFragmentTag])
        // Assigned before the selectItemAndNavigate calls below, so the initial navigation reaches
        // handleBottomNavigationSelection.
        navigationView.onItemClick = { handleBottomNavigationSelection(it) }
        if (pref.truFusionAccountStatus == TruFusionAccountStatus.NOT_LINKED) {
            navigationView.hideItem(BottomNavigationItem.YOUR_GYM)
        }
        // A one-time redirect stored in preferences: for example, a stored PROFILE opens the
        // profile tab, then the target resets to FEED and the flag clears, so the next start uses
        // the default tab.
        if (pref.hasCustomNavigation()) {
            val bottomItem = pref.navigationToItem
            if (bottomItem != null) {
                when (bottomItem) {
                    BottomNavigationItem.FEED -> navigationView.selectItemAndNavigate(BottomNavigationItem.FEED)
                    BottomNavigationItem.WORKOUTS -> navigationView.selectItemAndNavigate(BottomNavigationItem.WORKOUTS)
                    BottomNavigationItem.YOUR_GYM -> navigationView.selectItemAndNavigate(BottomNavigationItem.YOUR_GYM)
                    BottomNavigationItem.PROFILE -> navigationView.selectItemAndNavigate(BottomNavigationItem.PROFILE)
                    BottomNavigationItem.ACTIVITY -> navigationView.selectItemAndNavigate(BottomNavigationItem.ACTIVITY)
                    else ->  navigationView.selectItemAndNavigate(if (themeWasChanged) BottomNavigationItem.PROFILE else BottomNavigationItem.FEED)
                }
            } else {
                navigationView.selectItemAndNavigate(if (themeWasChanged) BottomNavigationItem.PROFILE else BottomNavigationItem.FEED)
            }
            pref.setNavigateBottomTabTo(BottomNavigationItem.FEED)
            pref.setCustomNavigation(false)
        } else {
            navigationView.selectItemAndNavigate(if (themeWasChanged) BottomNavigationItem.PROFILE else BottomNavigationItem.FEED)
        }
    }

    /** A tapped push (its extra, or the flag the splash stored for it) opens the Activity tab once. */
    private fun openNotificationTabIfWaiting(intent: Intent) {
        if (NotificationUtils.hasNewWaitingNotification(intent)) {
            navigationView.selectItemAndNavigate(BottomNavigationItem.ACTIVITY)
            // Tells the view model that the tab was opened for a waiting notification, so the flag
            // is consumed.
            mainActivityViewModel.forceNavigatedToNotificationTab()
        }
    }

    private fun performOpenFeedTab() {
        // Pops the back stack of the tab being left, before switching to the feed.
        mainActivityViewModel.bottomPopBackStack(navigationView.currentItem)
        navigationView.selectItemAndNavigate(BottomNavigationItem.FEED)
    }

    private fun handleBottomNavigationSelection(item: BottomNavigationItem): Boolean {
        // Hides the keyboard on every tap, including re-taps that do not switch tabs.
        hideKeyboard()
        //user clicked on bottom navigation item
        if (!firstStart && BottomNavigationItem.values()[selectedFragmentTag] == navigationView.currentItem) {
            mainActivityViewModel.bottomPopBackStack(item);return false
        }
        val currentTag = item.ordinal.toString()
        val oldTag = selectedFragmentTag.toString()
        // Tabs are looked up by ordinal string, so each tab owns at most one fragment in the
        // container.
        var fragment = getFragmentByTag(currentTag)
        //fragment with this tag was opened before
        if (fragment != null) {
            // A reused fragment is not rebuilt, so profile, notifications and the workouts key are
            // refreshed explicitly on return.
            when(item) {
                BottomNavigationItem.PROFILE -> mainActivityViewModel.updateUserProfile()
                BottomNavigationItem.ACTIVITY -> {
                    mainActivityViewModel.updateNotification()
                    mainActivityViewModel.clearNotificationBadge()
                }
                BottomNavigationItem.WORKOUTS -> mainActivityViewModel.refreshMultiPassKeyIfOnTop()
                else -> {}
            }
        } else { //open and add new fragment to container
            when (item) {
                BottomNavigationItem.FEED -> fragment = HomeFragment.newInstance()
                BottomNavigationItem.WORKOUTS -> fragment = ExploreFragment.newInstance()
                BottomNavigationItem.YOUR_GYM -> fragment = GymHostFragment()
                BottomNavigationItem.ACTIVITY -> {
                    fragment = NotificationsFragment.newInstance()
                    // The badge is cleared whether the notifications fragment is new or reused.
                    mainActivityViewModel.clearNotificationBadge()
                }
                BottomNavigationItem.PROFILE -> fragment = ProfileFragment()
                else -> {}
            }
        }
        // Hides the fragment under the previous tab's tag and shows this one. With a new ACTIVITY
        // fragment, for example, oldTag is the old ordinal string and currentTag the ACTIVITY
        // ordinal string.
        addFragmentHidePrevious(R.id.container, oldTag, fragment, currentTag)
        // Updated only after the switch, so oldTag above still named the previous tab.
        selectedFragmentTag = currentTag.toInt()
        firstStart = false
        return true
    }

    private fun openLeaderboardBasedOnTab(leaderboardId: Int) {
        // Requests made while no fragment is visible are dropped; tabs missing from the when, such
        // as YOUR_GYM, ignore the request too.
        getVisibleFragment() ?: return
        when (BottomNavigationItem.values()[selectedFragmentTag]) {
            BottomNavigationItem.FEED -> mainActivityViewModel.openLeaderboardDetailsInFeed(leaderboardId)
            BottomNavigationItem.WORKOUTS -> mainActivityViewModel.openLeaderboardDetailsInExplore(leaderboardId)
            BottomNavigationItem.PROFILE -> mainActivityViewModel.openLeaderboardDetailsInProfile(leaderboardId)
            BottomNavigationItem.ACTIVITY -> mainActivityViewModel.openLeaderboardDetailsInNotifications(leaderboardId)
            else -> {}
        }
    }

    /**
     * Opens the details inside the current tab's own stack, so back returns to that tab; YOUR_GYM
     * and other items drop the request.
     */
    private fun openDetailsBasedOnTab(params: WorkoutDetailsParams) {
        getVisibleFragment() ?: return
        when (BottomNavigationItem.values()[selectedFragmentTag]) {
            BottomNavigationItem.FEED -> mainActivityViewModel.openWorkoutDetailsInFeed(params)
            BottomNavigationItem.WORKOUTS -> mainActivityViewModel.openWorkoutDetailsInExplore(params)
            BottomNavigationItem.PROFILE -> mainActivityViewModel.openWorkoutDetailsInProfile(params)
            BottomNavigationItem.ACTIVITY -> mainActivityViewModel.openWorkoutDetailsInNotification(params)
            else -> {}
        }
    }

    /**
     * Only the workouts tab can open these events; on any other tab the request is ignored.
     */
    private fun openCoolEventBaseOnTab(coolEvent: CoolEvent) {
        getVisibleFragment() ?: return
        when (BottomNavigationItem.values()[selectedFragmentTag]) {
            BottomNavigationItem.WORKOUTS -> mainActivityViewModel.openCoolEventDetailsInExplore(coolEvent)
            else -> {}
        }
    }

    private fun openProgramBaseOnTab(program: Program) {
        getVisibleFragment() ?: return
        when (BottomNavigationItem.values()[selectedFragmentTag]) {
            BottomNavigationItem.FEED -> mainActivityViewModel.openProgramInFeed(program)
            BottomNavigationItem.WORKOUTS -> mainActivityViewModel.openProgramInExplore(program)
            BottomNavigationItem.PROFILE -> mainActivityViewModel.openProgramInProfile(program)
            BottomNavigationItem.ACTIVITY -> mainActivityViewModel.openProgramInNotification(program)
            else -> {}
        }
    }

    /**
     * Team details open only from the feed or workouts tab.
     */
    private fun openVirtualEventDetailsBasedOnTab(pairData: Pair<VirtualEvent, VirtualEventTeam?>) {
        getVisibleFragment() ?: return
        when (BottomNavigationItem.values()[selectedFragmentTag]) {
            BottomNavigationItem.FEED -> mainActivityViewModel.openTeamDetailsInFeed(pairData)
            BottomNavigationItem.WORKOUTS -> mainActivityViewModel.openTeamDetailsInExplore(pairData)
            else -> {}
        }
    }

    /**
     * The activity tab is not handled here, so profile requests from it are ignored.
     */
    private fun openProfileBasedOnTab(user: User) {
        getVisibleFragment() ?: return
        when (BottomNavigationItem.values()[selectedFragmentTag]) {
            BottomNavigationItem.FEED -> mainActivityViewModel.openOtherProfileInFeed(user)
            BottomNavigationItem.WORKOUTS -> mainActivityViewModel.openOtherProfileInExplore(user)
            BottomNavigationItem.PROFILE -> mainActivityViewModel.openOtherUserProfileInProfile(user)
            else -> {}
        }
    }

    private fun showReviewDialog(reviewType: AppReviewType) {
        // This activity is both the context and the click listener, so a review click reaches
        // onLeaveReviewClick.
        AppReviewAlertDialog(reviewType, this, this)
                .showDialog()
    }

    private fun openPlayStore() {
        startActivity(IntentActionUtils.openGooglePlayStorePage(this))
    }

    // region Rewards Show Logic
    private fun openRewardScreen(pair: Pair<Int, Boolean>) {
        // Removes any earlier reward fragment, so at most one stays in the reward container.
        removeFragmentByTagIfExist("TAG_REWARDS_FRAGMENT")
        rewardsFragment = RewardsFragment.newInstance(pair.first, pair.second)
        // The snapshot of rootLayout is taken before the new fragment is added, so it shows the
        // tabs beneath and not the overlay.
        rewardsFragment?.setBitmaps(ImageUtils.viewToBitmap(rootLayout), shareRewardBitmap)
        rewardsViewModel.changeBlurState(true)
        replaceFragmentWithTopPushAnimation(R.id.rewardContainer, rewardsFragment, "TAG_REWARDS_FRAGMENT")
    }

    private fun handleOpenRewardLeaderboard(leaderboardId: Int) {
        // Turns the blur off before the leaderboard replaces the reward content in the same
        // container.
        rewardsViewModel.changeBlurState(false)
        replaceFragmentInBackStackWithAnimation(R.id.rewardContainer, LeaderboardDetailsFragment.newInstance(leaderboardId), "TAG_LEADERBOARD_DETAILS_FRAGMENT", true)
    }

    private fun closeRewardScreen() {
        // Restores the blur state, then relies on the default back handling to remove the reward
        // entry, skipping the tab handlers in onBackPressed.
        rewardsViewModel.changeBlurState(true)
        super.onBackPressed()
    }

    private fun changeNavigationVisibility(visibility: Boolean){
        // Slides the bar in or out from the bottom edge, animating the change on rootLayout.
        TransitionManager.beginDelayedTransition(rootLayout, Slide(Gravity.BOTTOM))

        navigationView.visibility = if (visibility) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    override fun onNewIntent(intent: Intent) {
        Log.d("MainActivity", "onNewIntent")
        super.onNewIntent(intent)
        // The same choice as setupViews, for a push tapped while this activity is already running.
        if(intent.hasExtra("virtual_event_id")) {
            val eventId = intent.getIntExtra("virtual_event_id", 0)
            mainActivityViewModel.openVirtualEventDetails(eventId)
        } else {
            openNotificationTabIfWaiting(intent)
        }
        // Independent of the branch above, so one intent can both open a screen and refresh body
        // scans.
        if(intent.hasExtra("need.refresh.data.key")) {
            Log.d("MainActivity", "onNewIntent: NEED_REFRESH_DATA")
            mainActivityViewModel.refreshProfileBodyScans()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Marks the theme as changed; themeChangedState reads this on the next onCreate and opens
        // the profile tab.
        mainActivityViewModel.themeModeChanged(true)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the foreground, so the badge count stays current after
        // notifications arrive in the background.
        mainActivityViewModel.checkNotificationCount(this)
        mainActivityViewModel.refreshMultiPassKey()
    }

    override fun onLeaveReviewClick() {
        // Called by AppReviewAlertDialog through the listener interface this class implements.
        mainActivityViewModel.onReviewAppClick()
    }
}
