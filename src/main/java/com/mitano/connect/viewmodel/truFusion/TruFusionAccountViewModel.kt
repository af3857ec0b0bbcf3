/*
 * Shows a linked TruFusion account. On creation it starts two requests: one stores the link status
 * and home gym id in preferences, the other fills the name, email, membership count, membership
 * list and earliest start date. A failure of either request sets the stored status to NOT_LINKED.
 * The user can only go back or toggle the membership list, which flips a local flag and asks the
 * view to rotate the arrow.
 */
package com.mitano.connect.viewmodel.truFusion

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import com.mitano.connect.datasource.preferences.CorePreferencesImpl
import com.mitano.connect.enums.TruFusionAccountStatus
import com.mitano.connect.extensions.execute
import com.mitano.connect.extensions.orZero
import com.mitano.connect.model.response.TruFusionAccountProfileResponse
import com.mitano.connect.model.response.TruFusionAccountResponse
import com.mitano.connect.model.truFusion.Membership
import com.mitano.connect.model.truFusion.TruFusionProfile
import com.mitano.connect.networking.repository.TruFusionRepository
import com.mitano.connect.utils.TimeUtils
import com.mitano.connect.viewmodel.base.BaseViewModel

class TruFusionAccountViewModel(
    private val savedStateHandle: SavedStateHandle,

    ) : BaseViewModel() {

    private val _navigateBackLD = MutableLiveData<Unit>()
    private val _activeMembershipListVisibilityLD = MutableLiveData<Boolean>()
    private val _rotateArrowLD = MutableLiveData<Unit>()
    private val _fullNameLD = MutableLiveData<String>()
    private val _emailLD = MutableLiveData<String>()
    private val _membershipTypeLD = MutableLiveData<String>()
    private val _memberStartDateLD = MutableLiveData<String>()
    private val _membershipCountLD = MutableLiveData<String>()
    private val _membershipsLD = MutableLiveData<List<Membership>>()

    val navigateBackLD: LiveData<Unit> = _navigateBackLD
    val activeMembershipListVisibilityLD: LiveData<Boolean> = _activeMembershipListVisibilityLD
    val rotateArrowLD: LiveData<Unit> = _rotateArrowLD
    val fullNameLD: LiveData<String> = _fullNameLD
    val emailLD: LiveData<String> = _emailLD
    val membershipTypeLD: LiveData<String> = _membershipTypeLD
    val memberStartDateLD: LiveData<String> = _memberStartDateLD
    val membershipCountLD: LiveData<String> = _membershipCountLD
    val membershipsLD: LiveData<List<Membership>> = _membershipsLD

    private val pref = CorePreferencesImpl.getPreferences()
    /**
     * Starts hidden. Each click flips it, so after an odd number of clicks the list is visible.
     */
    private var isActiveMembershipsVisible = false

    /**
     * Both requests start together. Loading is cleared when the profile request finishes.
     */
    init {
        loading(true)
        getTruFusionAccount()
        getTruFusionAccountProfile()
    }

    fun onBackBtnClicked() {
        _navigateBackLD.execute()
    }

    fun onActiveMembershipClicked() {
        isActiveMembershipsVisible = !isActiveMembershipsVisible
        _activeMembershipListVisibilityLD.value = isActiveMembershipsVisible
        _rotateArrowLD.execute()
    }

    /**
     * Its success handler only writes preferences and sets no LiveData.
     */
    private fun getTruFusionAccount() {
        loading(true)
        apiExecutor.krxApiExecute(TruFusionRepository.getTruFusionAccount(),
            { handleTruFusionAccountResponse(it) },
            { handleTruFusionAccountError(it) })
    }

    private fun getTruFusionAccountProfile() {
        apiExecutor.krxApiExecute(TruFusionRepository.getTruFusionAccountProfile(),
            { handleTruFusionAccountProfileResponse(it) },
            {
                loading(false)
                handleTruFusionAccountError(it)
            })
    }

    private fun handleTruFusionAccountResponse(responseData: TruFusionAccountResponse?) {
        // A null response leaves the stored status as it was. When gymId is absent, the status
        // becomes LINKED_WITHOUT_GYM and any earlier stored home gym id is left in place.
        responseData?.let { response ->
            response.truFusionAccount.gymId?.let {
                pref.truFusionAccountStatus = TruFusionAccountStatus.LINKED_WITH_GYM
                pref.truFusionHomeGymId = it
            } ?: run {
                pref.truFusionAccountStatus = TruFusionAccountStatus.LINKED_WITHOUT_GYM
            }
        }
    }

    /**
     * Only the first profile is used. An empty profile list leaves name, email and type unset,
     * while memberships are still shown.
     */
    private fun handleTruFusionAccountProfileResponse(response: TruFusionAccountProfileResponse?) {
        loading(false)

        response?.let {
            initViews(
                it.truFusionProfileData.profileList.getOrNull(0),
                it.truFusionProfileData.membershipList
            )
        }

    }

    /**
     * Both requests share this handler. If the account call stores a linked status and the profile
     * call then fails, the stored status ends as NOT_LINKED. Whichever callback runs last decides
     * the value.
     */
    private fun handleTruFusionAccountError(error: String) {
        Log.e("TruFusionAccountError SplashActivity", error)

        pref.truFusionAccountStatus = TruFusionAccountStatus.NOT_LINKED
    }

    private fun initViews(
        profile: TruFusionProfile?,
        membershipList: List<Membership>?,
    ) {
        profile?.let {
            _fullNameLD.value = "${it.firstName} ${it.lastName}"
            _emailLD.value = it.email ?: ""
            _membershipTypeLD.value = "TruFusion"
        }

        membershipList?.let {
            // An empty list still shows "0 Memberships" but leaves the start date unset.
            _membershipCountLD.value = "${it.size.orZero()} Memberships"
            _membershipsLD.value = it

            if (it.isNotEmpty()) {
                // Sorts ascending by parsed timestamp and takes the first, so the earliest
                // activation wins. If membership A activated after B, B's raw activeDate is
                // reformatted for display.
                val activeDate = it
                    .sortedBy { membership ->
                        TimeUtils.convertTruFusionServerDateWithTToTimestamp(membership.activeDate)
                    }
                    .first().activeDate

                _memberStartDateLD.value = TimeUtils.convertTruFusionServerDateWithTToDdMMYy(
                    activeDate
                )
            }
        }
    }
}
