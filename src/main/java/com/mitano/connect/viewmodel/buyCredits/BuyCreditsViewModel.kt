/*
 * Runs the buy-credits screen, showing the stored credit balance, offering two credit packages
 * from the billing product list and confirming a finished purchase with the server. The base
 * billing class calls productListReceived and purchaseFinished. The first picks the two packages
 * by product id, preselects the first and fills their titles and prices. The second sends the
 * purchase token to the matching confirm endpoint and, on a response, saves the new balance
 * locally and asks the view to close. Clicks on the plans only work after the product list has
 * arrived, because the package fields stay null until then.
 */
package com.mitano.connect.viewmodel.buyCredits

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.mitano.connect.datasource.preferences.CorePreferencesImpl
import com.mitano.connect.enums.MobileService
import com.mitano.connect.extensions.execute
import com.mitano.connect.model.purchase.PurchaseResultData
import com.mitano.connect.model.request.ConfirmGmsPurchaseRequest
import com.mitano.connect.model.request.ConfirmHmsPurchaseRequest
import com.mitano.connect.model.response.BalanceResponse
import com.mitano.connect.modules.billing.model.BillingProduct
import com.mitano.connect.networking.repository.BillingRepository
import com.mitano.connect.viewmodel.base.BaseBillingViewModel

class BuyCreditsViewModel : BaseBillingViewModel() {
    /**
     * Both package fields stay null until updateViews finds a product with the matching id, and
     * the selection always points at one of them or is null.
     */
    private var firstCreditsPackageBillingProduct: BillingProduct? = null
    private var secondCreditsPackageBillingProduct: BillingProduct? = null
    private var selectedBillingProduct: BillingProduct? = null

    private val _openWebFragmentLD = MutableLiveData<String>()
    val openWebFragmentLD: LiveData<String> = _openWebFragmentLD

    private val _firstPackageProgressBarVisibilityLD = MutableLiveData<Boolean>()
    val firstPackageProgressBarVisibilityLD: LiveData<Boolean> = _firstPackageProgressBarVisibilityLD

    private val _secondPackageProgressBarVisibilityLD = MutableLiveData<Boolean>()
    val secondPackageProgressBarVisibilityLD: LiveData<Boolean> = _secondPackageProgressBarVisibilityLD

    private val _firstPackageFrameVisibilityLD = MutableLiveData<Boolean>()
    val firstPackageFrameVisibilityLD: LiveData<Boolean> = _firstPackageFrameVisibilityLD

    private val _secondPackageFrameVisibilityLD = MutableLiveData<Boolean>()
    val secondPackageFrameVisibilityLD: LiveData<Boolean> = _secondPackageFrameVisibilityLD

    private val _firstPackageTitleLD = MutableLiveData<String>()
    val firstPackageTitleLD: LiveData<String> = _firstPackageTitleLD

    private val _firstPackagePriceLD = MutableLiveData<String>()
    val firstPackagePriceLD: LiveData<String> = _firstPackagePriceLD

    private val _secondPackageTitleLD = MutableLiveData<String>()
    val secondPackageTitleLD: LiveData<String> = _secondPackageTitleLD

    private val _secondPackagePriceLD = MutableLiveData<String>()
    val secondPackagePriceLD: LiveData<String> = _secondPackagePriceLD

    private val _packagePlanSelectedLD = MutableLiveData<BillingProduct>()
    val packagePlanSelectedLD: LiveData<BillingProduct> = _packagePlanSelectedLD

    private val _purchaseBtnTitleLD = MutableLiveData<String>()
    val purchaseBtnTitleLD: LiveData<String> = _purchaseBtnTitleLD

    private val _closeScreenLD = MutableLiveData<Unit>()
    val closeScreenLD: LiveData<Unit> = _closeScreenLD

    private val _balanceAvailableTitleLD = MutableLiveData<String>()
    val balanceAvailableTitleLD: LiveData<String> = _balanceAvailableTitleLD

    private val _balanceNotAvailableTitleLD = MutableLiveData<Unit>()
    val balanceNotAvailableTitleLD: LiveData<Unit> = _balanceNotAvailableTitleLD

    /**
     * Replaced with a fresh request on each GMS purchase, so the default instance is only a
     * starting value.
     */
    private var confirmSubscriptionRequest = ConfirmGmsPurchaseRequest()
    private val preferences = CorePreferencesImpl.getPreferences()

    /**
     * Only the balance is refreshed here, because the package views need the product list, which
     * arrives later through productListReceived.
     */
    fun init() {
        updateBalanceViews()
    }

    fun onPrivacyPolicyBtnClick() {
        _openWebFragmentLD.value = "https://app.example/privacy-policy"
    }

    fun onTermsBtnClick() {
        _openWebFragmentLD.value = "https://app.example/tc"
    }

