/*
 * Base for signed-in screens that links a GoogleFitManager to the subclass's view model. onCreate
 * wires the manager's callbacks so height and weight reach the view model. initObservers, which
 * this class never calls itself, turns view model events into a fit session, a data fetch or a
 * browser link. onActivityResult passes the permission answer back.
 */
package com.mitano.connect.view.activity.postAuth

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.mitano.connect.extensions.obs
import com.mitano.connect.modules.googleFit.GoogleFitManager
import com.mitano.connect.utils.intent.IntentActionUtils
import com.mitano.connect.view.activity.base.BaseActivity
import com.mitano.connect.viewmodel.postAuth.PostAuthBaseViewModel

abstract class PostAuthBaseActivity : BaseActivity() {
    abstract val viewModel: PostAuthBaseViewModel

    /**
     * Wired in setupGoogleFit. Its lambdas read viewModel only when they run, after the subclass
     * has set it.
     */
    private val googleFitManager = GoogleFitManager()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupGoogleFit()
    }

    protected open fun initObservers() {
        with(viewModel) {
            tryToFetchGoogleFitDataLD.obs(this@PostAuthBaseActivity) {
                googleFitManager.initSession(this@PostAuthBaseActivity)
            }
            fetchFitnessDataLD.obs(this@PostAuthBaseActivity) {
                googleFitManager.fetchFitnessData(this@PostAuthBaseActivity)
            }
            openWebViewWithUrlLD.obs(this@PostAuthBaseActivity) { url ->
                startActivity(IntentActionUtils.openLinkInBrowser(url))
            }
        }
    }

    private fun setupGoogleFit() {
        googleFitManager.apply {
            // Hands this activity to the manager for the permission request. The answer returns
            // through onActivityResult.
            activityForPermissionRequest = {
                this@PostAuthBaseActivity
            }
            fitnessUserHeight = {
                viewModel.googleFitUserHeightReceived(it)
            }
            fitnessUserWeight = {
                viewModel.googleFitUserWeightReceived(it)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Result of the Google Fit permission request
        if (requestCode == GoogleFitManager.PERMISSION_GOOGLE_FIT) {
            // Any result other than RESULT_OK, including a cancel, counts as a denial.
            if (resultCode != Activity.RESULT_OK) {
                viewModel.googleFitPermissionsDenied()
            } else {
                viewModel.googleFitPermissionGranted()
            }
        }
    }
}
