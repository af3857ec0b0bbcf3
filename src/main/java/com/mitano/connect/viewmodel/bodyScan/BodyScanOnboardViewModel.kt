/*
 * Drives a pager over every BodyScanOnboarding value. The screen reports the shown position
 * through onPageChanged, which recomputes isLastPage and the next-button title, and the next and
 * back buttons post page indexes or navigation events. On the last page, the next button picks
 * between going back, the body scan settings screen and the purchase screen based on stored
 * preferences, user info and remote config, and it passes isFromProfile along.
 */
package com.mitano.connect.viewmodel.bodyScan

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import com.mitano.connect.R
import com.mitano.connect.datasource.preferences.CorePreferencesImpl
import com.mitano.connect.enums.BodyScanOnboarding
import com.mitano.connect.extensions.execute
import com.mitano.connect.extensions.getValueIfExist
import com.mitano.connect.viewmodel.base.BaseViewModel

class BodyScanOnboardViewModel(
    val savedStateHandle: SavedStateHandle
): BaseViewModel() {
    private var isFromProfile = false

    /**
     * Updated only by onPageChanged; the navigation calls below post a target index and rely on
     * the screen to report the new position back.
     */
    private var currentOpenedPage = 0
    /**
     * Stays false until the first onPageChanged call, so before then no finish title is posted and
     * the next button always advances.
     */
    private var isLastPage = false

    private val _pagesLD = MutableLiveData<Array<BodyScanOnboarding>>()
    val pagesLD: LiveData<Array<BodyScanOnboarding>>
        get() = _pagesLD

    private val _navigateToPageLD = MutableLiveData<Int>()
    val navigateToPageLD: LiveData<Int>
        get() = _navigateToPageLD

    private val _nextBtnTitleLD = MutableLiveData<Int>()
    val nextBtnTitleLD: LiveData<Int>
        get() = _nextBtnTitleLD

    private val _navigateToPurchaseScreenLD = MutableLiveData<Boolean>()
    val navigateToPurchaseScreenLD: LiveData<Boolean>
        get() = _navigateToPurchaseScreenLD

    private val _navigateToBodyScanSettingsScreenLD = MutableLiveData<Boolean>()
    val navigateToBodyScanSettingsScreenLD: LiveData<Boolean>
        get() = _navigateToBodyScanSettingsScreenLD

    private val _navigateBackLD = MutableLiveData<Unit>()
    val navigateBackLD: LiveData<Unit>
        get() = _navigateBackLD

    private var pages: MutableList<BodyScanOnboarding> = mutableListOf()
    private val pref = CorePreferencesImpl.getPreferences()

    init {
        savedStateHandle.getValueIfExist("is.from.profile") { b: Boolean ->
            isFromProfile = b
        }

        initPages()
    }

    fun onPageChanged(position: Int) {
        currentOpenedPage = position
        checkOnboardState()
    }

    fun onNextBtnClicked() {
        if (isLastPage) {
            // A user who has already viewed onboarding is simply sent back; otherwise a
            // subscription or a currently available free scan leads to settings, and anything else
            // leads to purchase.
            if (pref.isScanOnboardingViewed()) {
                _navigateBackLD.execute()
            } else {
                val user = pref.getUserInfo().user
                if (user.isHasJalvozoSubscription()) {
                    _navigateToBodyScanSettingsScreenLD.value = isFromProfile
                } else {
                    if (pref.getRemoteConfig().isFreeBodyScanAvailableNow()) {
                        _navigateToBodyScanSettingsScreenLD.value = isFromProfile
                    } else {
                        _navigateToPurchaseScreenLD.value = isFromProfile
                    }
                }
            }
        } else {
            _navigateToPageLD.value = currentOpenedPage + 1
        }
    }

    fun onBackBtnClicked() {
        // Page 0 has no earlier page, so back leaves the screen from there.
        if (currentOpenedPage >= 1) {
            _navigateToPageLD.value = currentOpenedPage - 1
        } else _navigateBackLD.execute()
    }

    fun onCloseBtnClicked() {
        _navigateBackLD.execute()
    }

    private fun checkOnboardState() {
        // Example: with three onboarding values, position 2 is the last page.
        isLastPage = currentOpenedPage == pages.size - 1
        _nextBtnTitleLD.value = if (isLastPage) {
            R.string.ac_body_scan_onboard_finish_btn
        } else {
            R.string.ac_body_scan_onboard_next_btn
        }
    }

    private fun initPages() {
        pages = BodyScanOnboarding.values().toMutableList()
        _pagesLD.value = pages.toTypedArray()
    }
}
