/*
 * Runs a user profile screen: it sizes the header, binds profile data from its own
 * ProfileViewModel to the views, and swaps the tab's list fragment into profileContainer. Tab taps
 * go to ProfileViewModel, whose show events choose which list to display. It also observes the
 * activity-scoped MainActivityViewModel for navigation, subscription, recording, follow and
 * back-press events. onViewCreated sets up the header sizing, calls viewModel.init, then attaches
 * listeners and observers, so view-model events reach views that are already wired. Two local
 * broadcasts re-check account linking and the pro status while the screen is active.
 */
package com.mitano.connect.view.fragment.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.bumptech.glide.Glide
import com.mitano.connect.R
import com.mitano.connect.enums.ProfileTab
import com.mitano.connect.extensions.loadWithCache
import com.mitano.connect.extensions.obs
import com.mitano.connect.extensions.openActivity
import com.mitano.connect.extensions.openActivityPushTop
import com.mitano.connect.extensions.putExtra
import com.mitano.connect.extensions.runInMainThread
import com.mitano.connect.extensions.singleClickListener
import com.mitano.connect.interfaces.BackPressedListener
import com.mitano.connect.receiver.localBroadcast.LocalBroadcastEvent
import com.mitano.connect.utils.DisplayUtils
import com.mitano.connect.view.activity.billing.subscription.SubscriptionActivity
import com.mitano.connect.view.activity.billing.subscription.TrialSubscriptionActivity
import com.mitano.connect.view.activity.bodyScan.BodyScanIntroVideoActivity
import com.mitano.connect.view.activity.preWorkout.PreWorkoutActivity
import com.mitano.connect.view.fragment.base.BaseFragment
import com.mitano.connect.view.fragment.bodyScan.BodyScanListFragment
import com.mitano.connect.view.fragment.classes.ClassListFragment
import com.mitano.connect.view.fragment.leaderboard.LeaderboardDetailsFragment
import com.mitano.connect.view.fragment.leaderboard.LeaderboardListFragment
import com.mitano.connect.view.fragment.settings.SettingFragment
import com.mitano.connect.view.fragment.workout.WorkoutDetailsFragment
import com.mitano.connect.view.fragment.workout.WorkoutListFragment
import com.mitano.connect.viewmodel.MainActivityViewModel
import com.mitano.connect.viewmodel.profile.ProfileViewModel
import kotlinx.android.synthetic.main.layout_fragment_profile.*
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * Profile screen fragment
 */

class ProfileFragment : BaseFragment() {
    /**
     * Scoped to this fragment, so each nested profile opened from here gets its own
     * ProfileViewModel, while mainViewModel is the single instance shared with the hosting
     * activity.
     */
    private val viewModel : ProfileViewModel by viewModels()
    private val mainViewModel by activityViewModels<MainActivityViewModel>()

