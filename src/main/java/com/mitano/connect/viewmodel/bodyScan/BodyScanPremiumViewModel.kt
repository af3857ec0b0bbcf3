/*
 * Drives a body-scan premium purchase screen: it takes the billing product list from the base
 * class, picks one product, publishes its price and emits that product when buy is clicked. After
 * a purchase, purchaseFinished confirms it with the backend through a GMS or HMS request. On
 * success it marks the stored user as subscribed and posts a settings navigation event. The
 * isFromProfile flag, read from the intent by init, chooses the navigation targets, so init should
 * run before those events fire. It also keeps a video position so playback can resume.
 */
package com.mitano.connect.viewmodel.bodyScan

import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.mitano.connect.datasource.preferences.CorePreferencesImpl
import com.mitano.connect.enums.MobileService
import com.mitano.connect.extensions.execute
import com.mitano.connect.extensions.getExtraIfExist
import com.mitano.connect.model.purchase.PurchaseResultData
import com.mitano.connect.model.request.ConfirmGmsPurchaseRequest
import com.mitano.connect.model.request.ConfirmHmsPurchaseRequest
import com.mitano.connect.modules.billing.model.BillingProduct
import com.mitano.connect.networking.repository.BillingRepository
import com.mitano.connect.viewmodel.base.BaseBillingViewModel

class BodyScanPremiumViewModel : BaseBillingViewModel() {

    /**
     * Set only by init; stays false when the intent lacks the extra, which routes every navigation
     * to the non-profile destinations.
     */
    private var isFromProfile: Boolean = false
    /**
     * Written by saveLastVideoState and emitted by resumeVideoFromLastState; resuming before any
     * save emits 0.
     */
    private var lastPosition = 0
    private val pref = CorePreferencesImpl.getPreferences()
    /**
     * Null until updateViews finds the monthly product id; onBuyBtnClicked then emits whatever is
     * held here, null included.
     */
    private var product: BillingProduct? = null

    private val _navigateBackLD = MutableLiveData<Unit>()
    val navigateBackLD: LiveData<Unit> = _navigateBackLD

    private val _openOnboardLD = MutableLiveData<Boolean>()
    val openOnboardLD: LiveData<Boolean> = _openOnboardLD

    private val _resumeVideoLastPositionLD = MutableLiveData<Int>()
    val resumeVideoLastPositionLD: LiveData<Int> = _resumeVideoLastPositionLD

    private val _purchaseTopDescriptionPriceLD = MutableLiveData<String>()
    val purchaseTopDescriptionPriceLD: LiveData<String> = _purchaseTopDescriptionPriceLD

    private val _productPriceLD = MutableLiveData<String>()
    val productPriceLD: LiveData<String> = _productPriceLD

    private val _productSelectedLd = MutableLiveData<BillingProduct>()
    val productSelectedLd: LiveData<BillingProduct> = _productSelectedLd

    private val _navigateToBodyScanSettingsScreenLD = MutableLiveData<Boolean>()
    val navigateToBodyScanSettingsScreenLD: LiveData<Boolean> = _navigateToBodyScanSettingsScreenLD

    private val _openWebFragmentLD = MutableLiveData<String>()
    val openWebFragmentLD: LiveData<String> = _openWebFragmentLD

    private val _navigateBackToBodyScanListLD = MutableLiveData<Unit>()
    val navigateBackToBodyScanListLD: LiveData<Unit> = _navigateBackToBodyScanListLD

    private val _navigateBackToProfileBodyScanListLD = MutableLiveData<Unit>()
    val navigateBackToProfileBodyScanListLD: LiveData<Unit> = _navigateBackToProfileBodyScanListLD

    fun init(intent: Intent) {
        intent.getExtraIfExist<Boolean>("is.from.profile") { isFromProfile = it }
    }

    /**
     * Only a GMS result builds the GMS request with packageName; every other service value takes
     * the HMS branch, which sends accountFlag instead.
     */
    override fun purchaseFinished(resultData: PurchaseResultData) {
        loading(true)
        if (resultData.mobileService == MobileService.GMS) {
            val request = ConfirmGmsPurchaseRequest(
                purchaseToken = resultData.purchaseToken,
                packageName = resultData.packageName,
                productId = resultData.productId
            )

            apiExecutor.krxApiExecute(
                BillingRepository.confirmGmsInAppJalvoZoPurchase(request),
                onSuccess = { handleConfirmPurchaseResponse() },
                onError = { showMessage(it) })
        } else {
            val request = ConfirmHmsPurchaseRequest(
                purchaseToken = resultData.purchaseToken,
                accountFlag = resultData.accountFlag,
                productId = resultData.productId
            )

            apiExecutor.krxApiExecute(
                BillingRepository.confirmHmsInAppJalvoZoPurchase(request),
                onSuccess = { handleConfirmPurchaseResponse() },
                onError = { showMessage(it) })
        }
    }

    /**
     * The super call runs first so productList already holds the new items when updateViews reads
     * it.
     */
    override fun productListReceived(productList: List<BillingProduct>) {
        super.productListReceived(productList)
        updateViews()
    }

    fun onBackBtnPressed() = _navigateBackLD.execute()

    fun openOnboard() {
        _openOnboardLD.value = isFromProfile
    }

    fun onBuyBtnClicked() {
        _productSelectedLd.value = product
    }

    fun saveLastVideoState(state: Int) {
        lastPosition = state
    }

    fun resumeVideoFromLastState() {
        _resumeVideoLastPositionLD.value = lastPosition
    }

    /**
     * Unlike onBackBtnPressed, this picks the profile list or the general list depending on where
     * the screen was opened from.
     */
    fun onSuperBackPressed() {
        if (isFromProfile) {
            _navigateBackToProfileBodyScanListLD.execute()
        } else {
            _navigateBackToBodyScanListLD.execute()
        }
    }

    fun onPrivacyPolicyBtnClick() {
        _openWebFragmentLD.value = "https://vendor.example/privacy-policy"
    }

    fun onTermsBtnClick() {
        _openWebFragmentLD.value = "https://vendor.example/tc"
    }

    private fun updateViews() {
        // An empty list returns early and leaves the previous product and prices as they were.
        if (productList.isEmpty()) return

        // When no item matches, product becomes null and both price LiveData receive null.
        product = productList.firstOrNull { it.productId == "com.truconnect.jalvozo.bodyscan.monthly" }
        _productPriceLD.value = product?.priceWithCurrencySymbol
        _purchaseTopDescriptionPriceLD.value = product?.priceWithCurrencySymbol
    }

    /**
     * The subscription flag is saved before the navigation event is posted; the value posted tells
     * the view whether the screen came from the profile.
     */
    private fun handleConfirmPurchaseResponse() {
        loading(false)
        saveLocalData()
        _navigateToBodyScanSettingsScreenLD.value = isFromProfile
    }

    /**
     * Reads the stored user, sets the subscription flag on its nested user object, then writes the
     * whole object back through a second getPreferences call.
     */
    private fun saveLocalData() {
        val user = pref.userInfo
        user.user.setHasJalvozoSubscription(true)
        CorePreferencesImpl.getPreferences().saveUser(user)
    }
}
