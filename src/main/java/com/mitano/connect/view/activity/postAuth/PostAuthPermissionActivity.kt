/*
 * Runs a post-sign-in screen where the user can allow location, mail marketing, notification and
 * Google Fit access before moving on to the biometric step. The activity holds no permission state
 * itself: it forwards clicks, dialog answers and runtime permission results to
 * PostAuthPermissionViewModel, then renders what its LiveData emits, such as the avatar
 * background, toasts, animated titles, approved rows and navigation. Location has two triggers
 * from the view model, one to show an explanatory dialog and one to start the system request, and
 * any grant is reported back through locationPermissionsStatus(true).
 */
package com.mitano.connect.view.activity.postAuth

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.Toast
import androidx.activity.viewModels
import com.bumptech.glide.Glide
import com.mitano.connect.R
import com.mitano.connect.extensions.checkPermissions
import com.mitano.connect.extensions.isAllPermissionsGranted
import com.mitano.connect.extensions.loadWithCache
import com.mitano.connect.extensions.obs
import com.mitano.connect.extensions.openActivity
import com.mitano.connect.extensions.setSpannableText
import com.mitano.connect.extensions.setTextWithChangeTextAnimation
import com.mitano.connect.utils.alert.AlertDialogManager
import com.mitano.connect.utils.consts.ApplicationPermissions
import com.mitano.connect.viewmodel.postAuth.PostAuthPermissionViewModel
import kotlinx.android.synthetic.main.activity_post_auth_permission.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class PostAuthPermissionActivity : PostAuthBaseActivity() {

    override val viewModel: PostAuthPermissionViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_post_auth_permission)
        // Observers are registered before the view model calls below, so values those calls emit
        // already reach the UI.
        initObservers()
        initListeners()
        initViews()
        viewModel.initTruFusionAccountInWorker(this)
        // Reports at startup whether every location permission is already granted, without showing
        // any prompt.
        initPermissionsStatuses()
    }

    private fun initViews() {
        // Without LinkMovementMethod, the clickable spans set through setSpannableText would not
        // react to taps.
        checkTermsAndPrivacyTV.movementMethod = LinkMovementMethod.getInstance()
    }

    private fun initListeners() {
        nextBtn.onClick {
            viewModel.onNextBtnClick()
        }
        allowAllBtn.onClick {
            viewModel.onAllowAllBtnClick()
        }
        mailPermissionView.onAllowBtnClick = {
            viewModel.onAllowMailMarketingBtnClick()
        }
        locationPermissionView.onAllowBtnClick = {
            viewModel.onAllowLocationBtnClick()
        }
        notificationPermissionView.onAllowBtnClick = {
            viewModel.onAllowNotificationBtnClick()
        }
        googleFitPermissionView.onAllowBtnClick = {
            viewModel.onAllowGoogleFitBtnClick()
        }
    }

    override fun initObservers() {
        super.initObservers()
        viewModel.userAvatarUrlLD.obs(this) { url ->
            Glide.with(this)
                .loadWithCache(url, ivBackground)
        }
        viewModel.messageLD.obs(this) {
            Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
        }
        viewModel.messageResIdLD.obs(this) {
            Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
        }
        viewModel.termsAndPrivacyTextLD.obs(this) {
            checkTermsAndPrivacyTV.setSpannableText(it)
        }
        viewModel.firstTitleLD.obs(this) {
            firstTitleTV.setTextWithChangeTextAnimation(linearLayout, it)
        }
        viewModel.secondTitleLD.obs(this) {
            giveTV.setTextWithChangeTextAnimation(linearLayout, it)
        }
        // The emitted value is ignored; each emission opens the biometric step.
        viewModel.navigateToNextScreenLD.obs(this) {
            openActivity(PostAuthBiometricActivity())
        }
        viewModel.googleFitVisibilityLD.obs(this) {
            // GONE rather than INVISIBLE, so the hidden Google Fit row takes up no layout space.
            googleFitPermissionView.visibility = if (it) View.VISIBLE else View.GONE
        }

        viewModel.showLocationPermissionDialogLD.obs(this) {
            showLocationPermissionsDialog()
        }
        viewModel.locationPermissionRequestLD.obs(this) {
            requestLocationPermissions()
        }
        viewModel.locationAllowedLD.obs(this) {
            locationPermissionView.permissionApproved()
        }
        viewModel.mailMarketingAllowedLD.obs(this) {
            mailPermissionView.permissionApproved()
        }
        viewModel.googleFitAllowedLD.obs(this) {
            googleFitPermissionView.permissionApproved()
        }
        viewModel.notificationAllowedLD.obs(this) {
            notificationPermissionView.permissionApproved()
        }
    }

    private fun initPermissionsStatuses() {
        viewModel.locationPermissionsStatus(
            isAllPermissionsGranted(ApplicationPermissions.LOCATION_PERMISSIONS)
        )
    }

    private fun requestLocationPermissions() {
        // The lambda reports a grant to the view model; answers from the system dialog arrive
        // later in onRequestPermissionsResult under REQ_PERMISSIONS.
        checkPermissions(ApplicationPermissions.LOCATION_PERMISSIONS, REQ_PERMISSIONS) {
            viewModel.locationPermissionsStatus(true)
        }
    }

    private fun showLocationPermissionsDialog() {
        // Whether the user agreed or declined, the answer goes straight to the view model, which
        // decides what happens next.
        AlertDialogManager.showPermissionInfoAlert(
            this,
            getString(R.string.alert_location_description),
            object : AlertDialogManager.PermissionResultListener {
                override fun onResult(granted: Boolean) {
                    viewModel.locationPermissionDialogResult(granted)
                }
            }
        )
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            REQ_PERMISSIONS -> {
                // Only a full grant is reported; if any location permission was denied, nothing is
                // sent and the view model keeps its previous state.
                if (isAllPermissionsGranted(permissions)) {
                    viewModel.locationPermissionsStatus(true)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Rechecked on every return to the foreground, so Google Fit access granted while the
        // activity was paused is reflected in the view.
        viewModel.checkGoogleFitPermissionStatus()
    }

    companion object {
        /**
         * Matches the system permission result to the location request made in
         * requestLocationPermissions.
         */
        private const val REQ_PERMISSIONS = 1203
    }
}