    /**
     * Clicking before the list arrives selects null, and updatePackagesViews then compares null
     * with the package fields.
     */
    fun onFirstPackagePlanClick() {
        selectedBillingProduct = firstCreditsPackageBillingProduct
        updatePackagesViews()
    }

    fun onSecondPackagePlanClick() {
        selectedBillingProduct = secondCreditsPackageBillingProduct
        updatePackagesViews()
    }

    /**
     * Nothing is emitted while no package is selected, so the observer never receives a null
     * product.
     */
    fun onPurchasePlanClick() {
        selectedBillingProduct?.let {
            _packagePlanSelectedLD.value = it
        }
    }

    /**
     * Any service other than GMS takes the second branch, which sends the account flag instead of
     * the package name. Both branches route a response to handleConfirmSubscriptionResponse and an
     * error to showMessage.
     */
    override fun purchaseFinished(resultData: PurchaseResultData) {
        if (resultData.mobileService == MobileService.GMS) {
            confirmSubscriptionRequest = ConfirmGmsPurchaseRequest(
                resultData.purchaseToken,
                resultData.packageName,
                resultData.productId
            )
            apiExecutor.krxApiExecute(
                BillingRepository.confirmGmsInAppCreditsPurchase(confirmSubscriptionRequest),
                ::handleConfirmSubscriptionResponse,
                ::showMessage
            )
        } else {
            val confirmRequest = ConfirmHmsPurchaseRequest(
                resultData.purchaseToken,
                resultData.accountFlag,
                resultData.productId
            )
            apiExecutor.krxApiExecute(
                BillingRepository.confirmHmsInAppCreditsPurchase(confirmRequest),
                ::handleConfirmSubscriptionResponse,
                ::showMessage
            )
        }
    }

    /**
     * The base class handles the list first, and only then are the views rebuilt from the
     * inherited productList.
     */
    override fun productListReceived(billingProductList: List<BillingProduct>) {
        super.productListReceived(billingProductList)
        updateViews()
    }

    private fun updateViews() {
        // The progress bars are hidden even for an empty list, which leaves titles, prices and the
        // button text unset.
        _firstPackageProgressBarVisibilityLD.value = false
        _secondPackageProgressBarVisibilityLD.value = false

        if (productList.isNotEmpty()) {
            // A product id with no match leaves its field null, and its title and price LiveData
            // then receive null.
            firstCreditsPackageBillingProduct =
                productList.firstOrNull { it.productId == "com.truconnect.credits.200" }
            secondCreditsPackageBillingProduct =
                productList.firstOrNull { it.productId == "com.truconnect.credits.2000" }

            // Each new product list resets the selection to the first package, overriding an
            // earlier click.
            selectedBillingProduct = firstCreditsPackageBillingProduct

            _firstPackageTitleLD.value =
                firstCreditsPackageBillingProduct?.titleWithoutAppNameEnding
            _firstPackagePriceLD.value =
                firstCreditsPackageBillingProduct?.priceWithCurrencySymbol
            _secondPackageTitleLD.value =
                secondCreditsPackageBillingProduct?.titleWithoutAppNameEnding
            _secondPackagePriceLD.value =
                secondCreditsPackageBillingProduct?.priceWithCurrencySymbol

            updatePurchaseBtnData()
        }
    }

    private fun updateBalanceViews() {
        val user = preferences.userInfo.user
        val userBalance = user.balance

        // A balance of 150 shows "150", while zero or a negative balance emits the not-available
        // event instead.
        if (userBalance > 0) {
            _balanceAvailableTitleLD.value = userBalance.toString()
        } else {
            _balanceNotAvailableTitleLD.execute()
        }
    }

    private fun handleConfirmSubscriptionResponse(response: BalanceResponse?) {
        // A null response changes nothing, so the screen stays open and the stored balance keeps
        // its old value.
        response?.let {
            updateLocalUserBalance(it.balanceData.balance)

            _closeScreenLD.execute()
        }
    }

    /**
     * The whole userInfo is saved again with the new balance, so the next updateBalanceViews reads
     * the confirmed value.
     */
    private fun updateLocalUserBalance(balance: Int) {
        val userInfo = preferences.userInfo
        val user = userInfo.user
        user.balance = balance
        preferences.saveUser(userInfo)
    }

    private fun updatePackagesViews() {
        // Exactly one frame is true when the two packages differ, marking which package is
        // selected.
        _firstPackageFrameVisibilityLD.value =
            selectedBillingProduct == firstCreditsPackageBillingProduct
        _secondPackageFrameVisibilityLD.value =
            selectedBillingProduct == secondCreditsPackageBillingProduct
        updatePurchaseBtnData()
    }

    private fun updatePurchaseBtnData() {
        // Any selection that is not the first package maps to 2000, so choosing the second package
        // gives "Purchase 2000 credits".
        val credits =
            if (selectedBillingProduct == firstCreditsPackageBillingProduct) 200 else 2000
        _purchaseBtnTitleLD.value = "Purchase $credits credits"
    }
}
