/*
 * Collects the remaining profile data after sign-up, a trimmed full name and an optional avatar,
 * and hands it to AddAdditionalProfileDataViewModel, which holds the state. User input reaches the
 * view model through click and text listeners. The view model answers through LiveData that this
 * activity observes to enable the complete button, show the photo-source dialog, draw the avatar,
 * show messages, open links and move on. An avatar tap passes through the dialog, a permission
 * check, a camera or gallery activity and onActivityResult before it returns to the view model as
 * a file path.
 */
package com.mitano.connect.view.activity.auth

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.Toast

import androidx.lifecycle.ViewModelProviders

import com.bumptech.glide.Glide
import com.mitano.connect.R
import com.mitano.connect.extensions.checkPermissions
import com.mitano.connect.extensions.getRealPath
import com.mitano.connect.extensions.isAllPermissionsGranted
import com.mitano.connect.extensions.loadWithCache
import com.mitano.connect.extensions.obs
import com.mitano.connect.extensions.openActivityAndGetResult
import com.mitano.connect.extensions.openActivityWithFinish
import com.mitano.connect.extensions.toStringWithTrim
import com.mitano.connect.utils.CameraIntentHelper
import com.mitano.connect.utils.alert.AlertDialogManager
import com.mitano.connect.utils.consts.ApplicationConstants
import com.mitano.connect.utils.consts.ApplicationPermissions
import com.mitano.connect.utils.intent.IntentActionUtils
import com.mitano.connect.view.activity.base.BaseActivity
import com.mitano.connect.view.activity.postAuth.PostAuthPermissionActivity
import com.mitano.connect.viewmodel.auth.AddAdditionalProfileDataViewModel

import kotlinx.android.synthetic.main.activity_add_additional_profile_data.*

import org.jetbrains.anko.sdk27.coroutines.onClick

class AddAdditionalProfileDataActivity : BaseActivity(), AlertDialogManager.TakePhotoListener {

    /**
     * region Variables
     * {@link viewModel}  stores viewModel
     * {@link cameraIntentHelper} stores helper to open camera
     */

    private lateinit var viewModel: AddAdditionalProfileDataViewModel
    /**
     * Kept as a field because the camera result does not carry the photo path; onActivityResult
     * reads it back from this same helper.
     */
    private val cameraIntentHelper = CameraIntentHelper()

    /**
     * endregion
     * region Override lifecycle functions
     */

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_additional_profile_data)

        // ViewModelProviders returns the same view model for this activity across configuration
        // changes, so entered state survives rotation.
        viewModel = ViewModelProviders.of(this).get(AddAdditionalProfileDataViewModel::class.java)

        // Listeners and observers are attached before init reads the launching intent, so the view
        // model's first values reach a wired UI.
        initListeners()
        initObservers()

        viewModel.init(intent)
        viewModel.setupTacAndPrivacyPolicy(findViewById(R.id.tvBottom))
    }

    override fun onTakePhotoFromCamera() {
        // The launch inside this block is repeated in onRequestPermissionsResult under the same
        // request code, so the photo flow goes on after the user answers a permission prompt.
        checkPermissions(ApplicationPermissions.CAMERA_PERMISSIONS, ApplicationConstants.PER_CAMERA_REQUEST_CODE) {
            val cameraIntent = cameraIntentHelper.openCameraIntent(this, "user_avatar")
            openActivityAndGetResult(cameraIntent, ApplicationConstants.AC_CAMERA_REQUEST_CODE)
        }
    }

    override fun onTakePhotoFromGallery() {
        checkPermissions(ApplicationPermissions.GALLERY_PERMISSIONS, ApplicationConstants.PER_GALLERY_REQUEST_CODE) {
            val galleryIntent = IntentActionUtils.getGalleryIntent()
            openActivityAndGetResult(galleryIntent, ApplicationConstants.AC_GALLERY_REQUEST_CODE)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // If any requested permission is missing, the toast is shown for either request code and
        // nothing is launched.
        if (isAllPermissionsGranted(permissions)) {
            when (requestCode) {

                ApplicationConstants.PER_CAMERA_REQUEST_CODE -> {
                    val cameraIntent = cameraIntentHelper.openCameraIntent(this, "user_avatar")
                    openActivityAndGetResult(cameraIntent, ApplicationConstants.AC_CAMERA_REQUEST_CODE)
                }

                ApplicationConstants.PER_GALLERY_REQUEST_CODE -> {
                    val galleryIntent = IntentActionUtils.getGalleryIntent()
                    openActivityAndGetResult(galleryIntent, ApplicationConstants.AC_GALLERY_REQUEST_CODE)
                }
            }
        } else {
            Toast.makeText(this, getString(R.string.toast_permissions_not_granted), Toast.LENGTH_SHORT).show()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Cancelled or failed picks are ignored, so the current avatar stays as it is.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {

                ApplicationConstants.AC_GALLERY_REQUEST_CODE -> {
                    // The gallery's content Uri is turned into a file path; with no returned data
                    // the path is null and is still passed on.
                    val photoPath = data?.data?.getRealPath(this)
                    viewModel.avatarPhotoUpdated(photoPath)
                }

                ApplicationConstants.AC_CAMERA_REQUEST_CODE -> {
                    // The camera writes to the file the helper created when it built the intent,
                    // so the path comes from the helper and not from data.
                    val photoPath = cameraIntentHelper.currentPhotoPath
                    viewModel.avatarPhotoUpdated(photoPath)
                }
            }
        }
    }

    /**
     * endregion
     * region Initialization
     */

    private fun initListeners() {
        btnSignUpEmail.onClick { viewModel.onCompletedBtnClicked() }

        ivProfileIcon.onClick { viewModel.onChangeAvatarBtnClicked() }

        etSignUpName.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Runs after every edit with the trimmed name; the view model uses it to decide
                // what completeBtnAvailabilityLD emits.
                viewModel.fullNameChanged(s.toStringWithTrim())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }

    private fun initObservers() {
        viewModel.completeBtnAvailabilityLD.obs(this) { isAvailable ->
            btnSignUpEmail.isEnabled = isAvailable
        }

        viewModel.changeAvatarBtnClickedLD.obs(this) {
            // This activity is passed as the listener, so the user's choice lands in
            // onTakePhotoFromCamera or onTakePhotoFromGallery.
            AlertDialogManager.showTakePhotoAlert(this, this)
        }

        viewModel.avatarPhotoLD.obs(this) { photo ->
            Glide.with(this)
                .loadWithCache(photo, ivProfileIcon)
        }

        viewModel.navigateToNextScreenLD.obs(this) {
            // The activity is finished as it navigates, so this step leaves the back stack once
            // the profile is complete.
            openActivityWithFinish(PostAuthPermissionActivity())
        }

        viewModel.openWebViewFragment.obs(this) {url ->
            IntentActionUtils.openInChromeCustomTab(this, url)
        }

        viewModel.messageLD.obs(this) { Toast.makeText(this, it, Toast.LENGTH_SHORT).show() }
    }

    /**
     * endregion
     */
}
