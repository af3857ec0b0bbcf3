/*
 * Runs the post-authentication steps for TruFusion inside one activity, starting with the email
 * input fragment in the container. The view model signals where the flow goes next through three
 * LiveData streams: the library download screen, the main screen, or the trial paywall. Each of
 * these leaves through an extension helper rather than through fragments. Back presses are decided
 * by which fragment is on top of the back stack.
 */
package com.mitano.connect.view.activity.postAuth

import android.os.Bundle
import androidx.activity.viewModels
import com.mitano.connect.R
import com.mitano.connect.extensions.lastFragmentInStack
import com.mitano.connect.extensions.openActivityWithFinishAffinity
import com.mitano.connect.extensions.obs
import com.mitano.connect.extensions.pushActivityToTopWithFinishAffinity
import com.mitano.connect.extensions.realStackCount
import com.mitano.connect.view.activity.base.BaseActivity
import com.mitano.connect.view.activity.billing.subscription.TrialSubscriptionActivity
import com.mitano.connect.view.activity.downloadExercise.DownloadExerciseActivity
import com.mitano.connect.view.activity.home.MainActivity
import com.mitano.connect.view.fragment.truFusion.TruFusionAuthSuccessFragment
import com.mitano.connect.view.fragment.truFusion.TruFusionEmailInputFragment
import com.mitano.connect.view.fragment.truFusion.TruFusionPinValidationFragment
import com.mitano.connect.viewmodel.postAuth.PostAuthTruFusionViewModel

class PostAuthTruFusionActivity : BaseActivity() {
    private val viewModel: PostAuthTruFusionViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_post_auth_tufusion)
        initViews()
        initObservers()
    }

    private fun initViews() {
        // The email input screen is always the first fragment, and onBackPressed treats it as the
        // point where back closes the whole activity.
        replaceFragmentInBackStackWithAnimation(R.id.container, TruFusionEmailInputFragment(), "TRU_FUSION_EMAIL_INPUT_FRAGMENT", false)
    }

    private fun initObservers() {
        viewModel.navigateToLibraryScreen.obs(this) { openActivityWithFinishAffinity(DownloadExerciseActivity()) }
        viewModel.finishPostAuthFlowLD.obs(this) { openActivityWithFinishAffinity(MainActivity()) }
        viewModel.navigateToTrialPaywallLD.obs(this) { openTrial() }
    }

    private fun openTrial() {
        pushActivityToTopWithFinishAffinity(TrialSubscriptionActivity()) {
            // This flag tells TrialSubscriptionActivity it was reached from the post-login flow,
            // so the key must match the one that activity reads.
            putBoolean("is.opened.from.post.login.flow", true)
        }
    }

    override fun onBackPressed() {
        // With a single entry, popping would leave an empty container, so the activity closes
        // instead.
        if (supportFragmentManager.realStackCount == 1) {
            finish()
        } else {
            // On deeper stacks the top fragment decides: the email screen and any unknown fragment
            // close the activity, the PIN screen steps back one entry, and the success screen
            // swallows back.
            when (supportFragmentManager.lastFragmentInStack()) {
                is TruFusionEmailInputFragment -> finish()
                // Back is ignored on the success screen
                is TruFusionAuthSuccessFragment -> { }
                is TruFusionPinValidationFragment -> supportFragmentManager.popBackStack()
                else -> finish()
            }
        }
    }
}
