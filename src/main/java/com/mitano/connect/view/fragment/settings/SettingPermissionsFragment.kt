/*
 * Shows a settings screen with an email notification switch and a location permission switch. The
 * email switch is two-way bound to SettingPermissionsViewModel: user toggles go to the view model,
 * and its LiveData pushes the checked state back, along with toast messages. The location switch
 * is never toggled directly; it mirrors the real runtime permission state, re-read on view
 * creation and on every resume. Taps on an overlay view either offer the system settings screen or
 * explain and then request the permissions, and the outcome arrives in onRequestPermissionsResult
 * under PER_LOCATION_REQUEST_CODE.
 */
package com.mitano.connect.view.fragment.settings

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.lifecycle.ViewModelProviders
import butterknife.ButterKnife
import com.mitano.connect.R
import com.mitano.connect.extensions.isAllPermissionsGranted
import com.mitano.connect.extensions.isPermissionsDeclinedPreviously
import com.mitano.connect.extensions.obs
import com.mitano.connect.utils.alert.AlertDialogManager
import com.mitano.connect.utils.consts.ApplicationConstants
import com.mitano.connect.utils.consts.ApplicationPermissions
import com.mitano.connect.utils.intent.IntentActionUtils
import com.mitano.connect.view.fragment.base.BaseTransactionAnimationFragment
import com.mitano.connect.viewmodel.settings.SettingPermissionsViewModel
import kotlinx.android.synthetic.main.layout_setting_permissions.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class SettingPermissionsFragment : BaseTransactionAnimationFragment() {

    private lateinit var viewModel: SettingPermissionsViewModel

    companion object {
        const val TAG_SETTINGS_PERMISSIONS_FRAGMENT = "SETTINGS_PERMISSIONS_FRAGMENT"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to this fragment, so the same view model instance is returned again after a
        // configuration change.
        viewModel = ViewModelProviders.of(this).get(SettingPermissionsViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.layout_setting_permissions, container, false).apply {
            ButterKnife.bind(this@SettingPermissionsFragment, this)
            // Observers are bound to viewLifecycleOwner, so they stop delivering once this view is
            // destroyed even though the view model lives on.
            initObservers()
            viewModel.init()
        }

    override fun loadContent() {
        // no Op
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    override fun onResume() {
        super.onResume()
        // Permissions can change while the fragment is paused, for example after the user follows
        // the system settings dialog, so the switch is resynchronised here.
        locationUnit.isChecked = isAllPermissionsGranted(ApplicationPermissions.LOCATION_PERMISSIONS)
    }

    private fun initViews() {
        locationUnit.apply {
            isChecked = isAllPermissionsGranted(ApplicationPermissions.LOCATION_PERMISSIONS)
            // Disabled so the user cannot flip it into a state that contradicts the actual
            // permissions; taps are caught by locationSwitcherOverView instead.
            isEnabled = false
        }

        ivBack.onClick { requireActivity().onBackPressed() }
        // This listener also fires when the notification observer sets isChecked to a different
        // value, so the view model receives its own pushed state back.
        emailUnit.setOnCheckedChangeListener { _, isChecked ->
            viewModel.onMailPermissionsStateChanged(isChecked)
        }
        locationSwitcherOverView.onClick { onLocationPermissionSwitcherChanged() }
    }

    private fun initObservers() {
        viewModel.notificationSwitcherStateLD.obs(viewLifecycleOwner) {
            emailUnit.isChecked = it
        }

        viewModel.messageLD.obs(viewLifecycleOwner) {
            Toast.makeText(requireActivity(), it, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Unchecked but already granted, or checked, opens the system settings prompt, because an app
     * cannot revoke its own runtime permissions. Unchecked and not granted shows an explanation
     * first and only then requests.
     */
    private fun onLocationPermissionSwitcherChanged() {
        val tag = "Location permissions"
        if (!locationUnit.isChecked) {
            Log.d(tag, "Permissions switcher is disabled. Check if permissions were granted previously")
            if (isAllPermissionsGranted(ApplicationPermissions.LOCATION_PERMISSIONS)) {
                Log.d(tag, "Permissions were granted previously. Show a dialog for a disabling in settings ")
                AlertDialogManager().showGoToSystemSettingsDialog(requireContext(), false, object : AlertDialogManager.GoToSystemSettingsClickListener {
                        override fun navigationApproved() {
                            IntentActionUtils.startSettingsIntent(requireContext())
                        }
                    })
            } else {
                Log.d(tag, "Request a permissions")
                AlertDialogManager.showPermissionInfoAlert(context, getString(R.string.alert_location_description),
                    object : AlertDialogManager.PermissionResultListener {
                        override fun onResult(hasNoErrorsDuringPermissionRequest: Boolean) {
                            if (hasNoErrorsDuringPermissionRequest) {
                                // The switch is not updated here; it changes only when
                                // onRequestPermissionsResult reports success.
                                requestPermissions(ApplicationPermissions.LOCATION_PERMISSIONS, ApplicationConstants.PER_LOCATION_REQUEST_CODE)
                            }
                        }
                    })
            }
        } else {
            Log.d(tag, "Permissions switcher is already enabled. Shows a dialog for disabling in settings")
            AlertDialogManager().showGoToSystemSettingsDialog(requireContext(), false, object : AlertDialogManager.GoToSystemSettingsClickListener {
                override fun navigationApproved() {
                    IntentActionUtils.startSettingsIntent(requireContext())
                }
            })
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val tag = "Location permissions"
        if (requestCode == ApplicationConstants.PER_LOCATION_REQUEST_CODE) {
            // Grant status is re-evaluated from the returned permission names through the
            // extension, not read from grantResults.
            val isAllPermissionsGranted = isAllPermissionsGranted(permissions)
            if (isAllPermissionsGranted) {
                Log.d(tag, "Request a permissions was granted")
                locationUnit.isChecked = isAllPermissionsGranted
            } else {
                Log.d(tag, "Request a permissions was declined")
                // If the refusal does not count as previously declined, nothing is shown and the
                // switch simply stays unchecked.
                if (isPermissionsDeclinedPreviously(permissions)) {
                    Log.d(tag, "Request a permissions was declined previously. Show dialog for a enabling in settings")
                    AlertDialogManager().showGoToSystemSettingsDialog(requireContext(), true, object : AlertDialogManager.GoToSystemSettingsClickListener {
                        override fun navigationApproved() {
                            IntentActionUtils.startSettingsIntent(requireContext())
                        }
                    })
                }
            }
        }
    }
}