    companion object {
        // Tag under which another ProfileFragment is stacked when a different profile is opened
        // from this one.
        const val TAG_PROFILE_FRAGMENT = "tag.profile.fragment"

        @JvmStatic
        fun newInstance(profileId: Int): ProfileFragment = ProfileFragment().apply {
            putExtra {
                putInt("key.profile.id", profileId)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.layout_fragment_profile, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        viewModel.init()
        initListeners()
        initObservers()
    }

    override fun setupReceivers() {
        super.setupReceivers()
        // The broadcast payload is ignored; each event only triggers a fresh check in the view
        // model.
        localBroadcastManager.subscribeKeys(arrayOf(
                LocalBroadcastEvent.BR_TRU_FUSION_ACCOUNT_LINKED,
                LocalBroadcastEvent.BR_SUBSCRIPTION_STATUS_KEY)) { event, _ ->
            when(event) {
                LocalBroadcastEvent.BR_TRU_FUSION_ACCOUNT_LINKED -> {
                    viewModel.checkTruFusionAccountLinking()
                }
                LocalBroadcastEvent.BR_SUBSCRIPTION_STATUS_KEY -> {
                    viewModel.refreshProStatus()
                }
                else -> {}
            }
        }
    }

    private fun initViews() {
        // Deferred with post so the sizes are applied once the view is attached; image area,
        // toolbar and app bar each take 70% of the display height, e.g. a 2000 px display gives
        // 1400 px.
        parentLayer.post {
            val height = (DisplayUtils.getDisplayHeight(requireActivity()) * 0.7).toInt()
            imagesContainer.layoutParams.height = height
            layoutToolbar.layoutParams.height = height
            appBar.layoutParams.height = height
        }
    }

    private fun initObservers() {
        obs(viewModel.userNameLD, viewLifecycleOwner) {
            tvFullName.text = it
        }
        obs(viewModel.coverUrlLD, viewLifecycleOwner) {
            Glide.with(this).loadWithCache(it, ivProfileBackground)
        }
        obs(viewModel.userAvatarUrlLD, viewLifecycleOwner) {
            Glide.with(this).loadWithCache(it, circleUserAvatarIV)
        }
        obs(viewModel.isUserPremiumStatusLD, viewLifecycleOwner) {
            premiumTV.setPremiumStatus(it)
        }
        obs(viewModel.levelLD, viewLifecycleOwner) {
            bottomNameTv.text = it
        }
        obs(viewModel.cityLD, viewLifecycleOwner) {
            cityTv.text = it
        }
        obs(viewModel.followBtnVisibilityLD, viewLifecycleOwner) {
            followBtn.visibility = if (it) View.VISIBLE else View.GONE
        }
        obs(viewModel.workoutsCountLD, viewLifecycleOwner) {
            profileStatsView.setWorkoutCount(it)
        }
        obs(viewModel.followedCountLD, viewLifecycleOwner) {
            profileStatsView.setFollowersCount(it)
        }
        obs(viewModel.followingCountLD, viewLifecycleOwner) {
            profileStatsView.setFollowingCount(it)
        }
        obs(viewModel.repeatsCountLD, viewLifecycleOwner) {
            profileStatsView.setRepeatCount(it)
        }
        obs(viewModel.recordBtnVisibilityLD, viewLifecycleOwner) {
            recordingPlusIV.visibility = if (it) View.VISIBLE else View.GONE
        }
        obs(viewModel.backBtnVisibilityLD, viewLifecycleOwner) {
            ivBack.visibility = if (it) View.VISIBLE else View.GONE
        }
        // A null profile id is passed through unchanged to WorkoutListFragment.
        obs(viewModel.showWorkoutCardListLD, viewLifecycleOwner) {
            showWorkoutCardListFragment(it)
        }
        obs(viewModel.showLeaderboardListLD, viewLifecycleOwner) {
            showLeaderboardListFragment(it)
        }
        obs(viewModel.showClassesListLD, viewLifecycleOwner) {
            showClassListFragment(it)
        }
        // The emitted value is not used; any emission shows the body scan list.
        obs(viewModel.showBodyScansListLD, viewLifecycleOwner) {
            showBodyScanListFragment()
        }
        obs(viewModel.settingBtnVisibilityLD, viewLifecycleOwner) {
            settingsBtn.visibility = if (it) View.VISIBLE else View.GONE
        }
        obs(viewModel.truFusionAccountLinkedIVVisibilityLD, viewLifecycleOwner) {
            truFusionMemberFrame.visibility = if (it) View.VISIBLE else View.GONE
        }
        obs(viewModel.proViewVisibilityLD, viewLifecycleOwner) {
            premiumTV.visibility = if (it) View.VISIBLE else View.GONE
        }
        obs(viewModel.classesListVisibilityLD, viewLifecycleOwner) {
            profileTabSelector.changeTabVisibility(ProfileTab.CLASSES, it)
        }
        obs(viewModel.scansListVisibilityLD, viewLifecycleOwner) {
            profileTabSelector.changeTabVisibility(ProfileTab.BODY_SCANS, it)
        }
        // The follow click is handed to the activity view model, and the resulting state comes
        // back through isFollowedLD below into onFollowBtnStateChanged.
        obs(viewModel.followBtnClickLD, viewLifecycleOwner) {
            mainViewModel.followUnFollowClick(it)
        }
        obs(viewModel.followBtnTextLD, viewLifecycleOwner) {
            followBtn.text = it
        }
        // These observers of the activity-scoped view model are bound to this fragment's view as
        // well, so a profile that was closed no longer receives its events.
        obs(mainViewModel.handleBackPressedInProfile, viewLifecycleOwner) {
            // Back presses are routed here by the activity view model and resolved by
            // handleBackPress against the child back stack.
            handleBackPress()
        }
        obs(mainViewModel.showSubscriptionScreenLD, viewLifecycleOwner) {
            openActivityPushTop(SubscriptionActivity())
        }
        obs(mainViewModel.showTrialScreenLD, viewLifecycleOwner) {
            openActivityPushTop(TrialSubscriptionActivity())
        }
        obs(mainViewModel.startManualRecordingLD, viewLifecycleOwner) {
            openActivity(PreWorkoutActivity())
        }
        obs(mainViewModel.openOtherProfileInProfile, viewLifecycleOwner) {
            // Each opened profile is a new ProfileFragment with its own view model, all sharing
            // TAG_PROFILE_FRAGMENT.
            replaceFragmentInBackStackWithAnimation(R.id.container,
                    newInstance(it.id), TAG_PROFILE_FRAGMENT, true)
        }
        obs(mainViewModel.openWorkoutInProfileEvent, viewLifecycleOwner) {
            replaceFragmentInBackStackWithAnimation(R.id.container,
                    WorkoutDetailsFragment.newInstance(it), "TAG_WORKOUT_DETAILS_FRAGMENT", true)
        }
        obs(mainViewModel.openLeaderboardInProfileEvent, viewLifecycleOwner) {
            replaceFragmentInBackStackWithAnimation(
                    R.id.container,
                    LeaderboardDetailsFragment.newInstance(it),
                    "TAG_LEADERBOARD_DETAILS_FRAGMENT",
                    true
            )
        }
        obs(mainViewModel.isNeedToUpdateUserProfile, viewLifecycleOwner) {
            // Re-fetches profile info whenever the activity signals that the user profile changed.
            viewModel.getProfileInfo()
        }
        obs(mainViewModel.isFollowedLD, viewLifecycleOwner) {
            viewModel.onFollowBtnStateChanged(it)
        }
        obs(mainViewModel.startBodyScanFromProfileLD, viewLifecycleOwner) {
            startBodyScanFlow()
        }
    }

    private fun initListeners() {
        ivBack.onClick {
            // Goes through the activity's back handling rather than calling handleBackPress
            // directly.
            requireActivity().onBackPressed()
        }
        recordingPlusIV.onClick {
            mainViewModel.onStartManualRecordingClicked()
        }
        settingsBtn.onClick {
            replaceFragmentInBackStackWithAnimation(R.id.container,
                    SettingFragment.newInstance(), "TAG_SETTINGS_FRAGMENT", true)
        }
        // The selector only reports the tab; the view model answers through the show*LD events,
        // which replace the list in profileContainer.
        profileTabSelector.onTabSelected = {
            viewModel.profileTabSelected(it)
        }
        followBtn.singleClickListener {
            viewModel.onFollowBtnClicked()
        }
    }

    /**
     * Sequence for starting a body scan from the profile: switch to the Body Scans tab, pop the
     * child back stack, then open the intro video after a short delay.
     */
    private fun startBodyScanFlow() {
        // Open Body Scans tab if another one is selected
        if (profileTabSelector.getSelectedTab() != ProfileTab.BODY_SCANS)
            // Only opened when not already selected, so an already active tab is left as it is.
            profileTabSelector.openTab(ProfileTab.BODY_SCANS)

        // Clear child back stack if it is not empty
        if (childFragmentManager.backStackEntryCount >= 1) {
            // One pop is requested per fragment held by childFragmentManager, not per back-stack
            // entry. For example, 3 child fragments with 1 entry queue 3 pops.
            for (it in 0 until childFragmentManager.fragments.size) {
                childFragmentManager.popBackStack()
            }
        }
        // Open Body Scan Video

        runInMainThread(delay = 500) {
            // Runs 500 ms later on the main thread; the "is.from.profile" extra marks that the
            // flow began from this screen.
            openActivity(BodyScanIntroVideoActivity()) {
                putBoolean("is.from.profile", true)
            }
        }
    }

    private fun showWorkoutCardListFragment(profileId: Int?) {
        // Every tab list targets profileContainer, so showing one replaces whichever list was
        // there.
        replaceFragment(WorkoutListFragment.newInstance(profileId), false, R.id.profileContainer)
    }

    private fun showLeaderboardListFragment(profileId: Int?) {
        replaceFragment(LeaderboardListFragment.newInstance(profileId), false, R.id.profileContainer)
    }

    /**
     * Classes are looked up by a gym id string, unlike the profile-id-based workout and
     * leaderboard lists.
     */
    private fun showClassListFragment(gymId: String) {
        replaceFragment(ClassListFragment.newInstance(gymId), false, R.id.profileContainer)
    }

    private fun showBodyScanListFragment() {
        replaceFragment(BodyScanListFragment.newInstance(true), false, R.id.profileContainer)
    }

    private fun handleBackPress() {
        // With entries in the child back stack, the settings fragment gets the first chance to
        // consume the press; otherwise the top entry is popped.
        if (childFragmentManager.backStackEntryCount >= 1) {
            val fragment = childFragmentManager.findFragmentByTag("TAG_SETTINGS_FRAGMENT")
            if (fragment != null) {
                // The found fragment must implement BackPressedListener or this cast throws. A
                // true result means the press was consumed and nothing is popped.
                if ((fragment as BackPressedListener).handleBackPressed().not()) {
                    childFragmentManager.popBackStack()
                }
            } else {
                childFragmentManager.popBackStack()
            }
        } else {
            // With an empty child back stack, the press is passed back to the main activity flow.
            mainViewModel.handleBackPressedInMain()
        }
    }
}
